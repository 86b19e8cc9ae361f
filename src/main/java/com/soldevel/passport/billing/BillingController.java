/*
 * Sends billing outcomes to the right listener. Payment success and cancel go to the
 * PaymentListener carried by the Product. An Inventory of owned purchases goes to the query
 * listener given at construction, but only once setOOAP(true) has been called. BillingManager
 * calls these package-private methods from its callbacks. The one-argument constructor leaves the
 * query listener null.
 */
package com.soldevel.passport.billing;

import android.app.Activity;

import com.soldevel.passport.billing.util.Inventory;
import com.soldevel.passport.sdk.SDKTxwyPassport;
import com.soldevel.passport.sdk.billing.SkuDetails;
import com.soldevel.passport.xdsdk.Constants;
import com.soldevel.passport.xdsdk.utils.LogUtil;
import com.soldevel.passport.xdsdk.utils.SP;

/**
 * 接收 BillingManager 的结果：支付结果交给商品的监听，已拥有的购买（OOAP 模式）交给查询监听
 */
public class BillingController {
    private static final String TAG = "SDK BillingController";
    private final Activity mActivity;
    private final SDKTxwyPassport.QueryListener mQueryListener;
    /**
     * Starts false, so owned purchases are dropped until setOOAP(true).
     */
    private boolean mOOAP;

    public BillingController(Activity activity) {
        this(activity, null);
    }

    public BillingController(Activity activity, SDKTxwyPassport.QueryListener queryListener) {
        mActivity = activity;
        mQueryListener = queryListener;
    }

    public void setOOAP(boolean ooap) {
        mOOAP = ooap;
    }

    /** 支付完成，item 为商品信息（只有订单时为 null） */
    void onPayment(Product product, SkuDetails item) {
        LogUtil.d(TAG, "onPayment " + product.getProductID() + " " + item);
        // A null item means only the server order was made, with no Play purchase.
        product.getListener().onPayment(item);
    }

    /** 取消或失败 */
    void onCancel(Product product) {
        LogUtil.d(TAG, "onCancel " + product.getProductID());
        product.getListener().onCancel();
    }

    /** 已拥有的购买：只在 OOAP 模式下连同当前用户的 uid 交给查询监听 */
    void onPurchases(Inventory inventory) {
        LogUtil.d(TAG, "onPurchases OOAP: " + mOOAP);
        if (mOOAP) {
            // UID defaults to 0 when none is stored, so a signed-out user is reported as "0".
            mQueryListener.onPurcharing(String.valueOf(SP.getInt(mActivity, Constants.UID, 0)), inventory);
        }
    }
}
