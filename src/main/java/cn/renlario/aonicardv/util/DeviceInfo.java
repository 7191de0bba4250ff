package cn.renlario.aonicardv.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size of the phone, read once when the application starts.
 */
public class DeviceInfo {
    public static int ScreenWidthPixels;

    public static void init(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Portrait width: the smaller side, whatever the orientation at start.
        ScreenWidthPixels = Math.min(dm.widthPixels, dm.heightPixels);
    }
}
