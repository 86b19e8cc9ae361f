/*
 * Each doGet starts its own thread, and both variants end in exactly one onFinish or onError call.
 * The model variant is layered on the string variant: it parses the body as a JSONArray when it
 * starts with "[" and as a JSONObject otherwise, and turns a parse failure into onError.
 */
package com.soldevel.passport.xdsdk.httpUrlConnectionUtil;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.soldevel.passport.xdsdk.httpUrlConnectionUtil.callback.HttpCallbackModelListener;
import com.soldevel.passport.xdsdk.httpUrlConnectionUtil.callback.HttpCallbackStringListener;
import com.soldevel.passport.xdsdk.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GET 在后台线程执行，结果在主线程交给回调
 */
public class HttpUrlConnectioHelper {
    private static final String TAG = "SDK Http";
    /**
     * Bound to the main looper so listener code can touch the UI; created once when the class
     * loads.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void doGet(Context ctx, final String url, final HttpCallbackStringListener listener) {
        new Thread(new Runnable() { @Override public void run() {
            try {
                final String response = get(url);
                mainHandler.post(new Runnable() { @Override public void run() { listener.onFinish(response); }});
            } catch (final Exception e) {
                LogUtil.e(TAG, "doGet " + url + " : " + e);
                mainHandler.post(new Runnable() { @Override public void run() { listener.onError(e); }});
            }
        }}).start();
    }

    public static void doGet(Context ctx, final String url, final HttpCallbackModelListener listener) {
        doGet(ctx, url, new HttpCallbackStringListener() {
            @Override
            public void onFinish(String response) {
                Object data;
                try {
                    String text = response.trim();
                    // Whitespace is trimmed first so " [1]" still counts as an array; any other
                    // text, including an empty body, is parsed as an object and fails into
                    // onError.
                    data = text.startsWith("[") ? new JSONArray(text) : new JSONObject(text);
                } catch (Exception e) {
                    listener.onError(e);
                    return;
                }
                // Called outside the try, so an exception thrown by the listener is not reported
                // back as a parse error.
                listener.onFinish(data);
            }

            @Override
            public void onError(Exception e) {
                listener.onError(e);
            }
        });
    }

    private static String get(String url) throws IOException {
        LogUtil.d(TAG, "GET " + url);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        try {
            int code = conn.getResponseCode();
            // Any status but 200, even 204, becomes an IOException carrying the code, such as
            // "HTTP 404".
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            // Decoded as UTF-8 whatever charset the server declares; disconnect in the finally
            // runs on success and failure alike.
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
