/*
 * Only declares the callback for a finished inventory query.
 */
package com.soldevel.passport.billing.util;

public class IabHelper {
    /** 库存查询结束的回调 */
    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }
}
