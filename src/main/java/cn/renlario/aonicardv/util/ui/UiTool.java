/*
 * Static helpers for short toasts from text or a resource id, for sizing a view to a full-width
 * 16:9 box, and for setting and clearing the window's keep-screen-on flag. The two flag methods
 * work as a pair: the flag stays on that window until it is cleared.
 */
package cn.renlario.aonicardv.util.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

/**
 * Toasts, 16:9 views and keeping the screen on.
 */
public class UiTool {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Makes the view's height 9/16 of the screen width, for a full-width 16:9 picture.
     */
    public static void setViewSize16x9(Context context, View view) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            // A view without layout params gets new ones with MATCH_PARENT width. For a 1080 px
            // wide screen the height is 1080 * 9 / 16 = 607, with the half pixel dropped.
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width * 9 / 16);
        } else {
            params.height = width * 9 / 16;
        }
        // Setting the params again makes the view lay out with the new height.
        view.setLayoutParams(params);
    }

    public static void setScreenKeepOn(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static void setCancelScreenKeepOn(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
