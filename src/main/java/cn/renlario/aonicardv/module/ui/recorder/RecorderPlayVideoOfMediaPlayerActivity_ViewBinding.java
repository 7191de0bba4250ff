/*
 * Binds nine view fields of RecorderPlayVideoOfMediaPlayerActivity and two click handlers, one for
 * the back arrow and one for the speed container, and unbind() reverses them in the same order.
 * Each click view is kept in its own field because unbind() has to detach both listeners, while
 * the local view variable is reused between the two lookups. The binding is created once the
 * layout is set and released once.
 */
package cn.renlario.aonicardv.module.ui.recorder;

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
import cn.renlario.aonicardv.widget.RecorderEditLayout;

/**
 * Binds the player, map and list views of RecorderPlayVideoOfMediaPlayerActivity and routes the
 * iv_back_arrow and rl_speed_container clicks to back() and switchSpeedUnit().
 */
public class RecorderPlayVideoOfMediaPlayerActivity_ViewBinding implements Unbinder {
    private RecorderPlayVideoOfMediaPlayerActivity target;

    /**
     * Holds the back arrow only so unbind() can remove its listener.
     */
    private View backArrowView;

    private View speedContainerView;

    public RecorderPlayVideoOfMediaPlayerActivity_ViewBinding(RecorderPlayVideoOfMediaPlayerActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public RecorderPlayVideoOfMediaPlayerActivity_ViewBinding(final RecorderPlayVideoOfMediaPlayerActivity target, View source) {
        this.target = target;

        View view;
        // The player view must be a MediaPlayerVideoView at R.id.player; a mismatch throws
        // IllegalStateException here, and fields bound earlier in the sequence are left set.
        target.playerVideoView = Utils.findRequiredViewAsType(source, R.id.player, "field 'playerVideoView'", MediaPlayerVideoView.class);
        target.recorderEditLayout = Utils.findRequiredViewAsType(source, R.id.rl_edit_layout, "field 'recorderEditLayout'", RecorderEditLayout.class);
        target.rightTextTv = Utils.findRequiredViewAsType(source, R.id.tv_right_text, "field 'rightTextTv'", TextView.class);
        target.mapContainerRl = Utils.findRequiredViewAsType(source, R.id.rl_map_container, "field 'mapContainerRl'", RelativeLayout.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTv'", TextView.class);
        target.videoListRv = Utils.findRequiredViewAsType(source, R.id.rv_video_list, "field 'videoListRv'", AutoScrollRecycleView.class);
        target.speedTv = Utils.findRequiredViewAsType(source, R.id.tv_speed, "field 'speedTv'", TextView.class);
        target.mapDefaultBgLL = Utils.findRequiredViewAsType(source, R.id.ll_map_default_bg, "field 'mapDefaultBgLL'", LinearLayout.class);
        target.listContainerFL = Utils.findRequiredViewAsType(source, R.id.fl_list_container, "field 'listContainerFL'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_back_arrow, "method 'back'");
        // Stored before view is reassigned by the next lookup; without this copy the back arrow's
        // listener could not be cleared later.
        backArrowView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back();
            }
        });
        // The click target is the rl_speed_container view rather than tv_speed itself, so the
        // handler is attached to the container.
        view = Utils.findRequiredView(source, R.id.rl_speed_container, "method 'switchSpeedUnit'");
        speedContainerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.switchSpeedUnit();
            }
        });
    }

    @Override
    public void unbind() {
        RecorderPlayVideoOfMediaPlayerActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first means a second unbind() throws before touching any field.
        this.target = null;

        target.playerVideoView = null;
        target.recorderEditLayout = null;
        target.rightTextTv = null;
        target.mapContainerRl = null;
        target.titleTv = null;
        target.videoListRv = null;
        target.speedTv = null;
        target.mapDefaultBgLL = null;
        target.listContainerFL = null;

        // Both listeners are removed, since each anonymous class captures target and would
        // otherwise keep the activity alive through its view.
        backArrowView.setOnClickListener(null);
        backArrowView = null;
        speedContainerView.setOnClickListener(null);
        speedContainerView = null;
    }
}
