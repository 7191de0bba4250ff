/*
 * Binds GuideActivity's banner and skip text from a view tree and wires clicks on the skip text to
 * jump, then undoes both on unbind.
 */
package cn.renlario.aonicardv.module.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.renlario.aonicardv.R;

import com.bigkoo.convenientbanner.ConvenientBanner;

public class GuideActivity_ViewBinding implements Unbinder {
  private GuideActivity target;

  /**
   * Kept so unbind can remove the click listener from the same view that received it.
   */
  private View jumpTvView;

  public GuideActivity_ViewBinding(GuideActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GuideActivity_ViewBinding(final GuideActivity target, View source) {
    this.target = target;

    target.guideCb = Utils.findRequiredViewAsType(source, R.id.cb_guide, "field 'guideCb'", ConvenientBanner.class);
    View view;
    // A single lookup serves both the field and the click handler, and the cast then checks that
    // the view is a TextView.
    view = Utils.findRequiredView(source, R.id.tv_jump, "field 'jumpTv' and method 'jump'");
    target.jumpTv = Utils.castView(view, R.id.tv_jump, "field 'jumpTv'", TextView.class);
    jumpTvView = view;
    // DebouncingOnClickListener ignores a click that comes while an earlier one is still being
    // debounced, which limits repeated jump calls.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.jump();
      }
    });
  }

  @Override
  public void unbind() {
    GuideActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.guideCb = null;
    target.jumpTv = null;

    // Removing the listener drops the anonymous class's captured reference to the activity.
    jumpTvView.setOnClickListener(null);
    jumpTvView = null;
  }
}
