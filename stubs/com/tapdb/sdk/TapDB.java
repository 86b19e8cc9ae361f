// Stand-in for the TapDB analytics SDK: logs (tag "TapDB") what it is given.
package com.tapdb.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class TapDB {
    private static final String TAG = "TapDB";

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume");
    }

    public static void onStop(Activity activity) {
        Log.d(TAG, "onStop");
    }

    public static void init(Context context, String appId, String channel) {
        Log.d(TAG, "init " + appId + " " + channel);
    }

    public static void setUser(String userId) {
        Log.d(TAG, "setUser " + userId);
    }

    public static void setLevel(int level) {
        Log.d(TAG, "setLevel " + level);
    }

    public static void onEvent(String eventName, JSONObject properties) {
        Log.d(TAG, "onEvent " + eventName + " " + properties);
    }
}
