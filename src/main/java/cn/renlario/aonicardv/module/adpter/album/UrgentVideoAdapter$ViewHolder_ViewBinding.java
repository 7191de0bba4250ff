/*
 * Connects an UrgentVideoAdapter.ViewHolder to its item layout. The constructor finds five views
 * by id under source and stores them in the holder's fields, and unbind sets the same fields back
 * to null. The holder stays in target between the two calls; once it is null, the binding counts
 * as cleared.
 */
package cn.renlario.aonicardv.module.adpter.album;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.renlario.aonicardv.R;

/**
 * Binds the item views of UrgentVideoAdapter.ViewHolder to its fields. unbind() clears them and may be
 * called only once.
 */
public class UrgentVideoAdapter$ViewHolder_ViewBinding implements Unbinder {
    private UrgentVideoAdapter.ViewHolder target;

    public UrgentVideoAdapter$ViewHolder_ViewBinding(UrgentVideoAdapter.ViewHolder target, View source) {
        this.target = target;

        // A missing id or a view of the wrong class makes this lookup fail with a message naming
        // the field, rather than leaving it null.
        target.videoIv = Utils.findRequiredViewAsType(source, R.id.iv_video, "field 'videoIv'", ImageView.class);
        target.resolutionTv = Utils.findRequiredViewAsType(source, R.id.tv_resolution, "field 'resolutionTv'", TextView.class);
        target.selectCb = Utils.findRequiredViewAsType(source, R.id.cb_select, "field 'selectCb'", CheckBox.class);
        // mask is fetched as a plain View, so its class is not checked.
        target.mask = Utils.findRequiredView(source, R.id.mask, "field 'mask'");
        target.timeTv = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'timeTv'", TextView.class);
    }

    @Override
    public void unbind() {
        UrgentVideoAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping the reference first means a repeated unbind reaches the null check and throws
        // instead of clearing the fields again.
        this.target = null;

        target.videoIv = null;
        target.resolutionTv = null;
        target.selectCb = null;
        target.mask = null;
        target.timeTv = null;
    }
}
