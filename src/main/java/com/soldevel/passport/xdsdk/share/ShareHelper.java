/*
 * Writes a bitmap into the shared images collection so other apps can read it through a content
 * Uri, and builds a send intent of text plus an optional image for one fixed app package.
 */
package com.soldevel.passport.xdsdk.share;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.soldevel.passport.xdsdk.utils.LogUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;

/**
 * 分享帮助类
 */
public class ShareHelper {
    private static final String TAG = "SDK ShareHelper";

    /** 把图片存为 JPEG，返回它的 content Uri */
    public static Uri getImgUri(Activity activity, Bitmap bitmap) throws IOException {
        ContentValues values = new ContentValues();
        // The millisecond timestamp keeps the display names of successive shares distinct.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "share_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // A null Uri or stream becomes an IOException, so callers handle every failure through one
        // exception type.
        if (uri == null) {
            throw new IOException("insert image failed");
        }
        OutputStream out = activity.getContentResolver().openOutputStream(uri);
        if (out == null) {
            throw new IOException("open " + uri + " failed");
        }
        try {
            // Quality 100 is the highest JPEG quality; the stream is closed even if compress
            // throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } finally {
            out.close();
        }
        return uri;
    }

    public static void shareToTwitter(Activity activity, String msg, URL url, Bitmap bitmap) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage("com.twitter.android");
        intent.setType("text/plain");
        // A null url leaves only the message; otherwise a space and the url are appended.
        intent.putExtra(Intent.EXTRA_TEXT, url == null ? msg : msg + " " + url);
        if (bitmap != null) {
            try {
                intent.putExtra(Intent.EXTRA_STREAM, getImgUri(activity, bitmap));
                intent.setType("image/jpeg");
            } catch (IOException e) {
                // If saving the image fails, the intent still goes out as text only.
                LogUtil.e(TAG, "shareToTwitter: " + e);
            }
        }
        activity.startActivity(intent);
    }
}
