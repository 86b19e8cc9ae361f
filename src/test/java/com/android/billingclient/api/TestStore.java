/*
 * Test helpers placed in the billing package so tests can reach the package-private PlayStore:
 * reset it with a paid flag, put a SKU on sale, add an owned purchase and count owned purchases.
 */
package com.android.billingclient.api;

import org.json.JSONException;

/** Test access to the Play store stand-in (PlayStore is package-private). */
public class TestStore {
    public static void reset(boolean paid) {
        PlayStore.reset();
        PlayStore.paid = paid;
    }

    public static void sell(String sku) throws JSONException {
        // Every SKU sells at $0.99, given as 990000 price_amount_micros.
        PlayStore.catalogue.put(sku, new SkuDetails("{\"productId\":\"" + sku + "\",\"type\":\"inapp\",\"price\":\"$0.99\","
                + "\"price_amount_micros\":990000,\"price_currency_code\":\"USD\",\"title\":\"t\",\"description\":\"d\"}"));
    }

    public static void own(String sku) throws JSONException {
        // The purchase token tk is what PaymentTest reads back from the queried inventory.
        PlayStore.owned.add(new Purchase("{\"orderId\":\"GPA.9\",\"productId\":\"" + sku + "\",\"purchaseToken\":\"tk\"}", "sig"));
    }

    public static int owned() {
        return PlayStore.owned.size();
    }
}
