/*
 * Static facade through which a game drives sign-in, payments and product queries, store reviews,
 * social sharing, analytics events, permissions and expansion-file checks. Most calls log and then
 * forward to helper singletons such as CometPassport.model(), CometUtility, XDHelper,
 * FacebookHelper and BillingManager. Much of the routing depends on values already saved in SP,
 * such as the THIRD_PAY mode, its level threshold and the stored UID; a UID of 0 counts as signed
 * out. Web pay, bug report, user center and navigate all launch MainActivity for result with
 * request code 1, and a "type" extra picks the mode. The feed and Instagram calls share the static
 * lastClick timestamp, so an accepted click on any of them blocks all of them for about three
 * seconds.
 */
package com.soldevel.passport.sdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.tapdb.sdk.TapDB;
import com.soldevel.passport.billing.BillingController;
import com.soldevel.passport.billing.BillingManager;
import com.soldevel.passport.billing.util.Inventory;
import com.soldevel.passport.model.MainActivity;
import com.soldevel.passport.xdsdk.CometOptions;
import com.soldevel.passport.xdsdk.CometPassport;
import com.soldevel.passport.xdsdk.CometUtility;
import com.soldevel.passport.xdsdk.Constants;
import com.soldevel.passport.xdsdk.CustomDeviceIdHelper;
import com.soldevel.passport.xdsdk.FacebookHelper;
import com.soldevel.passport.xdsdk.StoreReviewHelper;
import com.soldevel.passport.xdsdk.ThirdParty;
import com.soldevel.passport.xdsdk.XDHelper;
import com.soldevel.passport.xdsdk.permission.PermissionsActivity;
import com.soldevel.passport.xdsdk.permission.PermissionsChecker;
import com.soldevel.passport.xdsdk.share.ShareHelper;
import com.soldevel.passport.xdsdk.share.kakao.KakaoHelper;
import com.soldevel.passport.xdsdk.utils.LogUtil;
import com.soldevel.passport.xdsdk.utils.SP;
import com.soldevel.passport.xdsdk.utils.Utils;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

@SuppressWarnings({"WeakerAccess", "unused"})
public class SDKTxwyPassport {

    public static final String TAG = "SDK SDKTxwyPassport";

    // Older overload that registers the app credentials without touching the language. The
    // five-argument form below sets the language first.
    @Deprecated
    public static final void setAppInfo(final Activity activity, final String appID, final String appKey, final String appName){
        LogUtil.d(TAG,String.format("setAppInfo(%s, %s, %s)", appID, appKey, appName));
        CometPassport.model().setAppInfo(activity, appID, appKey, appName);
    }

    public static final void setAppInfo(final Activity activity, @NonNull final String appID,
                                        @NonNull final String appKey, @NonNull final String appName,
                                        @NonNull final String language){
        LogUtil.d(TAG,String.format("setAppInfo(%s, %s, %s , %s)",
                appID, appKey, appName, language));
        // The language is applied before the credentials are handed to CometPassport, so both
        // overloads end in the same setAppInfo call.
        setLanguage(activity,language);
        CometPassport.model().setAppInfo(activity, appID, appKey, appName);
    }

    // The only effect here is storing a custom device ID through CustomDeviceIdHelper.
    // requestCode, permissions and grantResults are not read.
    public static final void onRequestPermissionsResult(@NonNull final Activity activity, int requestCode,
                                                        @NonNull String[] permissions,
                                                        @NonNull int[] grantResults){
        LogUtil.d(TAG,"权限回调！onRequestPermissionsResult ");
        CustomDeviceIdHelper.saveCustomDeviceId(activity);
        if (!ThirdParty.hasTyrantdbID(activity))
            return ;

    }

    // Forwards the lifecycle event to TapDB only when ThirdParty.hasTyrantdbID reports an id for
    // this activity. Otherwise it does nothing.
    public static final void onResume(final Activity activity){
        if (!ThirdParty.hasTyrantdbID(activity))
            return ;
        TapDB.onResume(activity);
    }

    // Same guard as onResume, so TapDB sees matching resume and stop calls only in apps configured
    // with that id.
    public static final void onStop(final Activity activity){
        if (!ThirdParty.hasTyrantdbID(activity))
            return ;

        TapDB.onStop(activity);
    }


    // The third argument false selects normal sign-in. signInWithReviewMode below is identical
    // except that it passes true.
    public static final void signIn(final Activity activity, final SignInDelegete _delegete){
        LogUtil.d(TAG,"signIn");
        CometPassport.model().showSignIn(activity, _delegete,false);
    }

    public static final void signInWithReviewMode(final Activity activity, final SignInDelegete _delegete){
        LogUtil.d(TAG,"signIn");
        CometPassport.model().showSignIn(activity, _delegete,true);
    }

    public static final void signOut(final Activity activity){
        LogUtil.d(TAG,"signOut");
        CometPassport.model().signOut(activity);
    }

    public static final SDKTxwyPassportInfo getPassportInfo(final Activity activity){
        LogUtil.d(TAG,"getPassportInfo");
        return CometPassport.model().getPassportInfo(activity);
    }

    // Facebook gets the first chance at the result. When it consumes the result, true is returned
    // at once and Kakao is never consulted.
    public static final boolean handleActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent intent){
        LogUtil.d(TAG,"SDKTxwyPassport : handleActivityResult");

        boolean returnFromFacebook = FacebookHelper.model().onActivityResult(activity, requestCode, resultCode, intent);
        if (returnFromFacebook) {
            LogUtil.d("handleActivityResult : facebook return true");
            return true;
        }
        // Kakao is consulted only when the kakao_app_key third-party config is non-empty. Any
        // Throwable it raises, including Errors, is printed and swallowed, and the method still
        // returns false.
        if (!TextUtils.isEmpty(XDHelper.getThirdParty(activity, "kakao_app_key"))) {
            try {
                KakaoHelper.onActivityResult(activity, requestCode, resultCode, intent);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return false;
    }


    // Callbacks registered with XDHelper.setStoreReviewListener before a review alert opens, one
    // for each choice offered.
    public interface storeReviewListener{
        void onClickReview();

        void onClickRefuse();

        void onClickWait();
    }



    private static long mClickTime;
    // Runs on the UI thread because it opens an alert. The listener is set before the alert opens,
    // and unlike storeReview no stored state can suppress it.
    public static void openStoreReview(final Activity activity , final storeReviewListener listener){
        activity.runOnUiThread(new Runnable() { @Override public void run() {
            XDHelper.setStoreReviewListener(listener);
            XDHelper.openReviewAlert(activity);
        }});
    }

    // In-app review flow from StoreReviewHelper. It takes no listener, so the caller gets no
    // result.
    public static void storeReviewInApp(final Activity activity){
        LogUtil.d(TAG,"storeReviewInApp");
        StoreReviewHelper.openStoreReview(activity);
    }

    // Everything runs on the UI thread. Whether the alert or the store opens depends on the
    // txwy_store_review_need_alert config and two SP values, STORE_REVIEW and STORE_REVIEW_SDK.
    public static void storeReview(final Activity activity, final storeReviewListener listener){
        LogUtil.d(TAG,"storeReview");
        activity.runOnUiThread(new Runnable() { @Override public void run() {
            // A config value of exactly "false" skips the alert and all SP checks. The listener is
            // not registered, so it is never called on this branch.
            if (TextUtils.equals("false", XDHelper.getThirdParty(activity, "txwy_store_review_need_alert"))) {//只跳转商店
                LogUtil.d(TAG,"do not need alert,open google paly store!");
                goStoreReview(activity);
            }
        else{
            LogUtil.d(TAG,"ui_storeReview");
            // 2 表示不在弹出提示框
            if (SP.getInt(activity,Constants.STORE_REVIEW,0) == 2){
                LogUtil.d(TAG,"Don't open!!!");
                return ;
            }

            // 只有该值为true(允许SDK方法调用)，且该值不为3(win用户不再询问) SDK接口才不可用，对win用户在询问的结果是不允许调用SDK接口的
            if (SP.getBoolean(activity,Constants.STORE_REVIEW_SDK,false) && SP.getInt(activity,Constants.STORE_REVIEW,0) != 3){
                LogUtil.d(TAG,"SDK Don't open!!!");

                return ;
            }
            // Reached only past both SP checks. Example: STORE_REVIEW_SDK true and STORE_REVIEW 3
            // shows the alert. STORE_REVIEW_SDK true and STORE_REVIEW 0 returns silently.
            // STORE_REVIEW_SDK false shows it unless STORE_REVIEW is 2. Early returns never notify
            // the listener.
            XDHelper.setStoreReviewListener(listener);
            XDHelper.showReviewAlert(activity, true);
        }
        }});
    }
    // Records a rated event through FacebookHelper, then opens the app's page in the Play Store
    // app by pinning the market URI to com.android.vending. When no activity handles that intent,
    // the https store page opens in whatever app handles it.
    private static void goStoreReview(Activity activity){
        try {
            FacebookHelper.model().appEventNameRated(activity);
            Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage("com.android.vending");
            activity.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName());
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    // Result callback for every payment route. The web routes always pass null for the item.
    public interface PaymentListener{
        void onPayment(com.soldevel.passport.sdk.billing.SkuDetails item);
        void onCancel();
    }

    // Routes one purchase by the stored THIRD_PAY mode: 2 goes to the third-party web flow, 1 to
    // pay options, 3 to payWithWeb, and anything else, including the default 0, to Google Play.
    // Modes 1 and 3 apply only when level is above THIRD_PAY_LEVEL.
    public static final void payWithProductID(final Activity ctx,
                                              final String productID,
                                              final String svrId,
                                              final String mark,
                                              final int level,
                                              final PaymentListener delegete) {
        ctx.runOnUiThread(new Runnable()  { @Override public void run() {
            LogUtil.d(TAG,String.format(Locale.CHINESE, "payWithProductID(%s, %s, %s, %d) With Google", productID, svrId, mark, level));

            //Third Pay --- Web
            if(SP.getInt(ctx, Constants.THIRD_PAY,0) == 2){
                // Mode 2 ignores THIRD_PAY_LEVEL, so every level takes the third-party web flow.
                CometUtility.startThirdPayWeb(ctx, productID, svrId, mark, level, delegete);
            }
            //Third Pay
            else if(SP.getInt(ctx, Constants.THIRD_PAY,0) == 1 && (level > SP.getInt(ctx,Constants.THIRD_PAY_LEVEL,0))){
                CometUtility.passportShowPayOptions(ctx, productID, svrId, mark, level, delegete);
            }
            //Web payment
            else if(SP.getInt(ctx, Constants.THIRD_PAY,0) == 3 && (level > SP.getInt(ctx,Constants.THIRD_PAY_LEVEL,0))){
                // Bridges PassportPayDelegete back to PaymentListener: completion becomes
                // onPayment(null) and cancel becomes onCancel. Will-pay and AdExchange events are
                // dropped. payWithWeb also replaces CometOptions.m_payment_delegete with its own
                // listener.
                SDKTxwyPassport.payWithWeb(ctx, svrId, mark, level, new PassportPayDelegete() {
                    public void txwyWillPay(String productID, Number amountOfMoney, String currency, Number quantity) {}

                    public void txwyDidPay(String productID, Number amountOfMoney, String currency, Number quantity, String serverID) {
                        delegete.onPayment(null);
                    }

                    public void txwyPayCancelled(String serverID) {
                        delegete.onCancel();
                    }

                    public void txwyDidBindAdExchange(String productID, Number amountOfMoney, String currency, Number quantity) {}
                });
            }
            //Google Pay
            else{
                LogUtil.d(TAG,"BillingManager，Begin Purchasing...");
                // Fallback route, also taken by modes 1 and 3 when level is at or below the
                // threshold.
                CometUtility.startGooglePay(ctx, productID, svrId, mark, level, delegete);
            }
        }});
    }


    public interface ProductQueringListener{
        void onQuery(final List<com.soldevel.passport.sdk.billing.SkuDetails> items);
    }


    // Mode 2 asks ProductQuery for the third-party inventory using the stored APPID, with "" when
    // none is saved. Every other mode queries Google Play for "inapp" SKUs and converts the answer
    // into the SDK's own SkuDetails type.
    public static final void queryWithProducts(final Activity activity, final List<String> items, final ProductQueringListener delegete)  {
        LogUtil.d("SDK",String.format("queryWithProducts(%s)", items));

        if(SP.getInt(activity, Constants.THIRD_PAY,0) == 2){
            LogUtil.d("SDK","getThirdInventory");
            ProductQuery.getThirdInventory(activity, SP.getString(activity, Constants.APPID, ""), delegete);
        }else{
            BillingManager mBillingManager = BillingManager.getBillingManager(activity, new BillingController(activity));

            // The listener may run on a billing callback thread rather than the caller's thread.
            // Callers that touch UI in onQuery should switch threads themselves.
            mBillingManager.querySkuDetailsAsync("inapp", items, new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> list) {

                    //商品列表下发给游戏
                    ArrayList<com.soldevel.passport.sdk.billing.SkuDetails> res = new ArrayList<>();

                    // A null list yields an empty result rather than null, so onQuery always gets
                    // a list on this path.
                    if (list != null) {
                        for(SkuDetails d : list){
                            try {
                                // Each entry is rebuilt from its original JSON. An entry whose
                                // JSON fails to parse is printed and left out, so the result can
                                // be shorter than the request.
                                res.add(new com.soldevel.passport.sdk.billing.SkuDetails(d.getOriginalJson()));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Delivered without checking billingResult, so a failed query looks the same
                    // as one with no matching products: an empty list.
                    delegete.onQuery(res);
                }
            });
        }
    }

    // Opens MainActivity in "thirdPay" mode with an empty mark and level 1. The five-argument
    // overload installs CometOptions.m_payment_delegete before delegating here.
    public static final void payWithWeb(Activity ctx, String svrId){
        LogUtil.d("SDK",String.format("payWithWeb(%s)", svrId));

        Intent intent = new Intent(ctx, MainActivity.class);
        intent.putExtra("type","thirdPay");
        intent.putExtra("svrId",svrId);
        intent.putExtra("mark","");
        intent.putExtra("level",1);
        ctx.startActivityForResult(intent,1);
    }

    // currentLevel is unboxed for the comparison, so it must not be null. Example: with
    // WEB_PAYMENT_LEVEL 20, level 20 returns true and level 19 returns false. With no stored value
    // the threshold is 0, so any non-negative level passes.
    public static final boolean isSupportWebPayment(Activity activity, Integer currentLevel){
        LogUtil.d(TAG,String.format("isSupportWebPayment(%d)", currentLevel));
        return currentLevel >= SP.getInt(activity, Constants.WEB_PAYMENT_LEVEL,0);
    }

    // Writes ROLE_LEVEL to SP, then hands the UID and level to ThirdParty for tracking.
    public static void trackAccount(Activity activity, String UID, Integer currentLevel) {
        LogUtil.d(TAG,String.format("trackAccount(%s, %s)", UID, currentLevel));

        SP.putInt(activity,Constants.ROLE_LEVEL,1);
        ThirdParty.trackAccount(activity,UID,currentLevel);
    }


    public static void evtCompletedTutorial(Activity activity) {
        LogUtil.d(TAG,"evtCompletedTutorial");
        ThirdParty.eventCompletedTutorial(activity);
    }

    public static void evtCreateRole(Activity activity) {
    }

    public static void evtUnlockedAchievement(Activity activity) {
        LogUtil.d(TAG,"evtUnlockedAchievement");
        ThirdParty.eventUnlockedAchievement(activity);
    }

    public static void evtTrack(Activity activity , String evtName) {
        LogUtil.d(TAG,"evtTrack -- evtName : "+evtName);
        ThirdParty.evtTrack(activity,evtName,true);
    }

    // Also called by the five-argument setAppInfo.
    public static void setLanguage(final Activity activity, final String lang){
        LogUtil.d(TAG,String.format("setLanguage(%s)", lang));
        CometUtility.setLanguage(activity, lang);
    }

    // Bug report screen in MainActivity, with the server id, nickname and app version as extras.
    // It shares request code 1 with the other MainActivity launches, so onActivityResult cannot
    // tell them apart by request code.
    public static final void bugReport(Activity ctx, String svrId, String nickname, String appVersion){
        LogUtil.d(TAG,String.format("bugReport(%s, %s, %s)", svrId, nickname, appVersion));

        Intent intent = new Intent(ctx, MainActivity.class);
        intent.putExtra("type", "bugReport");
        intent.putExtra("svrId", svrId);
        intent.putExtra("nickname", nickname);
        intent.putExtra("version", appVersion);

        ctx.startActivityForResult(intent, 1);
    }

    public static final void userCenter(Activity ctx, String svrId, String nickname, String appVersion){
        LogUtil.d(TAG,String.format("userCenter(%s, %s, %s)", svrId, nickname, appVersion));

        // A UID of 0, also the default when none was saved, means not signed in. A localized toast
        // is shown and nothing is launched.
        if(SP.getInt(ctx, Constants.UID, 0) == 0){
            XDHelper.showToastByLocale(ctx, "USER_NOT_LOGIN");
        }else {
            Intent intent = new Intent(ctx, MainActivity.class);
            intent.putExtra("type", "userCenter");
            intent.putExtra("svrId", svrId);
            intent.putExtra("nickname", nickname);
            intent.putExtra("version", appVersion);
            ctx.startActivityForResult(intent, 1);
        }
    }

    public static void iLikeWithSvrID(final Activity activity, String url, String msg){
        LogUtil.d(TAG,String.format("iLikeWithSvrID(%s, %s)", url, msg));

        CometPassport.model().iLikeWithSvrID(activity, url, msg);
    }

    public static void chatroom(final Activity activity) {
    }

    // Uses a static method on CometPassport instead of the model() instance the other passport
    // calls use.
    public static void openTapTapForum(final Activity activity){
        LogUtil.d(TAG,"openTapTapForum :");

        CometPassport.openTapTapForum(activity);

    }

    // Opens the given url inside MainActivity in "navigate" mode, with request code 1 like the
    // other screens.
    public static void navigate(final Activity activity,String url){
        LogUtil.d(TAG,"navigate :"+url);
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("type", "navigate");
        intent.putExtra("url", url);

        activity.startActivityForResult(intent, 1);

    }
    // Time in whole seconds since the epoch of the last accepted feed or Instagram share. It
    // starts at 0, so the first call always passes, and it is shared by all five throttled
    // methods.
    public static long lastClick ;    // 上一次点击的时间
    // Targets one explicit activity of the Line app through a ComponentName, inside a chooser with
    // an empty title. The bitmap becomes a content Uri through ShareHelper. This call is not
    // throttled by lastClick.
    public static void shareImageToLine(final Activity activity, Bitmap bitmap){
        LogUtil.d(TAG,"shareImageToLine");
        ComponentName cn = new ComponentName("jp.naver.line.android","com.linecorp.line.share.common.view.FullPickerLaunchActivity");

        Intent sendLineIntent = new Intent();
        sendLineIntent.setAction(Intent.ACTION_SEND);
        Uri imageUri = null;
        try {
            imageUri = ShareHelper.getImgUri(activity, bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An IOException also leaves imageUri null, so both failures are logged and nothing is
        // launched.
        if (imageUri == null) {
            // 没拿到图片
            LogUtil.e(TAG,"shareImageToLine failed : imageUri == null");
            return;
        }
        sendLineIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        sendLineIntent.setType("image/jpeg");
        sendLineIntent.setComponent(cn);
        activity.startActivity(Intent.createChooser(sendLineIntent, ""));
        LogUtil.d(TAG,"shareImageToLine - end");
    }


    // The feed result text; twitterFeed's callback compares it with "success".
    public interface feedDelegete{
        public void txwyDidFeed(String text);
    }

    // Throttle example: with lastClick 100, a call at second 102 differs by 2, so it returns
    // without calling Facebook or the delegate. A call at 103 passes and becomes the new
    // lastClick. Because of whole-second truncation, two accepted calls can be just over 2 real
    // seconds apart, for example 100.99 and 103.00.
    public static final void feedWithLink(final Activity ctx, String url, feedDelegete delegete){
        LogUtil.d(TAG,"feedWithLink-onclick");
        long time = System.currentTimeMillis()/1000;
        if ( time - lastClick < 3) {
            return;
        }
        lastClick = time;

        FacebookHelper.model().feedWithLink(ctx, "", url, delegete);
    }

    // Same throttle as the two-argument form. That form differs only in passing an empty message.
    public static final void feedWithLink(final Activity ctx, String msg, String url, feedDelegete delegete){
        LogUtil.d(TAG,"feedWithLink-msg--onclick");
        long time = System.currentTimeMillis()/1000;
        if ( time - lastClick < 3) {
            return;
        }
        lastClick = time;

        FacebookHelper.model().feedWithLink(ctx, msg, url, delegete);
    }
    
    // url and msg are ignored, so this behaves exactly like the three-argument feedWithImage.
    @Deprecated
    public static final void feedWithImage(final Activity ctx, URL url, String msg, final Bitmap bm, feedDelegete delegete){
        LogUtil.d(TAG,"feedWithImage-onclick");
        long time = System.currentTimeMillis()/1000;
        if ( time - lastClick < 3) {
            return;
        }
        lastClick = time;

        FacebookHelper.model().feedWithImage(ctx, bm, delegete);
    }

    public static final void feedWithImage(final Activity ctx, final Bitmap bm, final feedDelegete delegete){
        LogUtil.d(TAG,"feedWithImage-onclick");
        long time = System.currentTimeMillis()/1000;
        if ( time - lastClick < 3) {
            return;
        }
        lastClick = time;

        FacebookHelper.model().feedWithImage(ctx, bm, delegete);
    }

    // Shares the lastClick throttle, so a Facebook feed in the last few seconds also blocks this
    // share.
    public static final void shareWithInstagram(final Activity ctx, final Bitmap bitmap){
        LogUtil.d(TAG,"shareWithInstagram-onclick");
        long time = System.currentTimeMillis()/1000;
        if ( time - lastClick < 3) {
            return;
        }
        lastClick = time;

        FacebookHelper.instagramFeed(ctx, bitmap);
    }

    public static void kakaoFeed(final Activity ctx, String url, final Bitmap bm) {
    }

    // Not throttled by lastClick. A URL containing "#FEED_WITH_FACEBOOK" after its first character
    // is posted to Facebook with the marker still in it, and the feed result is not reported to
    // the caller.
    public static void twitterFeed(final Activity ctx, String msg, URL _url, final Bitmap bitmap) {

        LogUtil.v(TAG,"twitterFeed-onclick");

        if (_url != null && _url.toString().indexOf("#FEED_WITH_FACEBOOK") > 0) {
            FacebookHelper.model().feedWithLink(ctx, msg, _url.toString(), new feedDelegete() {
                @Override
                public void txwyDidFeed(String result) {
                    if (result.equals("success")) {
                        return;
                    }
                }
            });
            return;
        }

        // Otherwise it shares through the Twitter app only when that app is installed, and shows a
        // localized error toast when it is not.
        if(Utils.isInstalled(ctx, "com.twitter.android") ){
            LogUtil.d(TAG,"twitterFeed");
            ShareHelper.shareToTwitter(ctx, msg, _url, bitmap);
        } else {
            LogUtil.d(TAG,"twitter no installed");
            XDHelper.showToastByLocale(ctx, "MSG_SHARED_ERROR");
        }
    }


    // Adapts PaymentListener to PassportPayDelegete. The caller's mark, not svrId, goes into the
    // serverID argument of both txwyDidPay and txwyPayCancelled, and quantity is always 1.
    public static final void payWithProductIDv2(final Activity ctx, final String productID, final String svrId, final String mark, final int level, final PassportPayDelegete delegete) {

        LogUtil.d(TAG,String.format(Locale.CHINESE, "payWithProductIDv2(%s, %s, %s, %d) With Google", productID, svrId, mark, level));

        payWithProductID(ctx, productID, svrId, mark, level, new PaymentListener() {
            @Override
            public void onPayment(com.soldevel.passport.sdk.billing.SkuDetails item) {
                // Only the Google Play path passes real SKU details. A null item, as sent by the
                // web payment paths, reports the requested product with an amount of 0.
                if(item != null){
                    delegete.txwyDidPay(item.getSku(),item.getAmount(),item.getCur(),1,mark);
                }else{
                    delegete.txwyDidPay(productID,0,"",1,mark);
                }
            }
            @Override
            public void onCancel() {
                delegete.txwyPayCancelled(mark);
            }
        });
    }


    // app and userId are only logged. Despite the name, results come from the third-party
    // inventory when THIRD_PAY is 2, because this goes through queryWithProducts.
    public static final void googleInventory(Activity activity, String app, final List<String> items, String userId, final InventoryDelegete delegete){
        LogUtil.d(TAG,String.format(Locale.CHINESE, "googleInventory(%s, %s, %s) With Google", app, items, userId));

        queryWithProducts(activity, items, new ProductQueringListener() {
            @Override
            public void onQuery(List<com.soldevel.passport.sdk.billing.SkuDetails> items) {
                // An empty result uses the no-argument overload. Example: asking for three ids
                // where none parse or none exist calls txwyDidInventory() with no list.
                if(items.isEmpty()){
                    delegete.txwyDidInventory();
                }else{
                    delegete.txwyDidInventory(items);
                }
            }
        });
    }


    // Stores the listener in the static CometOptions.m_payment_delegete, replacing any earlier
    // one, so only the most recent web payment gets results. Success is reported with an empty
    // product id, amount 0, empty currency, quantity 1 and the mark.
    public static final void payWithWeb(Activity ctx, String svrId, String mark, Integer level, final PassportPayDelegete delegete){
        LogUtil.v("SDK","payWithWeb");

        CometOptions.m_payment_delegete = new PaymentListener() {
            @Override
            public void onPayment(com.soldevel.passport.sdk.billing.SkuDetails item) {
                delegete.txwyDidPay("",0,"",1,mark);
            }
            @Override
            public void onCancel() {
                delegete.txwyPayCancelled(mark);
            }
        };

        payWithWeb(ctx, svrId);
    }

    // Outcome of an OBB check. In this file failures carry "Error Code:80001" (no md5 available)
    // or "Error Code:90001" (configured size not positive).
    public interface VerifyObbFileListener {

        void onVerifyFinish(boolean is_success,String error_msg);
    }

    // Two overloads: the list form for found products and the no-argument form when the query
    // produced nothing.
    public interface InventoryDelegete{
        public void txwyDidInventory(List<com.soldevel.passport.sdk.billing.SkuDetails> items);

        public void txwyDidInventory();
    }

    public interface PassportPayDelegete {

        //用户即将付款时调用
        public void txwyWillPay(String productID, Number amountOfMoney, String currency, Number quantity);

        //用户完成付款时调用
        public void txwyDidPay(String productID, Number amountOfMoney, String currency, Number quantity, String serverID);

        //AdExchange产品激活回调
        public void txwyDidBindAdExchange(String productID, Number amountOfMoney, String currency, Number quantity);

        //用户取消付款时调用
        public void txwyPayCancelled(String serverID);
    }

    // Handed to CometPassport's showSignIn by both sign-in entry points.
    public interface SignInDelegete{
        // 登录成功回调
        public void txwyDidPassport();
    }

    // OOAPQuery passes the string and Inventory through unchanged from BillingController to this
    // listener.
    public interface QueryListener {
        //拉取结束
        void onPurcharing(String productID, Inventory inventory);
    }


    // Saves the user's choice. Once saved, it overrides the config default read by
    // isFirbaseMessageSwitchOpen.
    public static void firebaseMessageSwitch(final Activity activity, boolean isOpen){
        LogUtil.d(TAG,"firebaseMessageSwitch: "+isOpen);
        SP.putBoolean(activity, Constants.FIREBASE_MESSAGE_SWITCH,isOpen);
    }

    // Same result as isFirbaseMessageSwitchOpen, which it calls directly.
    public static boolean getFirbaseMessageSwitchState(final Activity activity){
        return isFirbaseMessageSwitchOpen(activity);
    }

    public static boolean isFirbaseMessageSwitchOpen(Activity activity){
        // The default is true unless the config value is exactly "false", so a missing config
        // gives true. Example: config "false" with nothing saved gives false, and after
        // firebaseMessageSwitch(activity, true) it gives true.
        boolean isDefaultChecked = !TextUtils.equals("false", XDHelper.getThirdParty(activity, "txwy_terms_default_checked_firebase"));
        return SP.getBoolean(activity, Constants.FIREBASE_MESSAGE_SWITCH,isDefaultChecked);
    }

    // Below API 23, and when the permission is already granted, nothing is launched and no result
    // will arrive, so callers must not wait for one.
    public static void requstPermissionForResult(final Activity activity, String permission, int requestCode , boolean needReView) {
        LogUtil.d(TAG,"requstPermissionForResult");
        // Android 6.0 之前不需要开启权限申请界面，6.0及6.0以上需要写入权限申请界面
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionsChecker checker = new PermissionsChecker(activity);
            String[] permissions = new String[]{permission};
            if (checker.lacksPermissions(permissions)) {
                PermissionsActivity.startActivityForResult(activity, false , needReView, requestCode, permissions);
            }
        }
    }

    // Checks the whole list from GetPermissionsList, and only while HAS_SHOW_PERMISSIONS_ALERT is
    // still false in SP. This method never sets that flag.
    @Deprecated
    public static void startPermissionsAlert(final Activity activity, int requestCode, boolean needReView){

        LogUtil.d(TAG,"startPermissionsAlert");
        // Android 6.0 之前不需要开启权限申请界面，6.0及6.0以上需要写入权限申请界面
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionsChecker mPermissionsChecker = new PermissionsChecker(activity);
            boolean show = SP.getBoolean(activity,Constants.HAS_SHOW_PERMISSIONS_ALERT,false);
            String[] permissions = mPermissionsChecker.GetPermissionsList();
            if (!show && mPermissionsChecker.lacksPermissions(permissions)){
                PermissionsActivity.startActivityForResult(activity,true, needReView, requestCode , permissions);
            }
        }
    }

    // Returns without calling queryListener when the activity is null or no user is signed in (UID
    // 0).
    public static void OOAPQuery(final Activity activity, final QueryListener queryListener) {
        LogUtil.v(TAG,"*** OOAPQuery() ***");
        if(activity == null){
            LogUtil.d(TAG,"activity is null, return!");
            return;
        }
        if(SP.getInt(activity, Constants.UID, 0) == 0){
            LogUtil.d(TAG,"OOAPQuery()>>  user not login, return");
            return;
        }

        // The BillingController wraps the caller's listener and is flagged OOAP before the manager
        // is fetched, so the purchase query that follows reports through queryListener.
        BillingController billingController = new BillingController(activity, new QueryListener() {
            @Override
            public void onPurcharing(String userId, Inventory inventory) {
                LogUtil.d(TAG,"OOAPQuery()>>  QueryListener()>> onPurcharing start");
                queryListener.onPurcharing(userId, inventory);
                LogUtil.d(TAG,"OOAPQuery()>>  QueryListener()>> onPurcharing end");
            }
        });
        billingController.setOOAP(true);
        BillingManager mBillingManager = BillingManager.getBillingManager(activity, billingController);
        mBillingManager.queryPurchases(false);
    }

    // With no signed-in user (UID 0) it returns without notifying paymentListener. Otherwise
    // BillingManager performs the purchase with the caller's ids and inventory.
    public static void OOAPPurchase(final Activity activity ,String sId, String itemId, String orderId, final Inventory inventory, final PaymentListener paymentListener){
        LogUtil.v(TAG,"BillingManager>> SDKTxwyPassport>>  *** OOAPPurchase() ***");
        if(SP.getInt(activity, Constants.UID, 0) == 0){
            LogUtil.d(TAG,"BillingManager>> SDKTxwyPassport>>  OOAPPurchase()>>  user not login, return");
            return;
        }
        LogUtil.d(TAG,"BillingManager>> SDKTxwyPassport>>  OOAPPurchase()>>  start");

        BillingManager mBillingManager = BillingManager.getBillingManager(activity, new BillingController(activity));
        mBillingManager.OOAPPurchase(sId, itemId, orderId, inventory, paymentListener);
        LogUtil.d(TAG,"BillingManager>> SDKTxwyPassport>>  OOAPPurchase()>>  end");
    }
    /**
     *  verifyObbFileMd5  验证obb文件md5值是否一致
     * @param activity
     * @param obbMd5 游戏传递进来的obb文件的md5值，如果游戏传空字符串，则使用服务端配置的值
     * @param listener
     */
    public static void verifyObbFileMd5(final Activity activity,String obbMd5, VerifyObbFileListener listener) {
        LogUtil.d(TAG,"*** verifyObbFileMd5() ***");
        // obbMd5 must be non-null, because isEmpty is called on it. An empty value switches to the
        // txwy_obbfile_md5 config, and when that is also empty the listener gets failure 80001.
        String md5 = obbMd5;
        if (md5.isEmpty()){
            md5 = XDHelper.getThirdParty(activity,"txwy_obbfile_md5");
            if (TextUtils.isEmpty(md5)){
                LogUtil.d(TAG,"verifyObbFileMd5()--> obbMd5 is empty, config md5 is null yet!");
                listener.onVerifyFinish(false,"Error Code:80001");
                return ;
            }else{
                LogUtil.d(TAG,"verifyObbFileMd5()--> obbMd5 is empty,use config md5");
            }
        }
        CometUtility.verfiyObbFileMd5(activity,md5,listener);
    }


    /**
     *  verifyObbFileSize
     * @param activity
     * @param obbSize 游戏传递进来的obb文件的size值，如果小于等于0，则使用服务端配置的值
     * @param listener
     */
    public static void verifyObbFileSize(final Activity activity,long obbSize, VerifyObbFileListener listener) {
        LogUtil.d(TAG,"*** verifyObbFileSize() ***");
        // A size of 0 or less switches to the txwy_obbfile_size config. Example: obbSize 0 with
        // config "1048576" verifies against 1048576.
        long size = obbSize;
        if (size <= 0){
            String sizeStr = XDHelper.getThirdParty(activity,"txwy_obbfile_size");
            // With no configured size the method returns without calling the listener, so callers
            // must not wait for a result in that case.
            if (sizeStr.isEmpty()){
                LogUtil.d(TAG,"verifyObbFileSize()--> 没有配置大小，默认不需要验证");
                return ;
            }else{
                // Long.parseLong throws NumberFormatException on a non-numeric config value. A
                // parsed value of 0 or less reports failure 90001.
                size = Long.parseLong(sizeStr);
                LogUtil.d(TAG,"verifyObbFileSize()--> Incoming size:"+obbSize);
                if (size <= 0) {
                    LogUtil.d(TAG,"verifyObbFileSize()--> obbSize is error, config size is error yet!");
                    listener.onVerifyFinish(false, "Error Code:90001");
                    return;
                }else {
                    LogUtil.d(TAG, "verifyObbFileSize()--> obbSize is error,use config size:"+sizeStr);
                }
            }
        }
        CometUtility.verifyObbFileSize(activity,size,listener);
    }
}
