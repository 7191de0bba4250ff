/*
 * Finds the recorder fragment's views by id inside a supplied root view, stores them in the
 * fragment's fields and routes clicks on two of them to fragment methods. The constructor does all
 * the binding in one pass. unbind undoes it: it clears the same fields and detaches both
 * listeners. It must follow construction and can run only once per instance.
 */
package cn.renlario.aonicardv.module.ui.recorder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.renlario.aonicardv.R;

public class RecorderFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being filled in. unbind sets it to null, and that null is how a second unbind
     * call is detected.
     */
    private RecorderFragment target;

    /**
     * These hold the clickable views only so that unbind can remove their listeners later.
     */
    private View view7f090235;
    private View view7f090270;

    public RecorderFragment_ViewBinding(final RecorderFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing under source or the view is not the
        // requested class. The quoted text names the field in that error.
        target.enterRecorderTv = Utils.findRequiredViewAsType(source, R.id.tv_enter_recorder, "field 'enterRecorderTv'", TextView.class);
        target.connectWifiNameTv = Utils.findRequiredViewAsType(source, R.id.tv_connect_wifi_name, "field 'connectWifiNameTv'", TextView.class);
        // The back view is looked up once and reused, both to fill backTv and to attach the click
        // that calls back().
        view = Utils.findRequiredView(source, R.id.tv_back, "field 'backTv' and method 'back'");
        target.backTv = Utils.castView(view, R.id.tv_back, "field 'backTv'", ImageView.class);
        view7f090235 = view;
        // The debouncing listener drops a click that arrives before it has re-enabled itself, so
        // rapid double taps do not call back() twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back();
            }
        });
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTv'", TextView.class);
        target.rightTv = Utils.findRequiredViewAsType(source, R.id.tv_right_image, "field 'rightTv'", ImageView.class);
        target.progressTv = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'progressTv'", TextView.class);
        target.bigProductImageTv = Utils.findRequiredViewAsType(source, R.id.tv_big_product_image, "field 'bigProductImageTv'", TextView.class);
        // This view gets only a click handler and no field, so nothing for it is cleared on the
        // fragment in unbind.
        view = Utils.findRequiredView(source, R.id.tv_main_manual, "method 'startManual'");
        view7f090270 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.startManual();
            }
        });
    }

    @Override
    public void unbind() {
        RecorderFragment target = this.target;
        // A second unbind throws instead of silently running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.enterRecorderTv = null;
        target.connectWifiNameTv = null;
        target.backTv = null;
        target.titleTv = null;
        target.rightTv = null;
        target.progressTv = null;
        target.bigProductImageTv = null;

        // Removing the listeners matters because each anonymous listener captures target, and the
        // views would otherwise keep the fragment reachable.
        view7f090235.setOnClickListener(null);
        view7f090235 = null;
        view7f090270.setOnClickListener(null);
        view7f090270 = null;
    }
}
