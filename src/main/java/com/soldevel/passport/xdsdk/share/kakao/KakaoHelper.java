/*
 * Logs the request and result codes of any activity result it is handed and does nothing more.
 */
package com.soldevel.passport.xdsdk.share.kakao;

import android.app.Activity;
import android.content.Intent;

import com.soldevel.passport.xdsdk.utils.LogUtil;

/**
 * Kakao：本代码中没有 Kakao 流程，只记录日志
 */
public class KakaoHelper {
    private static final String TAG = "SDK KakaoHelper";

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogUtil.d(TAG, "onActivityResult(" + requestCode + ", " + resultCode + ")");
    }
}
