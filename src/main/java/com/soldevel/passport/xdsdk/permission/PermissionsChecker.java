/*
 * Wraps an activity to test which permissions the app holds and to list the dangerous permissions
 * its manifest requests; a caller can pass that list to lacksPermissions and ask for anything
 * missing.
 */
package com.soldevel.passport.xdsdk.permission;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Process;

import com.soldevel.passport.xdsdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限检查
 */
public class PermissionsChecker {
    private static final String TAG = "SDK PermissionsChecker";
    private final Activity mActivity;

    public PermissionsChecker(Activity activity) {
        mActivity = activity;
    }

    /** 是否缺少其中任一权限 */
    public boolean lacksPermissions(String[] permissions) {
        for (String permission : permissions) {
            // Checked against this process's pid and uid; returns on the first missing one, and an
            // empty array gives false.
            if (mActivity.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /** 清单中申请的危险权限 */
    public String[] GetPermissionsList() {
        List<String> list = new ArrayList<>();
        PackageManager pm = mActivity.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(mActivity.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    try {
                        PermissionInfo pi = pm.getPermissionInfo(permission, 0);
                        // The base protection level sits in the low bits; masking drops flag bits,
                        // so a dangerous permission with extra flags still matches.
                        if ((pi.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS) {
                            list.add(permission);
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        // A requested name the system does not define is skipped instead of ending
                        // the whole list.
                        LogUtil.d(TAG, "unknown permission " + permission);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package cannot be found, an empty array is returned.
            LogUtil.e(TAG, "GetPermissionsList: " + e);
        }
        return list.toArray(new String[0]);
    }
}
