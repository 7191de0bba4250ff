/*
 * Wires the recorder screen's layout to its activity by looking up each view by resource id,
 * storing it in a field of the target activity, and attaching click listeners that forward taps to
 * the activity's handler methods. The constructor does all lookups and listener setup in one pass.
 * unbind reverses it by nulling the activity's view fields and detaching every listener. The
 * activity must hold the fields and methods named here, and the layout must contain every id,
 * since each lookup is required. The two calls form a one-time pair: after unbind the instance
 * cannot bind or unbind again.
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

import com.hisilicon.camplayer.TextureViewRtspView;

/**
 * Implements Unbinder so the activity can hold this object and release all view references and
 * listeners with a single unbind call, typically when it is being destroyed.
 */
public class RecorderTestHicamActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind uses a null value here to detect a second
     * call.
     */
    private RecorderTestHicamActivity target;

    /**
     * Each of these twenty fields keeps a view that received a click listener, so unbind can
     * detach that listener without looking the view up again. Three of them, set near the end of
     * the constructor, are the only reference this object has to views that have no field on the
     * activity.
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
     * Searches the window's decor view, so the activity's content view must already be set. If it
     * is not, the required lookups find nothing and fail.
     */
    public RecorderTestHicamActivity_ViewBinding(RecorderTestHicamActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Every lookup is required: a missing id or a view of the wrong class throws. Any fields
     * assigned before the failure stay set on the activity.
     */
    public RecorderTestHicamActivity_ViewBinding(final RecorderTestHicamActivity target, View source) {
        this.target = target;

        // Reused for each clickable view: it holds the raw view long enough to cast it for the
        // activity field and to keep it for listener removal.
        View view;
        // Finds and casts in one step. The quoted text is only used in the exception message when
        // the id is missing or the view has another class.
        target.playerRootFl = Utils.findRequiredViewAsType(source, R.id.fl_player_root, "field 'playerRootFl'", FrameLayout.class);
        target.mPlayView = Utils.findRequiredViewAsType(source, R.id.hicam_drv, "field 'mPlayView'", TextureViewRtspView.class);
        target.mapContainerRl = Utils.findRequiredViewAsType(source, R.id.rl_map_container, "field 'mapContainerRl'", RelativeLayout.class);
        target.mapRl = Utils.findRequiredViewAsType(source, R.id.rl_map, "field 'mapRl'", RelativeLayout.class);
        target.titleRl = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'titleRl'", RelativeLayout.class);
        target.recorderLL = Utils.findRequiredViewAsType(source, R.id.ll_recorder, "field 'recorderLL'", LinearLayout.class);
        // Clickable views take two steps: find the view once, cast it for the typed activity
        // field, then keep the uncast view and attach the listener to that same instance.
        view = Utils.findRequiredView(source, R.id.tv_right_image, "field 'rightTv' and method 'jumpRecorderSetting'");
        target.rightTv = Utils.castView(view, R.id.tv_right_image, "field 'rightTv'", TextView.class);
        view7f0902a1 = view;
        // ButterKnife's debouncing listener drops a click that arrives before clicks are
        // re-enabled on the main thread. A fast double tap therefore calls jumpRecorderSetting
        // once. Because the re-enable flag is shared, a near-simultaneous tap on another bound
        // view can also be dropped.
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
        // Tapping the title text opens the log dialog, so this TextView works as both a label and
        // a button.
        view = Utils.findRequiredView(source, R.id.tv_title, "field 'titleTv' and method 'showLogDialog'");
        target.titleTv = Utils.castView(view, R.id.tv_title, "field 'titleTv'", TextView.class);
        view7f0902c4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showLogDialog();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_fullscreen, "field 'fullScreenTv' and method 'fullScreen'");
        target.fullScreenTv = Utils.castView(view, R.id.tv_fullscreen, "field 'fullScreenTv'", TextView.class);
        view7f09025c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.fullScreen();
            }
        });
        // Enter and exit fullscreen use separate views with separate handlers. Which one is
        // visible is left to the activity, not this binding.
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
        // These two option containers get only a field and no listener; the activity shows or
        // hides them itself.
        target.fullScreenOptionLayout = Utils.findRequiredViewAsType(source, R.id.layout_fullscreen_option, "field 'fullScreenOptionLayout'", LinearLayout.class);
        target.recorderOptionLayout = Utils.findRequiredViewAsType(source, R.id.layout_recorder_option, "field 'recorderOptionLayout'", LinearLayout.class);
        // recorderVideo is reached from this fullscreen button and from videoTv below, so the
        // handler must work from either layout state. The same holds for takePhoto, bound to the
        // next view and to takePhotoTv.
        view = Utils.findRequiredView(source, R.id.tv_fullscreen_video, "field 'fullscreenVideoTv' and method 'recorderVideo'");
        target.fullscreenVideoTv = Utils.castView(view, R.id.tv_fullscreen_video, "field 'fullscreenVideoTv'", TextView.class);
        view7f09025f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.recorderVideo();
            }
        });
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
        // The progress bar, share row and thumbnail are display-only, so they get no click
        // handler.
        target.recorderVideoPb = Utils.findRequiredViewAsType(source, R.id.pb_recorder_video, "field 'recorderVideoPb'", ProgressBar.class);
        target.shareLL = Utils.findRequiredViewAsType(source, R.id.ll_share, "field 'shareLL'", LinearLayout.class);
        target.thumbIv = Utils.findRequiredViewAsType(source, R.id.iv_thumb, "field 'thumbIv'", ImageView.class);
        // Second entry point to recorderVideo, used outside fullscreen. Each path has its own view
        // field but calls the same handler.
        view = Utils.findRequiredView(source, R.id.tv_video, "field 'videoTv' and method 'recorderVideo'");
        target.videoTv = Utils.castView(view, R.id.tv_video, "field 'videoTv'", TextView.class);
        view7f0902d3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.recorderVideo();
            }
        });
        // Second entry point to takePhoto, pairing with the fullscreen photo button above.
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
        // No class is given, so mVRedDot is typed as a plain View and needs no cast.
        target.mVRedDot = Utils.findRequiredView(source, R.id.v_red_dot, "field 'mVRedDot'");
        target.tvUrgent = Utils.findRequiredViewAsType(source, R.id.tv_urgent, "field 'tvUrgent'", TextView.class);
        // Tapping the speed readout calls switchSpeedUnit, so the displayed unit changes through
        // the activity, not here.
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
        // Click-only view: the activity has no field for it, so the only reference is kept here
        // for unbind.
        view = Utils.findRequiredView(source, R.id.rl_recorder_play, "method 'showAndHideOption'");
        view7f09019f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showAndHideOption();
            }
        });
        // Back navigation runs through the activity's back method, not through a default platform
        // handler.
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

    /**
     * Detaches the bindings once. A second call throws instead of silently doing nothing.
     */
    @Override
    public void unbind() {
        // Reads the field into a local so the guard and the field clearing below use the same
        // reference after this.target is nulled.
        RecorderTestHicamActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the view fields so that a later unbind call, even one following an
        // exception below, meets the guard and throws.
        this.target = null;

        // Drops the activity's references to all thirty-one bound views so the view tree is not
        // kept alive through the activity's fields.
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

        // Each listener captures the activity, so leaving it on a view that outlives the activity
        // would keep the activity reachable. Removing it also stops a late click from calling a
        // handler whose view fields are now null.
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
        // The last three listeners belong to the click-only views, which can only be reached
        // through these fields, so this is the only place their listeners can be removed.
        view7f09019f.setOnClickListener(null);
        view7f09019f = null;
        view7f090235.setOnClickListener(null);
        view7f090235 = null;
        view7f09026f.setOnClickListener(null);
        view7f09026f = null;
    }
}
