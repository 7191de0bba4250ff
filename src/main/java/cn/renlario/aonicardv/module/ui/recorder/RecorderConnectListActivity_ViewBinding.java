/*
 * Wires three view fields and one click handler at construction and clears them in unbind(); a
 * second unbind() throws IllegalStateException.
 */
package cn.renlario.aonicardv.module.ui.recorder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.renlario.aonicardv.R;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

/**
 * Binds the title, empty text and list of RecorderConnectListActivity and routes the iv_back click
 * to back().
 */
public class RecorderConnectListActivity_ViewBinding implements Unbinder {
    private RecorderConnectListActivity target;

    private View backView;

    public RecorderConnectListActivity_ViewBinding(RecorderConnectListActivity target) {
        // The search root is the decor view, so binding works only after the activity's layout is
        // in place.
        this(target, target.getWindow().getDecorView());
    }

    public RecorderConnectListActivity_ViewBinding(final RecorderConnectListActivity target, View source) {
        this.target = target;

        View view;
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTv'", TextView.class);
        target.mTvNoData = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'mTvNoData'", TextView.class);
        // The list view must be a SwipeMenuRecyclerView; any other class at that id throws
        // IllegalStateException naming recorderConnectListRv.
        target.recorderConnectListRv = Utils.findRequiredViewAsType(source, R.id.rv_recorder_connect_list, "field 'recorderConnectListRv'", SwipeMenuRecyclerView.class);
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'back'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Called through the debouncing listener, so a repeat click before its re-enable
                // step is ignored.
                target.back();
            }
        });
    }

    @Override
    public void unbind() {
        RecorderConnectListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleTv = null;
        target.mTvNoData = null;
        target.recorderConnectListRv = null;

        // Clearing the listener releases the anonymous class that captured target, so the view
        // stops referencing the activity.
        backView.setOnClickListener(null);
        backView = null;
    }
}
