/*
 * Wraps one BillingClient for one payment at a time. startPayment asks the server for an order,
 * looks up the SKU and launches the Play flow. onPurchasesUpdated then delivers the purchase to
 * the server and consumes it, and only after that reports success. mProduct, mOrderId and mItem
 * carry state from startPayment to the asynchronous purchase callback, so a second startPayment on
 * the same instance replaces the first one's state. Every BillingClient call goes through execute,
 * which holds it until the connection is set up. Every failure on the way ends in
 * BillingController.onCancel.
 */
package com.soldevel.passport.billing;

import android.app.Activity;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.soldevel.passport.billing.util.Inventory;
import com.soldevel.passport.sdk.SDKTxwyPassport;
import com.soldevel.passport.sdk.billing.SkuDetails;
import com.soldevel.passport.xdsdk.Constants;
import com.soldevel.passport.xdsdk.httpUrlConnectionUtil.HttpUrlConnectioHelper;
import com.soldevel.passport.xdsdk.httpUrlConnectionUtil.callback.HttpCallbackModelListener;
import com.soldevel.passport.xdsdk.utils.LogUtil;
import com.soldevel.passport.xdsdk.utils.SP;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** Google Play 结算：服务器订单 -> 购买 -> 服务器发货 -> 消耗，结果经 BillingController 报告 */
public class BillingManager implements PurchasesUpdatedListener {
    private static final String TAG = "SDK BillingManager";
    /**
     * Short alias for the success response code.
     */
    private static final int OK = BillingClient.BillingResponseCode.OK;
    private final Activity mActivity;
    private final BillingController mController;
    private final BillingClient mClient;
    // 连接建立之前到来的请求
    private final List<Runnable> mPending = new ArrayList<>();
    // 进行中的支付：商品、服务器订单号、商品信息
    private Product mProduct;
    private String mOrderId;
    private SkuDetails mItem;

    private BillingManager(Activity activity, BillingController controller) {
        mActivity = activity;
        mController = controller;
        mClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        // The connection starts at construction, so calls made right after the factory returns
        // land in mPending.
        mClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                LogUtil.d(TAG, "onBillingSetupFinished: " + result.getResponseCode());
                // On success, queued requests run in the order they arrived. On failure they are
                // dropped without any callback, and only a payment already in progress is
                // cancelled. Both branches empty the queue.
                if (result.getResponseCode() == OK) {
                    for (Runnable request : mPending) request.run();
                } else if (mProduct != null) {
                    mController.onCancel(mProduct);
                }
                mPending.clear();
            }

            @Override
            public void onBillingServiceDisconnected() {}
        });
    }

    /**
     * Each call builds a new client and opens a new connection.
     */
    public static BillingManager getBillingManager(Activity activity, BillingController controller) {
        return new BillingManager(activity, controller);
    }

    private void execute(Runnable request) {
        // isReady() is false until setup has finished, so early requests wait in mPending.
        if (mClient.isReady()) request.run(); else mPending.add(request);
    }

    public void startPayment(Product product) {
        LogUtil.d(TAG, "startPayment " + product.getProductID());
        // Set before the server call so that a connection failure or the purchase callback can
        // cancel the right product.
        mProduct = product;
        order(mActivity, mController, product, json -> {
            // optString gives "" when the reply has no order_id, and that empty id is later sent
            // to pay/deliver.
            mOrderId = json.optString("order_id");
            querySkuDetailsAsync(BillingClient.SkuType.INAPP, Collections.singletonList(product.getProductID()), (result, list) -> {
                LogUtil.d(TAG, "onSkuDetailsResponse: " + result.getResponseCode());
                try {
                    // Reaching onCancel below covers three cases: a null or empty SKU list, a
                    // launch that does not return OK, or unparseable SKU JSON. A successful launch
                    // returns early and waits for onPurchasesUpdated.
                    if (list != null && !list.isEmpty()) {
                        // The library's SkuDetails is rebuilt as the SDK type from its original
                        // JSON; it is kept for the final onPayment.
                        mItem = new SkuDetails(list.get(0).getOriginalJson());
                        if (mClient.launchBillingFlow(mActivity, BillingFlowParams.newBuilder().setSkuDetails(mItem).build()).getResponseCode() == OK) {
                            return;
                        }
                    }
                } catch (JSONException e) {
                    LogUtil.e(TAG, e.toString());
                }
                mController.onCancel(product);
            });
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, @Nullable List<Purchase> purchases) {
        LogUtil.d(TAG, "onPurchasesUpdated: " + result.getResponseCode() + " " + purchases);
        // Only the first purchase is delivered; any further ones are ignored. A user cancel or an
        // error code also lands in the else branch. Both branches use the state set by
        // startPayment on this instance.
        if (result.getResponseCode() == OK && purchases != null && !purchases.isEmpty()) {
            deliver(mProduct, mOrderId, purchases.get(0), mItem);
        } else {
            mController.onCancel(mProduct);
        }
    }

    /** CBT：只向服务器要订单，然后 onPayment(null) */
    public static void getOrderIDOnlyForCBT(Activity activity, Product product) {
        // This controller has no query listener, and no BillingClient is created.
        BillingController controller = new BillingController(activity);
        // The reply JSON is ignored: reaching this point means pay/order answered with code 0.
        order(activity, controller, product, json -> controller.onPayment(product, null));
    }

    public void querySkuDetailsAsync(String type, List<String> skus, SkuDetailsResponseListener listener) {
        execute(() -> mClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(skus).setType(type).build(), listener));
    }

    /** 已拥有的 inapp 购买及其商品信息作为 Inventory 交给 controller（参数没有调用者赋予的含义） */
    public void queryPurchases(boolean unused) {
        execute(() -> {
            // queryPurchases here is a synchronous library call, and its list may be null, so null
            // becomes an empty list.
            List<Purchase> found = mClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
            List<Purchase> owned = found == null ? Collections.<Purchase>emptyList() : found;
            List<String> skus = new ArrayList<>();
            for (Purchase p : owned) skus.add(p.getSku());
            // With nothing owned, the SKU list is empty but the query is still made.
            querySkuDetailsAsync(BillingClient.SkuType.INAPP, skus, (result, list) -> {
                Inventory inventory = new Inventory();
                // If a JSON error stops the loop part way, the partly filled inventory is still
                // reported.
                try {
                    for (Purchase p : owned) inventory.addPurchase(p);
                    if (list != null) for (com.android.billingclient.api.SkuDetails d : list) inventory.addSkuDetails(d);
                } catch (JSONException e) {
                    LogUtil.e(TAG, e.toString());
                }
                mController.onPurchases(inventory);
            });
        });
    }

    /** 游戏外的购买：以 orderId 发货、消耗，然后 onPayment(它的商品信息) */
    public void OOAPPurchase(String svrId, String itemId, String orderId, Inventory inventory, SDKTxwyPassport.PaymentListener listener) {
        LogUtil.d(TAG, "OOAPPurchase " + itemId + " " + orderId);
        // Empty mark and level 0: this product only routes the result to the listener, because
        // deliver sends none of its fields to the server.
        Product product = new Product(svrId, "", itemId, 0, listener);
        Purchase purchase = inventory.getPurchase(itemId);
        // No owned purchase for itemId means nothing to deliver, so the payment is cancelled.
        if (purchase == null) {
            mController.onCancel(product);
        } else {
            deliver(product, orderId, purchase, inventory.getSkuDetails(itemId));
        }
    }

    private void deliver(Product product, String orderId, Purchase purchase, SkuDetails item) {
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        // Order matters: the purchase is consumed only after pay/deliver answers code 0. If
        // delivery fails, the purchase stays unconsumed and queryPurchases will report it as owned
        // again.
        request(mActivity, "pay/deliver", mController, product, json -> execute(() -> mClient.consumeAsync(params, (result, token) -> {
            LogUtil.d(TAG, "onConsumeResponse: " + result.getResponseCode());
            if (result.getResponseCode() == OK) mController.onPayment(product, item); else mController.onCancel(product);
        })), "order_id", orderId, "purchase", purchase.getOriginalJson(), "signature", purchase.getSignature());
    }

    /**
     * level is sent as text, e.g. 7 becomes "7".
     */
    private static void order(Activity activity, BillingController controller, Product product, Answer ok) {
        request(activity, "pay/order", controller, product, ok, "server", product.getSvrId(), "product", product.getProductID(),
                "mark", product.getMark(), "level", String.valueOf(product.getLevel()));
    }

    /** 服务器的 pay/ 请求，参数为键值对：code 为 0 时交给 ok，否则（含未登录、网络错误）取消 */
    private static void request(Activity activity, String path, BillingController controller, Product product, Answer ok, String... params) {
        // UID 0 is the signed-out value written by CometPassport.signOut. In that case the request
        // is cancelled without any network call.
        int uid = SP.getInt(activity, Constants.UID, 0);
        if (uid == 0) {
            LogUtil.d(TAG, "user not login");
            controller.onCancel(product);
            return;
        }
        Uri.Builder url = Uri.parse(Constants.SERVER_URL + path).buildUpon()
                .appendQueryParameter("appid", SP.getString(activity, Constants.APPID, ""))
                .appendQueryParameter("uid", String.valueOf(uid))
                .appendQueryParameter("token", SP.getString(activity, Constants.TOKEN, ""));
        // params alternate key and value, so callers must pass an even count; with an odd count
        // params[i + 1] is out of bounds.
        for (int i = 0; i < params.length; i += 2) url.appendQueryParameter(params[i], params[i + 1]);
        HttpUrlConnectioHelper.doGet(activity, url.build().toString(), new HttpCallbackModelListener() {
            @Override
            public void onFinish(Object data) {
                LogUtil.d(TAG, path + ": " + data);
                // For example {"code":0} calls ok. {"code":1}, a reply without code (read as -1)
                // or data that is not a JSONObject cancel instead.
                if (data instanceof JSONObject && ((JSONObject) data).optInt("code", -1) == 0) ok.run((JSONObject) data); else controller.onCancel(product);
            }

            @Override
            public void onError(Exception e) {
                LogUtil.d(TAG, path + " error: " + e);
                controller.onCancel(product);
            }
        });
    }

    /**
     * Receives the parsed reply of a successful pay/ request.
     */
    private interface Answer {
        void run(JSONObject json);
    }
}
