/*
 * Connects a PreviewSharePhotoActivity to its views and click handlers, and disconnects them
 * again. The constructor looks up each required view under the source view and stores it in the
 * activity's fields. It attaches debounced click listeners that call share() and back() on the
 * activity. The two clickable views are also kept in this object's own fields, so unbind() can
 * still reach them after it has nulled the activity's fields. unbind() can run only once; a second
 * call throws.
 */
package cn.renlario.aonicardv.module.ui.plus;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.widget.AutoScrollRecycleView;
import cn.renlario.aonicardv.widget.ZoomImageView;

public class PreviewSharePhotoActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind(); while it is null, unbind() treats the
     * bindings as already released.
     */
    private PreviewSharePhotoActivity target;

    private View view2131296913;
    private View view2131296821;

    /**
     * Searches from the window's decor view, so every bound id must be present somewhere in the
     * activity's current content.
     */
    public PreviewSharePhotoActivity_ViewBinding(PreviewSharePhotoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public PreviewSharePhotoActivity_ViewBinding(final PreviewSharePhotoActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails if tv_photo_share is absent; the description names both the field
        // and the click method, so the error message points at both uses of this view.
        view = Utils.findRequiredView(source, R.id.tv_photo_share, "field 'mTvPhotoShare' and method 'share'");
        target.mTvPhotoShare = Utils.castView(view, R.id.tv_photo_share, "field 'mTvPhotoShare'", TextView.class);
        // Kept so unbind() can detach the share listener without looking the view up again.
        view2131296913 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.share();
            }
        });
        target.rightText2Tv = Utils.findRequiredViewAsType(source, R.id.tv_right_text2, "field 'rightText2Tv'", TextView.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTv'", TextView.class);
        target.photoIv = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'photoIv'", ZoomImageView.class);
        target.photoListRv = Utils.findRequiredViewAsType(source, R.id.rv_photo_list, "field 'photoListRv'", AutoScrollRecycleView.class);
        target.listContainerFL = Utils.findRequiredViewAsType(source, R.id.fl_list_container, "field 'listContainerFL'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_back, "method 'back'");
        // Kept so unbind() can detach the back listener; this view has no field in the activity.
        view2131296821 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back();
            }
        });
    }

    @Override
    public void unbind() {
        PreviewSharePhotoActivity target = this.target;
        // A null target means unbind() already ran, so a repeated call fails loudly instead of
        // silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvPhotoShare = null;
        target.rightText2Tv = null;
        target.titleTv = null;
        target.photoIv = null;
        target.photoListRv = null;
        target.listContainerFL = null;

        // Detaching the listeners drops the anonymous handlers, which capture target, so the views
        // no longer hold on to the activity.
        view2131296913.setOnClickListener(null);
        view2131296913 = null;
        view2131296821.setOnClickListener(null);
        view2131296821 = null;
    }
}
