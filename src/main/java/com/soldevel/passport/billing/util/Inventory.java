/*
 * Two maps keyed by SKU, filled by BillingManager.queryPurchases. Play Billing objects are turned
 * into the SDK's own types through their original JSON. A second entry for the same SKU replaces
 * the first. Unknown SKUs give null. getAllPurchases returns a new list, so changing that list
 * leaves the map as it is.
 */
package com.soldevel.passport.billing.util;

import com.android.billingclient.api.BillingClient;
import com.soldevel.passport.sdk.billing.SkuDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 查询到的商品信息和已拥有的购买，按 SKU
 */
public class Inventory {
    private final Map<String, SkuDetails> mSkuMap = new HashMap<>();
    private final Map<String, Purchase> mPurchaseMap = new HashMap<>();

    public SkuDetails getSkuDetails(String sku) { return mSkuMap.get(sku); }
    public Purchase getPurchase(String sku) { return mPurchaseMap.get(sku); }
    public List<Purchase> getAllPurchases() { return new ArrayList<>(mPurchaseMap.values()); }

    public void addSkuDetails(com.android.billingclient.api.SkuDetails d) throws JSONException {
        mSkuMap.put(d.getSku(), new SkuDetails(d.getOriginalJson()));
    }

    public void addPurchase(com.android.billingclient.api.Purchase p) throws JSONException {
        // Every purchase is stored with type INAPP.
        mPurchaseMap.put(p.getSku(), new Purchase(BillingClient.SkuType.INAPP, p.getOriginalJson(), p.getSignature()));
    }
}
