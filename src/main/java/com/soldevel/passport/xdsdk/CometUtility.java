/*
 * Static helpers called with an Activity. One saves a language to SP. A dialog lets the user pick
 * between Google Play and the thirdPay web page. Two checks of the main OBB file each run on a new
 * thread and post their result back on the UI thread. The payment helpers pass the PaymentListener
 * either into a Product for BillingManager or into CometOptions for MainActivity. The listener
 * then receives onPayment or onCancel.
 */
package com.soldevel.passport.xdsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.soldevel.passport.billing.BillingController;
import com.soldevel.passport.billing.BillingManager;
import com.soldevel.passport.billing.Product;
import com.soldevel.passport.model.MainActivity;
import com.soldevel.passport.sdk.SDKTxwyPassport;
import com.soldevel.passport.xdsdk.utils.LogUtil;
import com.soldevel.passport.xdsdk.utils.SP;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * 语言、支付方式选择、OBB 文件校验
 */
public class CometUtility {
    private static final String TAG = "SDK CometUtility";

    public static void setLanguage(Activity activity, String lang) {
        SP.putString(activity, Constants.LANGUAGE, lang);
    }

    /** Google Play 或网页支付，由用户选择；关闭选择框算取消 */
    public static void passportShowPayOptions(final Activity ctx, final String productID, final String svrId,
                                              final String mark, final int level,
                                              final SDKTxwyPassport.PaymentListener delegete) {
        LogUtil.d(TAG, "passportShowPayOptions " + productID);
        // Unlike showSignIn, the dialog is built on the calling thread, so callers must be on the
        // UI thread.
        new AlertDialog.Builder(ctx)
                .setTitle(XDHelper.getStringByLocale(ctx, "PAY_OPTIONS_TITLE"))
                .setPositiveButton(XDHelper.getStringByLocale(ctx, "PAY_GOOGLE_PLAY"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startGooglePay(ctx, productID, svrId, mark, level, delegete);
                    }
                })
                .setNegativeButton(XDHelper.getStringByLocale(ctx, "PAY_WEB"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startThirdPayWeb(ctx, productID, svrId, mark, level, delegete);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        delegete.onCancel();
                    }
                })
                .show();
    }

    public static void verfiyObbFileMd5(final Activity activity, final String md5,
                                        final SDKTxwyPassport.VerifyObbFileListener listener) {
        // The path is resolved on the calling thread; the slow hashing runs on the new thread.
        final File obb = mainObbFile(activity);
        new Thread(new Runnable() { @Override public void run() {
            String error = "";
            if (!obb.exists()) {
                error = "Error Code:80002";
            } else if (!md5.equalsIgnoreCase(md5Of(obb))) {
                error = "Error Code:80003";
            }
            report(activity, listener, error);
        }}).start();
    }

    public static void verifyObbFileSize(final Activity activity, final long size,
                                         final SDKTxwyPassport.VerifyObbFileListener listener) {
        final File obb = mainObbFile(activity);
        new Thread(new Runnable() { @Override public void run() {
            String error = "";
            if (!obb.exists()) {
                error = "Error Code:90002";
            } else if (obb.length() != size) {
                error = "Error Code:90003";
            }
            report(activity, listener, error);
        }}).start();
    }

    /** Google Play 支付（txwy_cbt_payment 为 "true" 时只要订单） */
    public static void startGooglePay(final Activity ctx, final String productID, final String svrId,
                                      final String mark, final int level,
                                      final SDKTxwyPassport.PaymentListener delegete) {
        Product product = new Product(svrId, mark, productID, level, delegete);
        // Only the exact config string "true" turns this on. In that mode only an order ID
        // is requested and no Play purchase flow is started.
        if (TextUtils.equals(XDHelper.getThirdParty(ctx,"txwy_cbt_payment"),"true")) {
            LogUtil.d(TAG,"CBT_PAYMENT: 只请求getOrder");
            BillingManager.getOrderIDOnlyForCBT(ctx, product);
        } else {
            // Each payment gets a fresh controller and BillingManager, and with them a new billing
            // connection.
            BillingController mBillingController = new BillingController(ctx);
            BillingManager.getBillingManager(ctx, mBillingController).startPayment(product);
        }
    }

    /** 网页支付：MainActivity 打开 thirdPay 页面 */
    public static void startThirdPayWeb(final Activity ctx, final String productID, final String svrId,
                                        final String mark, final int level,
                                        final SDKTxwyPassport.PaymentListener delegete) {
        // The listener is kept in a static field before the activity starts, so the web
        // flow can report to it once the result comes back.
        CometOptions.m_payment_delegete = delegete;
        Intent intent = new Intent(ctx, MainActivity.class);
        intent.putExtra("type", "thirdPay");
        intent.putExtra("productid", productID);
        intent.putExtra("svrId", svrId);
        intent.putExtra("mark", mark);
        // level goes in as an int extra; MainActivity turns it into text for the URL.
        intent.putExtra("level", level);

        // MainActivity reports through the static listener, not through setResult.
        ctx.startActivityForResult(intent,1);
    }

    /** 主 OBB 文件：main.<versionCode>.<package>.obb */
    private static File mainObbFile(Activity activity) {
        // If the package lookup fails, versionCode stays 0 and the name becomes
        // main.0.<package>.obb.
        int versionCode = 0;
        try {
            versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, "mainObbFile: " + e);
        }
        // Example: versionCode 12 and package a.b give main.12.a.b.obb inside getObbDir().
        return new File(activity.getObbDir(), "main." + versionCode + "." + activity.getPackageName() + ".obb");
    }

    /** 文件的 md5（十六进制），读不了时为 "" */
    private static String md5Of(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, n);
            }
            // BigInteger with signum 1 reads the digest as unsigned. %032x pads with leading
            // zeros, so a digest that starts with byte 0x0f still prints 32 digits, beginning
            // "0f".
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (Exception e) {
            LogUtil.e(TAG, "md5Of: " + e);
            // Any failure, including a missing MD5 algorithm, gives "".
            return "";
        }
    }

    private static void report(Activity activity, final SDKTxwyPassport.VerifyObbFileListener listener, final String error) {
        LogUtil.d(TAG, "verify obb: " + (error.isEmpty() ? "ok" : error));
        activity.runOnUiThread(new Runnable() { @Override public void run() {
            // Success is exactly an empty error string, so ok and error can never disagree.
            listener.onVerifyFinish(error.isEmpty(), error);
        }});
    }
}
