/*
 * Asks the PackageManager for a package's info: a result means installed, NameNotFoundException
 * means not installed.
 */
package com.soldevel.passport.xdsdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class Utils {
    /** 应用是否已安装 */
    public static boolean isInstalled(Context ctx, String packageName) {
        try {
            ctx.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
