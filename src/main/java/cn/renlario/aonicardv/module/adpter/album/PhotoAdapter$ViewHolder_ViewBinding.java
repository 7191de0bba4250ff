/*
 * Connects a PhotoAdapter.ViewHolder to its item layout. The constructor looks up five views by id
 * inside source and writes them into the holder's fields. unbind nulls those same fields. The
 * holder is kept in target between the two calls, and a null target marks the binding as already
 * cleared.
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
 * Binds the item views of PhotoAdapter.ViewHolder to its fields. unbind() clears them and may be
 * called only once.
 */
public class PhotoAdapter$ViewHolder_ViewBinding implements Unbinder {
    private PhotoAdapter.ViewHolder target;

    public PhotoAdapter$ViewHolder_ViewBinding(PhotoAdapter.ViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with a message naming the field when the id is absent or
        // the view has another type, instead of leaving the field null.
        target.photoIv = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'photoIv'", ImageView.class);
        target.resolutionTv = Utils.findRequiredViewAsType(source, R.id.tv_resolution, "field 'resolutionTv'", TextView.class);
        target.selectCb = Utils.findRequiredViewAsType(source, R.id.cb_select, "field 'selectCb'", CheckBox.class);
        // mask is looked up as a plain View, so no type check is made for it.
        target.mask = Utils.findRequiredView(source, R.id.mask, "field 'mask'");
        target.timeTv = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'timeTv'", TextView.class);
    }

    @Override
    public void unbind() {
        PhotoAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields so that a later call sees null and throws above.
        this.target = null;

        target.photoIv = null;
        target.resolutionTv = null;
        target.selectCb = null;
        target.mask = null;
        target.timeTv = null;
    }
}
