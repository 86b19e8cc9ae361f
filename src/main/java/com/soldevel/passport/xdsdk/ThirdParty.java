/*
 * Sends account data and events to the TapDB and Facebook analytics SDKs. TapDB calls happen only
 * when the app config read through XDHelper holds a non-empty tyrantdb_id, while Facebook events
 * are logged either way.
 */
package com.soldevel.passport.xdsdk;

import android.app.Activity;
import android.text.TextUtils;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.tapdb.sdk.TapDB;
import com.soldevel.passport.xdsdk.utils.LogUtil;

import org.json.JSONObject;

/**
 * 第三方统计（TapDB、Facebook 应用事件）
 */
public class ThirdParty {
    private static final String TAG = "SDK ThirdParty";

    public static boolean hasTyrantdbID(Activity activity) {
        return !TextUtils.isEmpty(XDHelper.getThirdParty(activity, "tyrantdb_id"));
    }

    public static void trackAccount(Activity activity, String uid, Integer level) {
        // The log line is written even when no tyrantdb_id is configured and the TapDB calls are
        // skipped.
        LogUtil.d(TAG, "trackAccount " + uid + " " + level);
        if (hasTyrantdbID(activity)) {
            TapDB.setUser(uid);
            TapDB.setLevel(level);
        }
    }

    public static void eventCompletedTutorial(Activity activity) {
        AppEventsLogger.newLogger(activity).logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_TUTORIAL);
    }

    public static void eventUnlockedAchievement(Activity activity) {
        AppEventsLogger.newLogger(activity).logEvent(AppEventsConstants.EVENT_NAME_UNLOCKED_ACHIEVEMENT);
    }

    /**
     * Every name goes to Facebook; flag also sends it to TapDB with an empty property object,
     * still only if the ID is configured.
     */
    public static void evtTrack(Activity activity, String name, boolean flag) {
        LogUtil.d(TAG, "evtTrack " + name + " " + flag);
        AppEventsLogger.newLogger(activity).logEvent(name);
        if (flag && hasTyrantdbID(activity)) {
            TapDB.onEvent(name, new JSONObject());
        }
    }
}
