/*
 * Fills the shared dialog_custom layout with a share warning: the constructor keeps the location
 * state it is given, and init uses it to pick the message and the target of the settings button.
 * Cancel only closes the dialog; the window is sized to 80% of the screen width.
 */
package cn.renlario.aonicardv.widget;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import cn.renlario.aonicardv.R;

/**
 * Shown instead of the share panel while the phone is on the recorder's Wi-Fi and location is
 * off: sharing leaves that Wi-Fi for mobile data and joins it again afterwards, which needs
 * location services (and the location permission). The settings button opens the location
 * settings, or the app's settings when only the permission is missing.
 */
public class ShareWarnDialog extends Dialog {
    private final boolean hasLocationPermission;
    private final boolean isGpsOpen;

    public ShareWarnDialog(Context context, int themeResId, boolean hasLocationPermission, boolean isGpsOpen, int type) {
        super(context, themeResId);
        this.hasLocationPermission = hasLocationPermission;
        this.isGpsOpen = isGpsOpen;
        init(context);
    }

    private void init(final Context context) {
        setContentView(R.layout.dialog_custom);
        TextView titleTv = findViewById(R.id.tv_custom_dialog_title);
        TextView contentTv = findViewById(R.id.tv_custom_dialog_content);
        TextView cancelTv = findViewById(R.id.tv_custom_dialog_positive);
        TextView settingTv = findViewById(R.id.tv_custom_dialog_negative);

        titleTv.setText(R.string.widget_share_warn_title);
        // Both GPS and permission missing gives the combined text, GPS off alone gives the GPS
        // text, and every other case, GPS on included, gives the permission text.
        if (!isGpsOpen && !hasLocationPermission) {
            contentTv.setText(R.string.widget_share_warn_gps_and_permission);
        } else if (!isGpsOpen) {
            contentTv.setText(R.string.widget_share_warn_gps);
        } else {
            contentTv.setText(R.string.widget_share_warn_permission);
        }
        cancelTv.setText(R.string.widget_custom_dialog_cancel);
        settingTv.setText(R.string.widget_permission_dialog_to_setting);

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        settingTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Intent intent;
                // GPS off takes precedence over a missing permission: with both missing, the
                // button opens the location settings.
                if (!isGpsOpen) {
                    intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                } else {
                    intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", context.getPackageName(), null));
                }
                // Needed because context may not be an Activity, and starting an activity from
                // another context without a new task fails.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // If no settings screen handles the intent, the tap just closes the dialog.
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException ignored) {
                }
            }
        });

        Window window = getWindow();
        if (window != null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Only the width is fixed, so a 1080 px wide screen gives 864 px; the height follows
            // the content.
            window.setLayout((int) (dm.widthPixels * 0.8f), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
