/*
 * Binds TrackDetailActivity's views. The constructor finds each view by id under a root view and
 * assigns it to the activity's field. It also wires the share and back views to trackShare and
 * back through debouncing click listeners. unbind reverses this, clearing every field and
 * listener, and may run only once.
 */
package cn.renlario.aonicardv.module.ui.recorder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.widget.ZoomImageView;

public class TrackDetailActivity_ViewBinding implements Unbinder {
    private TrackDetailActivity target;

    /**
     * Kept so unbind can remove the share view's click listener; view7f090235 does the same for
     * the back view.
     */
    private View view7f0902a1;
    private View view7f090235;

    public TrackDetailActivity_ViewBinding(TrackDetailActivity target) {
        // With no root given, the search covers the activity window's whole decor view.
        this(target, target.getWindow().getDecorView());
    }

    public TrackDetailActivity_ViewBinding(final TrackDetailActivity target, View source) {
        this.target = target;

        View view;
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTv'", TextView.class);
        // findRequiredView throws if the id is absent, and the description string names the field
        // and method for that error.
        view = Utils.findRequiredView(source, R.id.tv_right_image, "field 'rightTv' and method 'trackShare'");
        target.rightTv = Utils.castView(view, R.id.tv_right_image, "field 'rightTv'", TextView.class);
        view7f0902a1 = view;
        // DebouncingOnClickListener shares one enabled flag across all its instances, so a click
        // arriving before the flag is re-enabled on the main thread is dropped.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.trackShare();
            }
        });
        target.trackZiv = Utils.findRequiredViewAsType(source, R.id.ziv_track, "field 'trackZiv'", ZoomImageView.class);
        target.mileageTv = Utils.findRequiredViewAsType(source, R.id.tv_mileage, "field 'mileageTv'", TextView.class);
        target.averageSpeedTv = Utils.findRequiredViewAsType(source, R.id.tv_average_speed, "field 'averageSpeedTv'", TextView.class);
        target.speedUnitTv = Utils.findRequiredViewAsType(source, R.id.tv_speed_unit, "field 'speedUnitTv'", TextView.class);
        target.departureYmdTv = Utils.findRequiredViewAsType(source, R.id.tv_departure_ymd, "field 'departureYmdTv'", TextView.class);
        target.departureHmsTv = Utils.findRequiredViewAsType(source, R.id.tv_departure_hms, "field 'departureHmsTv'", TextView.class);
        target.durationTv = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'durationTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_back, "method 'back'");
        view7f090235 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back();
            }
        });
    }

    @Override
    public void unbind() {
        TrackDetailActivity target = this.target;
        // A second unbind throws, since the target reference is cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleTv = null;
        target.rightTv = null;
        target.trackZiv = null;
        target.mileageTv = null;
        target.averageSpeedTv = null;
        target.speedUnitTv = null;
        target.departureYmdTv = null;
        target.departureHmsTv = null;
        target.durationTv = null;

        // Removing the listeners stops the views holding the activity through the anonymous click
        // handlers.
        view7f0902a1.setOnClickListener(null);
        view7f0902a1 = null;
        view7f090235.setOnClickListener(null);
        view7f090235 = null;
    }
}
