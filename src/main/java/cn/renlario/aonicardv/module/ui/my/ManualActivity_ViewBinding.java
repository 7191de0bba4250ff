/*
 * Binds ManualActivity's title text, its WebView field and its back click to views under a root
 * view. unbind clears them again and may be called only once.
 */
package cn.renlario.aonicardv.module.ui.my;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.renlario.aonicardv.R;

public class ManualActivity_ViewBinding implements Unbinder {
  private ManualActivity target;

  private View view2131296821;

  public ManualActivity_ViewBinding(ManualActivity target) {
    // Uses the window's decor view as root, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public ManualActivity_ViewBinding(final ManualActivity target, View source) {
    this.target = target;

    View view;
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTv'", TextView.class);
    target.manualWv = Utils.findRequiredViewAsType(source, R.id.wv_manual, "field 'manualWv'", WebView.class);
    view = Utils.findRequiredView(source, R.id.tv_back, "method 'back'");
    view2131296821 = view;
    // The listener is debounced, so rapid repeat taps on back are dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  public void unbind() {
    ManualActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.manualWv = null;

    // The kept view reference lets unbind detach the listener, which holds the activity.
    view2131296821.setOnClickListener(null);
    view2131296821 = null;
  }
}
