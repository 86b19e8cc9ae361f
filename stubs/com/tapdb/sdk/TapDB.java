// Stand-in for the TapDB analytics SDK: logs (tag "TapDB") what it is given, and ignores calls made before init.
package com.tapdb.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class TapDB {
    private static final String TAG = "TapDB";
    private static boolean started;

    /**
     * Only logs and sends nothing, where the TapDB SDK reports to its service; calls made before
     * init are just marked as ignored.
     */
    private static void log(String call) {
        Log.d(TAG, started ? call : "not started, ignored: " + call);
    }

    public static void onResume(Activity activity) {
        log("onResume");
    }

    public static void onStop(Activity activity) {
        log("onStop");
    }

    public static void init(Context context, String appId, String channel) {
        started = true;
        log("init " + appId + " " + channel);
    }

    public static void setUser(String userId) {
        log("setUser " + userId);
    }

    public static void setLevel(int level) {
        log("setLevel " + level);
    }

    public static void onEvent(String eventName, JSONObject properties) {
        log("onEvent " + eventName + " " + properties);
    }
}
