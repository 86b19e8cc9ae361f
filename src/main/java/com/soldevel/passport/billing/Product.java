/*
 * Holds the fields of one payment, with no way to change them after construction.
 * CometUtility.startGooglePay and BillingManager.OOAPPurchase create it. BillingManager sends
 * svrId, mark, productID and level as pay/order parameters, and BillingController reports the
 * outcome to its listener.
 */
package com.soldevel.passport.billing;

import com.soldevel.passport.sdk.SDKTxwyPassport;

/**
 * 一次支付：区服、游戏的标记、商品 ID、角色等级和接收结果的监听
 */
public class Product {
    private final String svrId;
    private final String mark;
    private final String productID;
    private final int level;
    private final SDKTxwyPassport.PaymentListener listener;

    public Product(String svrId, String mark, String productID, int level, SDKTxwyPassport.PaymentListener listener) {
        this.svrId = svrId;
        this.mark = mark;
        this.productID = productID;
        this.level = level;
        this.listener = listener;
    }

    public String getSvrId() { return svrId; }
    public String getMark() { return mark; }
    public String getProductID() { return productID; }
    public int getLevel() { return level; }
    public SDKTxwyPassport.PaymentListener getListener() { return listener; }
}
