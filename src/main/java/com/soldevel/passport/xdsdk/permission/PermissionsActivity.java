/*
 * Runs one permission request on behalf of a calling activity and ends with result code
 * PERMISSIONS_GRANTED or PERMISSIONS_DENIED. Callers start it through the static
 * startActivityForResult, whose extras choose whether an explanation dialog comes first and
 * whether a refusal offers the app settings screen. onCreate reads the extras and asks either at
 * once or after the dialog; onRequestPermissionsResult decides the outcome, and done sets it and
 * finishes.
 */
package com.soldevel.passport.xdsdk.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.soldevel.passport.xdsdk.Constants;
import com.soldevel.passport.xdsdk.XDHelper;
import com.soldevel.passport.xdsdk.utils.LogUtil;
import com.soldevel.passport.xdsdk.utils.SP;

/**
 * 权限申请界面：申请后把结果返回给调用者
 */
public class PermissionsActivity extends Activity {
    private static final String TAG = "SDK PermissionsActivity";
    public static final int PERMISSIONS_GRANTED = 0;
    public static final int PERMISSIONS_DENIED = 1;
    private static final String EXTRA_PERMISSIONS = "permissions";
    private static final String EXTRA_SHOW_ALERT = "showAlert";
    private static final String EXTRA_NEED_REVIEW = "needReView";
    private static final int REQUEST_CODE = 0;
    /**
     * Set in onCreate from the extras and used again when the explanation dialog's button makes
     * the request later.
     */
    private String[] mPermissions;

    /**
     * requestCode is the caller's own code for its onActivityResult, separate from the
     * REQUEST_CODE this activity uses for the system prompt.
     */
    public static void startActivityForResult(Activity activity, boolean showAlert, boolean needReView, int requestCode, String... permissions) {
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        intent.putExtra(EXTRA_SHOW_ALERT, showAlert);
        intent.putExtra(EXTRA_NEED_REVIEW, needReView);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPermissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        // Without the alert flag the system prompt appears straight away; with it, a dialog that
        // cannot be cancelled must be confirmed first, and confirming records in SP that the alert
        // was shown.
        if (!getIntent().getBooleanExtra(EXTRA_SHOW_ALERT, false)) {
            requestPermissions(mPermissions, REQUEST_CODE);
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(XDHelper.getStringByLocale(this, "PERMISSION_ALERT_MESSAGE"))
                .setCancelable(false)
                .setPositiveButton(XDHelper.getStringByLocale(this, "PERMISSION_OK"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SP.putBoolean(PermissionsActivity.this, Constants.HAS_SHOW_PERMISSIONS_ALERT, true);
                        requestPermissions(mPermissions, REQUEST_CODE);
                    }
                }).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Starts false when grantResults is empty, as for an interrupted request, so that case
        // counts as denied; otherwise every entry must be granted, so [GRANTED, DENIED] gives
        // false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        LogUtil.d(TAG, "onRequestPermissionsResult granted: " + granted);
        if (granted) {
            done(PERMISSIONS_GRANTED);
        } else if (getIntent().getBooleanExtra(EXTRA_NEED_REVIEW, false)) {
            new AlertDialog.Builder(this)
                    .setMessage(XDHelper.getStringByLocale(this, "PERMISSION_DENIED_MESSAGE"))
                    .setCancelable(false)
                    .setPositiveButton(XDHelper.getStringByLocale(this, "PERMISSION_SETTINGS"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName())));
                            done(PERMISSIONS_DENIED);
                        }
                    })
                    .setNegativeButton(XDHelper.getStringByLocale(this, "PERMISSION_CANCEL"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            done(PERMISSIONS_DENIED);
                        }
                    }).show();
        } else {
            done(PERMISSIONS_DENIED);
        }
    }

    /**
     * setResult comes before finish so the caller receives the code.
     */
    private void done(int result) {
        setResult(result);
        finish();
    }
}
