/*
 * A singleton, created lazily, that keeps sign-in state in SP. login writes UID and TOKEN, signOut
 * resets them to 0 and "", and getPassportInfo and the billing code read them back. setAppInfo has
 * to run first, because login and bind send the APPID it stores. Guest sign-in and signWithTwitter
 * both go through login, which tells the delegate kept from the last showSignIn. Server calls use
 * HttpUrlConnectioHelper.doGet and report failure with a toast, not a callback.
 */
package com.soldevel.passport.xdsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.soldevel.passport.sdk.SDKTxwyPassport;
import com.soldevel.passport.sdk.SDKTxwyPassportInfo;
import com.soldevel.passport.xdsdk.httpUrlConnectionUtil.HttpUrlConnectioHelper;
import com.soldevel.passport.xdsdk.httpUrlConnectionUtil.callback.HttpCallbackModelListener;
import com.soldevel.passport.xdsdk.utils.LogUtil;
import com.soldevel.passport.xdsdk.utils.SP;
import com.tapdb.sdk.TapDB;

import org.json.JSONObject;

/**
 * 应用信息、登录、绑定
 */
public class CometPassport {
    private static final String TAG = "SDK CometPassport";
    private static CometPassport instance;
    /** 最近一次 showSignIn 的回调，Twitter 登录成功也通知它 */
    private SDKTxwyPassport.SignInDelegete mSignInDelegete;

    /**
     * Not synchronized: the first caller creates the instance.
     */
    public static CometPassport model() {
        if (instance == null) {
            instance = new CometPassport();
        }
        return instance;
    }

    public void setAppInfo(final Activity activity, String appID, String appKey, String appName) {
        SP.putString(activity, Constants.APPID, appID);
        SP.putString(activity, Constants.APP_KEY, appKey);
        SP.putString(activity, Constants.APP_NAME, appName);
        TwitterHelper.getInstance().initialize(activity);
        // TapDB 以应用配置的 tyrantdb_id 启动：先用已存的配置，下发的配置带来新 id 时再启动
        final String tyrantdbId = XDHelper.getThirdParty(activity, "tyrantdb_id");
        initTapDB(activity, tyrantdbId);

        HttpUrlConnectioHelper.doGet(activity, Constants.SERVER_URL + "app_config/" + appID + ".json", new HttpCallbackModelListener() {
            @Override
            public void onFinish(Object data) {
                if (data instanceof JSONObject) {
                    JSONObject config = (JSONObject) data;
                    LogUtil.d(TAG, "app config: " + config);
                    // The whole reply is saved as text under APP_CONFIG.
                    SP.putString(activity, Constants.APP_CONFIG, config.toString());
                    String fetchedTyrantdbId = config.optString("tyrantdb_id");
                    // Example: stored id "a" and fetched "a" start nothing more, while a fetched
                    // "b" starts TapDB again with "b". A config without the key yields "", which
                    // differs from "a" but is skipped by initTapDB.
                    if (!tyrantdbId.equals(fetchedTyrantdbId)) {
                        initTapDB(activity, fetchedTyrantdbId);
                    }
                    // Keys missing from the config are stored as 0.
                    SP.putInt(activity, Constants.THIRD_PAY, config.optInt("third_pay", 0));
                    SP.putInt(activity, Constants.THIRD_PAY_LEVEL, config.optInt("third_pay_level", 0));
                    SP.putInt(activity, Constants.WEB_PAYMENT_LEVEL, config.optInt("web_payment_level", 0));
                }
            }

            @Override
            public void onError(Exception e) {
                // On error, values saved earlier stay in SP.
                LogUtil.e(TAG, "app config: " + e);
            }
        });
        // Sent right after the config request without waiting for it, so the two replies can
        // arrive in either order.
        HttpUrlConnectioHelper.doGet(activity, Constants.SERVER_URL + "push/" + appID + ".json", new PushContentCallback(this, activity));
    }

    private static void initTapDB(Activity activity, String tyrantdbId) {
        // An empty or null id leaves TapDB alone.
        if (!TextUtils.isEmpty(tyrantdbId)) {
            TapDB.init(activity, tyrantdbId, null);
        }
    }

    public void showSignIn(final Activity activity, SDKTxwyPassport.SignInDelegete delegete, boolean reviewMode) {
        // Replaces any earlier delegate, even when this sign-in never completes.
        mSignInDelegete = delegete;
        if (reviewMode) {
            // Review mode skips the dialog and signs in as guest at once.
            login(activity, "guest", CustomDeviceIdHelper.saveCustomDeviceId(activity));
            return;
        }
        // The dialog is built on the UI thread because callers may be on another thread.
        activity.runOnUiThread(new Runnable() { @Override public void run() {
            new AlertDialog.Builder(activity)
                    .setTitle(XDHelper.getStringByLocale(activity, "SIGNIN_TITLE"))
                    .setPositiveButton(XDHelper.getStringByLocale(activity, "SIGNIN_GUEST"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            login(activity, "guest", CustomDeviceIdHelper.saveCustomDeviceId(activity));
                        }
                    })
                    .setNegativeButton(XDHelper.getStringByLocale(activity, "SIGNIN_TWITTER"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            TwitterHelper.getInstance().login(activity);
                        }
                    })
                    .show();
        }});
    }

    public void signWithTwitter(Activity activity, String twitterId) {
        login(activity, "twitter", twitterId);
    }

    private void login(final Activity activity, String type, String id) {
        LogUtil.d(TAG, "login " + type + " " + id);
        String url = Uri.parse(Constants.SERVER_URL + "passport/login").buildUpon()
                .appendQueryParameter("appid", SP.getString(activity, Constants.APPID, ""))
                .appendQueryParameter("type", type)
                .appendQueryParameter("id", id)
                .build().toString();
        HttpUrlConnectioHelper.doGet(activity, url, new HttpCallbackModelListener() {
            @Override
            public void onFinish(Object data) {
                JSONObject json = (JSONObject) data;
                // A reply without code counts as -1, so it is refused too.
                if (json.optInt("code", -1) != 0) {
                    LogUtil.d(TAG, "login refused: " + json.optString("msg"));
                    XDHelper.showToastByLocale(activity, "SIGNIN_FAILED");
                    return;
                }
                // optInt gives 0 when uid is missing, so a code 0 reply without uid leaves the
                // user signed out as far as getPassportInfo and billing can tell.
                SP.putInt(activity, Constants.UID, json.optInt("uid"));
                SP.putString(activity, Constants.TOKEN, json.optString("token"));
                // TwitterHelper.login 也可以不经 showSignIn 直接调用
                if (mSignInDelegete != null) {
                    mSignInDelegete.txwyDidPassport();
                }
            }

            @Override
            public void onError(Exception e) {
                LogUtil.e(TAG, "login: " + e);
                // The delegate is not told about a network error; only the toast shows it.
                XDHelper.showToastByLocale(activity, "NETWORK_ERROR");
            }
        });
    }

    /** 把 Twitter 账号绑定到已登录的游客 */
    public void guestbindingwithTwitter(final Activity activity, String twitterId) {
        LogUtil.d(TAG, "guestbindingwithTwitter " + twitterId);
        // Uses the stored uid and token; when signed out it sends uid 0.
        String url = Uri.parse(Constants.SERVER_URL + "passport/bind").buildUpon()
                .appendQueryParameter("appid", SP.getString(activity, Constants.APPID, ""))
                .appendQueryParameter("uid", String.valueOf(SP.getInt(activity, Constants.UID, 0)))
                .appendQueryParameter("token", SP.getString(activity, Constants.TOKEN, ""))
                .appendQueryParameter("twitter", twitterId)
                .build().toString();
        HttpUrlConnectioHelper.doGet(activity, url, new HttpCallbackModelListener() {
            @Override
            public void onFinish(Object data) {
                JSONObject json = (JSONObject) data;
                LogUtil.d(TAG, "bind: " + json);
                XDHelper.showToastByLocale(activity, json.optInt("code", -1) == 0 ? "BIND_SUCCESS" : "BIND_FAILED");
            }

            @Override
            public void onError(Exception e) {
                LogUtil.e(TAG, "bind: " + e);
                XDHelper.showToastByLocale(activity, "NETWORK_ERROR");
            }
        });
    }

    public void signOut(Activity activity) {
        // 0 and "" are the values the rest of the code treats as signed out.
        SP.putInt(activity, Constants.UID, 0);
        SP.putString(activity, Constants.TOKEN, "");
    }

    public SDKTxwyPassportInfo getPassportInfo(Activity activity) {
        int uid = SP.getInt(activity, Constants.UID, 0);
        // A user who never signed in and one who signed out both give null.
        if (uid == 0) {
            return null;
        }
        return new SDKTxwyPassportInfo(uid, SP.getString(activity, Constants.TOKEN, ""));
    }

    public void iLikeWithSvrID(Activity activity, String url, String msg) {
        // The feed result is only logged.
        FacebookHelper.model().feedWithLink(activity, msg, url, new SDKTxwyPassport.feedDelegete() {
            @Override
            public void txwyDidFeed(String text) {
                LogUtil.d(TAG, "iLikeWithSvrID: " + text);
            }
        });
    }

    /** 打开配置的 TapTap 应用的论坛，没有配置时什么都不做 */
    public static void openTapTapForum(Activity activity) {
        String appId = XDHelper.getThirdParty(activity, "taptap_app_id");
        if (TextUtils.isEmpty(appId)) {
            LogUtil.d(TAG, "openTapTapForum: no taptap_app_id");
            return;
        }
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.taptap.com/app/" + appId + "/topic")));
    }
}
