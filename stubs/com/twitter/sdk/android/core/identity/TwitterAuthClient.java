// Stand-in for Twitter Kit's TwitterAuthClient: sign-in succeeds with the active session of the
// session manager (tests and the start put one there), else fails.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
        if (session == null) {
            callback.failure(new TwitterException("Authorize failed."));
        } else {
            callback.success(new Result<>(session));
        }
    }
}
