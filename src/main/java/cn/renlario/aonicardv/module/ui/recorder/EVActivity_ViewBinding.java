/*
 * Fills EVActivity's fields at construction and empties them in unbind(), which throws if called a
 * second time.
 */
package cn.renlario.aonicardv.module.ui.recorder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.widget.EVMeterView;

/**
 * Binds the title and EV meter of EVActivity and routes the tv_back click to back().
 */
public class EVActivity_ViewBinding implements Unbinder {
    private EVActivity target;

    private View backView;

    public EVActivity_ViewBinding(EVActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public EVActivity_ViewBinding(final EVActivity target, View source) {
        this.target = target;

        View view;
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTv'", TextView.class);
        // The view at R.id.ev must be an EVMeterView; otherwise the lookup throws
        // IllegalStateException at bind time.
        target.evMeterView = Utils.findRequiredViewAsType(source, R.id.ev, "field 'evMeterView'", EVMeterView.class);
        view = Utils.findRequiredView(source, R.id.tv_back, "method 'back'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Reached only after the debounce check passes, so a repeat click before the
                // re-enable step does not call back() again.
                target.back();
            }
        });
    }

    @Override
    public void unbind() {
        EVActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleTv = null;
        target.evMeterView = null;

        // Removing the listener drops its captured reference to the activity, so the back view no
        // longer keeps it reachable.
        backView.setOnClickListener(null);
        backView = null;
    }
}
