/*
 * Binds RecorderPlayVideoActivity to its layout with the ButterKnife library: each view is found
 * by id, cast to the field's type and stored in the activity's field. Two views also get debounced
 * click listeners that call switchSpeedUnit and back. unbind nulls the fields and detaches the
 * listeners, and a second unbind throws.
 */
package cn.renlario.aonicardv.module.ui.recorder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.widget.AutoScrollRecycleView;
import cn.renlario.aonicardv.widget.RecorderEditLayout;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class RecorderPlayVideoActivity_ViewBinding implements Unbinder {
  private RecorderPlayVideoActivity target;

  /**
   * These two views are kept only so that unbind can detach their click listeners.
   */
  private View view7f0902bc;

  private View view7f090235;

  @UiThread
  public RecorderPlayVideoActivity_ViewBinding(RecorderPlayVideoActivity target) {
    // Without an explicit root, views are looked up from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecorderPlayVideoActivity_ViewBinding(final RecorderPlayVideoActivity target,
      View source) {
    this.target = target;

    View view;
    // A missing id or a wrong view type raises an exception whose message names the field in the
    // quoted text.
    target.rightTv3 = Utils.findRequiredViewAsType(source, R.id.tv_right_text, "field 'rightTv3'", TextView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTv'", TextView.class);
    target.recorderEditLayout = Utils.findRequiredViewAsType(source, R.id.rl_edit_layout, "field 'recorderEditLayout'", RecorderEditLayout.class);
    target.mapContainerRl = Utils.findRequiredViewAsType(source, R.id.rl_map_container, "field 'mapContainerRl'", RelativeLayout.class);
    target.mapDefaultBgLL = Utils.findRequiredViewAsType(source, R.id.ll_map_default_bg, "field 'mapDefaultBgLL'", LinearLayout.class);
    // The speed text is bound to a field and also receives a click listener, so its view is looked
    // up once and then cast.
    view = Utils.findRequiredView(source, R.id.tv_speed, "field 'speedTv' and method 'switchSpeedUnit'");
    target.speedTv = Utils.castView(view, R.id.tv_speed, "field 'speedTv'", TextView.class);
    view7f0902bc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchSpeedUnit();
      }
    });
    target.playerVideoView = Utils.findRequiredViewAsType(source, R.id.player, "field 'playerVideoView'", StandardGSYVideoPlayer.class);
    target.videoListRv = Utils.findRequiredViewAsType(source, R.id.rv_video_list, "field 'videoListRv'", AutoScrollRecycleView.class);
    target.listContainerFL = Utils.findRequiredViewAsType(source, R.id.fl_list_container, "field 'listContainerFL'", FrameLayout.class);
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
  @CallSuper
  public void unbind() {
    RecorderPlayVideoActivity target = this.target;
    // A null target marks bindings that are already cleared, so unbind can run only once per
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rightTv3 = null;
    target.titleTv = null;
    target.recorderEditLayout = null;
    target.mapContainerRl = null;
    target.mapDefaultBgLL = null;
    target.speedTv = null;
    target.playerVideoView = null;
    target.videoListRv = null;
    target.listContainerFL = null;

    // Listeners are detached so the cleared views no longer call back into the activity.
    view7f0902bc.setOnClickListener(null);
    view7f0902bc = null;
    view7f090235.setOnClickListener(null);
    view7f090235 = null;
  }
}
