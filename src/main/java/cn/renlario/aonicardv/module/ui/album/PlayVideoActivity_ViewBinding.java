/*
 * Binds the views of a video playback screen to fields of PlayVideoActivity and wires two click
 * handlers, using Butter Knife's lookup helpers. The constructor finds each view in a source view
 * tree and casts it to the field's type. It keeps the two clickable views so that unbind can
 * detach their listeners. unbind clears the fields and listeners once; a second call throws.
 */
package cn.renlario.aonicardv.module.ui.album;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.widget.AutoScrollRecycleView;
import cn.renlario.aonicardv.widget.EditLayout;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class PlayVideoActivity_ViewBinding implements Unbinder {
    private PlayVideoActivity target;

    private View view7f0902bc;
    private View view7f090235;

    /**
     * Uses the window's decor view as the root, so the activity's content view must already be set
     * or every required lookup fails.
     */
    public PlayVideoActivity_ViewBinding(PlayVideoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public PlayVideoActivity_ViewBinding(final PlayVideoActivity target, View source) {
        this.target = target;

        View view;
        // Each findRequired call throws if the id is absent from source; the quoted text names the
        // field in that error.
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTv'", TextView.class);
        target.rightTv3 = Utils.findRequiredViewAsType(source, R.id.tv_right_text, "field 'rightTv3'", TextView.class);
        target.titleRl = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'titleRl'", RelativeLayout.class);
        target.editLayout = Utils.findRequiredViewAsType(source, R.id.rl_edit_layout, "field 'editLayout'", EditLayout.class);
        target.mapContainerRl = Utils.findRequiredViewAsType(source, R.id.rl_map_container, "field 'mapContainerRl'", RelativeLayout.class);
        target.mapDefaultBgLL = Utils.findRequiredViewAsType(source, R.id.ll_map_default_bg, "field 'mapDefaultBgLL'", LinearLayout.class);
        // This view serves both a field and a click method, so it is found untyped once, then cast
        // for the field and reused for the listener.
        view = Utils.findRequiredView(source, R.id.tv_speed, "field 'speedTv' and method 'switchSpeedUnit'");
        target.speedTv = Utils.castView(view, R.id.tv_speed, "field 'speedTv'", TextView.class);
        view7f0902bc = view;
        // The debouncing listener suppresses rapid repeat clicks before calling the activity
        // method.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.switchSpeedUnit();
            }
        });
        target.playerVideoView = Utils.findRequiredViewAsType(source, R.id.detail_player, "field 'playerVideoView'", StandardGSYVideoPlayer.class);
        target.videoListRv = Utils.findRequiredViewAsType(source, R.id.rv_video_list, "field 'videoListRv'", AutoScrollRecycleView.class);
        target.listContainerFL = Utils.findRequiredViewAsType(source, R.id.fl_list_container, "field 'listContainerFL'", FrameLayout.class);
        // No field holds this view, so view7f090235 is the only reference kept for clearing its
        // listener.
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
        PlayVideoActivity target = this.target;
        // Makes unbind one-shot: after the first call target is null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleTv = null;
        target.rightTv3 = null;
        target.titleRl = null;
        target.editLayout = null;
        target.mapContainerRl = null;
        target.mapDefaultBgLL = null;
        target.speedTv = null;
        target.playerVideoView = null;
        target.videoListRv = null;
        target.listContainerFL = null;

        // Detaching the listeners stops the views from keeping the captured activity reachable.
        view7f0902bc.setOnClickListener(null);
        view7f0902bc = null;
        view7f090235.setOnClickListener(null);
        view7f090235 = null;
    }
}
