/*
 * Binds the activity's ButterKnife fields: it looks up eight views by id in a source view, stores
 * them on the activity, and wires the two full-screen text views to fullScreen and exitFullScreen
 * through debounced click listeners. unbind reverses all of this once and fails if called again.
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

public class RecorderTestActivity_ViewBinding implements Unbinder {
    private RecorderTestActivity target;

    private View fullScreenView;
    private View exitFullScreenView;

    public RecorderTestActivity_ViewBinding(RecorderTestActivity target) {
        // Uses the window's decor view as the source, so the layout must already be set when the
        // binding is created.
        this(target, target.getWindow().getDecorView());
    }

    public RecorderTestActivity_ViewBinding(final RecorderTestActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws IllegalStateException if the id is missing or the view has
        // the wrong type, so a layout change fails at bind time.
        target.playerRootFl = Utils.findRequiredViewAsType(source, R.id.fl_player_root, "field 'playerRootFl'", FrameLayout.class);
        target.playerContainerFl = Utils.findRequiredViewAsType(source, R.id.fl_player_container, "field 'playerContainerFl'", FrameLayout.class);
        target.mapContainerRl = Utils.findRequiredViewAsType(source, R.id.rl_map_container, "field 'mapContainerRl'", RelativeLayout.class);
        target.mapRl = Utils.findRequiredViewAsType(source, R.id.rl_map, "field 'mapRl'", RelativeLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.tv_fullscreen, "field 'fullScreenTv' and method 'fullScreen'");
        target.fullScreenTv = Utils.castView(view, R.id.tv_fullscreen, "field 'fullScreenTv'", TextView.class);
        // Kept so unbind can later remove the listener from this exact view.
        fullScreenView = view;
        // The debouncing listener ignores repeat clicks that arrive before the previous one has
        // been handled, so a double tap requests the rotation once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.fullScreen();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_exit_fullscreen, "field 'exitfullScreenTv' and method 'exitFullScreen'");
        target.exitfullScreenTv = Utils.castView(view, R.id.tv_exit_fullscreen, "field 'exitfullScreenTv'", TextView.class);
        exitFullScreenView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.exitFullScreen();
            }
        });
        target.shareLL = Utils.findRequiredViewAsType(source, R.id.ll_share, "field 'shareLL'", LinearLayout.class);
        target.fullScreenOptionLayout = Utils.findRequiredViewAsType(source, R.id.layout_fullscreen_option, "field 'fullScreenOptionLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        RecorderTestActivity target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.playerRootFl = null;
        target.playerContainerFl = null;
        target.mapContainerRl = null;
        target.mapRl = null;
        target.fullScreenTv = null;
        target.exitfullScreenTv = null;
        target.shareLL = null;
        target.fullScreenOptionLayout = null;

        // The listeners hold the activity through target, so clearing them stops the views from
        // keeping the activity alive.
        fullScreenView.setOnClickListener(null);
        fullScreenView = null;
        exitFullScreenView.setOnClickListener(null);
        exitFullScreenView = null;
    }
}
