/*
 * Resolves nine views of RecorderBigImageActivity, from the photo list and zoom view to the map
 * and list containers, into its fields and wires the back button. unbind() nulls the same nine
 * fields and removes the one listener it tracks. The binding must be created after the layout is
 * set and unbound once.
 */
package cn.renlario.aonicardv.module.ui.recorder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.widget.AutoScrollRecycleView;
import cn.renlario.aonicardv.widget.RecorderEditLayout;
import cn.renlario.aonicardv.widget.ZoomImageView;

/**
 * Binds the photo, map and list views of RecorderBigImageActivity and routes the ib_back click to
 * back().
 */
public class RecorderBigImageActivity_ViewBinding implements Unbinder {
    private RecorderBigImageActivity target;

    private View backView;

    public RecorderBigImageActivity_ViewBinding(RecorderBigImageActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public RecorderBigImageActivity_ViewBinding(final RecorderBigImageActivity target, View source) {
        this.target = target;

        View view;
        // Lookups run in order and stop at the first failure, so if an id is missing, the fields
        // bound before it stay set while the rest are never assigned and no binding is returned.
        target.photoListRv = Utils.findRequiredViewAsType(source, R.id.rv_photo_list, "field 'photoListRv'", AutoScrollRecycleView.class);
        target.photoIv = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'photoIv'", ZoomImageView.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTv'", TextView.class);
        target.rightTv3 = Utils.findRequiredViewAsType(source, R.id.tv_right_text, "field 'rightTv3'", TextView.class);
        target.titleRl = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'titleRl'", RelativeLayout.class);
        target.mapContainerRl = Utils.findRequiredViewAsType(source, R.id.rl_map_container, "field 'mapContainerRl'", RelativeLayout.class);
        // rl_edit_layout must hold a RecorderEditLayout, and the map and list containers must be
        // the exact layout classes named, or the type check throws IllegalStateException.
        target.recorderEditLayout = Utils.findRequiredViewAsType(source, R.id.rl_edit_layout, "field 'recorderEditLayout'", RecorderEditLayout.class);
        target.listContainerFL = Utils.findRequiredViewAsType(source, R.id.fl_list_container, "field 'listContainerFL'", FrameLayout.class);
        target.mapDefaultBgLL = Utils.findRequiredViewAsType(source, R.id.ll_map_default_bg, "field 'mapDefaultBgLL'", LinearLayout.class);
        // The back control here has the id ib_back, so the layout must carry that id or
        // construction throws.
        view = Utils.findRequiredView(source, R.id.ib_back, "method 'back'");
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
        RecorderBigImageActivity target = this.target;
        // A second unbind() finds target null and throws, which exposes a double release instead
        // of hiding it.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.photoListRv = null;
        target.photoIv = null;
        target.titleTv = null;
        target.rightTv3 = null;
        target.titleRl = null;
        target.mapContainerRl = null;
        target.recorderEditLayout = null;
        target.listContainerFL = null;
        target.mapDefaultBgLL = null;

        backView.setOnClickListener(null);
        backView = null;
    }
}
