/*
 * Robolectric tests of the account side of SDKTxwyPassport: app configuration, language, guest and
 * review-mode sign-in, Twitter binding, the message switch, store-review prompts and
 * expansion-file checks. Each test starts with setAppInfo for app 1001 and ends by dropping any
 * Twitter session. Callbacks append to the shared calls list, and tests wait on its size or on
 * toasts because the SDK answers asynchronously. The config helper serves a new app configuration
 * and waits until it has been applied.
 */
package com.soldevel.passport.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.soldevel.passport.xdsdk.Constants;
import com.soldevel.passport.xdsdk.TwitterHelper;
import com.soldevel.passport.xdsdk.XDHelper;
import com.soldevel.passport.xdsdk.utils.SP;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import txwy.xdsdk.SdkTest;

public class AccountTest extends SdkTest {
    /**
     * Records each callback in arrival order; tests compare its size, or its whole contents, to
     * know what the SDK reported.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void startSdk() {
        SDKTxwyPassport.setAppInfo(activity, "1001", "key", "Game", "en"); // as a game does first: this starts Twitter Kit
    }

    @After
    public void signOutOfTwitter() {
        // The session manager is reached through a shared instance, so without this a session set
        // by twitterSession would stay active in later tests.
        TwitterCore.getInstance().getSessionManager().clearActiveSession();
    }

    private void config(String json) throws Exception {
        serve("app_config/1001.json", json);
        serve("push/1001.json", "{\"title\":\"hi\"}");
        // Blanking the stored push content lets the wait below tell the fresh fetch apart from an
        // earlier one.
        SP.putString(activity, Constants.PUSH_CONTENT, "");
        SDKTxwyPassport.setAppInfo(activity, "1001", "key", "Game", "en");
        // Returns only once both the push content and the config's v entry are stored; every
        // config string passed in carries v, so this wait can end.
        waitFor(() -> !SP.getString(activity, Constants.PUSH_CONTENT, "").isEmpty() && !XDHelper.getThirdParty(activity, "v").isEmpty());
    }

    /**
     * Presses a button of the most recently shown alert dialog, so it must follow the call that
     * opened that dialog.
     */
    private void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    private void twitterSession(long id) {
        // Makes a Twitter session with the given user id active; the Twitter sign-in and binding
        // paths in these tests then use this id.
        TwitterCore.getInstance().getSessionManager().setActiveSession(new TwitterSession(new TwitterAuthToken("t", "s"), id, "u"));
    }

    /**
     * Adds in to calls each time a sign-in completes.
     */
    private final SDKTxwyPassport.SignInDelegete signedIn = () -> calls.add("in");

    @Test
    public void setAppInfoStoresConfigAndPush() throws Exception {
        config("{\"v\":\"1\",\"third_pay\":1,\"third_pay_level\":10,\"web_payment_level\":5,\"taptap_app_id\":\"77\"}");
        // Concatenates the three stored values: 1001, then key, a space and Game, gives 1001key
        // Game.
        assertEquals("1001key Game", SP.getString(activity, Constants.APPID, "") + SP.getString(activity, Constants.APP_KEY, "") + " " + SP.getString(activity, Constants.APP_NAME, ""));
        assertEquals("{\"title\":\"hi\"}", SP.getString(activity, Constants.PUSH_CONTENT, ""));
        assertEquals(1, SP.getInt(activity, Constants.THIRD_PAY, 0));
        assertEquals(10, SP.getInt(activity, Constants.THIRD_PAY_LEVEL, 0));
        // With web_payment_level 5, level 5 qualifies and level 4 does not, so the check is
        // whether the level is at least the configured value.
        assertTrue(SDKTxwyPassport.isSupportWebPayment(activity, 5));
        assertFalse(SDKTxwyPassport.isSupportWebPayment(activity, 4));
        SDKTxwyPassport.openTapTapForum(activity);
        // The started forum page carries the configured taptap_app_id 77 in its address.
        assertEquals("https://www.taptap.com/app/77/topic", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void setLanguageLocalizesToasts() {
        // With no account signed in, userCenter shows a toast, and after setLanguage with zh the
        // toast's text is in that language.
        SDKTxwyPassport.setLanguage(activity, "zh");
        SDKTxwyPassport.userCenter(activity, "s1", "nick", "1.0");
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signInAsGuestReviewModeAndSignOut() throws Exception {
        SDKTxwyPassport.signIn(activity, signedIn);
        // Kept so the test can check later that review mode opens no dialog of its own.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        click(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> calls.size() == 1);
        SDKTxwyPassportInfo info = SDKTxwyPassport.getPassportInfo(activity);
        // The test server gives this guest uid 10001, and the passport info holds the same token
        // that is stored under TOKEN.
        assertEquals(10001, info.getUid());
        assertEquals(SP.getString(activity, Constants.TOKEN, ""), info.getToken());
        SDKTxwyPassport.signOut(activity);
        // After signOut, getPassportInfo returns null, not an empty info.
        assertNull(SDKTxwyPassport.getPassportInfo(activity));

        SDKTxwyPassport.signInWithReviewMode(activity, signedIn);
        waitFor(() -> calls.size() == 2);
        // Review mode signs in without showing a dialog: the latest dialog is still the one
        // captured above, and the uid is again 10001.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(10001, SDKTxwyPassport.getPassportInfo(activity).getUid());
    }

    @Test
    public void refusedSignInShowsToastOnly() throws Exception {
        twitterSession(-1); // Twitter gives no usable id: the server refuses the login
        SDKTxwyPassport.signIn(activity, signedIn);
        // The refusal surfaces only as a toast: the delegate is never called and no account is
        // signed in.
        click(DialogInterface.BUTTON_NEGATIVE);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Sign-in failed", ShadowToast.getTextOfLatestToast());
        assertTrue(calls.isEmpty());
        assertNull(SDKTxwyPassport.getPassportInfo(activity));
    }

    @Test
    public void twitterBindThenLoginGivesGuestUid() throws Exception {
        SDKTxwyPassport.signInWithReviewMode(activity, signedIn);
        waitFor(() -> calls.size() == 1);
        // Review-mode sign-in gives a guest account whose uid is saved for the final check.
        int guest = SDKTxwyPassport.getPassportInfo(activity).getUid();
        twitterSession(555);
        // Binding attaches Twitter id 555 to the signed-in guest account; the toast marks the end
        // of the request.
        TwitterHelper.getInstance().bindTwitter(activity);
        waitFor(() -> "Twitter account bound".equals(ShadowToast.getTextOfLatestToast()));
        SDKTxwyPassport.signOut(activity);
        TwitterHelper.getInstance().login(activity);
        waitFor(() -> calls.size() == 2);
        // After sign-out, logging in through the same Twitter session returns the bound guest uid
        // rather than a new account.
        assertEquals(guest, SDKTxwyPassport.getPassportInfo(activity).getUid());
    }

    @Test
    public void firebaseSwitchDefaultsFromConfig() throws Exception {
        // Before any config says otherwise the switch reads true; the string false in the config
        // turns the default off, and an explicit call sets it on again.
        assertTrue(SDKTxwyPassport.getFirbaseMessageSwitchState(activity));
        config("{\"v\":\"1\",\"txwy_terms_default_checked_firebase\":\"false\"}");
        assertFalse(SDKTxwyPassport.getFirbaseMessageSwitchState(activity));
        SDKTxwyPassport.firebaseMessageSwitch(activity, true);
        assertTrue(SDKTxwyPassport.getFirbaseMessageSwitchState(activity));
    }

    @Test
    public void storeReviewAlertAndRules() throws Exception {
        SDKTxwyPassport.storeReviewListener listener = new SDKTxwyPassport.storeReviewListener() {
            public void onClickReview() { calls.add("review"); }
            public void onClickRefuse() { calls.add("refuse"); }
            public void onClickWait() { calls.add("wait"); }
        };
        SDKTxwyPassport.openStoreReview(activity, listener);
        // On openStoreReview's alert, positive records review and shows the thank-you toast;
        // storeReviewInApp then adds a second toast, and neutral on a second alert records wait.
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Thank you for your rating!", ShadowToast.getTextOfLatestToast());
        SDKTxwyPassport.storeReviewInApp(activity);
        assertEquals(2, ShadowToast.shownToastCount());
        SDKTxwyPassport.openStoreReview(activity, listener);
        click(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(List.of("review", "wait"), calls);

        SDKTxwyPassport.storeReview(activity, listener); // first SDK call: the alert
        AlertDialog sdkAlert = ShadowAlertDialog.getLatestAlertDialog();
        click(DialogInterface.BUTTON_NEGATIVE);
        // Negative on storeReview's alert records refuse and stores 2 under STORE_REVIEW.
        assertEquals(2, SP.getInt(activity, Constants.STORE_REVIEW, 0));
        assertEquals(List.of("review", "wait", "refuse"), calls);
        SP.putBoolean(activity, Constants.STORE_REVIEW_SDK, false);
        // After that refusal no new alert appears, even with STORE_REVIEW_SDK set to false: the
        // latest dialog is still sdkAlert.
        SDKTxwyPassport.storeReview(activity, listener); // refused: nothing
        assertSame(sdkAlert, ShadowAlertDialog.getLatestAlertDialog());

        config("{\"v\":\"1\",\"txwy_store_review_need_alert\":\"false\"}");
        SDKTxwyPassport.storeReview(activity, listener);
        // With txwy_store_review_need_alert false, storeReview opens the market page for the app's
        // package straight away, still without a dialog.
        assertEquals("market://details?id=txwy.xdsdk", shadowOf(activity).getNextStartedActivity().getDataString());
        assertSame(sdkAlert, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void verifyObbFile() throws Exception {
        SDKTxwyPassport.VerifyObbFileListener l = (ok, error) -> calls.add(ok + error);
        // Of these two calls only the md5 one adds an entry, as the count of 2 reached after the
        // next md5 call shows.
        SDKTxwyPassport.verifyObbFileMd5(activity, "", l);
        SDKTxwyPassport.verifyObbFileSize(activity, 0, l); // nothing configured: no call
        ShadowEnvironment.addExternalDir("ext");
        // The name follows the expansion-file form main.version.package.obb in the activity's obb
        // directory; the file is written only further down, so the first checks find no file.
        File obb = new File(activity.getObbDir(), "main.1.txwy.xdsdk.obb");
        SDKTxwyPassport.verifyObbFileMd5(activity, "B00289B6616FFF54BB04F42CFE3A5698", l);
        waitFor(() -> calls.size() == 2);
        SDKTxwyPassport.verifyObbFileSize(activity, 3, l);
        waitFor(() -> calls.size() == 3);
        Files.write(obb.toPath(), "obb".getBytes());
        SDKTxwyPassport.verifyObbFileMd5(activity, "00", l);
        waitFor(() -> calls.size() == 4);
        SDKTxwyPassport.verifyObbFileSize(activity, 4, l);
        waitFor(() -> calls.size() == 5);
        config("{\"v\":\"1\",\"txwy_obbfile_md5\":\"b00289b6616fff54bb04f42cfe3a5698\",\"txwy_obbfile_size\":\"3\"}");
        SDKTxwyPassport.verifyObbFileMd5(activity, "", l);
        waitFor(() -> calls.size() == 6);
        SDKTxwyPassport.verifyObbFileSize(activity, -1, l);
        waitFor(() -> calls.size() == 7);
        // The entries follow the calls in order: the first md5 call; md5 and size 3 before the
        // file exists; md5 00 and size 4 against the three-byte file; then the two calls made
        // after config, which fall back to the configured md5 and size 3, both pass.
        assertEquals(List.of("falseError Code:80001", "falseError Code:80002", "falseError Code:90002",
                "falseError Code:80003", "falseError Code:90003", "true", "true"), calls);
    }
}
