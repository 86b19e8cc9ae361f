/*
 * Downloads a product list file from the server and turns it into SkuDetails for a
 * ProductQueringListener. A blank response, a parse error or a network error each end in one
 * onQuery call with a non-null list, which may be empty. The static skuMap is not written here;
 * QueryInventoryListener fills it, so both classes share that cache.
 */
package com.soldevel.passport.sdk;

import android.app.Activity;
import android.util.Log;

import com.soldevel.passport.sdk.billing.SkuDetails;
import com.soldevel.passport.xdsdk.Constants;
import com.soldevel.passport.xdsdk.httpUrlConnectionUtil.HttpUrlConnectioHelper;
import com.soldevel.passport.xdsdk.httpUrlConnectionUtil.callback.HttpCallbackStringListener;
import com.soldevel.passport.xdsdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class ProductQuery {
    private static final String TAG = "SDK " + ProductQuery.class.getSimpleName();

    private final int MAX_QUERY_COUNT = 20;
    /**
     * Cache of details keyed by product id, shared across the package and filled by
     * QueryInventoryListener after each successful inventory query.
     */
    static final Map<String, SkuDetails> skuMap = new HashMap<>();

    /**商品查询回调接口*/
    public interface ProductQueryListener {
        /**商品查询回调方法
         * @param details 查询结果，返回的商品信息列表
         */
        void onQuery(List<SkuDetails> details);
    }

    public static void getThirdInventory(Activity activity, final String fileName, final SDKTxwyPassport.ProductQueringListener delegete){
        // The current time in seconds is added as a query string. For example, 1700000000 gives
        // "app_defines/name.json?1700000000", so requests made in different seconds use different
        // URLs.
        long time=System.currentTimeMillis()/1000;
        // The fixed locale keeps the %d formatting the same whatever locale the device uses.
        String url = String.format(Locale.CHINESE, Constants.SERVER_URL + "app_defines/%s.json?%d", fileName, time);
        Log.d("third inventory url",url);
        HttpUrlConnectioHelper.doGet(activity, url, new HttpCallbackStringListener() {
            @Override
            public void onFinish(String response) {
                // 创建初始化对象
                final List<SkuDetails> skus = new ArrayList<>();
                // A null or empty body is reported as an empty list, not as null.
                if (response == null || response.length() == 0) {
                    delegete.onQuery(skus);
                } else {
                    try {
                        //把string转为JSon数组并放进list
                        JSONArray jsonArray = new JSONArray(response);
                        // The string form of each array element is parsed through the one-argument
                        // SkuDetails constructor.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            skus.add(new SkuDetails(jsonArray.get(i).toString()));
                        }
                    } catch (JSONException e) {
                        // If an element fails to parse, the elements read before it stay in the
                        // list. If the third element is bad, the listener gets two items.
                        Log.d("ThirdInventory","sdk txwyDidInventory start");
                        delegete.onQuery(skus);
                        Log.d("ThirdInventory","sdk txwyDidInventory end");
                        return;
                    }
                    Log.d("ThirdInventory skus",skus.toString());
                    Log.d("ThirdInventory", "sdk txwyDidInventory s start ");
                    delegete.onQuery(skus);
                    Log.d("ThirdInventory", "sdk txwyDidInventory s end");
                }
            }

            @Override
            public void onError(Exception e) {
                LogUtil.d(TAG, "getThirdInventory error:" + e.toString());
                // A network error gives a new empty list, so callers never see null on this path.
                delegete.onQuery(new ArrayList<SkuDetails>());
            }
        });
    }
}
