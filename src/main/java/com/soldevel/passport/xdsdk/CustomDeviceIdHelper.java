/*
 * Returns a device ID that stays the same across calls by storing the first one it picks in SP.
 */
package com.soldevel.passport.xdsdk;

import android.app.Activity;
import android.provider.Settings;
import android.text.TextUtils;

import com.soldevel.passport.xdsdk.utils.LogUtil;
import com.soldevel.passport.xdsdk.utils.SP;

import java.util.UUID;

/**
 * 自定义设备 ID：第一次生成（ANDROID_ID，没有则 UUID）后一直保留
 */
public class CustomDeviceIdHelper {
    private static final String TAG = "SDK CustomDeviceIdHelper";

    /**
     * Reads the stored ID first; only when that is empty does it try ANDROID_ID, then a random
     * UUID, and store the result, so later calls return the stored value even if ANDROID_ID
     * changes.
     */
    public static String saveCustomDeviceId(Activity activity) {
        String id = SP.getString(activity, Constants.CUSTOM_DEVICE_ID, "");
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString();
            }
            LogUtil.d(TAG, "saveCustomDeviceId: " + id);
            SP.putString(activity, Constants.CUSTOM_DEVICE_ID, id);
        }
        return id;
    }
}
