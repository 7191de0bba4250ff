/*
 * Binds WebSiteActivity's views with ButterKnife. The constructor looks up the web view, the title
 * and the progress bar by id, stores them in the activity's fields, and puts a debounced listener
 * on the back control that calls back(). unbind clears those fields and the listener, and works
 * only once.
 */
package cn.renlario.aonicardv.module.ui.my;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.renlario.aonicardv.R;

/**
 * Binds the web view, title and progress bar of WebSiteActivity and routes the tv_back click to
 * back().
 */
public class WebSiteActivity_ViewBinding implements Unbinder {
    private WebSiteActivity target;

    private View backView;

    public WebSiteActivity_ViewBinding(WebSiteActivity target) {
        // Without a source view, every id is searched under the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public WebSiteActivity_ViewBinding(final WebSiteActivity target, View source) {
        this.target = target;

        View view;
        target.helpWv = Utils.findRequiredViewAsType(source, R.id.wv_help, "field 'helpWv'", WebView.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTv'", TextView.class);
        target.progressClb = Utils.findRequiredViewAsType(source, R.id.pb_progress, "field 'progressClb'", ProgressBar.class);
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
        WebSiteActivity target = this.target;
        // The first unbind nulls target, so a repeated call throws instead of clearing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.helpWv = null;
        target.titleTv = null;
        target.progressClb = null;

        // Dropping the listener releases the activity it captured.
        backView.setOnClickListener(null);
        backView = null;
    }
}
