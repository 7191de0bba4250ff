/*
 * Connects a VideoAdapter.ViewHolder to its item layout. The constructor looks up five views by id
 * inside source and assigns them to the holder's fields, and unbind nulls the same fields. target
 * holds the holder between the two calls, and a null target means the bindings are already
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
 * Binds the item views of VideoAdapter.ViewHolder to its fields. unbind() clears them and may be
 * called only once.
 */
public class VideoAdapter$ViewHolder_ViewBinding implements Unbinder {
    private VideoAdapter.ViewHolder target;

    public VideoAdapter$ViewHolder_ViewBinding(VideoAdapter.ViewHolder target, View source) {
        this.target = target;

        // The lookup fails with a message naming the field if the id is absent or the view is not
        // an ImageView, so the field is never left null.
        target.videoIv = Utils.findRequiredViewAsType(source, R.id.iv_video, "field 'videoIv'", ImageView.class);
        target.selectCb = Utils.findRequiredViewAsType(source, R.id.cb_select, "field 'selectCb'", CheckBox.class);
        target.resolutionTv = Utils.findRequiredViewAsType(source, R.id.tv_resolution, "field 'resolutionTv'", TextView.class);
        target.timeTv = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'timeTv'", TextView.class);
        // mask is bound as a plain View, so any view class is accepted.
        target.mask = Utils.findRequiredView(source, R.id.mask, "field 'mask'");
    }

    @Override
    public void unbind() {
        VideoAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target before the fields makes a second unbind throw at the check above.
        this.target = null;

        target.videoIv = null;
        target.selectCb = null;
        target.resolutionTv = null;
        target.timeTv = null;
        target.mask = null;
    }
}
