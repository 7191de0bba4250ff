/*
 * Binds the views and click handlers of a Wi-Fi settings screen to fields and methods of its
 * activity, and later undoes that binding. The constructor looks up each required view by id under
 * the source view and stores it in the activity's fields. It also attaches debounced click
 * listeners that call the activity's ok and back methods. The two clicked views are also kept in
 * fields here so that unbind can detach their listeners, and a second unbind throws.
 */
package cn.renlario.aonicardv.module.ui.recorder;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.renlario.aonicardv.R;

public class WifiSettingActivity_ViewBinding implements Unbinder {
    private WifiSettingActivity target;

    private View view7f09028c;

    private View view7f090235;

    /**
     * Uses the activity window's decor view as the search root, so the layout must already be set
     * on the activity before this runs.
     */
    public WifiSettingActivity_ViewBinding(WifiSettingActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public WifiSettingActivity_ViewBinding(final WifiSettingActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType fails if the id is missing or the view is not of the given class,
        // and the quoted text names the field in that error.
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTv'", TextView.class);
        target.wifiSSDTv = Utils.findRequiredViewAsType(source, R.id.tv_wifi_ssd, "field 'wifiSSDTv'", EditText.class);
        target.wifiPasswordAgainEdit = Utils.findRequiredViewAsType(source, R.id.edit_wifi_password_again, "field 'wifiPasswordAgainEdit'", EditText.class);
        target.mLlWifiPasswordAgain = Utils.findRequiredViewAsType(source, R.id.ll_wifi_password_again, "field 'mLlWifiPasswordAgain'", LinearLayout.class);
        target.wifiPasswordEdit = Utils.findRequiredViewAsType(source, R.id.edit_wifi_password, "field 'wifiPasswordEdit'", EditText.class);
        // tv_ok is looked up once and serves both as the okTv field and as a click target, which
        // is why the description names both.
        view = Utils.findRequiredView(source, R.id.tv_ok, "field 'okTv' and method 'ok'");
        target.okTv = Utils.castView(view, R.id.tv_ok, "field 'okTv'", TextView.class);
        view7f09028c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.ok();
            }
        });
        // tv_back only gets a listener, and no activity field holds it.
        view = Utils.findRequiredView(source, R.id.tv_back, "method 'back'");
        view7f090235 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back();
            }
        });
    }

    @Override
    public void unbind() {
        WifiSettingActivity target = this.target;
        // Clearing target first means a repeated call reaches this check and throws instead of
        // clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleTv = null;
        target.wifiSSDTv = null;
        target.wifiPasswordAgainEdit = null;
        target.mLlWifiPasswordAgain = null;
        target.wifiPasswordEdit = null;
        target.okTv = null;

        // Removing the listeners drops the anonymous classes that capture target, so these views
        // no longer reference the activity.
        view7f09028c.setOnClickListener(null);
        view7f09028c = null;
        view7f090235.setOnClickListener(null);
        view7f090235 = null;
    }
}
