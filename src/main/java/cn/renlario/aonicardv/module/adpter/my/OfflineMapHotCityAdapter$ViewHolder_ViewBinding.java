/*
 * Connects an OfflineMapHotCityAdapter.ViewHolder to its row layout. The constructor finds five
 * TextViews by id under source and assigns them to the holder's fields, and unbind nulls the same
 * five. The holder is kept in target between the two calls, and a null target means the binding
 * was already cleared.
 */
package cn.renlario.aonicardv.module.adpter.my;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.renlario.aonicardv.R;

/**
 * Binds the item views of OfflineMapHotCityAdapter.ViewHolder to its fields. unbind() clears them and may be
 * called only once.
 */
public class OfflineMapHotCityAdapter$ViewHolder_ViewBinding implements Unbinder {
    private OfflineMapHotCityAdapter.ViewHolder target;

    public OfflineMapHotCityAdapter$ViewHolder_ViewBinding(OfflineMapHotCityAdapter.ViewHolder target, View source) {
        this.target = target;

        // Every lookup here requires a TextView and fails with a message naming the field if the
        // id is absent or the class differs.
        target.mapNameTv = Utils.findRequiredViewAsType(source, R.id.tv_map_name, "field 'mapNameTv'", TextView.class);
        target.mapSizeTv = Utils.findRequiredViewAsType(source, R.id.tv_map_size, "field 'mapSizeTv'", TextView.class);
        target.downloadStatusTv = Utils.findRequiredViewAsType(source, R.id.tv_download_status, "field 'downloadStatusTv'", TextView.class);
        target.describeContentTv = Utils.findRequiredViewAsType(source, R.id.tv_describe_content, "field 'describeContentTv'", TextView.class);
        // The download icon is bound as a TextView too, so the layout must give this id a TextView
        // or a subclass of it.
        target.downloadIconTv = Utils.findRequiredViewAsType(source, R.id.tv_download_icon, "field 'downloadIconTv'", TextView.class);
    }

    @Override
    public void unbind() {
        OfflineMapHotCityAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is released before the fields so that a later unbind reaches the null check and
        // throws.
        this.target = null;

        target.mapNameTv = null;
        target.mapSizeTv = null;
        target.downloadStatusTv = null;
        target.describeContentTv = null;
        target.downloadIconTv = null;
    }
}
