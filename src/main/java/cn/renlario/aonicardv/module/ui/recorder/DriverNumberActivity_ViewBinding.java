/*
 * Binds DriverNumberActivity's title and edit fields to views found by id. It also hooks the back
 * and OK views to the activity's back() and ok() methods through debouncing click listeners, which
 * ignore rapid repeat taps. The two click views are kept so that unbind() can remove their
 * listeners and clear every field it set.
 */
package cn.renlario.aonicardv.module.ui.recorder;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.renlario.aonicardv.R;

public class DriverNumberActivity_ViewBinding implements Unbinder {
  private DriverNumberActivity target;

  private View view2131296821;

  private View view2131296908;

  public DriverNumberActivity_ViewBinding(DriverNumberActivity target) {
    // Without an explicit root view, the window's decor view is searched, so every bound id must
    // be in the activity's content.
    this(target, target.getWindow().getDecorView());
  }

  public DriverNumberActivity_ViewBinding(final DriverNumberActivity target, View source) {
    this.target = target;

    View view;
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTv'", TextView.class);
    target.driverNumberEdit = Utils.findRequiredViewAsType(source, R.id.edit_driver_number, "field 'driverNumberEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_back, "method 'back'");
    view2131296821 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ok, "method 'ok'");
    view2131296908 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ok();
      }
    });
  }

  @Override
  public void unbind() {
    DriverNumberActivity target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.driverNumberEdit = null;

    view2131296821.setOnClickListener(null);
    view2131296821 = null;
    view2131296908.setOnClickListener(null);
    view2131296908 = null;
  }
}
