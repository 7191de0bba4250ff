/*
 * Copies the views of SelectVideoActivity into its fields and forwards the back click, and
 * unbind() reverses each step. The fields are null after unbind(), so the activity must not touch
 * them past that point.
 */
package cn.renlario.aonicardv.module.ui.plus;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.renlario.aonicardv.R;

/**
 * Binds the video list, loading and empty views of SelectVideoActivity and routes the tv_back click
 * to back().
 */
public class SelectVideoActivity_ViewBinding implements Unbinder {
    private SelectVideoActivity target;

    private View backView;

    public SelectVideoActivity_ViewBinding(SelectVideoActivity target) {
        // Uses the window's decor view as the search root, so the views must be in the content
        // already set on the activity.
        this(target, target.getWindow().getDecorView());
    }

    public SelectVideoActivity_ViewBinding(final SelectVideoActivity target, View source) {
        this.target = target;

        View view;
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTv'", TextView.class);
        // A missing rv_video id or a view that is not a RecyclerView throws IllegalStateException
        // here, with the field name in the message.
        target.videoRv = Utils.findRequiredViewAsType(source, R.id.rv_video, "field 'videoRv'", RecyclerView.class);
        target.loadingIv = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'loadingIv'", ImageView.class);
        target.emptyLL = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'emptyLL'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_back, "method 'back'");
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
        SelectVideoActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields means a repeated unbind() throws instead of quietly
        // nulling them again.
        this.target = null;

        target.titleTv = null;
        target.videoRv = null;
        target.loadingIv = null;
        target.emptyLL = null;

        backView.setOnClickListener(null);
        backView = null;
    }
}
