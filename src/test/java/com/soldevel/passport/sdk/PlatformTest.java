/*
 * Drives the passport SDK's static entry points, imported from SDKTxwyPassport, on the activity
 * and local SdkServer that SdkTest sets up. Results are read back through Robolectric shadows: log
 * lines by tag, toasts, activities started for result, and values the SDK keeps in SP. The helpers
 * share that state: configure serves app 1001's config and waits until SP holds it, install makes
 * share-target apps visible, started pops the next intent the activity launched, and loaded opens
 * that intent in MainActivity. The tests cover analytics gated on tyrantdb_id, the share flows,
 * the web screens and the permission screen.
 */
package com.soldevel.passport.sdk;

import static com.soldevel.passport.sdk.SDKTxwyPassport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PermissionInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.soldevel.passport.model.MainActivity;
import com.soldevel.passport.xdsdk.Constants;
import com.soldevel.passport.xdsdk.permission.PermissionsActivity;
import com.soldevel.passport.xdsdk.utils.SP;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import txwy.xdsdk.SdkTest;

public class PlatformTest extends SdkTest {
    /**
     * A 2×2 image is enough for the image shares, because the tests only check that the image is
     * passed on and where the intent goes.
     */
    private final Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);

    /**
     * Keeps only the message text, in logging order, so assertions can compare whole sequences; a
     * tag with no logs gives an empty list.
     */
    private List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    /**
     * After this, the activity's package manager reports each package as installed, so the SDK's
     * checks for the target apps pass.
     */
    private void install(String... pkgs) {
        for (String pkg : pkgs) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(activity.getPackageManager()).installPackage(info);
        }
    }

    /**
     * Removes the next intent the test activity started for result and returns it, or null if none
     * is queued. Because each call consumes one, some steps call it only to discard an intent.
     */
    private IntentForResult started() {
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /**
     * Waiting ends only when SP holds exactly this JSON. A second call with identical text would
     * therefore return before any new fetch, which is why the third configure in the first test
     * adds "v":1. waitFor fails the test after 5 s.
     */
    private void configure(String config) throws Exception {
        serve("app_config/1001.json", config);
        setAppInfo(activity, "1001", "key", "name");
        waitFor(() -> SP.getString(activity, Constants.APP_CONFIG, "").equals(config));
    }

    @Test
    public void trackingReachesTapDbOnlyWithTyrantdbId() throws Exception {
        // The empty config has no tyrantdb_id, so resuming must write nothing under the TapDB tag.
        configure("{}");
        onResume(activity);
        assertTrue(logs("TapDB").isEmpty());
        configure("{\"tyrantdb_id\":\"t1\"}");
        onResume(activity);
        onStop(activity);
        // One trackAccount call writes two TapDB entries, setUser with the account id and setLevel
        // with the level.
        trackAccount(activity, "10001", 5);
        // The expected TapDB list holds only "onEvent boss {}", while all three events appear
        // under AppEventsLogger. So the tutorial and achievement events reach only that logger,
        // and evtTrack reaches both.
        evtCompletedTutorial(activity);
        evtUnlockedAchievement(activity);
        evtTrack(activity, "boss");
        assertEquals(List.of("init t1 null", "onResume", "onStop", "setUser 10001", "setLevel 5", "onEvent boss {}"), logs("TapDB"));
        configure("{\"tyrantdb_id\":\"t1\",\"v\":1}"); // started again from the stored id, not from the same fetched one
        assertEquals(2, Collections.frequency(logs("TapDB"), "init t1 null"));
        assertEquals(List.of("logEvent fb_mobile_tutorial_completion null", "logEvent fb_mobile_achievement_unlocked null",
                "logEvent boss null"), logs("AppEventsLogger"));
        // Request code 1 with empty arrays is passed in; afterwards SP must hold a non-empty
        // CUSTOM_DEVICE_ID.
        onRequestPermissionsResult(activity, 1, new String[0], new int[0]);
        assertFalse(SP.getString(activity, Constants.CUSTOM_DEVICE_ID, "").isEmpty());
    }

    @Test
    public void sharesGoToTheirAppsOrToast() throws Exception {
        List<String> got = new ArrayList<>();
        URL url = new URL("http://a.example/");
        // lastClick, from the static import, is set to 0 before each share that is expected to
        // act. The call at the install step comes without that reset and starts nothing.
        lastClick = 0;
        // With no target apps installed, the callback gets "not installed" (the first entry
        // checked at the end). Together with the two calls below it leaves three toasts, the last
        // reading "Sharing failed".
        feedWithLink(activity, "hi", "http://a.example/", got::add);
        lastClick = 0;
        shareWithInstagram(activity, bitmap);
        twitterFeed(activity, "hi", url, null);
        assertEquals("Sharing failed", ShadowToast.getTextOfLatestToast());
        assertEquals(3, ShadowToast.shownToastCount());
        install("com.facebook.katana", "com.instagram.android", "com.twitter.android");
        feedWithLink(activity, "http://a.example/", got::add);
        assertNull(started());

        lastClick = 0;
        feedWithLink(activity, "hi", "http://a.example/", got::add);
        IntentForResult sent = started();
        assertEquals("com.facebook.katana", sent.intent.getPackage());
        // handleActivityResult returns false for a request code the share did not use, and true
        // for the code it was started with. RESULT_OK then gives the callback "success".
        assertFalse(handleActivityResult(activity, 1, Activity.RESULT_OK, null));
        assertTrue(handleActivityResult(activity, sent.requestCode, Activity.RESULT_OK, null));
        lastClick = 0;
        feedWithImage(activity, bitmap, got::add);
        sent = started();
        // The image travels as EXTRA_STREAM, and a RESULT_CANCELED result gives the callback
        // "cancel".
        assertNotNull(sent.intent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(handleActivityResult(activity, sent.requestCode, Activity.RESULT_CANCELED, null));
        assertEquals(List.of("not installed", "success", "cancel"), got);

        lastClick = 0;
        shareWithInstagram(activity, bitmap);
        assertEquals("com.instagram.android", started().intent.getPackage());
        twitterFeed(activity, "hi", url, bitmap);
        Intent intent = started().intent;
        // The Twitter share puts the text and the URL, joined by one space, in EXTRA_TEXT.
        assertEquals("com.twitter.android hi http://a.example/", intent.getPackage() + " " + intent.getStringExtra(Intent.EXTRA_TEXT));
        // A URL whose fragment is FEED_WITH_FACEBOOK sends the share to the com.facebook.katana
        // package instead of Twitter.
        twitterFeed(activity, "hi", new URL("http://a.example/p#FEED_WITH_FACEBOOK"), null);
        assertEquals("com.facebook.katana", started().intent.getPackage());
        iLikeWithSvrID(activity, "http://a.example/like", "like");
        // EXTRA_TEXT holds the second argument, a space, then the URL.
        assertEquals("like http://a.example/like", started().intent.getStringExtra(Intent.EXTRA_TEXT));
        shareImageToLine(activity, bitmap);
        // The started intent wraps, under EXTRA_INTENT, another intent whose component is in the
        // checked package.
        intent = started().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("jp.naver.line.android", intent.getComponent().getPackageName());
    }

    private String loaded() {
        // Assumes the WebView is the first child of the content view; any other first child would
        // make the cast throw.
        MainActivity screen = Robolectric.buildActivity(MainActivity.class, started().intent).setup().get();
        WebView web = (WebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void webScreensLoadTheirPages() throws Exception {
        userCenter(activity, "s1", "nick", "1.0");
        // Without a signed-in user, userCenter only toasts and starts no screen.
        assertEquals("Please sign in first", ShadowToast.getTextOfLatestToast());
        assertNull(started());
        // The taptap_app_id set here is what the forum intent at the end of the test must contain.
        configure("{\"taptap_app_id\":\"77\"}");
        signInWithReviewMode(activity, () -> { });
        // Review-mode sign-in finishes asynchronously; a non-zero UID in SP marks it done.
        waitFor(() -> SP.getInt(activity, Constants.UID, 0) != 0);
        userCenter(activity, "s1", "nick", "1.0");
        Uri page = Uri.parse(loaded());
        assertEquals("http://lpush.app.example/userCenter", page.buildUpon().clearQuery().toString());
        // The query carries the first argument as svrId and the stored TOKEN as token.
        assertEquals("s1 " + SP.getString(activity, Constants.TOKEN, ""), page.getQueryParameter("svrId") + " " + page.getQueryParameter("token"));
        bugReport(activity, "s1", "n i", "1.0");
        page = Uri.parse(loaded());
        // getQueryParameter decodes the query, so the nickname "n i" comes back with its space.
        assertEquals("/bugReport n i", page.getPath() + " " + page.getQueryParameter("nickname"));
        navigate(activity, "http://b.example/x");
        assertEquals("http://b.example/x", loaded());
        openTapTapForum(activity);
        assertTrue(started().intent.getDataString().contains("77"));
    }

    @Test
    public void permissionsAreAskedAndReturnedUnderTheRequestCode() {
        String write = "android.permission.WRITE_EXTERNAL_STORAGE";
        String[] asked = {write};
        // Starts PermissionsActivity for result under request code 7. The request code is later
        // checked against the screen's result code.
        requstPermissionForResult(activity, write, 7, false);
        IntentForResult sent = started();
        // setup() runs the screen's lifecycle, which issues the permission request checked on the
        // next line.
        PermissionsActivity screen = Robolectric.buildActivity(PermissionsActivity.class, sent.intent).setup().get();
        assertArrayEquals(asked, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        started();
        shadowOf(screen.getApplication()).grantPermissions(write);
        // 0 is PackageManager.PERMISSION_GRANTED, so the screen finishes with PERMISSIONS_GRANTED.
        screen.onRequestPermissionsResult(0, asked, new int[]{0});
        assertEquals(7 + " " + PermissionsActivity.PERMISSIONS_GRANTED, sent.requestCode + " " + shadowOf(screen).getResultCode());
        requstPermissionForResult(activity, write, 7, false);
        // Once the permission is granted, asking again starts no screen.
        assertNull(started());

        // The permission is denied and registered as dangerous before the alert flow is started
        // with request code 9.
        shadowOf(screen.getApplication()).denyPermissions(write);
        PermissionInfo info = new PermissionInfo();
        info.name = write;
        info.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
        shadowOf(activity.getPackageManager()).addPermissionInfo(info);
        startPermissionsAlert(activity, 9, true);
        sent = started();
        screen = Robolectric.buildActivity(PermissionsActivity.class, sent.intent).setup().get();
        assertNull(shadowOf(screen).getLastRequestedPermission()); // the alert comes first
        // Pressing the positive button stores HAS_SHOW_PERMISSIONS_ALERT and then issues the
        // request; idle() runs the work that the click posts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(SP.getBoolean(activity, Constants.HAS_SHOW_PERMISSIONS_ALERT, false));
        assertArrayEquals(asked, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        started();
        // -1 is PERMISSION_DENIED. The second dialog's positive button opens the app details
        // settings, and the screen finishes with PERMISSIONS_DENIED under code 9.
        screen.onRequestPermissionsResult(0, asked, new int[]{-1});
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started().intent.getAction());
        assertEquals(9 + " " + PermissionsActivity.PERMISSIONS_DENIED, sent.requestCode + " " + shadowOf(screen).getResultCode());
    }
}
