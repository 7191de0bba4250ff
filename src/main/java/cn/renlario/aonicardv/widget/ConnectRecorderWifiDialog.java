/*
 * Fills the generic dialog_custom layout with the Wi-Fi texts. The view with the positive id acts
 * as cancel, and the one with the negative id dismisses the dialog and opens the Wi-Fi settings.
 * The window is sized to 80% of the screen width.
 */
package cn.renlario.aonicardv.widget;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import cn.renlario.aonicardv.R;

/**
 * Shown when the phone is not on a recorder's Wi-Fi: tells the user to join it and opens the
 * system Wi-Fi settings.
 */
public class ConnectRecorderWifiDialog extends Dialog {

    public ConnectRecorderWifiDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(final Context context) {
        setContentView(R.layout.dialog_custom);
        // Looked up after setContentView, which is what puts these views into the dialog.
        TextView titleTv = findViewById(R.id.tv_custom_dialog_title);
        TextView contentTv = findViewById(R.id.tv_custom_dialog_content);
        TextView cancelTv = findViewById(R.id.tv_custom_dialog_positive);
        TextView settingTv = findViewById(R.id.tv_custom_dialog_negative);

        titleTv.setText(R.string.widget_connect_recorder_wifi_title);
        contentTv.setText(R.string.widget_connect_recorder_wifi_content);
        cancelTv.setText(R.string.widget_custom_dialog_cancel);
        settingTv.setText(R.string.widget_connect_recorder_wifi_setting);

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        settingTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the settings screen is started, so it is gone
                // even if the start fails.
                dismiss();
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                // NEW_TASK lets startActivity work when the given context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // When no activity handles the Wi-Fi settings action, the exception is dropped and
                // nothing else happens.
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException ignored) {
                }
            }
        });

        Window window = getWindow();
        if (window != null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // On a 1080 px wide screen the dialog is 864 px wide; the height follows the content.
            window.setLayout((int) (dm.widthPixels * 0.8f), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
