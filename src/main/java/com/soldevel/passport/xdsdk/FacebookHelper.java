/*
 * Shares text or an image to the Facebook app through a send intent and reports the outcome to a
 * feedDelegete; it also posts images to one other app and logs a Facebook app event. feedWithLink
 * and feedWithImage first check that the app is installed, then share stores the delegate and
 * starts the intent for a result. The host activity must forward its results to onActivityResult,
 * which matches REQUEST_CODE, tells the delegate "success" or "cancel" and clears it. One shared
 * instance from model() holds the delegate, so only the latest pending share gets a result.
 */
package com.soldevel.passport.xdsdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.soldevel.passport.sdk.SDKTxwyPassport;
import com.soldevel.passport.xdsdk.share.ShareHelper;
import com.soldevel.passport.xdsdk.utils.LogUtil;
import com.soldevel.passport.xdsdk.utils.Utils;

import java.io.IOException;

/**
 * Facebook 分享与应用事件
 */
public class FacebookHelper {
    private static final String TAG = "SDK FacebookHelper";
    private static final String FACEBOOK = "com.facebook.katana";
    private static final String INSTAGRAM = "com.instagram.android";
    private static final int REQUEST_CODE = 0xface;
    private static FacebookHelper instance;
    /**
     * Delegate of the share in flight; a second share before the result arrives replaces it, and
     * the first delegate then never hears back.
     */
    private SDKTxwyPassport.feedDelegete mDelegete;

    public static FacebookHelper model() {
        if (instance == null) {
            instance = new FacebookHelper();
        }
        return instance;
    }

    public void feedWithLink(Activity activity, String msg, String url, SDKTxwyPassport.feedDelegete delegete) {
        LogUtil.d(TAG, "feedWithLink " + url);
        if (notInstalled(activity, delegete)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // With no message the text is just the url; otherwise it is the message, a space, then the
        // url, so "Hi" and "u" give "Hi u".
        intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(msg) ? url : msg + " " + url);
        share(activity, intent, delegete);
    }

    public void feedWithImage(Activity activity, Bitmap bitmap, SDKTxwyPassport.feedDelegete delegete) {
        LogUtil.d(TAG, "feedWithImage");
        if (notInstalled(activity, delegete)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        try {
            intent.putExtra(Intent.EXTRA_STREAM, ShareHelper.getImgUri(activity, bitmap));
        } catch (IOException e) {
            LogUtil.e(TAG, "feedWithImage: " + e);
            // If saving the image fails, the delegate gets "error" and no share starts.
            delegete.txwyDidFeed("error");
            return;
        }
        share(activity, intent, delegete);
    }

    private boolean notInstalled(Activity activity, SDKTxwyPassport.feedDelegete delegete) {
        if (Utils.isInstalled(activity, FACEBOOK)) {
            return false;
        }
        LogUtil.d(TAG, "facebook not installed");
        XDHelper.showToastByLocale(activity, "MSG_SHARED_ERROR");
        // The delegate hears "not installed" at once, so this path also ends in exactly one
        // callback.
        delegete.txwyDidFeed("not installed");
        return true;
    }

    private void share(Activity activity, Intent intent, SDKTxwyPassport.feedDelegete delegete) {
        mDelegete = delegete;
        intent.setPackage(FACEBOOK);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Returns true only for our request code, so the caller can try other handlers otherwise; any
     * result code other than RESULT_OK is reported as "cancel", and the delegate is cleared before
     * it is called so a repeated result cannot report twice.
     */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return false;
        }
        LogUtil.d(TAG, "onActivityResult " + resultCode);
        SDKTxwyPassport.feedDelegete delegete = mDelegete;
        mDelegete = null;
        if (delegete != null) {
            delegete.txwyDidFeed(resultCode == Activity.RESULT_OK ? "success" : "cancel");
        }
        return true;
    }

    /**
     * Unlike the feed methods this reports nothing back: failures only show a toast, and the
     * intent is started without asking for a result.
     */
    public static void instagramFeed(Activity activity, Bitmap bitmap) {
        LogUtil.d(TAG, "instagramFeed");
        if (!Utils.isInstalled(activity, INSTAGRAM)) {
            XDHelper.showToastByLocale(activity, "MSG_SHARED_ERROR");
            return;
        }
        Uri uri;
        try {
            uri = ShareHelper.getImgUri(activity, bitmap);
        } catch (IOException e) {
            LogUtil.e(TAG, "instagramFeed: " + e);
            XDHelper.showToastByLocale(activity, "MSG_SHARED_ERROR");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setPackage(INSTAGRAM);
        activity.startActivity(intent);
    }

    public void appEventNameRated(Activity activity) {
        AppEventsLogger.newLogger(activity).logEvent(AppEventsConstants.EVENT_NAME_RATED);
    }
}
