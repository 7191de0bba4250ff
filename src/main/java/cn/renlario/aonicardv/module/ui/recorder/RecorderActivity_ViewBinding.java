/*
 * Connects the recorder screen's views to the activity's fields and click handlers, and later
 * disconnects them. The two-argument constructor finds each view by resource id under one root
 * view. Views that are only displayed go straight onto activity fields. Clickable views are also
 * kept in this class's own fields and get a debounced listener that calls one activity method.
 * unbind nulls every activity field it set, removes each listener and drops the kept views, and it
 * may run only once per binding.
 */
package cn.renlario.aonicardv.module.ui.recorder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.widget.VideoDirectLineView;

public class RecorderActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; unbind uses its null state to detect a
   * repeated call.
   */
  private RecorderActivity target;

  /**
   * Each View field in this class holds a view that received a click listener, one per listener
   * and twenty in all, so unbind can detach every listener.
   */
  private View rightImageView;

  private View rightImage2View;

  private View titleView;

  private View fullScreenView;

  private View exitFullScreenView;

  private View fullScreenMapView;

  private View fullscreenVideoView;

  private View fullscreenTakePhotoView;

  private View trackRecordView;

  private View realTimeTrafficView;

  private View videoView;

  private View takePhotoView;

  private View recorderAlbumView;

  private View soundMicView;

  private View soundVolumeView;

  private View speedView;

  private View shareView;

  private View playView;

  private View backView;

  private View locationMapView;

  public RecorderActivity_ViewBinding(RecorderActivity target) {
    // The search starts at the window's decor view, so the activity's content layout must already
    // be set, or every required lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Views are bound in a fixed order. If any id is missing or has the wrong class, the constructor
   * throws partway through and leaves the views bound so far on the activity.
   */
  public RecorderActivity_ViewBinding(final RecorderActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType finds and type-checks the view in one call, and it throws if the view
    // is absent or of another class.
    target.playerRootFl = Utils.findRequiredViewAsType(source, R.id.fl_player_root, "field 'playerRootFl'", FrameLayout.class);
    target.playerContainerFl = Utils.findRequiredViewAsType(source, R.id.fl_player_container, "field 'playerContainerFl'", FrameLayout.class);
    target.mapContainerRl = Utils.findRequiredViewAsType(source, R.id.rl_map_container, "field 'mapContainerRl'", RelativeLayout.class);
    target.mapRl = Utils.findRequiredViewAsType(source, R.id.rl_map, "field 'mapRl'", RelativeLayout.class);
    target.titleRl = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'titleRl'", RelativeLayout.class);
    target.recorderLL = Utils.findRequiredViewAsType(source, R.id.ll_recorder, "field 'recorderLL'", LinearLayout.class);
    // Clickable views that also have a field are found once and then cast with castView. The kept
    // View and the activity field are therefore the same object, and the description names both
    // uses for the error message.
    view = Utils.findRequiredView(source, R.id.tv_right_image, "field 'rightTv' and method 'jumpRecorderSetting'");
    // The view under this id must be an ImageView, or castView throws.
    target.rightTv = Utils.castView(view, R.id.tv_right_image, "field 'rightTv'", ImageView.class);
    rightImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.jumpRecorderSetting();
      }
    });
    // The second image view on the right gets its own listener object and View field, separate
    // from the first.
    view = Utils.findRequiredView(source, R.id.tv_right_image2, "field 'rightTv2' and method 'discountLink'");
    target.rightTv2 = Utils.castView(view, R.id.tv_right_image2, "field 'rightTv2'", ImageView.class);
    rightImage2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.discountLink();
      }
    });
    // Besides holding the title, this view opens showLogDialog when tapped.
    view = Utils.findRequiredView(source, R.id.tv_title, "field 'titleTv' and method 'showLogDialog'");
    target.titleTv = Utils.castView(view, R.id.tv_title, "field 'titleTv'", TextView.class);
    titleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showLogDialog();
      }
    });
    // The full-screen enter and exit views are bound independently, each to its own handler.
    // Nothing here decides which of them is visible.
    view = Utils.findRequiredView(source, R.id.tv_fullscreen, "field 'fullScreenTv' and method 'fullScreen'");
    target.fullScreenTv = Utils.castView(view, R.id.tv_fullscreen, "field 'fullScreenTv'", TextView.class);
    fullScreenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fullScreen();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_exit_fullscreen, "field 'exitfullScreenTv' and method 'exitFullScreen'");
    target.exitfullScreenTv = Utils.castView(view, R.id.tv_exit_fullscreen, "field 'exitfullScreenTv'", TextView.class);
    exitFullScreenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exitFullScreen();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_fullscreen_map, "field 'fullScreenMapTv' and method 'fullScreenMap'");
    target.fullScreenMapTv = Utils.castView(view, R.id.tv_fullscreen_map, "field 'fullScreenMapTv'", TextView.class);
    fullScreenMapView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fullScreenMap();
      }
    });
    // Both option layouts are display-only and are bound as plain LinearLayout fields with no
    // listener.
    target.fullScreenOptionLayout = Utils.findRequiredViewAsType(source, R.id.layout_fullscreen_option, "field 'fullScreenOptionLayout'", LinearLayout.class);
    target.recorderOptionLayout = Utils.findRequiredViewAsType(source, R.id.layout_recorder_option, "field 'recorderOptionLayout'", LinearLayout.class);
    // recorderVideo is also bound to the regular video view further down, so both buttons run the
    // same activity code.
    view = Utils.findRequiredView(source, R.id.tv_fullscreen_video, "field 'fullscreenVideoTv' and method 'recorderVideo'");
    target.fullscreenVideoTv = Utils.castView(view, R.id.tv_fullscreen_video, "field 'fullscreenVideoTv'", TextView.class);
    fullscreenVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.recorderVideo();
      }
    });
    // takePhoto is shared the same way with the regular photo view below.
    view = Utils.findRequiredView(source, R.id.tv_fullscreen_take_photo, "field 'fullscreenTakePhotoTv' and method 'takePhoto'");
    target.fullscreenTakePhotoTv = Utils.castView(view, R.id.tv_fullscreen_take_photo, "field 'fullscreenTakePhotoTv'", TextView.class);
    fullscreenTakePhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.takePhoto();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_track_record, "field 'trackRecordTv' and method 'trackRecordOption'");
    target.trackRecordTv = Utils.castView(view, R.id.tv_track_record, "field 'trackRecordTv'", TextView.class);
    trackRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.trackRecordOption();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_real_time_traffic, "field 'realTimeTrafficTv' and method 'realTimeTraffic'");
    target.realTimeTrafficTv = Utils.castView(view, R.id.tv_real_time_traffic, "field 'realTimeTrafficTv'", TextView.class);
    realTimeTrafficView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.realTimeTraffic();
      }
    });
    // The progress bar, share layout and thumbnail are display-only, so they get no entry among
    // this class's View fields.
    target.recorderVideoPb = Utils.findRequiredViewAsType(source, R.id.pb_recorder_video, "field 'recorderVideoPb'", ProgressBar.class);
    target.shareLL = Utils.findRequiredViewAsType(source, R.id.ll_share, "field 'shareLL'", LinearLayout.class);
    target.thumbIv = Utils.findRequiredViewAsType(source, R.id.iv_thumb, "field 'thumbIv'", ImageView.class);
    // This second binding of recorderVideo creates a separate listener and a separate kept view,
    // so unbind clears this one and the full-screen one on their own.
    view = Utils.findRequiredView(source, R.id.tv_video, "field 'videoTv' and method 'recorderVideo'");
    target.videoTv = Utils.castView(view, R.id.tv_video, "field 'videoTv'", TextView.class);
    videoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.recorderVideo();
      }
    });
    // The second binding of takePhoto follows the same pattern, with its own listener and its own
    // kept view.
    view = Utils.findRequiredView(source, R.id.tv_take_photo, "field 'takePhotoTv' and method 'takePhoto'");
    target.takePhotoTv = Utils.castView(view, R.id.tv_take_photo, "field 'takePhotoTv'", TextView.class);
    takePhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.takePhoto();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_recorder_album, "field 'recorderAlbumTv' and method 'enterAlbum'");
    target.recorderAlbumTv = Utils.castView(view, R.id.tv_recorder_album, "field 'recorderAlbumTv'", TextView.class);
    recorderAlbumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.enterAlbum();
      }
    });
    // The microphone and volume views each call their own handler, optionSoundIn and
    // optionSoundVolume.
    view = Utils.findRequiredView(source, R.id.tv_sound_mic, "field 'soundRecordingMicTv' and method 'optionSoundIn'");
    target.soundRecordingMicTv = Utils.castView(view, R.id.tv_sound_mic, "field 'soundRecordingMicTv'", TextView.class);
    soundMicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.optionSoundIn();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sound_volume, "field 'soundRecordingVolumeTv' and method 'optionSoundVolume'");
    target.soundRecordingVolumeTv = Utils.castView(view, R.id.tv_sound_volume, "field 'soundRecordingVolumeTv'", TextView.class);
    soundVolumeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.optionSoundVolume();
      }
    });
    target.loadingIv = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'loadingIv'", ImageView.class);
    target.tvRecordnotication = Utils.findRequiredViewAsType(source, R.id.tv_record_notication, "field 'tvRecordnotication'", TextView.class);
    // findRequiredView is used without a type here, so any View subclass under this id is
    // accepted.
    target.mVRedDot = Utils.findRequiredView(source, R.id.v_red_dot, "field 'mVRedDot'");
    target.tvUrgent = Utils.findRequiredViewAsType(source, R.id.tv_urgent, "field 'tvUrgent'", TextView.class);
    // Tapping the speed text calls switchSpeedUnit. The unit shown is the activity's concern, not
    // this binding's.
    view = Utils.findRequiredView(source, R.id.tv_speed, "field 'speedTv' and method 'switchSpeedUnit'");
    target.speedTv = Utils.castView(view, R.id.tv_speed, "field 'speedTv'", TextView.class);
    speedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchSpeedUnit();
      }
    });
    // The view under this id must be the app's VideoDirectLineView, or the typed lookup throws.
    target.lineVdlv = Utils.findRequiredViewAsType(source, R.id.vdlv_line, "field 'lineVdlv'", VideoDirectLineView.class);
    view = Utils.findRequiredView(source, R.id.tv_share, "field 'shareTv' and method 'share'");
    target.shareTv = Utils.castView(view, R.id.tv_share, "field 'shareTv'", TextView.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.share();
      }
    });
    // This view and the last two are bound only to click methods and have no activity field, so
    // unbind clears only this class's reference and their listeners.
    view = Utils.findRequiredView(source, R.id.rl_recorder_play, "method 'showAndHideOption'");
    playView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showAndHideOption();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_back, "method 'back'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    // locationMap is the last handler bound. Its view is found like the others and is required, so
    // a layout without it fails at construction.
    view = Utils.findRequiredView(source, R.id.tv_location_map, "method 'locationMap'");
    locationMapView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.locationMap();
      }
    });
  }

  @Override
  public void unbind() {
    // The field is copied to a local before it is cleared, so the field-nulling below can still
    // reach the activity.
    RecorderActivity target = this.target;
    // A second call throws rather than running the clearing code against a null activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Activity fields are nulled in the order they were bound. The three handler-only views have
    // no field here.
    target.playerRootFl = null;
    target.playerContainerFl = null;
    target.mapContainerRl = null;
    target.mapRl = null;
    target.titleRl = null;
    target.recorderLL = null;
    target.rightTv = null;
    target.rightTv2 = null;
    target.titleTv = null;
    target.fullScreenTv = null;
    target.exitfullScreenTv = null;
    target.fullScreenMapTv = null;
    target.fullScreenOptionLayout = null;
    target.recorderOptionLayout = null;
    target.fullscreenVideoTv = null;
    target.fullscreenTakePhotoTv = null;
    target.trackRecordTv = null;
    target.realTimeTrafficTv = null;
    target.recorderVideoPb = null;
    target.shareLL = null;
    target.thumbIv = null;
    target.videoTv = null;
    target.takePhotoTv = null;
    target.recorderAlbumTv = null;
    target.soundRecordingMicTv = null;
    target.soundRecordingVolumeTv = null;
    target.loadingIv = null;
    target.tvRecordnotication = null;
    target.mVRedDot = null;
    target.tvUrgent = null;
    target.speedTv = null;
    target.lineVdlv = null;
    target.shareTv = null;

    // Each kept view was set by the constructor, so none is null on the first unbind. Removing the
    // listeners releases the activity, because each listener captured it directly.
    rightImageView.setOnClickListener(null);
    rightImageView = null;
    rightImage2View.setOnClickListener(null);
    rightImage2View = null;
    titleView.setOnClickListener(null);
    titleView = null;
    fullScreenView.setOnClickListener(null);
    fullScreenView = null;
    exitFullScreenView.setOnClickListener(null);
    exitFullScreenView = null;
    fullScreenMapView.setOnClickListener(null);
    fullScreenMapView = null;
    fullscreenVideoView.setOnClickListener(null);
    fullscreenVideoView = null;
    fullscreenTakePhotoView.setOnClickListener(null);
    fullscreenTakePhotoView = null;
    trackRecordView.setOnClickListener(null);
    trackRecordView = null;
    realTimeTrafficView.setOnClickListener(null);
    realTimeTrafficView = null;
    videoView.setOnClickListener(null);
    videoView = null;
    takePhotoView.setOnClickListener(null);
    takePhotoView = null;
    recorderAlbumView.setOnClickListener(null);
    recorderAlbumView = null;
    soundMicView.setOnClickListener(null);
    soundMicView = null;
    soundVolumeView.setOnClickListener(null);
    soundVolumeView = null;
    speedView.setOnClickListener(null);
    speedView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    playView.setOnClickListener(null);
    playView = null;
    backView.setOnClickListener(null);
    backView = null;
    // The last listener is removed, and from then on no view bound here refers back to the
    // activity through this class.
    locationMapView.setOnClickListener(null);
    locationMapView = null;
  }
}
