/*
 * Subclass of the billing-library product details, parsed from JSON, with forwarding getters. It
 * adds short aliases for the price amount and currency code, and a display price made of the
 * currency symbol plus the digits and dots found in the formatted price.
 */
package com.soldevel.passport.sdk.billing;

import com.soldevel.passport.xdsdk.utils.LogUtil;

import java.util.Currency;

import org.json.JSONException;

public class SkuDetails extends com.android.billingclient.api.SkuDetails {
    private final String TAG = "SDK SkuDetails";
    private String mDisplayPrice;

    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException { super(jsonSkuDetails); }
    public SkuDetails(String jsonSkuDetails) throws JSONException {
        this("inapp", jsonSkuDetails);
    }
    public String getSku() { return super.getSku(); }
    public String getType() { return super.getType(); }
    public String getPrice() { return super.getPrice(); }
    public long getPriceAmountMicros() { return super.getPriceAmountMicros(); }
    public String getPriceCurrencyCode() { return super.getPriceCurrencyCode(); }
    public String getTitle() { return super.getTitle(); }
    public String getDescription() { return super.getDescription(); }
    /**
     * Returns the micros value as a float, not divided by a million, so a price of 1.99 reads as
     * 1990000.0.
     */
    public float getAmount(){return super.getPriceAmountMicros();}
    public String getCur(){return super.getPriceCurrencyCode();}

    /**
     * @return 显示支持货币的价格
     */
    @Deprecated
    public String getDisplayPrice() {
        // The result is also kept in mDisplayPrice, but it is rebuilt on every call.
        mDisplayPrice = displayPrice(getPrice(),getPriceCurrencyCode());
        return mDisplayPrice;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + getOriginalJson();
    }

    /**
     * 显示货币价格
     * @param price 价格
     * @param cur 货币代码
     */
    @Deprecated
    private String displayPrice(String price, String cur){

        // Keeps only ASCII digits and dots from the formatted price, so "US$1,234.50" becomes
        // "1234.50".
        StringBuffer amount = new StringBuffer();
        for (int i = 0; i < price.length(); i++) {
            char a = price.charAt(i);
            if((('0'<=a) && (a<='9'))||a=='.'){
                amount.append(a);
            }
        }
        String content = amount.toString();
        // Currency.getInstance throws for a null or unknown code. getSymbol depends on the default
        // locale, so "USD" may give "$" or "US$", which leads to "$1234.50".
        Currency currency  = Currency.getInstance(cur);
        String curCode = currency.getSymbol();
        String displayPrice = curCode + content;
        LogUtil.d("sdk_displayPrice:",displayPrice);
        return displayPrice;
    }
}
