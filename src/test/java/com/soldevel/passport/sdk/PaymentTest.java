/*
 * Robolectric tests of the payment side of SDKTxwyPassport, run against the test server and the
 * billing classes reached through TestStore. Each test calls start with an app configuration,
 * which empties the store, puts gem on sale and signs in as a guest straight through the server.
 * The third_pay value and the player level pick the route: direct store billing, an alert offering
 * options, the thirdPay web screen or a server-only order. The web helper drives that screen to a
 * result or closes it, and callbacks of both listener styles append to events, which next drains
 * oldest first.
 */
package com.soldevel.passport.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.billingclient.api.TestStore;
import com.soldevel.passport.billing.util.Inventory;
import com.soldevel.passport.model.MainActivity;
import com.soldevel.passport.sdk.billing.SkuDetails;
import com.soldevel.passport.xdsdk.Constants;
import com.soldevel.passport.xdsdk.utils.SP;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import txwy.xdsdk.SdkTest;

public class PaymentTest extends SdkTest {
    /**
     * Each assertion through next consumes exactly one entry, so an unexpected extra entry would
     * show up in the following assertion.
     */
    private final List<String> events = new ArrayList<>();
    private final SDKTxwyPassport.PaymentListener listener = new SDKTxwyPassport.PaymentListener() {
        // A null item is written as payment null, which is what the web and order-only routes
        // deliver.
        public void onPayment(SkuDetails item) { events.add("payment " + (item == null ? null : item.getSku())); }
        public void onCancel() { events.add("cancel"); }
    };
    private final SDKTxwyPassport.PassportPayDelegete delegete = new SDKTxwyPassport.PassportPayDelegete() {
        public void txwyWillPay(String p, Number a, String c, Number q) {}
        // The amount prints as the Number it arrives as: 990000.0 from store billing, or 0 from
        // the web screen, where the currency is empty.
        public void txwyDidPay(String p, Number a, String c, Number q, String s) { events.add("pay " + p + "," + a + "," + c + "," + q + "," + s); }
        public void txwyDidBindAdExchange(String p, Number a, String c, Number q) {}
        public void txwyPayCancelled(String s) { events.add("cancelled " + s); }
    };

    private JSONObject get(String path) throws Exception {
        // The \\A delimiter matches only the start of input, so next returns the whole response
        // body, which is then parsed as one JSON object.
        return new JSONObject(new Scanner(new URL(Constants.SERVER_URL + path).openStream()).useDelimiter("\\A").next());
    }

    /** App 1001 with this config, signed in as a guest */
    private void start(String config) throws Exception {
        // The store starts unpaid, so store billing fails until a test calls reset with true.
        TestStore.reset(false);
        TestStore.sell("gem");
        serve("app_config/1001.json", config);
        SDKTxwyPassport.setAppInfo(activity, "1001", "key", "name");
        // Waits until the configuration has been stored, judged by a JSON brace appearing in it.
        waitFor(() -> SP.getString(activity, Constants.APP_CONFIG, "").contains("{"));
        // The guest login goes to the server directly, and its uid and token are written where the
        // SDK reads them, so no sign-in dialog is needed.
        JSONObject login = get("passport/login?type=guest&id=me");
        SP.putInt(activity, Constants.UID, login.getInt("uid"));
        SP.putString(activity, Constants.TOKEN, login.getString("token"));
    }

    private String next() throws InterruptedException {
        waitFor(() -> !events.isEmpty());
        // Oldest first, so events must be asserted in the order they were produced.
        return events.remove(0);
    }

    /** Opens the started web screen; ends it with the page's result, or closes it (null) */
    private void web(String result) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The next started activity must be the web screen for a third-party payment.
        assertEquals("thirdPay", intent.getStringExtra("type"));
        MainActivity web = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        // With no result the screen is simply finished, as a user closing it would do; otherwise
        // the page is made to load the pay URL, which the web view client intercepts and turns
        // into the result.
        if (result == null) web.finish();
        else shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "txwysdk://pay?result=" + result);
    }

    @Test
    public void googlePlayPaysOnlyWhenSignedInAndPaid() throws Exception {
        start("{\"third_pay\":1,\"third_pay_level\":10}");
        // At level 10, which is not above third_pay_level 10, store billing runs directly; a SKU
        // the store does not sell is cancelled and reported with m1.
        SDKTxwyPassport.payWithProductIDv2(activity, "none", "s1", "m1", 10, delegete);
        assertEquals("cancelled m1", next());
        // gem is on sale, but the store is unpaid, so this payment is cancelled too.
        SDKTxwyPassport.payWithProductIDv2(activity, "gem", "s1", "m1", 10, delegete);
        assertEquals("cancelled m1", next());
        TestStore.reset(true);
        TestStore.sell("gem");
        SDKTxwyPassport.payWithProductIDv2(activity, "gem", "s1", "m1", 10, delegete);
        // The store price of 990000 micros arrives as 990000.0, with USD and quantity 1.
        assertEquals("pay gem,990000.0,USD,1,m1", next());
        // The server marks order T3 delivered, and the store purchase is consumed, so nothing
        // stays owned.
        assertTrue(server.isDelivered("T3"));
        assertEquals(0, TestStore.owned());
        SDKTxwyPassport.signOut(activity);
        // Once signed out, even a paid store cancels.
        SDKTxwyPassport.payWithProductIDv2(activity, "gem", "s1", "m1", 10, delegete);
        assertEquals("cancelled m1", next());
    }

    @Test
    public void cbtOnlyOrders() throws Exception {
        start("{\"txwy_cbt_payment\":\"true\"}");
        SDKTxwyPassport.payWithProductID(activity, "gem", "s1", "m1", 1, listener);
        // With txwy_cbt_payment on, the unpaid store is bypassed: the listener gets a null item
        // and the server holds order T2 for this account.
        assertEquals("payment null", next());
        assertEquals("T2", get("pay/order?uid=" + SP.getInt(activity, Constants.UID, 0) + "&token=" + SP.getString(activity, Constants.TOKEN, "")).getString("order_id"));
    }

    @Test
    public void payOptionsAboveTheLevel() throws Exception {
        start("{\"third_pay\":1,\"third_pay_level\":10}");
        // Level 11 is above third_pay_level 10, so an options alert appears; with the store still
        // unpaid, its positive choice ends in cancel.
        SDKTxwyPassport.payWithProductID(activity, "gem", "s1", "m1", 11, listener);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("cancel", next());
        SDKTxwyPassport.payWithProductID(activity, "gem", "s1", "m1", 11, listener);
        // The negative choice starts the web screen instead, and a successful page gives a null
        // item.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        web("success");
        assertEquals("payment null", next());
    }

    @Test
    public void thirdPayWebScreen() throws Exception {
        start("{\"third_pay\":2,\"third_pay_level\":10}");
        // With third_pay 2 the web screen opens even at level 1, below the configured level;
        // closing it gives cancel.
        SDKTxwyPassport.payWithProductID(activity, "gem", "s1", "m1", 1, listener);
        web("success");
        assertEquals("payment null", next());
        SDKTxwyPassport.payWithProductID(activity, "gem", "s1", "m1", 1, listener);
        web(null);
        assertEquals("cancel", next());
    }

    @Test
    public void webPayment() throws Exception {
        start("{\"third_pay\":3,\"third_pay_level\":10}");
        // With third_pay 3 the web screen opens at level 11 without an alert.
        SDKTxwyPassport.payWithProductID(activity, "gem", "s1", "m1", 11, listener);
        web(null);
        assertEquals("cancel", next());
        SDKTxwyPassport.payWithProductIDv2(activity, "gem", "s1", "m1", 11, delegete);
        web("success");
        // The web route reports amount 0 and no currency; payWithWeb has no product, so its id is
        // empty too, and closing the screen gives cancelled with m1.
        assertEquals("pay gem,0,,1,m1", next());
        SDKTxwyPassport.payWithWeb(activity, "s1", "m1", 1, delegete);
        web("success");
        assertEquals("pay ,0,,1,m1", next());
        SDKTxwyPassport.payWithWeb(activity, "s1", "m1", 1, delegete);
        web(null);
        assertEquals("cancelled m1", next());
    }

    @Test
    public void inventoryFromAppDefinesOrPlay() throws Exception {
        start("{\"third_pay\":2}");
        SDKTxwyPassport.InventoryDelegete inventory = new SDKTxwyPassport.InventoryDelegete() {
            public void txwyDidInventory(List<SkuDetails> items) { events.add(items.get(0).getSku() + " " + items.size()); }
            public void txwyDidInventory() { events.add("empty"); }
        };
        SDKTxwyPassport.googleInventory(activity, "1001", List.of("gem"), "u", inventory);
        // Nothing has been served under app_defines yet, so the empty callback fires.
        assertEquals("empty", next());
        serve("app_defines/1001.json", "[{\"productId\":\"web\"}]");
        SDKTxwyPassport.googleInventory(activity, "1001", List.of("gem"), "u", inventory);
        // The served definitions replace the requested SKUs: one item, web, comes back although
        // gem was asked for.
        assertEquals("web 1", next());
        serve("app_defines/1001.json", "[oops");
        SDKTxwyPassport.googleInventory(activity, "1001", List.of("gem"), "u", inventory);
        // Unparseable definitions also end in the empty callback, not an error.
        assertEquals("empty", next());
        SP.putInt(activity, Constants.THIRD_PAY, 0);
        // With THIRD_PAY 0 in storage the store catalogue answers: gem is found and none is
        // dropped, and a request with only unknown SKUs gets the empty callback rather than an
        // empty list.
        SDKTxwyPassport.googleInventory(activity, "1001", List.of("gem", "none"), "u", inventory);
        assertEquals("gem 1", next());
        SDKTxwyPassport.googleInventory(activity, "1001", List.of("none"), "u", inventory);
        assertEquals("empty", next());
    }

    @Test
    public void outOfAppPurchases() throws Exception {
        start("{}");
        // The store already holds a gem purchase with token tk, made outside the app.
        TestStore.own("gem");
        int uid = SP.getInt(activity, Constants.UID, 0);
        Inventory[] found = new Inventory[1];
        SDKTxwyPassport.QueryListener query = (userId, inv) -> { events.add("query " + userId); found[0] = inv; };
        // With UID 0, neither the query nor the purchase reports anything, even after idle.
        SP.putInt(activity, Constants.UID, 0);
        SDKTxwyPassport.OOAPQuery(activity, query);
        SDKTxwyPassport.OOAPPurchase(activity, "s1", "gem", "T1", null, listener);
        idle();
        assertTrue(events.isEmpty());
        SP.putInt(activity, Constants.UID, uid);
        SDKTxwyPassport.OOAPQuery(activity, query);
        assertEquals("query " + uid, next());
        // The query reports the restored uid and an inventory holding the gem purchase.
        assertEquals("tk", found[0].getPurchase("gem").getToken());
        SDKTxwyPassport.OOAPPurchase(activity, "s1", "none", "T1", found[0], listener);
        // A SKU missing from the inventory is cancelled.
        assertEquals("cancel", next());
        String order = get("pay/order?uid=" + uid + "&token=" + SP.getString(activity, Constants.TOKEN, "")).getString("order_id");
        // The order id must be one the server issued for this account: bad is cancelled, while the
        // fetched order delivers gem and the store purchase is consumed.
        SDKTxwyPassport.OOAPPurchase(activity, "s1", "gem", "bad", found[0], listener);
        assertEquals("cancel", next());
        SDKTxwyPassport.OOAPPurchase(activity, "s1", "gem", order, found[0], listener);
        assertEquals("payment gem", next());
        assertTrue(server.isDelivered(order));
        assertEquals(0, TestStore.owned());
    }
}
