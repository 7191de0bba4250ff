/*
 * Fills the recorder list row holder's three TextView fields (product image, connect status, name)
 * from the row view on construction, and nulls them in unbind().
 */
package cn.renlario.aonicardv.module.adpter.recorder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.renlario.aonicardv.R;

/**
 * Binds the item views of RecorderConnectListAdapter.ViewHolder to its fields. unbind() clears them and may be
 * called only once.
 */
public class RecorderConnectListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private RecorderConnectListAdapter.ViewHolder target;

    public RecorderConnectListAdapter$ViewHolder_ViewBinding(RecorderConnectListAdapter.ViewHolder target, View source) {
        this.target = target;

        // The product image is bound as a TextView, so the row must have a TextView under that id.
        // ButterKnife throws IllegalStateException for a missing view or one of another type.
        target.productImageTv = Utils.findRequiredViewAsType(source, R.id.tv_product_image, "field 'productImageTv'", TextView.class);
        target.recorderConnectStatusTv = Utils.findRequiredViewAsType(source, R.id.tv_recorder_connect_status, "field 'recorderConnectStatusTv'", TextView.class);
        target.recorderNameTv = Utils.findRequiredViewAsType(source, R.id.tv_recorder_name, "field 'recorderNameTv'", TextView.class);
    }

    @Override
    public void unbind() {
        RecorderConnectListAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping the reference first turns any second unbind() into the exception above.
        this.target = null;

        target.productImageTv = null;
        target.recorderConnectStatusTv = null;
        target.recorderNameTv = null;
    }
}
