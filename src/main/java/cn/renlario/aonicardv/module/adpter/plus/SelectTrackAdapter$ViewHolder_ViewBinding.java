/*
 * Fills six fields of the track item holder (image, year-month, day, mileage, departure time,
 * durationv) from its item view on construction, and nulls all six in unbind(). The holder
 * reference is both the link for unbinding and the marker of whether it has happened.
 */
package cn.renlario.aonicardv.module.adpter.plus;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.renlario.aonicardv.R;

/**
 * Binds the item views of SelectTrackAdapter.ViewHolder to its fields. unbind() clears them and may be
 * called only once.
 */
public class SelectTrackAdapter$ViewHolder_ViewBinding implements Unbinder {
    private SelectTrackAdapter.ViewHolder target;

    public SelectTrackAdapter$ViewHolder_ViewBinding(SelectTrackAdapter.ViewHolder target, View source) {
        this.target = target;

        // Lookups go by id under source. A view that is absent or not of the given class makes
        // ButterKnife throw IllegalStateException quoting the field text, so the item layout must
        // contain all six ids.
        target.trackImageIv = Utils.findRequiredViewAsType(source, R.id.iv_track_image, "field 'trackImageIv'", ImageView.class);
        target.yearMonthTv = Utils.findRequiredViewAsType(source, R.id.tv_year_month, "field 'yearMonthTv'", TextView.class);
        target.dayTv = Utils.findRequiredViewAsType(source, R.id.tv_day, "field 'dayTv'", TextView.class);
        target.mileageTv = Utils.findRequiredViewAsType(source, R.id.tv_mileage, "field 'mileageTv'", TextView.class);
        target.departureHmsTv = Utils.findRequiredViewAsType(source, R.id.tv_departure_hms, "field 'departureHmsTv'", TextView.class);
        target.durationv = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'durationv'", TextView.class);
    }

    @Override
    public void unbind() {
        SelectTrackAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so any later unbind() hits the check above.
        this.target = null;

        target.trackImageIv = null;
        target.yearMonthTv = null;
        target.dayTv = null;
        target.mileageTv = null;
        target.departureHmsTv = null;
        target.durationv = null;
    }
}
