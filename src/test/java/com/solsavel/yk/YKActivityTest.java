/*
 * Runs YKActivity through its string-based CallJava and GetTool calls. Replies arrive as messages
 * recorded in UnityPlayer.sentMessages, and TestStore plays the billing store. Before each test,
 * the store and the message list are reset, the config for app 1001 is served, and the activity is
 * set up. The setup then waits until XDHelper reports the fetched tyrantdb_id. next() consumes
 * replies in order and checks each key, so every test reads messages in the sequence the activity
 * sends them.
 */
package com.solsavel.yk;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.DialogInterface;

import com.android.billingclient.api.TestStore;
import com.soldevel.passport.xdsdk.XDHelper;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

import txwy.xdsdk.SdkTest;

public class YKActivityTest extends SdkTest
{
    /**
     * The payment request is written with single quotes and turned into valid JSON. The billNo B1
     * is echoed back in both PAY_FAILURE and PAY_SUCCESS, and productSKU gem matches what
     * TestStore sells.
     */
    private static final String PAY = ("{'userId':'u','playerId':'p','playerName':'n','level':5,'sycee':0,'vipLevel':'0','serverId':'s1',"
            + "'serverName':'S','productId':'gem','productName':'Gem','productDesc':'d','productSKU':'gem','productType':'0','price':'1',"
            + "'billNo':'B1','payload':'','type':'1'}").replace('\'', '"');
    private ActivityController<YKActivity> controller;
    private YKActivity yk;

    @Before
    public void launch() throws Exception
    {
        // With reset(false), a pay call ends in PAY_FAILURE; the pay test switches to reset(true)
        // to get PAY_SUCCESS.
        TestStore.reset(false);
        TestStore.sell("gem");
        // sentMessages is a static list, so replies from an earlier test would otherwise be read
        // as this test's.
        UnityPlayer.sentMessages.clear();
        serve("app_config/1001.json", "{\"tyrantdb_id\":\"db\"}");
        controller = Robolectric.buildActivity(YKActivity.class).setup();
        yk = controller.get();
        // setAppInfo with the app's strings fetches the config of app 1001
        waitFor(() -> !XDHelper.getThirdParty(yk, "tyrantdb_id").isEmpty());
    }

    /** The param of the next CallLua message, which must be XXJSON of that key */
    private String next(String key) throws Exception
    {
        waitFor(() -> !UnityPlayer.sentMessages.isEmpty());
        // Stripping the prefix leaves JSON with key and param fields; remove(0) makes each call
        // read the next reply.
        JSONObject message = new JSONObject(UnityPlayer.sentMessages.remove(0).replace("YKUnity.CallLua: XXJSON", ""));
        assertEquals(key, message.getString("key"));
        return message.getString("param");
    }

    private JSONObject login() throws Exception
    {
        yk.CallJava("login", "");
        // Login shows a dialog; pressing its positive button completes it, and the LOGIN_SUCCESS
        // param holds the user's uid and token.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return new JSONObject(next("LOGIN_SUCCESS"));
    }

    private static List<String> logs(String tag)
    {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void launchCreatesChannelAndForwardsLifecycle()
    {
        // GetChannel gives YG, while GetSubChannel and an unknown tool name both give "NULL".
        assertEquals("YG NULL NULL", yk.GetTool("GetChannel") + " " + yk.GetTool("GetSubChannel") + " " + yk.GetTool("Other"));
        // setup() already resumed the activity once, yet TapDB logs a single onResume and onStop
        // and nothing for pause.
        controller.pause().resume().pause().stop();
        assertEquals("[init db null, onResume, onStop]", logs("TapDB").toString());
        yk.onActivityResult(1, Activity.RESULT_OK, null);
        yk.onRequestPermissionsResult(2, new String[0], new int[0]);
        // Both callbacks are forwarded to SDKTxwyPassport, as its log lines show.
        assertTrue(logs("SDK SDKTxwyPassport").containsAll(List.of("SDKTxwyPassport : handleActivityResult", "权限回调！onRequestPermissionsResult ")));
    }

    @Test
    public void loginRoleEventsAndLogout() throws Exception
    {
        JSONObject user = login();
        // The uid is 10001, and GetToken returns the same token that login sent.
        assertEquals("10001" + user.getString("token"), user.getString("uid") + yk.GetTool("GetToken"));
        assertEquals("10001", yk.GetTool("GetUserId"));
        assertEquals("1.0.0 NULL", yk.GetTool("GetVersion") + " " + yk.GetTool("GetSubPackage"));
        // The string level '7' becomes setLevel 7 in TapDB, preceded by setUser with the logged-in
        // uid.
        yk.CallJava("SetRoleInfo", "{'playerId':'p','playerName':'n','serverId':'s1','serverName':'S','unionName':'','level':'7',"
                + "'vipLevel':'0','sycee':'0','isNewRole':'1','infoType':2}".replace('\'', '"'));
        yk.CallJava("CustomEvent", "tutorial");
        assertEquals("[init db null, setUser 10001, setLevel 7, onEvent tutorial {}]", logs("TapDB").toString());
        assertEquals("[logEvent tutorial null]", logs("AppEventsLogger").toString());
        yk.CallJava("logout", "");
        // LOGOUT_SUCCESS is sent without the XXJSON part, so it is compared directly instead of
        // through next(). GetUserId is empty afterwards.
        assertEquals("[YKUnity.CallLua: LOGOUT_SUCCESS]", UnityPlayer.sentMessages.toString());
        assertEquals("", yk.GetTool("GetUserId"));
    }

    @Test
    public void payQueryAndConsumePurchases() throws Exception
    {
        login();
        yk.CallJava("pay", PAY);
        assertEquals("B1", next("PAY_FAILURE"));
        yk.CallJava("pay", "{bad");
        // Unparseable input comes back unchanged under SDK_ERROR.
        assertEquals("{bad", next("SDK_ERROR"));
        TestStore.reset(true);
        TestStore.sell("gem");
        yk.CallJava("pay", PAY);
        JSONObject paid = new JSONObject(next("PAY_SUCCESS"));
        assertEquals("gem B1", paid.getString("productId") + " " + paid.getString("billNo"));

        TestStore.own("gem");
        yk.CallJava("QueryPurchases", "");
        // The QUERY_PURCHASES param is a JSON array; its first entry carries the item, order id
        // and token that TestStore.own gave.
        JSONObject owned = new JSONArray(next("QUERY_PURCHASES")).getJSONObject(0);
        assertEquals("gem GPA.9 tk", owned.getString("itemId") + " " + owned.getString("orderId") + " " + owned.getString("token"));
        String consume = "{\"serverId\":\"s1\",\"itemId\":\"gem\",\"orderId\":\"T1\"}";
        yk.CallJava("consumePurchases", consume);
        // consumePurchases echoes its input as PAY_SUCCESS. The server records order T1 as
        // delivered, and the store is left owning nothing.
        assertEquals(consume, next("PAY_SUCCESS"));
        assertTrue(server.isDelivered("T1"));
        assertEquals(0, TestStore.owned());
    }
}
