/*
 * Looks up the activity's views once, stores them in its fields and hooks a debounced click
 * handler, then clears all of it in unbind(). The binding keeps the activity and the back view
 * until then, and unbind() may run only once.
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
 * Binds the photo list, loading and empty views of ChoosePhotoActivity and routes the tv_back click
 * to back().
 */
public class ChoosePhotoActivity_ViewBinding implements Unbinder {
    private ChoosePhotoActivity target;

    private View backView;

    public ChoosePhotoActivity_ViewBinding(ChoosePhotoActivity target) {
        // The decor view spans the whole window, so the layout must already be set on the activity
        // before this runs.
        this(target, target.getWindow().getDecorView());
    }

    public ChoosePhotoActivity_ViewBinding(final ChoosePhotoActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws IllegalStateException naming the field if the id is missing or the
        // view has another type, so a layout mismatch fails here rather than as a null field
        // later.
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTv'", TextView.class);
        target.photoRv = Utils.findRequiredViewAsType(source, R.id.rv_photo, "field 'photoRv'", RecyclerView.class);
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
        ChoosePhotoActivity target = this.target;
        // Nulling target first makes a second unbind() fail at this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleTv = null;
        target.photoRv = null;
        target.loadingIv = null;
        target.emptyLL = null;

        backView.setOnClickListener(null);
        backView = null;
    }
}
