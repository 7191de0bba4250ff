/*
 * Connects an OfflineMapDownloadedAdapter.ViewHolder to its row layout. The constructor finds six
 * views by id under source, five TextViews and a ProgressBar, and writes them into the holder's
 * fields. unbind nulls each of those fields. The holder is kept in target between the two calls,
 * and a null target marks the binding as already cleared.
 */
package cn.renlario.aonicardv.module.adpter.my;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.renlario.aonicardv.R;

/**
 * Binds the item views of OfflineMapDownloadedAdapter.ViewHolder to its fields. unbind() clears them and may be
 * called only once.
 */
public class OfflineMapDownloadedAdapter$ViewHolder_ViewBinding implements Unbinder {
    private OfflineMapDownloadedAdapter.ViewHolder target;

    public OfflineMapDownloadedAdapter$ViewHolder_ViewBinding(OfflineMapDownloadedAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each typed lookup fails with a message naming the field when the id is missing or the
        // view has another class, so no field is left null.
        target.startPauseTv = Utils.findRequiredViewAsType(source, R.id.tv_start_pause, "field 'startPauseTv'", TextView.class);
        target.progressTv = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'progressTv'", TextView.class);
        target.mapNameTv = Utils.findRequiredViewAsType(source, R.id.tv_map_name, "field 'mapNameTv'", TextView.class);
        target.mapSizeTv = Utils.findRequiredViewAsType(source, R.id.tv_map_size, "field 'mapSizeTv'", TextView.class);
        // The progress bar is checked as a ProgressBar, so the layout must use that class or a
        // subclass for this id.
        target.downloadOfflineMapPb = Utils.findRequiredViewAsType(source, R.id.pb_download_offline_map, "field 'downloadOfflineMapPb'", ProgressBar.class);
        target.describeContentTv = Utils.findRequiredViewAsType(source, R.id.tv_describe_content, "field 'describeContentTv'", TextView.class);
    }

    @Override
    public void unbind() {
        OfflineMapDownloadedAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is dropped first so that a repeated call hits the null check and throws instead
        // of clearing the fields again.
        this.target = null;

        target.startPauseTv = null;
        target.progressTv = null;
        target.mapNameTv = null;
        target.mapSizeTv = null;
        target.downloadOfflineMapPb = null;
        target.describeContentTv = null;
    }
}
