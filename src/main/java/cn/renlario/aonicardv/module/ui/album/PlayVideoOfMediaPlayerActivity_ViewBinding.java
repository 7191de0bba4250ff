/*
 * Binds the views of PlayVideoOfMediaPlayerActivity's layout into the activity's fields and wires
 * two click handlers, using ButterKnife helpers. Both constructors end in the same lookup: one
 * searches the window's decor view, the other any root the caller passes. unbind undoes every
 * field assignment and detaches both listeners, and it may run only once for each binding.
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
import cn.renlario.aonicardv.media.MediaPlayerVideoView;
import cn.renlario.aonicardv.widget.AutoScrollRecycleView;
import cn.renlario.aonicardv.widget.EditLayout;

/**
 * PlayVideoOfMediaPlayerActivity的视图绑定类
 */
public class PlayVideoOfMediaPlayerActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind, which sets it to null so that a second unbind call is rejected.
     */
    private PlayVideoOfMediaPlayerActivity target;

    /**
     * These views are kept only so that unbind can remove their click listeners.
     */
    private View speedTvView;
    private View backView;

    public PlayVideoOfMediaPlayerActivity_ViewBinding(PlayVideoOfMediaPlayerActivity target) {
        // Searches the whole window, so each id below must exist somewhere in the activity's
        // inflated content.
        this(target, target.getWindow().getDecorView());
    }

    public PlayVideoOfMediaPlayerActivity_ViewBinding(final PlayVideoOfMediaPlayerActivity target,
                                       View source) {
        this.target = target;

        View view;
        // Each required lookup throws if the id is missing or the view has another type, so a
        // layout that drops one of these ids fails at bind time.
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTv'", TextView.class);
        target.rightTv3 = Utils.findRequiredViewAsType(source, R.id.tv_right_text, "field 'rightTv3'", TextView.class);

        target.titleRl = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'titleRl'", RelativeLayout.class);
        target.editLayout = Utils.findRequiredViewAsType(source, R.id.rl_edit_layout, "field 'editLayout'", EditLayout.class);

        target.mapContainerRl = Utils.findRequiredViewAsType(source, R.id.rl_map_container, "field 'mapContainerRl'", RelativeLayout.class);
        target.mapDefaultBgLL = Utils.findRequiredViewAsType(source, R.id.ll_map_default_bg, "field 'mapDefaultBgLL'", LinearLayout.class);

        view = Utils.findRequiredView(source, R.id.tv_speed, "field 'speedTv' and method 'switchSpeedUnit'");
        target.speedTv = Utils.castView(view, R.id.tv_speed, "field 'speedTv'", TextView.class);
        speedTvView = view;
        // DebouncingOnClickListener drops clicks that come in quick succession, so a double tap
        // does not switch the speed unit twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.switchSpeedUnit();
            }
        });

        target.playerVideoView = Utils.findRequiredViewAsType(source, R.id.player, "field 'playerVideoView'", MediaPlayerVideoView.class);
        target.videoListRv = Utils.findRequiredViewAsType(source, R.id.rv_video_list, "field 'videoListRv'", AutoScrollRecycleView.class);
        target.listContainerFL = Utils.findRequiredViewAsType(source, R.id.fl_list_container, "field 'listContainerFL'", FrameLayout.class);

        // The back view is looked up only to attach its listener; no field on the target receives
        // it.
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
        PlayVideoOfMediaPlayerActivity target = this.target;
        // The target is copied to a local first, so a repeated call is rejected before anything is
        // cleared.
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


        // Detaching the listeners drops the views' references to the anonymous classes, which hold
        // the activity.
        speedTvView.setOnClickListener(null);
        speedTvView = null;

        backView.setOnClickListener(null);
        backView = null;
    }
}
