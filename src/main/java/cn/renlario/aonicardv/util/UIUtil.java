/*
 * Static resource look-ups resolved against MyApplication.getInstance(), so callers need no
 * Context; the application instance must exist before any of these is called.
 */
package cn.renlario.aonicardv.util;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import cn.renlario.aonicardv.MyApplication;

/**
 * Resource look-ups through the application context.
 */
public class UIUtil {

    public static String getString(int resId) {
        return MyApplication.getInstance().getString(resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(MyApplication.getInstance(), resId);
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(MyApplication.getInstance(), resId);
    }
}
