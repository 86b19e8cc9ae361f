/*
 * Reads values from the app config stored in SP, looks up SDK strings in the language stored in
 * SP, shows toasts and runs the store-review dialog. The config and language are read again on
 * each call, so later writes to SP take effect at once. The review dialog reports each button to a
 * listener held in a static field, which setStoreReviewListener has to fill before the dialog is
 * shown.
 */
package com.soldevel.passport.xdsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.widget.Toast;

import com.soldevel.passport.sdk.SDKTxwyPassport;
import com.soldevel.passport.xdsdk.utils.LogUtil;
import com.soldevel.passport.xdsdk.utils.SP;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * 应用配置、按语言取文字、提示、评分弹框
 */
public class XDHelper {
    private static final String TAG = "SDK XDHelper";
    /**
     * One listener shared by every dialog opened through openReviewAlert; each
     * setStoreReviewListener call replaces it.
     */
    private static SDKTxwyPassport.storeReviewListener mStoreReviewListener;

    /** 应用配置（setAppInfo 下发）里的值，没有时为 "" */
    public static String getThirdParty(Context ctx, String key) {
        try {
            // With nothing stored, the default "{}" parses to an empty object and optString falls
            // back to ""; only malformed stored JSON reaches the catch.
            return new JSONObject(SP.getString(ctx, Constants.APP_CONFIG, "{}")).optString(key, "");
        } catch (JSONException e) {
            LogUtil.e(TAG, "getThirdParty: " + e);
            return "";
        }
    }

    /** setLanguage 所设语言的 SDK 文字，没有这个资源时返回 key */
    public static String getStringByLocale(Context ctx, String key) {
        Configuration config = new Configuration(ctx.getResources().getConfiguration());
        // BCP 47 tags use hyphens, so a stored "zh_TW" becomes "zh-TW"; with no language stored,
        // "en" is used.
        config.setLocale(Locale.forLanguageTag(SP.getString(ctx, Constants.LANGUAGE, "en").replace('_', '-')));
        Resources res = ctx.createConfigurationContext(config).getResources();
        // getIdentifier looks the key up as a string resource name in this app's package and
        // returns 0 when there is no such resource.
        int id = res.getIdentifier(key, "string", ctx.getPackageName());
        return id == 0 ? key : res.getString(id);
    }

    public static void showToast(Context ctx, String msg) {
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToastByLocale(Context ctx, String key) {
        showToast(ctx, getStringByLocale(ctx, key));
    }

    public static void setStoreReviewListener(SDKTxwyPassport.storeReviewListener listener) {
        mStoreReviewListener = listener;
    }

    public static void openReviewAlert(final Activity activity) {
        LogUtil.d(TAG, "openReviewAlert");
        new AlertDialog.Builder(activity)
                .setMessage(getStringByLocale(activity, "STOREVIEW_MESSAGE"))
                .setPositiveButton(getStringByLocale(activity, "STOREVIEW_REVIEW"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mStoreReviewListener.onClickReview();
                        StoreReviewHelper.openStoreReview(activity);
                    }
                })
                .setNegativeButton(getStringByLocale(activity, "STOREVIEW_REFUSE"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 2 表示不再弹出
                        SP.putInt(activity, Constants.STORE_REVIEW, 2);
                        mStoreReviewListener.onClickRefuse();
                    }
                })
                .setNeutralButton(getStringByLocale(activity, "STOREVIEW_LATER"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mStoreReviewListener.onClickWait();
                    }
                })
                .show();
    }

    public static void showReviewAlert(Activity activity, boolean fromSdk) {
        LogUtil.d(TAG, "showReviewAlert: " + fromSdk);
        if (fromSdk) {
            // Records in SP that the SDK, not the game, asked for this prompt; the dialog itself
            // is the same either way.
            SP.putBoolean(activity, Constants.STORE_REVIEW_SDK, true);
        }
        openReviewAlert(activity);
    }
}
