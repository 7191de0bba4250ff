/*
 * Builds a toast view by hand and shows it for the short duration at the middle of the screen. The
 * view is a vertical, centred LinearLayout with a rounded, translucent black background, holding
 * the icon and then a white text line. All sizes are given in dp and turned into pixels through
 * DeviceUtils.dip2px, so they scale with screen density.
 */
package cn.renlario.aonicardv.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A short toast with an icon above its text, in the middle of the screen.
 */
public class ToastUtils {

    public static void toast(Context context, int iconResId, String text) {
        // One 16dp value is used as the padding on all four sides of the box.
        int padding = DeviceUtils.dip2px(context, 16);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        // The alpha byte 0xCC is 204 of 255, so the black background is about 80% opaque.
        background.setColor(0xCC000000);
        background.setCornerRadius(DeviceUtils.dip2px(context, 8));
        layout.setBackground(background);

        ImageView iconIv = new ImageView(context);
        iconIv.setImageResource(iconResId);
        layout.addView(iconIv);

        TextView textTv = new TextView(context);
        textTv.setText(text);
        textTv.setTextColor(Color.WHITE);
        textTv.setGravity(Gravity.CENTER);
        // The 8dp top padding is the only gap between the icon and the text.
        textTv.setPadding(0, DeviceUtils.dip2px(context, 8), 0, 0);
        layout.addView(textTv);

        // The views use the given context, while the Toast itself is created on the application
        // context.
        Toast toast = new Toast(context.getApplicationContext());
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
