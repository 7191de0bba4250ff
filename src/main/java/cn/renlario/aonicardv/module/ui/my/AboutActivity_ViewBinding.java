/*
 * Wires AboutActivity's annotated fields and click methods to views found under a root view, and
 * undoes that in unbind. The constructor looks up six views into the activity's fields and
 * attaches four click listeners. It keeps each clicked view in its own field so unbind can later
 * remove that view's listener. unbind nulls both the fields and the listeners, and it may run only
 * once.
 */
package cn.renlario.aonicardv.module.ui.my;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.renlario.aonicardv.R;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  private View view2131296821;

  private View view2131296663;

  private View view2131296661;

  private View view2131296662;

  public AboutActivity_ViewBinding(AboutActivity target) {
    // With only the activity given, the window's decor view is the root for every lookup, so
    // setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the layout lacks the id or the view has another type. The
    // quoted string names the field in that error.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTv'", TextView.class);
    target.versionTv = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'versionTv'", TextView.class);
    target.OnlyVersionTv = Utils.findRequiredViewAsType(source, R.id.tv_only_version, "field 'OnlyVersionTv'", TextView.class);
    target.mLlAbout = Utils.findRequiredViewAsType(source, R.id.ll_about, "field 'mLlAbout'", LinearLayout.class);
    target.mIvLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'mIvLogo'", ImageView.class);
    target.mIvLogo1 = Utils.findRequiredViewAsType(source, R.id.iv_logo_1, "field 'mIvLogo1'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_back, "method 'back'");
    view2131296821 = view;
    // DebouncingOnClickListener drops a click that follows another at once, so a quick double tap
    // on back calls finish only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_enter_web_site, "method 'enterWebSite'");
    view2131296663 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.enterWebSite();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_enter_privacy, "method 'enterPrivacy'");
    view2131296661 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.enterPrivacy();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_enter_user, "method 'enterUser'");
    view2131296662 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.enterUser();
      }
    });
  }

  @Override
  public void unbind() {
    AboutActivity target = this.target;
    // A second unbind throws here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.versionTv = null;
    target.OnlyVersionTv = null;
    target.mLlAbout = null;
    target.mIvLogo = null;
    target.mIvLogo1 = null;

    // The anonymous listeners capture target, so removing them ends the views' hold on the
    // activity.
    view2131296821.setOnClickListener(null);
    view2131296821 = null;
    view2131296663.setOnClickListener(null);
    view2131296663 = null;
    view2131296661.setOnClickListener(null);
    view2131296661 = null;
    view2131296662.setOnClickListener(null);
    view2131296662 = null;
  }
}
