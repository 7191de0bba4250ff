package cn.renlario.aonicardv.module.ui.album;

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
import cn.renlario.aonicardv.widget.EditLayout;
import cn.renlario.aonicardv.widget.ZoomImageView;

/**
 * Binds the views of BigImageActivity to its fields and routes the iv_back click to back().
 */
public class BigImageActivity_ViewBinding implements Unbinder {
    private BigImageActivity target;

    private View backView;

    public BigImageActivity_ViewBinding(BigImageActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public BigImageActivity_ViewBinding(final BigImageActivity target, View source) {
        this.target = target;

        View view;
        target.photoIv = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'photoIv'", ZoomImageView.class);
        target.editLayout = Utils.findRequiredViewAsType(source, R.id.rl_edit_layout, "field 'editLayout'", EditLayout.class);
        target.titleRl = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'titleRl'", RelativeLayout.class);
        target.rightTv = Utils.findRequiredViewAsType(source, R.id.tv_right_text, "field 'rightTv'", TextView.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTv'", TextView.class);
        target.listContainerFL = Utils.findRequiredViewAsType(source, R.id.fl_list_container, "field 'listContainerFL'", FrameLayout.class);
        target.photoListRv = Utils.findRequiredViewAsType(source, R.id.rv_photo_list, "field 'photoListRv'", AutoScrollRecycleView.class);
        target.mapContainerRl = Utils.findRequiredViewAsType(source, R.id.rl_map_container, "field 'mapContainerRl'", RelativeLayout.class);
        target.mapDefaultBgLL = Utils.findRequiredViewAsType(source, R.id.ll_map_default_bg, "field 'mapDefaultBgLL'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'back'");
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
        BigImageActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.photoIv = null;
        target.editLayout = null;
        target.titleRl = null;
        target.rightTv = null;
        target.titleTv = null;
        target.listContainerFL = null;
        target.photoListRv = null;
        target.mapContainerRl = null;
        target.mapDefaultBgLL = null;

        backView.setOnClickListener(null);
        backView = null;
    }
}
