/*
 * Asks the user to rate the app. On API 21 and above it tries the Play in-app review flow: it
 * requests a ReviewInfo, then launches the review with it. If the Play Core classes are missing,
 * or the setup throws, it falls back to the store listing. Below API 21 it goes straight to the
 * listing. The fallback opens the listing in the Play Store app and uses the web listing if no app
 * can handle that intent. The try blocks only catch errors thrown while the request is being set
 * up; anything thrown later inside the asynchronous callbacks is not caught there.
 */
package com.soldevel.passport.xdsdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;
import com.soldevel.passport.xdsdk.utils.LogUtil;

/**
 * 评价帮助类
 */
public class StoreReviewHelper {
    private static final String TAG = "SDK StoreReviewHelper";

    public static void openStoreReview(Activity activity){

        // LOLLIPOP is API level 21; older devices skip the in-app review.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // If the Play Core library is absent at runtime, NoClassDefFoundError is raised
                // here. It is an Error rather than an Exception, so it needs its own catch.
                ReviewManager manager  = ReviewManagerFactory.create(activity);
                manager.requestReviewFlow()
                        .addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
                            @Override
                            public void onComplete(@NonNull Task<ReviewInfo> task) {
                                // A failed ReviewInfo request is only logged and does not fall
                                // back to the store listing.
                                if (task.isSuccessful()) {
                                    // We got the ReviewInfo object
                                    ReviewInfo reviewInfo = task.getResult();
                                    Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
                                    flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Void> task) {
                                            // A successful flow task shows the localized
                                            // STOREVIEW_ALERT text as a toast.
                                            if(task.isSuccessful()){
                                                LogUtil.d(TAG, "评分结束");
                                                String thankStr= XDHelper.getStringByLocale(activity, "STOREVIEW_ALERT");
                                                XDHelper.showToast(activity, thankStr);
                                            }else if(task.getException()!=null) {
                                                LogUtil.e(TAG, "评分异常：" + task.getException().toString());
                                                XDHelper.showToast(activity, task.getException().getMessage());
                                            }
                                        }
                                    });
                                } else {
                                    // There was some problem, continue regardless of the result.
                                    LogUtil.e(TAG, "评分异常 task.isSuccessful==false!");
                                }
                            }
                        });
            } catch (NoClassDefFoundError e) {
                // Missing Play Core classes send the user to the store listing instead.
                LogUtil.e(TAG,"Google play 应用内评分，检查是否缺少引用Google play 核心库！");
                e.printStackTrace();
                //使用之前的评分功能
                LogUtil.d(TAG,"Google play 应用内评分， 缺少核心库！使用之前的评分功能");
                goStoreReview(activity);
            } catch (Exception e) {
                // Any other setup exception also falls back to the store listing.
                LogUtil.e(TAG,"Google play 应用内评分，发生异常，使用之前的评分功能！");
                e.printStackTrace();
                //使用之前的评分功能
                goStoreReview(activity);
            }
        } else {
            goStoreReview(activity);
        }
    }

    private static void goStoreReview(Activity act){
        LogUtil.d(TAG,"goStoreReview()");
        //跳转应用详情页面评分
        try {
            // The Facebook rated event is logged before the store opens, so it is recorded even if
            // the store later fails to open.
            FacebookHelper.model().appEventNameRated(act);
            Uri uri = Uri.parse("market://details?id=" + act.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Limiting the intent to the Play Store package makes startActivity throw
            // ActivityNotFoundException when that app is absent, which triggers the web fallback.
            intent.setPackage("com.android.vending");
            act.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            LogUtil.e(TAG,"评分发生异常，跳转Google play游戏详情页");
            // The web listing launch is not guarded, so an exception here goes to the caller.
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + act.getPackageName());
            act.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }
}
