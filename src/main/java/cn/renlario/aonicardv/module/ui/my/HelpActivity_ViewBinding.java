/*
 * Wires HelpActivity to its layout with ButterKnife. The constructor looks up the title text and
 * the web view by id, stores them in the activity's fields and hooks the back control. unbind
 * undoes all of this, and it may run only once.
 */
package cn.renlario.aonicardv.module.ui.my;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.renlario.aonicardv.R;

/**
 * Binds the title and web view of HelpActivity and routes the tv_back click to back().
 */
public class HelpActivity_ViewBinding implements Unbinder {
    private HelpActivity target;

    private View backView;

    public HelpActivity_ViewBinding(HelpActivity target) {
        // With only the activity given, the decor view of its window is the root searched for
        // every id.
        this(target, target.getWindow().getDecorView());
    }

    public HelpActivity_ViewBinding(final HelpActivity target, View source) {
        this.target = target;

        View view;
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTv'", TextView.class);
        target.helpWv = Utils.findRequiredViewAsType(source, R.id.wv_help, "field 'helpWv'", WebView.class);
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
        HelpActivity target = this.target;
        // The first unbind nulls target, so a second call fails here instead of clearing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleTv = null;
        target.helpWv = null;

        // The anonymous listener holds the activity, so it is removed along with the view
        // reference.
        backView.setOnClickListener(null);
        backView = null;
    }
}
