/*
 * Stores push content fetched from the server as a string in SP under Constants.PUSH_CONTENT. Data
 * that is not a JSONObject, and any error, leave the stored value unchanged.
 */
package com.soldevel.passport.xdsdk;

import android.app.Activity;

import com.soldevel.passport.xdsdk.httpUrlConnectionUtil.callback.HttpCallbackModelListener;
import com.soldevel.passport.xdsdk.utils.LogUtil;
import com.soldevel.passport.xdsdk.utils.SP;

import org.json.JSONObject;

class PushContentCallback implements HttpCallbackModelListener {
    final CometPassport passport;
    final Activity ctx;

    PushContentCallback(final CometPassport passport, final Activity ctx) {
        this.passport = passport;
        this.ctx = ctx;
    }

    @Override
    public void onFinish(final Object data) {
        // Only a JSONObject result is saved; any other object is ignored.
        if (data instanceof JSONObject) {
            final String pushContent = data.toString();
            LogUtil.d("sdk push", pushContent);
            SP.putString(this.ctx, Constants.PUSH_CONTENT, pushContent);
        }
    }

    @Override
    public void onError(Exception e) {

    }
}
