// Stand-in for the Google Play store behind the Play Billing 3.x stand-in: unpaid, empty catalogue and
// no purchases; only test code changes these.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class PlayStore {
    static boolean paid;
    static final Map<String, SkuDetails> catalogue = new HashMap<>();
    static final List<Purchase> owned = new ArrayList<>();

    static void reset() {
        paid = false;
        catalogue.clear();
        owned.clear();
    }
}
