package com.soldevel.passport.model;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.soldevel.passport.sdk.SDKTxwyPassport;
import com.soldevel.passport.xdsdk.CometOptions;
import com.soldevel.passport.xdsdk.Constants;
import com.soldevel.passport.xdsdk.utils.LogUtil;
import com.soldevel.passport.xdsdk.utils.SP;

/**
 * SDK 网页界面：navigate、thirdPay、bugReport、userCenter
 */
public class MainActivity extends Activity {
    private static final String TAG = "SDK MainActivity";
    private String mType;
    /**
     * Set by the first report so the later call from finish() does nothing.
     */
    private boolean mReported;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                if (!"txwysdk".equals(uri.getScheme())) {
                    // Returning false lets the WebView load ordinary URLs itself.
                    return false;
                }
                LogUtil.d(TAG, "sdk url: " + url);
                if ("pay".equals(uri.getHost()) && "success".equals(uri.getQueryParameter("result"))) {
                    report(true);
                }
                finish();
                return true;
            }
        });
        setContentView(webView);

        mType = getIntent().getStringExtra("type");
        String url;
        if ("navigate".equals(mType)) {
            url = getIntent().getStringExtra("url");
        } else {
            Uri.Builder builder = Uri.parse(Constants.SERVER_URL + mType).buildUpon();
            Bundle extras = getIntent().getExtras();
            // "type" is an extra too, so it is sent as well. For thirdPay the query carries type,
            // productid, svrId, mark and level, with level as text.
            for (String key : extras.keySet()) {
                builder.appendQueryParameter(key, String.valueOf(extras.get(key)));
            }
            builder.appendQueryParameter("appid", SP.getString(this, Constants.APPID, ""))
                    .appendQueryParameter("uid", String.valueOf(SP.getInt(this, Constants.UID, 0)))
                    .appendQueryParameter("token", SP.getString(this, Constants.TOKEN, ""));
            url = builder.build().toString();
        }
        LogUtil.d(TAG, "load " + url);
        webView.loadUrl(url);
    }

    @Override
    public void finish() {
        // Every exit goes through here, including the default back-press handling, so a thirdPay
        // page closed without success is reported as a cancel.
        report(false);
        super.finish();
    }

    /** thirdPay 的结果只报告一次 */
    private void report(boolean success) {
        if (mReported || !"thirdPay".equals(mType)) {
            return;
        }
        mReported = true;
        SDKTxwyPassport.PaymentListener listener = CometOptions.m_payment_delegete;
        // Cleared before the call, so a listener can never be called twice.
        CometOptions.m_payment_delegete = null;
        if (listener == null) {
            return;
        }
        if (success) {
            listener.onPayment(null);
        } else {
            listener.onCancel();
        }
    }
}
