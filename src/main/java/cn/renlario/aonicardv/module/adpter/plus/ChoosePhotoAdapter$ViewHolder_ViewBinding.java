/*
 * Fills the photo item holder's image, time and resolution fields from its item view when
 * constructed, and sets those three fields back to null in unbind(). The holder is kept only so
 * unbind() can reach it, and clearing that reference first is what makes a second call fail.
 */
package cn.renlario.aonicardv.module.adpter.plus;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.renlario.aonicardv.R;

/**
 * Binds the item views of ChoosePhotoAdapter.ViewHolder to its fields. unbind() clears them and may be
 * called only once.
 */
public class ChoosePhotoAdapter$ViewHolder_ViewBinding implements Unbinder {
    private ChoosePhotoAdapter.ViewHolder target;

    public ChoosePhotoAdapter$ViewHolder_ViewBinding(ChoosePhotoAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each lookup searches under source by id. With ButterKnife's Utils, a missing view or one
        // of another class throws IllegalStateException naming the field from the quoted text.
        target.photoIv = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'photoIv'", ImageView.class);
        target.timeTv = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'timeTv'", TextView.class);
        target.resolutionTv = Utils.findRequiredViewAsType(source, R.id.tv_resolution, "field 'resolutionTv'", TextView.class);
    }

    @Override
    public void unbind() {
        ChoosePhotoAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.photoIv = null;
        target.timeTv = null;
        target.resolutionTv = null;
    }
}
