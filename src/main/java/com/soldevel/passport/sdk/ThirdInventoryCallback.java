/*
 * Named form of the callback that turns a downloaded product list into SkuDetails, with the
 * listener held in a field. Each handled outcome calls onQuery once with a non-null list: empty
 * for a blank body or a network error, and everything parsed before any JSON error.
 */
package com.soldevel.passport.sdk;

import android.util.Log;

import com.soldevel.passport.sdk.billing.SkuDetails;
import com.soldevel.passport.xdsdk.httpUrlConnectionUtil.callback.HttpCallbackStringListener;
import com.soldevel.passport.xdsdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

final class ThirdInventoryCallback implements HttpCallbackStringListener {
    final SDKTxwyPassport.ProductQueringListener listener;

    ThirdInventoryCallback(SDKTxwyPassport.ProductQueringListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFinish(String response) {
        // 创建初始化对象
        final List<SkuDetails> skus = new ArrayList<>();
        // A null or empty body yields an empty list, not null.
        if (response == null || response.length() == 0) {
            this.listener.onQuery(skus);
        } else {
            try {
                //把string转为JSon数组并放进list
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each element's string form is parsed as a SkuDetails with the default
                    // "inapp" type.
                    skus.add(new SkuDetails(jsonArray.get(i).toString()));
                }
            } catch (JSONException e) {
                // The list may already hold the elements parsed before the failing one. If the
                // second element is bad, one item is delivered.
                Log.d("ThirdInventory", "sdk txwyDidInventory start");
                this.listener.onQuery(skus);
                Log.d("ThirdInventory", "sdk txwyDidInventory end");
                return;
            }
            Log.d("ThirdInventory skus", skus.toString());
            Log.d("ThirdInventory", "sdk txwyDidInventory s start ");
            this.listener.onQuery(skus);
            Log.d("ThirdInventory", "sdk txwyDidInventory s end");
        }
    }

    @Override
    public void onError(Exception e) {
        LogUtil.d("SDK ProductQuery", "getThirdInventory error:" + e.toString());
        // Errors are reported as a new empty list, the same as a blank response.
        this.listener.onQuery(new ArrayList<SkuDetails>());
    }
}
