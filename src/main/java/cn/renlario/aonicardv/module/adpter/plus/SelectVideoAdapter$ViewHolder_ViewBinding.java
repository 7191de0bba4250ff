/*
 * Fills the video item holder's thumbnail, time and resolution fields from its item view on
 * construction, and sets them to null in unbind(). The stored holder reference is dropped at the
 * same moment, which is how a repeat call is detected.
 */
package cn.renlario.aonicardv.module.adpter.plus;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.renlario.aonicardv.R;

/**
 * Binds the item views of SelectVideoAdapter.ViewHolder to its fields. unbind() clears them and may be
 * called only once.
 */
public class SelectVideoAdapter$ViewHolder_ViewBinding implements Unbinder {
    private SelectVideoAdapter.ViewHolder target;

    public SelectVideoAdapter$ViewHolder_ViewBinding(SelectVideoAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each view is required: if its id is missing under source or the view is not of the given
        // class, ButterKnife throws IllegalStateException with the quoted field name.
        target.videoIv = Utils.findRequiredViewAsType(source, R.id.iv_video, "field 'videoIv'", ImageView.class);
        target.timeTv = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'timeTv'", TextView.class);
        target.resolutionTv = Utils.findRequiredViewAsType(source, R.id.tv_resolution, "field 'resolutionTv'", TextView.class);
    }

    @Override
    public void unbind() {
        SelectVideoAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.videoIv = null;
        target.timeTv = null;
        target.resolutionTv = null;
    }
}
