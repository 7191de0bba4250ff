/*
 * Binds MineFragment's back and title views and six clickable rows to the fragment's methods,
 * using the root view passed in, and clears them in unbind. There is no constructor that takes
 * only the target, so the caller must supply the fragment's inflated view. Each clicked view is
 * kept in its own field so unbind can remove its listener. These numbered fields are used only in
 * that pairing of set and clear.
 */
package cn.renlario.aonicardv.module.ui.my;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.renlario.aonicardv.R;

public class MineFragment_ViewBinding implements Unbinder {
  private MineFragment target;

  private View view2131296360;

  private View view2131296357;

  private View view2131296358;

  private View view2131296364;

  private View view2131296366;

  private View view2131296365;

  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    // Both lookups throw if fragment_mine lacks the id or the view is of another type, so the
    // layout and the field types must match.
    target.backTv = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'backTv'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cil_settings_help, "method 'startHelp'");
    view2131296360 = view;
    // The listener is debounced: a tap that follows another at once, on this or any other
    // debounced view, is ignored. This way one tap opens one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startHelp();
      }
    });
    view = Utils.findRequiredView(source, R.id.cil_mine_app_setting, "method 'startSetting'");
    view2131296357 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startSetting();
      }
    });
    view = Utils.findRequiredView(source, R.id.cil_settings_about, "method 'startAbout'");
    view2131296358 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startAbout();
      }
    });
    view = Utils.findRequiredView(source, R.id.cil_share_photo, "method 'sharePhoto'");
    view2131296364 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sharePhoto();
      }
    });
    view = Utils.findRequiredView(source, R.id.cil_share_video, "method 'shareVideo'");
    view2131296366 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareVideo();
      }
    });
    view = Utils.findRequiredView(source, R.id.cil_share_track, "method 'shareTrack'");
    view2131296365 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareTrack();
      }
    });
  }

  @Override
  public void unbind() {
    MineFragment target = this.target;
    // Calling unbind twice throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backTv = null;
    target.titleTv = null;

    // Each listener captures target, so removing them lets the fragment be freed even while its
    // views remain.
    view2131296360.setOnClickListener(null);
    view2131296360 = null;
    view2131296357.setOnClickListener(null);
    view2131296357 = null;
    view2131296358.setOnClickListener(null);
    view2131296358 = null;
    view2131296364.setOnClickListener(null);
    view2131296364 = null;
    view2131296366.setOnClickListener(null);
    view2131296366 = null;
    view2131296365.setOnClickListener(null);
    view2131296365 = null;
  }
}
