/*
 * Binds the recorder activity's screen. Each view is looked up by id under a root view and, where
 * it has a field, assigned to that field on the activity. Most views also get a debounced click
 * that calls an activity method. The full-screen controls and the normal controls share handlers,
 * so recorderVideo and takePhoto are each reached from two different views. The play area, back
 * and map-location views have clicks but no field. unbind clears every field and listener that the
 * constructor set and may run only once.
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

import com.hisilicon.camplayer.DoubleRtspView;

public class RecorderHicamActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields are written. unbind nulls it, and that null marks the binding as
     * cleared.
     */
    private RecorderHicamActivity target;

    /**
     * One field per view that received a click listener. Their only use is to let unbind detach
     * those listeners, and each is set in the constructor right after its setOnClickListener
     * target is found.
     */
    private View view7f0902a1;
    private View view7f0902a2;
    private View view7f0902c4;
    private View view7f09025c;
    private View view7f090259;
    private View view7f09025d;
    private View view7f09025f;
    private View view7f09025e;
    private View view7f0902c7;
    private View view7f090298;
    private View view7f0902d3;
    private View view7f0902c1;
    private View view7f09029a;
    private View view7f0902b9;
    private View view7f0902bb;
    private View view7f0902bc;
    private View view7f0902b0;
    private View view7f09019f;
    private View view7f090235;
    private View view7f09026f;

    /**
     * Uses the window's decor view as the search root, so lookups cover the whole activity window.
     * The layout must already be in place, otherwise the required lookups throw.
     */
    public RecorderHicamActivity_ViewBinding(RecorderHicamActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Lookups run in the order written, and the first missing or wrongly typed view throws. Fields
     * assigned before that point stay set, and no unbind is possible because the constructor never
     * returns.
     */
    public RecorderHicamActivity_ViewBinding(final RecorderHicamActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType checks both that the id exists under source and that the view is
        // a FrameLayout. The quoted text names the field in any resulting error.
        target.playerRootFl = Utils.findRequiredViewAsType(source, R.id.fl_player_root, "field 'playerRootFl'", FrameLayout.class);
        // The player view must really be a DoubleRtspView in the layout, because the class check
        // here rejects any other view type.
        target.mPlayView = Utils.findRequiredViewAsType(source, R.id.hicam_drv, "field 'mPlayView'", DoubleRtspView.class);
        target.mapContainerRl = Utils.findRequiredViewAsType(source, R.id.rl_map_container, "field 'mapContainerRl'", RelativeLayout.class);
        target.mapRl = Utils.findRequiredViewAsType(source, R.id.rl_map, "field 'mapRl'", RelativeLayout.class);
        target.titleRl = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'titleRl'", RelativeLayout.class);
        target.recorderLL = Utils.findRequiredViewAsType(source, R.id.ll_recorder, "field 'recorderLL'", LinearLayout.class);
        // The right image view serves both as the rightTv field and as the trigger for
        // jumpRecorderSetting. It is found once with findRequiredView and then castView checks
        // that it is a TextView.
        view = Utils.findRequiredView(source, R.id.tv_right_image, "field 'rightTv' and method 'jumpRecorderSetting'");
        target.rightTv = Utils.castView(view, R.id.tv_right_image, "field 'rightTv'", TextView.class);
        view7f0902a1 = view;
        // The debouncing listener ignores a click that comes before it re-enables itself, so fast
        // repeat taps on the settings entry call jumpRecorderSetting only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.jumpRecorderSetting();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_right_image2, "field 'rightTv2' and method 'discountLink'");
        target.rightTv2 = Utils.castView(view, R.id.tv_right_image2, "field 'rightTv2'", TextView.class);
        view7f0902a2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.discountLink();
            }
        });
        // The title is tappable too, and a click on it opens the log dialog through showLogDialog.
        view = Utils.findRequiredView(source, R.id.tv_title, "field 'titleTv' and method 'showLogDialog'");
        target.titleTv = Utils.castView(view, R.id.tv_title, "field 'titleTv'", TextView.class);
        view7f0902c4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showLogDialog();
            }
        });
        // Full-screen and exit-full-screen are separate views with separate handlers. Which one is
        // visible is left to the activity.
        view = Utils.findRequiredView(source, R.id.tv_fullscreen, "field 'fullScreenTv' and method 'fullScreen'");
        target.fullScreenTv = Utils.castView(view, R.id.tv_fullscreen, "field 'fullScreenTv'", TextView.class);
        view7f09025c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.fullScreen();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_exit_fullscreen, "field 'exitfullScreenTv' and method 'exitFullScreen'");
        target.exitfullScreenTv = Utils.castView(view, R.id.tv_exit_fullscreen, "field 'exitfullScreenTv'", TextView.class);
        view7f090259 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.exitFullScreen();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_fullscreen_map, "field 'fullScreenMapTv' and method 'fullScreenMap'");
        target.fullScreenMapTv = Utils.castView(view, R.id.tv_fullscreen_map, "field 'fullScreenMapTv'", TextView.class);
        view7f09025d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.fullScreenMap();
            }
        });
        // The two option layouts are fields only, with no click handlers, so the activity can swap
        // between the full-screen option bar and the normal one.
        target.fullScreenOptionLayout = Utils.findRequiredViewAsType(source, R.id.layout_fullscreen_option, "field 'fullScreenOptionLayout'", LinearLayout.class);
        target.recorderOptionLayout = Utils.findRequiredViewAsType(source, R.id.layout_recorder_option, "field 'recorderOptionLayout'", LinearLayout.class);
        // The full-screen video control calls the same recorderVideo as videoTv further down, so
        // any change to that method affects both controls.
        view = Utils.findRequiredView(source, R.id.tv_fullscreen_video, "field 'fullscreenVideoTv' and method 'recorderVideo'");
        target.fullscreenVideoTv = Utils.castView(view, R.id.tv_fullscreen_video, "field 'fullscreenVideoTv'", TextView.class);
        view7f09025f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.recorderVideo();
            }
        });
        // Like the video pair, this full-screen photo control and takePhotoTv below share
        // takePhoto.
        view = Utils.findRequiredView(source, R.id.tv_fullscreen_take_photo, "field 'fullscreenTakePhotoTv' and method 'takePhoto'");
        target.fullscreenTakePhotoTv = Utils.castView(view, R.id.tv_fullscreen_take_photo, "field 'fullscreenTakePhotoTv'", TextView.class);
        view7f09025e = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.takePhoto();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_track_record, "field 'trackRecordTv' and method 'trackRecordOption'");
        target.trackRecordTv = Utils.castView(view, R.id.tv_track_record, "field 'trackRecordTv'", TextView.class);
        view7f0902c7 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.trackRecordOption();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_real_time_traffic, "field 'realTimeTrafficTv' and method 'realTimeTraffic'");
        target.realTimeTrafficTv = Utils.castView(view, R.id.tv_real_time_traffic, "field 'realTimeTrafficTv'", TextView.class);
        view7f090298 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.realTimeTraffic();
            }
        });
        // The progress bar, share row and thumbnail are fields only. Only the share action itself
        // (shareTv) is clickable.
        target.recorderVideoPb = Utils.findRequiredViewAsType(source, R.id.pb_recorder_video, "field 'recorderVideoPb'", ProgressBar.class);
        target.shareLL = Utils.findRequiredViewAsType(source, R.id.ll_share, "field 'shareLL'", LinearLayout.class);
        target.thumbIv = Utils.findRequiredViewAsType(source, R.id.iv_thumb, "field 'thumbIv'", ImageView.class);
        // This is the second binding that calls recorderVideo; its click is registered on the
        // normal-screen view.
        view = Utils.findRequiredView(source, R.id.tv_video, "field 'videoTv' and method 'recorderVideo'");
        target.videoTv = Utils.castView(view, R.id.tv_video, "field 'videoTv'", TextView.class);
        view7f0902d3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.recorderVideo();
            }
        });
        // This is the second binding that calls takePhoto.
        view = Utils.findRequiredView(source, R.id.tv_take_photo, "field 'takePhotoTv' and method 'takePhoto'");
        target.takePhotoTv = Utils.castView(view, R.id.tv_take_photo, "field 'takePhotoTv'", TextView.class);
        view7f0902c1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.takePhoto();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_recorder_album, "field 'recorderAlbumTv' and method 'enterAlbum'");
        target.recorderAlbumTv = Utils.castView(view, R.id.tv_recorder_album, "field 'recorderAlbumTv'", TextView.class);
        view7f09029a = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.enterAlbum();
            }
        });
        // The mic and volume views each have their own handler, optionSoundIn and
        // optionSoundVolume, so the two sound settings stay independent.
        view = Utils.findRequiredView(source, R.id.tv_sound_mic, "field 'soundRecordingMicTv' and method 'optionSoundIn'");
        target.soundRecordingMicTv = Utils.castView(view, R.id.tv_sound_mic, "field 'soundRecordingMicTv'", TextView.class);
        view7f0902b9 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.optionSoundIn();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_sound_volume, "field 'soundRecordingVolumeTv' and method 'optionSoundVolume'");
        target.soundRecordingVolumeTv = Utils.castView(view, R.id.tv_sound_volume, "field 'soundRecordingVolumeTv'", TextView.class);
        view7f0902bb = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.optionSoundVolume();
            }
        });
        target.tvRecordnotication = Utils.findRequiredViewAsType(source, R.id.tv_record_notication, "field 'tvRecordnotication'", TextView.class);
        // The red dot is bound as a plain View with no type check, so any view class in the layout
        // is accepted for this id.
        target.mVRedDot = Utils.findRequiredView(source, R.id.v_red_dot, "field 'mVRedDot'");
        target.tvUrgent = Utils.findRequiredViewAsType(source, R.id.tv_urgent, "field 'tvUrgent'", TextView.class);
        // Tapping the speed readout calls switchSpeedUnit. The same TextView is also kept in
        // speedTv for display.
        view = Utils.findRequiredView(source, R.id.tv_speed, "field 'speedTv' and method 'switchSpeedUnit'");
        target.speedTv = Utils.castView(view, R.id.tv_speed, "field 'speedTv'", TextView.class);
        view7f0902bc = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.switchSpeedUnit();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_share, "field 'shareTv' and method 'share'");
        target.shareTv = Utils.castView(view, R.id.tv_share, "field 'shareTv'", TextView.class);
        view7f0902b0 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.share();
            }
        });
        // The player area has a click but no field, and the click toggles the option controls
        // through showAndHideOption.
        view = Utils.findRequiredView(source, R.id.rl_recorder_play, "method 'showAndHideOption'");
        view7f09019f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showAndHideOption();
            }
        });
        // The back and map-location views are also click-only. Their listener fields are the only
        // references this class keeps to them.
        view = Utils.findRequiredView(source, R.id.tv_back, "method 'back'");
        view7f090235 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_location_map, "method 'locationMap'");
        view7f09026f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.locationMap();
            }
        });
    }

    @Override
    public void unbind() {
        // The target is copied to a local and the field is nulled first. Any later unbind then
        // hits the null check and throws, even though this call goes on to clear everything.
        RecorderHicamActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every view field set in the constructor is nulled here, so an activity that outlives its
        // views does not hold them. That includes the plain View mVRedDot and the click-and-field
        // views.
        target.playerRootFl = null;
        target.mPlayView = null;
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
        target.tvRecordnotication = null;
        target.mVRedDot = null;
        target.tvUrgent = null;
        target.speedTv = null;
        target.shareTv = null;

        // Each listener is detached before its reference is dropped. Each anonymous listener
        // captures the activity, so leaving it on the view would keep the activity reachable
        // through the view.
        view7f0902a1.setOnClickListener(null);
        view7f0902a1 = null;
        view7f0902a2.setOnClickListener(null);
        view7f0902a2 = null;
        view7f0902c4.setOnClickListener(null);
        view7f0902c4 = null;
        view7f09025c.setOnClickListener(null);
        view7f09025c = null;
        view7f090259.setOnClickListener(null);
        view7f090259 = null;
        view7f09025d.setOnClickListener(null);
        view7f09025d = null;
        view7f09025f.setOnClickListener(null);
        view7f09025f = null;
        view7f09025e.setOnClickListener(null);
        view7f09025e = null;
        view7f0902c7.setOnClickListener(null);
        view7f0902c7 = null;
        view7f090298.setOnClickListener(null);
        view7f090298 = null;
        view7f0902d3.setOnClickListener(null);
        view7f0902d3 = null;
        view7f0902c1.setOnClickListener(null);
        view7f0902c1 = null;
        view7f09029a.setOnClickListener(null);
        view7f09029a = null;
        view7f0902b9.setOnClickListener(null);
        view7f0902b9 = null;
        view7f0902bb.setOnClickListener(null);
        view7f0902bb = null;
        view7f0902bc.setOnClickListener(null);
        view7f0902bc = null;
        view7f0902b0.setOnClickListener(null);
        view7f0902b0 = null;
        // The click-only views (play area, back, map location) are cleared here as well. Those
        // views have no activity field, so they have nothing to clear in the block above.
        view7f09019f.setOnClickListener(null);
        view7f09019f = null;
        view7f090235.setOnClickListener(null);
        view7f090235 = null;
        view7f09026f.setOnClickListener(null);
        view7f09026f = null;
    }
}
