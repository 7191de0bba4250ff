/*
 * Connects an OfflineMapDownloadingAdapter.ViewHolder to its row layout. The constructor looks up
 * a ProgressBar and four TextViews by id inside source and stores them in the holder. unbind sets
 * those five fields back to null. target keeps the holder between the two calls, and once it is
 * null the binding is treated as cleared.
 */
package cn.renlario.aonicardv.module.adpter.my;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.renlario.aonicardv.R;

/**
 * Binds the item views of OfflineMapDownloadingAdapter.ViewHolder to its fields. unbind() clears them and may be
 * called only once.
 */
public class OfflineMapDownloadingAdapter$ViewHolder_ViewBinding implements Unbinder {
    private OfflineMapDownloadingAdapter.ViewHolder target;

    public OfflineMapDownloadingAdapter$ViewHolder_ViewBinding(OfflineMapDownloadingAdapter.ViewHolder target, View source) {
        this.target = target;

        // A missing id, or a view that is not a ProgressBar, makes this fail with a message naming
        // the field rather than bind null.
        target.downloadOfflineMapPb = Utils.findRequiredViewAsType(source, R.id.pb_download_offline_map, "field 'downloadOfflineMapPb'", ProgressBar.class);
        target.startPauseTv = Utils.findRequiredViewAsType(source, R.id.tv_start_pause, "field 'startPauseTv'", TextView.class);
        target.mapNameTv = Utils.findRequiredViewAsType(source, R.id.tv_map_name, "field 'mapNameTv'", TextView.class);
        target.progressTv = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'progressTv'", TextView.class);
        target.mapSizeTv = Utils.findRequiredViewAsType(source, R.id.tv_map_size, "field 'mapSizeTv'", TextView.class);
    }

    @Override
    public void unbind() {
        OfflineMapDownloadingAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields makes a second unbind throw at the check above.
        this.target = null;

        target.downloadOfflineMapPb = null;
        target.startPauseTv = null;
        target.mapNameTv = null;
        target.progressTv = null;
        target.mapSizeTv = null;
    }
}
