package com.solsavel.ykunity.notichfit.phone;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import com.solsavel.ykunity.notichfit.NotchProperty;

/**
 * Reads the display cutout (API 28+) of the activity's window.
 */
public class VirtualPhone
{
    /**
     * False when it can't be read: before API 28, a context that is no activity, or a window not
     * attached yet. Otherwise true, with notch false when the display has no cutout.
     */
    public boolean Excute(Context context, NotchProperty prop)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || !(context instanceof Activity))
            return false;
        WindowInsets insets = ((Activity) context).getWindow().getDecorView().getRootWindowInsets();
        if (null == insets)
            return false;
        DisplayCutout cutout = insets.getDisplayCutout();
        prop.notch = null != cutout;
        if (null != cutout)
        {
            Rect bounds = new Rect();
            for (Rect rect : cutout.getBoundingRects())
                bounds.union(rect);
            prop.width = bounds.width();
            prop.height = bounds.height();
        }
        return true;
    }
}
