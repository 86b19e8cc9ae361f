/*
 * Handles Twitter sign-in and guest-account binding. It authorizes through a lazily created
 * TwitterAuthClient, then reads the active session's id and passes it to CometPassport, either to
 * sign in or to bind a guest account. initialize runs Twitter.initialize, which the TwitterCore
 * and TwitterAuthClient calls in the other methods depend on. getInstance creates the shared
 * instance on first use without locking, while the auth client is created with double-checked
 * locking.
 */
package com.soldevel.passport.xdsdk;

import android.app.Activity;
import android.text.TextUtils;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.soldevel.passport.xdsdk.utils.LogUtil;

/**
 * Twitter 帮助类
 */
public class TwitterHelper {

    private final String TAG = "TwitterHelper";
    private static TwitterHelper instance;
    /**
     * Volatile so that the double-checked locking in getTwitterAuthClient publishes a fully built
     * client to other threads.
     */
    volatile TwitterAuthClient authClient;

    public TwitterHelper() {
    }

    public static TwitterHelper getInstance() {

        if (instance != null) {
            return instance;
        }
        instance = new TwitterHelper();
        return instance;
    }

    public void initialize(Activity activity) {
        Twitter.initialize(activity);
    }


    private String getId() {
        // Empty string means there is no active session or its id is negative. A session id of
        // 12345 gives "12345".
        String id = "";
        long userId = -1;
        TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
        if (session != null) {
            userId = session.getId();
            if (userId >= 0) {
                LogUtil.d(TAG, "getId: " + userId);
                id = String.valueOf(userId);
            }
        }
        return id;
    }

    //调用登录接口
    private void loginTxwy(Activity activity) {
         LogUtil.d(TAG, "loginTxwy");
        // The id is read from the active session at call time, not taken from the authorize
        // result.
        CometPassport.model().signWithTwitter(activity,getId());
    }
    /**
     * 创建Twitter对象
     */
    public TwitterAuthClient getTwitterAuthClient() {
        LogUtil.d(TAG, "getTwitterAuthClient");
        if (authClient == null) {
            synchronized (TwitterHelper.class) {
                if (authClient == null) {
                    authClient = new TwitterAuthClient();
                }
            }
        }
        return authClient;
    }

    //登录的入口
    public void login(final Activity activity) {
        // Authorization runs asynchronously; login returns before either callback fires.
        getTwitterAuthClient().authorize(activity, new Callback<TwitterSession>() {
            /**
             * Success Callback Twitter登陆授权成功
             *
             * @param twitterSessionResult Twitter session result
             */
            @Override
            public void success(Result<TwitterSession> twitterSessionResult) {
                LogUtil.d(TAG, "Twitter登录成功,开始请求txwy服务器");
                // The server sign-in starts before the user fields below are read; those fields
                // are only logged.
                loginTxwy(activity);
                //获取用户信息
                String screenName = twitterSessionResult.data.getUserName();
                long userId = twitterSessionResult.data.getUserId();
                // This session id is the same value getId reads from the active session.
                long txwyUserID = twitterSessionResult.data.getId();

                LogUtil.d(TAG, "twitter_userId: " + userId);
                LogUtil.d(TAG, "twitter_userName: " + screenName);
                LogUtil.d(TAG, "twitter_id: " + txwyUserID);
            }

            /**
             * Failure Callback Twitter登陆失败
             *
             * @param e Exception
             */
            @Override
            public void failure(TwitterException e) {
                // A failure is only logged; the caller gets no signal and no server call is made.
                LogUtil.d(TAG, "Twitter登录失败 ：" + e.getMessage());
            }
        });
    }

    //游客界面绑定
    public void bindTwitter(final Activity activity) {
        LogUtil.d(TAG, "开始绑定Twitter");
        // An empty id means there is no active session, so authorization runs first; otherwise the
        // existing session id is bound directly.
        if (TextUtils.isEmpty(getId())) {
            LogUtil.d(TAG, "Twitter请求授权--");
            getTwitterAuthClient().authorize(activity, new Callback<TwitterSession>() {
                @Override
                public void success(Result<TwitterSession> result) {
                    // getId is read again here so that it picks up the session created by this
                    // authorization.
                    CometPassport.model().guestbindingwithTwitter(activity, getId());
                }

                // A failed authorization is ignored and nothing is bound.
                @Override
                public void failure(TwitterException e) {

                }
            });
        } else {
           LogUtil.d(TAG, "已经授权 直接绑定");
            CometPassport.model().guestbindingwithTwitter(activity,getId());
        }
    }
}
