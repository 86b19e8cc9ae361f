/*
 * Adapts the result of an IabHelper inventory query into a SkuDetails list for the product ids it
 * was built with, and caches each detail it finds in ProductQuery.skuMap. On failure the listener
 * gets null. On success it gets a non-null list, possibly empty, in the order of the requested
 * ids, with ids missing from the inventory skipped.
 */
package com.soldevel.passport.sdk;

import android.util.Log;

import com.soldevel.passport.billing.util.IabHelper;
import com.soldevel.passport.billing.util.IabResult;
import com.soldevel.passport.billing.util.Inventory;
import com.soldevel.passport.sdk.billing.SkuDetails;

import java.util.ArrayList;
import java.util.List;

class QueryInventoryListener implements IabHelper.QueryInventoryFinishedListener {
    final List<String> products;
    final ProductQuery.ProductQueryListener listener;

    QueryInventoryListener(final List<String> products, final ProductQuery.ProductQueryListener listener) {
        this.products = products;
        this.listener = listener;

    }

    public void onQueryInventoryFinished(final IabResult result, final Inventory inv) {
        // 判断查询是否失败
        if (result.isFailure()) {
            Log.d("SDK", "Query inventory failed: " + result);
            Log.d("SDK", "query 04");
            // Null lets callers tell a failed query apart from a successful query that found
            // nothing.
            this.listener.onQuery(null);

        } else {
            // 查询成功
            Log.d("SDK", "Query inventory success.");
            // 创建商品列表
            final List<SkuDetails> skus = new ArrayList<SkuDetails>();
            // 逐个获取商品详细信息
            for (final String sku : this.products) {
                // 当前商品的详细信息
                final SkuDetails item = inv.getSkuDetails(sku);
                // 判断商品详细信息获取是否成功
                if (item != null) {
                    // Putting the detail in the map replaces any earlier entry for the same id, so
                    // the cache holds the latest details.
                    Log.d("SDK", "Get sku details: " + item);
                    // 获取商品详细信息成功
                    ProductQuery.skuMap.put(sku, item);
                    // 把商品加入容器
                    skus.add(item);
                }
            }
            // 返回查询到的所有商品的详细列表
            this.listener.onQuery(skus);
        }
    }
}
