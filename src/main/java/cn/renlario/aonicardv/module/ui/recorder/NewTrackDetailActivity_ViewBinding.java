/*
 * Connects the track-detail activity's views to its fields and click handlers, and later
 * disconnects them. The constructor finds each view by resource id under one root view and stores
 * it on the activity. Two views also get debounced listeners, which call trackShare and back.
 * unbind clears the fields and listeners and may run only once.
 */
package cn.renlario.aonicardv.module.ui.recorder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.renlario.aonicardv.R;

public class NewTrackDetailActivity_ViewBinding implements Unbinder {
  private NewTrackDetailActivity target;

  /**
   * Kept so unbind can remove the share listener; it is the same view object as the activity's
   * rightTv.
   */
  private View rightTvView;

  private View backView;

  public NewTrackDetailActivity_ViewBinding(NewTrackDetailActivity target) {
    // The search starts at the window's decor view, so the activity's layout must already be set,
    // or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public NewTrackDetailActivity_ViewBinding(final NewTrackDetailActivity target, View source) {
    this.target = target;

    View view;
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTv'", TextView.class);
    // One lookup serves both the field and the click handler, and the description names both uses
    // for the error message.
    view = Utils.findRequiredView(source, R.id.tv_right_image, "field 'rightTv' and method 'trackShare'");
    target.rightTv = Utils.castView(view, R.id.tv_right_image, "field 'rightTv'", TextView.class);
    rightTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.trackShare();
      }
    });
    target.mapContainerRl = Utils.findRequiredViewAsType(source, R.id.rl_map_track, "field 'mapContainerRl'", RelativeLayout.class);
    target.mileageTv = Utils.findRequiredViewAsType(source, R.id.tv_mileage, "field 'mileageTv'", TextView.class);
    target.averageSpeedTv = Utils.findRequiredViewAsType(source, R.id.tv_average_speed, "field 'averageSpeedTv'", TextView.class);
    target.speedUnitTv = Utils.findRequiredViewAsType(source, R.id.tv_speed_unit, "field 'speedUnitTv'", TextView.class);
    target.departureYmdTv = Utils.findRequiredViewAsType(source, R.id.tv_departure_ymd, "field 'departureYmdTv'", TextView.class);
    target.departureHmsTv = Utils.findRequiredViewAsType(source, R.id.tv_departure_hms, "field 'departureHmsTv'", TextView.class);
    target.durationTv = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'durationTv'", TextView.class);
    // The back view gets only a click handler and no activity field, so it is kept only in
    // backView.
    view = Utils.findRequiredView(source, R.id.tv_back, "method 'back'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  public void unbind() {
    NewTrackDetailActivity target = this.target;
    // A second call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.rightTv = null;
    target.mapContainerRl = null;
    target.mileageTv = null;
    target.averageSpeedTv = null;
    target.speedUnitTv = null;
    target.departureYmdTv = null;
    target.departureHmsTv = null;
    target.durationTv = null;

    // The listeners capture the constructor's final target. Removing them is what stops these
    // views from holding the activity, even though this.target is already null.
    rightTvView.setOnClickListener(null);
    rightTvView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
