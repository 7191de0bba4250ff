/*
 * Binds RecorderAlbumActivity's views and click handlers for the Butter Knife library. The
 * constructor looks up each view by id in the given root, assigns it to the activity's field, and
 * wires three views to select, back and allSelect. unbind undoes all of this and may run only
 * once.
 */
package cn.renlario.aonicardv.module.ui.recorder;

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

public class RecorderAlbumActivity_ViewBinding implements Unbinder {
  private RecorderAlbumActivity target;

  /**
   * These views are kept so that unbind can detach their click listeners.
   */
  private View rightTvView;

  private View backTvView;

  private View leftTvView;

  public RecorderAlbumActivity_ViewBinding(RecorderAlbumActivity target) {
    // Uses the window's decor view as the root, so every id is looked up in the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public RecorderAlbumActivity_ViewBinding(final RecorderAlbumActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type, naming the
    // field in the message.
    target.albumTl = Utils.findRequiredViewAsType(source, R.id.tl_album, "field 'albumTl'", TabLayout.class);
    target.albumVp = Utils.findRequiredViewAsType(source, R.id.vp_album, "field 'albumVp'", ControlSlideViewPager.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_right_text, "field 'rightTv' and method 'select'");
    target.rightTv = Utils.castView(view, R.id.tv_right_text, "field 'rightTv'", TextView.class);
    rightTvView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not run select
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.select();
      }
    });
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_back, "field 'backTv' and method 'back'");
    target.backTv = Utils.castView(view, R.id.tv_back, "field 'backTv'", ImageView.class);
    backTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_left, "field 'leftTv' and method 'allSelect'");
    target.leftTv = Utils.castView(view, R.id.tv_left, "field 'leftTv'", TextView.class);
    leftTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.allSelect();
      }
    });
  }

  @Override
  public void unbind() {
    RecorderAlbumActivity target = this.target;
    // A second unbind throws instead of failing on already-cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields means the activity no longer holds its views.
    target.albumTl = null;
    target.albumVp = null;
    target.rootLayout = null;
    target.rightTv = null;
    target.titleTv = null;
    target.backTv = null;
    target.leftTv = null;

    // Detaching the listeners removes each view's reference back to the activity.
    rightTvView.setOnClickListener(null);
    rightTvView = null;
    backTvView.setOnClickListener(null);
    backTvView = null;
    leftTvView.setOnClickListener(null);
    leftTvView = null;
  }
}
