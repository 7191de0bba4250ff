/*
 * Connects TimeSettingActivity to its layout views by id, filling five of the activity's fields
 * and attaching a debounced listener to the back view. Each lookup uses ButterKnife's
 * required-view helpers, which throw when an id is missing, so a layout lacking any of these views
 * fails at bind time. unbind reverses all of it: it nulls the five fields and detaches the
 * listener, after which the binding cannot be used again.
 */
package cn.renlario.aonicardv.module.ui.recorder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.renlario.aonicardv.R;

/**
 * Binds the manual and auto rows of TimeSettingActivity and routes the tv_back click to back().
 */
public class TimeSettingActivity_ViewBinding implements Unbinder {
    private TimeSettingActivity target;

    private View backView;

    public TimeSettingActivity_ViewBinding(TimeSettingActivity target) {
        // Uses the decor view as the search root, which contains the content view the activity has
        // set.
        this(target, target.getWindow().getDecorView());
    }

    public TimeSettingActivity_ViewBinding(final TimeSettingActivity target, View source) {
        this.target = target;

        View view;
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTv'", TextView.class);
        target.manualRl = Utils.findRequiredViewAsType(source, R.id.rl_manual, "field 'manualRl'", RelativeLayout.class);
        target.autoRl = Utils.findRequiredViewAsType(source, R.id.rl_auto, "field 'autoRl'", RelativeLayout.class);
        target.manualTv = Utils.findRequiredViewAsType(source, R.id.tv_manual, "field 'manualTv'", TextView.class);
        target.autoTv = Utils.findRequiredViewAsType(source, R.id.tv_auto, "field 'autoTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_back, "method 'back'");
        // Kept only so unbind can detach the listener, since the activity itself has no field for
        // this view.
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back();
            }
        });
    }

    @Override
    public void unbind() {
        TimeSettingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so any later unbind sees null and throws.
        this.target = null;

        target.titleTv = null;
        target.manualRl = null;
        target.autoRl = null;
        target.manualTv = null;
        target.autoTv = null;

        backView.setOnClickListener(null);
        backView = null;
    }
}
