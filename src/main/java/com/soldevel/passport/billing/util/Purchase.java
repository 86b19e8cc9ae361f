/*
 * Wraps a billing-library purchase built from the purchase JSON and its signature, and adds an
 * item type that the parent class does not hold. Every getter forwards to the parent, so any JSON
 * parse error comes out of the constructor as a JSONException.
 */
package com.soldevel.passport.billing.util;

import org.json.JSONException;

public class Purchase extends com.android.billingclient.api.Purchase {
    /**
     * Item type exactly as the caller passed it; it is never checked against the JSON.
     */
    String mItemType;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        super(jsonPurchaseInfo,signature);
        mItemType = itemType;
    }

    public String getItemType() { return mItemType; }

    public String getOrderId() {return super.getOrderId();}
    public String getPackageName() {return super.getPackageName();}
    public String getSku() { return super.getSku(); }
    public long getPurchaseTime() { return super.getPurchaseTime(); }
    public int getPurchaseState() { return super.getPurchaseState(); }
    public String getDeveloperPayload() { return super.getDeveloperPayload(); }
    /**
     * Exposes the parent's purchase token under the shorter name getToken.
     */
    public String getToken() { return super.getPurchaseToken(); }
    public String getOriginalJson() { return super.getOriginalJson(); }
    public String getSignature() { return super.getSignature(); }
    public boolean isAutoRenewing(){return super.isAutoRenewing();}

    /**
     * Prints the item type followed by the raw purchase JSON.
     */
    @Override
    public String toString() { return "PurchaseInfo(type:" + mItemType + "):" + getOriginalJson(); }
}
