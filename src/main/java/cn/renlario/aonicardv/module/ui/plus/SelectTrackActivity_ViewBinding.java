/*
 * Fills SelectTrackActivity's view fields from the layout and wires the back click, then reverses
 * both in unbind(). The binding must be built after the layout is set and unbound at most once.
 */
package cn.renlario.aonicardv.module.ui.plus;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.renlario.aonicardv.R;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

/**
 * Binds the track list, loading and empty views of SelectTrackActivity and routes the tv_back click
 * to back().
 */
public class SelectTrackActivity_ViewBinding implements Unbinder {
    private SelectTrackActivity target;

    private View backView;

    public SelectTrackActivity_ViewBinding(SelectTrackActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SelectTrackActivity_ViewBinding(final SelectTrackActivity target, View source) {
        this.target = target;

        View view;
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTv'", TextView.class);
        // The list must be a SwipeMenuRecyclerView in the layout; any other class at rv_track
        // fails the type check and throws IllegalStateException.
        target.trackRv = Utils.findRequiredViewAsType(source, R.id.rv_track, "field 'trackRv'", SwipeMenuRecyclerView.class);
        target.loadingIv = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'loadingIv'", ImageView.class);
        target.emptyLL = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'emptyLL'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_back, "method 'back'");
        // Kept so unbind() can detach the listener, whose anonymous class captures target and
        // would otherwise keep the activity reachable through this view.
        backView = view;
        // The debouncing listener ignores a repeat click that arrives before its re-enable step
        // runs, so rapid taps do not all reach back().
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back();
            }
        });
    }

    @Override
    public void unbind() {
        SelectTrackActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleTv = null;
        target.trackRv = null;
        target.loadingIv = null;
        target.emptyLL = null;

        backView.setOnClickListener(null);
        backView = null;
    }
}
