/*
 * Runs the SDK end to end on the JVM under Robolectric. Its plain http traffic goes to a local
 * SdkServer through the JVM proxy settings. It then makes Unity-style CallJava calls one after
 * another. Each step waits until UnityPlayer.sentMessages reaches a given count, so the next call
 * only goes out once the previous answer has been handled. That handling happens on the main
 * looper, which nothing runs unless waitFor idles it. The server must be started before the
 * activity, because YKActivity sends requests during setup.
 */
package com.solsavel.yk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import com.soldevel.passport.xdsdk.XDHelper;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.function.BooleanSupplier;

import sdkserver.SdkServer;

/**
 * The start: plays the host's part. It serves example/server-data with the server stand-in, points
 * the JVM at it, launches YKActivity as Android does, sends it Unity's messages and prints every
 * message that comes back through CallLua (the store stand-in answers unpaid).
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample
{
    /**
     * Single quotes keep the Java literal readable. They become double quotes just before each
     * call, which turns the text into JSON. ROLE and PAY share playerId, serverId and level.
     */
    private static final String ROLE = "{'playerId':'p1','playerName':'Hero','serverId':'s1','serverName':'One','unionName':'',"
            + "'level':'7','vipLevel':'0','sycee':'0','isNewRole':'1','infoType':0}";
    private static final String PAY = "{'userId':'u','playerId':'p1','playerName':'Hero','level':7,'sycee':0,'vipLevel':'0',"
            + "'serverId':'s1','serverName':'One','productId':'gem','productName':'Gem','productDesc':'A gem','productSKU':'gem',"
            + "'productType':'0','price':'0.99','billNo':'B1','payload':'','type':'1'}";

    @Test
    public void start() throws Exception
    {
        // The directory is resolved against the working directory.
        SdkServer server = new SdkServer(new File("example/server-data"));
        System.setProperty("http.proxyHost", "127.0.0.1");
        // start() returns the port the server listens on. The standard http.proxyHost and
        // http.proxyPort properties send plain http connections there, whatever host the URL
        // names.
        System.setProperty("http.proxyPort", String.valueOf(server.start()));
        Context app = RuntimeEnvironment.getApplication();
        // setup() takes the activity through create, start and resume, as a normal launch would.
        YKActivity yk = Robolectric.buildActivity(YKActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        // If no tyrantdb_id appears within 5 s, waitFor returns anyway and the run carries on.
        waitFor(() -> !XDHelper.getThirdParty(yk, "tyrantdb_id").isEmpty());

        yk.CallJava("login", "");
        // Presses the positive button of the newest dialog; if no dialog was shown,
        // getLatestAlertDialog gives null here.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> UnityPlayer.sentMessages.size() == 1);
        yk.CallJava("SetRoleInfo", ROLE.replace('\'', '"'));
        yk.CallJava("CustomEvent", "tutorial");
        yk.CallJava("pay", PAY.replace('\'', '"'));
        // SetRoleInfo and CustomEvent are not awaited; only pay's answer raises the count from 1
        // to 2.
        waitFor(() -> UnityPlayer.sentMessages.size() == 2);
        yk.CallJava("QueryPurchases", "");
        waitFor(() -> UnityPlayer.sentMessages.size() == 3);
        // GetTool answers directly, so no waiting is needed.
        for (String key : new String[]{"GetChannel", "GetSubChannel", "GetUserId", "GetToken", "GetVersion", "GetSubPackage"})
            System.out.println("GetTool " + key + ": " + yk.GetTool(key));
        yk.CallJava("logout", "");

        for (String message : UnityPlayer.sentMessages)
            System.out.println(message);
        server.stop();
    }

    /** Runs the main looper until the condition holds (the SDK's HTTP answers arrive there), 5 s at most. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException
    {
        // The condition is checked before each idle, so one that already holds returns at once. On
        // timeout the loop just ends without an error, and the caller cannot tell success from
        // timeout.
        for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(10))
            shadowOf(Looper.getMainLooper()).idle();
    }
}
