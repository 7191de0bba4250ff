/*
 * Fills the download row holder's date, progress, cancel and thumbnail fields from the row view on
 * construction, and nulls them in unbind().
 */
package cn.renlario.aonicardv.module.adpter.recorder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.widget.ProgressImageView;

/**
 * Binds the item views of RecorderDownloadAdapter.ViewHolder to its fields. unbind() clears them and may be
 * called only once.
 */
public class RecorderDownloadAdapter$ViewHolder_ViewBinding implements Unbinder {
    private RecorderDownloadAdapter.ViewHolder target;

    public RecorderDownloadAdapter$ViewHolder_ViewBinding(RecorderDownloadAdapter.ViewHolder target, View source) {
        this.target = target;

        target.dateTv = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'dateTv'", TextView.class);
        target.progressTv = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'progressTv'", TextView.class);
        target.cancelTv = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'cancelTv'", TextView.class);
        // thumbPiv must be the app's ProgressImageView, or a subclass, under thumb_piv. As with
        // the TextViews above, ButterKnife checks the class and throws IllegalStateException if it
        // differs or the view is missing.
        target.thumbPiv = Utils.findRequiredViewAsType(source, R.id.thumb_piv, "field 'thumbPiv'", ProgressImageView.class);
    }

    @Override
    public void unbind() {
        RecorderDownloadAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling the reference before the fields makes a second unbind() throw instead of
        // repeating.
        this.target = null;

        target.dateTv = null;
        target.progressTv = null;
        target.cancelTv = null;
        target.thumbPiv = null;
    }
}
