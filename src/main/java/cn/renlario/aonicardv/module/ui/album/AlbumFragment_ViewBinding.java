/*
 * Attaches AlbumFragment's views from a root view to its fields, and wires two debounced click
 * handlers: the right text view calls select() and the left text view calls allSelect(). The
 * constructor does all the lookups at once, so a missing or wrongly typed view fails at bind time
 * rather than on first use. Both clickable views are also kept in their own fields, because
 * unbind() needs them to detach the listeners after the fragment's fields have been nulled.
 */
package cn.renlario.aonicardv.module.ui.album;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.widget.ControlSlideViewPager;

import com.google.android.material.tabs.TabLayout;

public class AlbumFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind(); a null value marks the binding as already
   * released.
   */
  private AlbumFragment target;

  private View view7f0902a3;

  private View view7f09026a;

  public AlbumFragment_ViewBinding(final AlbumFragment target, View source) {
    this.target = target;

    View view;
    target.albumTl = Utils.findRequiredViewAsType(source, R.id.tl_album, "field 'albumTl'", TabLayout.class);
    target.albumVp = Utils.findRequiredViewAsType(source, R.id.vp_album, "field 'albumVp'", ControlSlideViewPager.class);
    // The view is fetched untyped first because the same instance is both cast into the typed
    // field and given a click listener.
    view = Utils.findRequiredView(source, R.id.tv_right_text, "field 'rightTv' and method 'select'");
    target.rightTv = Utils.castView(view, R.id.tv_right_text, "field 'rightTv'", TextView.class);
    view7f0902a3 = view;
    // DebouncingOnClickListener filters out rapid repeated taps, so a quick double tap reaches
    // select() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.select();
      }
    });
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_left, "field 'leftTv' and method 'allSelect'");
    target.leftTv = Utils.castView(view, R.id.tv_left, "field 'leftTv'", TextView.class);
    view7f09026a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.allSelect();
      }
    });
    target.backTv = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'backTv'", ImageView.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AlbumFragment target = this.target;
    // A second unbind() call fails loudly here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.albumTl = null;
    target.albumVp = null;
    target.rightTv = null;
    target.titleTv = null;
    target.leftTv = null;
    target.backTv = null;
    target.rootLayout = null;

    // Listeners are removed explicitly, since the anonymous listeners hold the fragment through
    // the captured target.
    view7f0902a3.setOnClickListener(null);
    view7f0902a3 = null;
    view7f09026a.setOnClickListener(null);
    view7f09026a = null;
  }
}
