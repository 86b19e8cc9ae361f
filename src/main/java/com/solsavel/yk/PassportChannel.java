/*
 * Bridges the IChannel calls to SDKTxwyPassport: each method takes a message string, usually JSON,
 * calls the SDK, and answers through callBack with an EnumEvent and a JSON or plain string.
 * Malformed input is answered with SDKError carrying the original message. Purchases found by
 * QueryPurchases are kept in inventory, and consumePurchases hands that same inventory to the SDK,
 * so a query has to complete first; until then inventory is null. Lifecycle, activity-result and
 * permission callbacks are passed to the SDK unchanged.
 */
package com.solsavel.yk;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.soldevel.passport.billing.util.Inventory;
import com.soldevel.passport.billing.util.Purchase;
import com.soldevel.passport.sdk.SDKTxwyPassport;
import com.soldevel.passport.sdk.SDKTxwyPassportInfo;
import com.soldevel.passport.sdk.billing.SkuDetails;
import com.solsavel.yk.base.EnumEvent;
import com.solsavel.yk.base.IChannel;
import com.solsavel.yk.base.PayInfo;
import com.solsavel.yk.base.RoleInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import txwy.xdsdk.R;

/**
 * The one channel: runs Unity's messages through SDKTxwyPassport.
 */
public class PassportChannel extends IChannel
{
    // The owned purchases of the last QueryPurchases, which consumePurchases delivers from
    private Inventory inventory;

    @Override
    public void init()
    {
        Log("init");
        // App id, key, name and language come from string resources, so each build sets them in
        // its resources.
        SDKTxwyPassport.setAppInfo(activity, activity.getString(R.string.txwy_app_id), activity.getString(R.string.txwy_app_key),
                activity.getString(R.string.txwy_app_name), activity.getString(R.string.txwy_language));
    }

    @Override
    public void login(String message)
    {
        Log("login");
        SDKTxwyPassport.signIn(activity, new SDKTxwyPassport.SignInDelegete()
        {
            @Override
            public void txwyDidPassport()
            {
                // uid and token are read back from the stored passport info after sign-in, and
                // each is "" if none is stored.
                callBack(EnumEvent.LoginSuccess, json("uid", GetUserId(), "token", GetToken()).toString());
            }
        });
    }

    @Override
    public void logout()
    {
        Log("logout");
        SDKTxwyPassport.signOut(activity);
        // LogoutSuccess is sent straight after signOut returns, without any SDK callback.
        callBack(EnumEvent.LogoutSuccess);
    }

    /**
     * The game's order number (billNo) is the SDK's mark; the result reports it back.
     */
    @Override
    public void pay(String message)
    {
        Log("pay " + message);
        PayInfo info;
        try
        {
            info = new PayInfo().setJSON(new JSONObject(message));
        }
        catch (JSONException e)
        {
            // Invalid JSON is answered with SDKError and no payment starts.
            callBack(EnumEvent.SDKError, message);
            return;
        }
        SDKTxwyPassport.payWithProductIDv2(activity, info.productId, info.serverId, info.billNo, info.level, new SDKTxwyPassport.PassportPayDelegete()
        {
            @Override
            public void txwyWillPay(String productID, Number amountOfMoney, String currency, Number quantity) {}

            @Override
            public void txwyDidPay(String productID, Number amountOfMoney, String currency, Number quantity, String serverID)
            {
                callBack(EnumEvent.PaySuccess, json("productId", productID, "amount", amountOfMoney, "currency", currency,
                        "quantity", quantity, "billNo", serverID).toString());
            }

            @Override
            public void txwyDidBindAdExchange(String productID, Number amountOfMoney, String currency, Number quantity)
            {
                // An ad-exchange binding is reported as PayExchange, without the bill number.
                callBack(EnumEvent.PayExchange, json("productId", productID, "amount", amountOfMoney, "currency", currency,
                        "quantity", quantity).toString());
            }

            @Override
            public void txwyPayCancelled(String serverID)
            {
                // A cancelled payment reports only the bill number, as a plain string rather than
                // JSON.
                callBack(EnumEvent.PayFailure, serverID);
            }
        });
    }

    @Override
    public void SetRoleInfo(String message)
    {
        Log("SetRoleInfo " + message);
        try
        {
            RoleInfo info = new RoleInfo().setJSON(new JSONObject(message));
            SDKTxwyPassport.trackAccount(activity, GetUserId(), Integer.valueOf(info.level));
        }
        catch (JSONException | NumberFormatException e)
        {
            // Bad JSON and a level that Integer.valueOf cannot parse both end here.
            callBack(EnumEvent.SDKError, message);
        }
    }

    @Override
    public void CustomEvent(String message)
    {
        Log("CustomEvent " + message);
        // The raw message is used as the event name.
        SDKTxwyPassport.evtTrack(activity, message);
    }

    /**
     * Sends [{"itemId","orderId","token"}...] of the purchases owned but not delivered yet.
     */
    @Override
    public void QueryPurchases(String message)
    {
        Log("QueryPurchases");
        SDKTxwyPassport.OOAPQuery(activity, new SDKTxwyPassport.QueryListener()
        {
            @Override
            public void onPurcharing(String userId, Inventory inv)
            {
                // Kept for consumePurchases, which hands it back to the SDK; each query replaces
                // it.
                inventory = inv;
                JSONArray list = new JSONArray();
                for (Purchase purchase : inv.getAllPurchases())
                    list.put(json("itemId", purchase.getSku(), "orderId", purchase.getOrderId(), "token", purchase.getToken()));
                callBack(EnumEvent.QueryPurchases, list.toString());
            }
        });
    }

    /**
     * message: {"serverId","itemId","orderId"} of a purchase from QueryPurchases; the result
     * reports the message back.
     */
    @Override
    public void consumePurchases(final String message)
    {
        Log("consumePurchases " + message);
        try
        {
            JSONObject obj = new JSONObject(message);
            // getString throws JSONException when serverId, itemId or orderId is absent, so a
            // partial message is answered with SDKError.
            SDKTxwyPassport.OOAPPurchase(activity, obj.getString("serverId"), obj.getString("itemId"), obj.getString("orderId"), inventory,
                    new SDKTxwyPassport.PaymentListener()
            {
                @Override
                public void onPayment(SkuDetails item)
                {
                    // The SkuDetails handed to onPayment is not passed on.
                    callBack(EnumEvent.PaySuccess, message);
                }

                @Override
                public void onCancel()
                {
                    callBack(EnumEvent.PayFailure, message);
                }
            });
        }
        catch (JSONException e)
        {
            callBack(EnumEvent.SDKError, message);
        }
    }

    @Override
    public String GetChannel()
    {
        return channel.getName();
    }

    @Override
    public String GetSubChannel()
    {
        // Returns the literal text "NULL", not a null reference.
        return "NULL";
    }

    @Override
    public String GetToken()
    {
        SDKTxwyPassportInfo info = SDKTxwyPassport.getPassportInfo(activity);
        // With no stored passport info this gives "" instead of null.
        return null == info ? "" : info.getToken();
    }

    @Override
    public String GetUserId()
    {
        SDKTxwyPassportInfo info = SDKTxwyPassport.getPassportInfo(activity);
        // The uid is turned into text with String.valueOf, and the same "" fallback applies.
        return null == info ? "" : String.valueOf(info.getUid());
    }

    @Override
    public void onResume()
    {
        SDKTxwyPassport.onResume(activity);
    }

    @Override
    public void onStop()
    {
        SDKTxwyPassport.onStop(activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        SDKTxwyPassport.handleActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        SDKTxwyPassport.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * Pairs the arguments as key, value, key, value: json("a", 1, "b", 2) gives {"a":1,"b":2}. The
     * count must be even and every key a String, or the indexing or the cast throws; a repeated
     * key keeps its last value in the HashMap.
     */
    private static JSONObject json(Object... keysAndValues)
    {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2)
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return new JSONObject(map);
    }
}
