package cn.renlario.aonicardv.util.ui;

import android.content.Context;

/**
 * Screen sizes and the recorder's event progress.
 */
public class UIUtil {

    /**
     * The {current, total} of an urgent or short-video recording from the event_param of the
     * recorder's reply 21, written as two numbers with any separator between them, e.g. "3/10".
     * Missing or bad numbers give 0.
     */
    public static int[] getEeventParam(String eventParam) {
        int[] result = new int[]{0, 0};
        if (eventParam == null) {
            return result;
        }
        String[] parts = eventParam.trim().split("[^0-9]+");
        int index = 0;
        for (String part : parts) {
            if (part.isEmpty()) {
                continue;
            }
            if (index >= 2) {
                break;
            }
            try {
                result[index] = Integer.parseInt(part);
            } catch (NumberFormatException e) {
                result[index] = 0;
            }
            index++;
        }
        return result;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
