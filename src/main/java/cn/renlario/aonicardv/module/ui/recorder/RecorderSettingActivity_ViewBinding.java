/*
 * Binds ten view fields of RecorderSettingActivity (four radio buttons, four tab labels, the title
 * and the setting list) plus five click handlers: back and four tab rows that each call their own
 * switch method. Every click view gets its own field so unbind() can remove all five listeners
 * after nulling the fields. The binding must be created once the layout is set and unbound only
 * once.
 */
package cn.renlario.aonicardv.module.ui.recorder;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.renlario.aonicardv.R;

/**
 * Binds the tabs and setting list of RecorderSettingActivity, routes im_back to back() and each tab
 * row click to its switch method.
 */
public class RecorderSettingActivity_ViewBinding implements Unbinder {
    private RecorderSettingActivity target;

    private View backView;

    /**
     * Each of these four fields holds a tab row, not its radio button, and exists only so unbind()
     * can clear that row's listener.
     */
    private View systemSettingView;

    private View carSettingView;

    private View wifiSettingView;

    private View recorderSettingView;

    public RecorderSettingActivity_ViewBinding(RecorderSettingActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public RecorderSettingActivity_ViewBinding(final RecorderSettingActivity target, View source) {
        this.target = target;

        View view;
        target.systemSettingRb = Utils.findRequiredViewAsType(source, R.id.rb_system_setting, "field 'systemSettingRb'", RadioButton.class);
        // The field for rb_car_setting is named carSetting, without the Rb suffix the other radio
        // fields carry, so the activity refers to it by that name.
        target.carSetting = Utils.findRequiredViewAsType(source, R.id.rb_car_setting, "field 'carSetting'", RadioButton.class);
        target.recorderSettingRb = Utils.findRequiredViewAsType(source, R.id.rb_recorder_setting, "field 'recorderSettingRb'", RadioButton.class);
        target.wifiSettingRb = Utils.findRequiredViewAsType(source, R.id.rb_wifi_setting, "field 'wifiSettingRb'", RadioButton.class);
        target.systemSettingTv = Utils.findRequiredViewAsType(source, R.id.tv_system_setting, "field 'systemSettingTv'", TextView.class);
        target.carSettingTv = Utils.findRequiredViewAsType(source, R.id.tv_car_setting, "field 'carSettingTv'", TextView.class);
        target.wifiSettingTv = Utils.findRequiredViewAsType(source, R.id.tv_wifi_setting, "field 'wifiSettingTv'", TextView.class);
        target.recorderSettingTv = Utils.findRequiredViewAsType(source, R.id.tv_recorder_setting, "field 'recorderSettingTv'", TextView.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTv'", TextView.class);
        target.recorderSettingRv = Utils.findRequiredViewAsType(source, R.id.rv_recorder_setting, "field 'recorderSettingRv'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.im_back, "method 'back'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back();
            }
        });
        // Clicks are bound on the rl_ rows, not on the radio buttons, so the switch methods fire
        // from taps on the row views.
        view = Utils.findRequiredView(source, R.id.rl_system_setting, "method 'switchSystemSetting'");
        systemSettingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.switchSystemSetting();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_car_setting, "method 'switchCarSetting'");
        carSettingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.switchCarSetting();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_wifi_setting, "method 'switchWifiSetting'");
        wifiSettingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.switchWifiSetting();
            }
        });
        // The recorder row calls switchRecorderMsg(), not a method named after the row as the
        // other three rows do.
        view = Utils.findRequiredView(source, R.id.rl_recorder_setting, "method 'switchRecorderMsg'");
        recorderSettingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Each handler runs only after the debounce check passes, so a repeat tap arriving
                // before the re-enable step does nothing.
                target.switchRecorderMsg();
            }
        });
    }

    @Override
    public void unbind() {
        RecorderSettingActivity target = this.target;
        // Throws on a second call; target is cleared first, so that state holds even if a later
        // step in this method fails.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.systemSettingRb = null;
        target.carSetting = null;
        target.recorderSettingRb = null;
        target.wifiSettingRb = null;
        target.systemSettingTv = null;
        target.carSettingTv = null;
        target.wifiSettingTv = null;
        target.recorderSettingTv = null;
        target.titleTv = null;
        target.recorderSettingRv = null;

        // Removing each listener drops the activity reference captured by that row's anonymous
        // class; all five must be cleared or that view keeps the activity reachable.
        backView.setOnClickListener(null);
        backView = null;
        systemSettingView.setOnClickListener(null);
        systemSettingView = null;
        carSettingView.setOnClickListener(null);
        carSettingView = null;
        wifiSettingView.setOnClickListener(null);
        wifiSettingView = null;
        recorderSettingView.setOnClickListener(null);
        recorderSettingView = null;
    }
}
