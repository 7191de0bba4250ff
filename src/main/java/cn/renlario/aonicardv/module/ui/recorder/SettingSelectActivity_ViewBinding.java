/*
 * Wires SettingSelectActivity to its layout. The constructor looks up the list and title views
 * into the activity's fields and attaches a debounced click listener to the back row. It keeps
 * that row so unbind can detach the listener later. unbind clears everything the constructor set,
 * and a second call throws.
 */
package cn.renlario.aonicardv.module.ui.recorder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.renlario.aonicardv.R;

/**
 * Binds the option list and title of SettingSelectActivity and routes the cl_back click to back().
 */
public class SettingSelectActivity_ViewBinding implements Unbinder {
    private SettingSelectActivity target;

    private View backView;

    public SettingSelectActivity_ViewBinding(SettingSelectActivity target) {
        // Searches from the window's decor view, so the activity's content view must already be
        // set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    public SettingSelectActivity_ViewBinding(final SettingSelectActivity target, View source) {
        this.target = target;

        View view;
        target.settingSelectRv = Utils.findRequiredViewAsType(source, R.id.rv_setting_select, "field 'settingSelectRv'", RecyclerView.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.cl_back, "method 'back'");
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
        SettingSelectActivity target = this.target;
        // A null target marks an earlier unbind, so a repeated call fails instead of clearing
        // views twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.settingSelectRv = null;
        target.titleTv = null;

        backView.setOnClickListener(null);
        backView = null;
    }
}
