/*
 * Fills the settings row holder's seven fields on construction: its outer RelativeLayout and inner
 * LinearLayout, and the name, value, more, icon and switch views. unbind() nulls all seven. The
 * holder reference doubles as the record of whether unbinding has been done.
 */
package cn.renlario.aonicardv.module.adpter.recorder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.renlario.aonicardv.R;

/**
 * Binds the item views of RecorderSettingAdapter.ViewHolder to its fields. unbind() clears them and may be
 * called only once.
 */
public class RecorderSettingAdapter$ViewHolder_ViewBinding implements Unbinder {
    private RecorderSettingAdapter.ViewHolder target;

    public RecorderSettingAdapter$ViewHolder_ViewBinding(RecorderSettingAdapter.ViewHolder target, View source) {
        this.target = target;

        target.rootLayout = Utils.findRequiredViewAsType(source, R.id.layout_root, "field 'rootLayout'", RelativeLayout.class);
        target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", LinearLayout.class);
        target.settingNameTv = Utils.findRequiredViewAsType(source, R.id.tv_setting_name, "field 'settingNameTv'", TextView.class);
        target.valueTv = Utils.findRequiredViewAsType(source, R.id.tv_value, "field 'valueTv'", TextView.class);
        target.moreTv = Utils.findRequiredViewAsType(source, R.id.tv_more, "field 'moreTv'", TextView.class);
        // switch_button is bound as an ImageView here, while SettingSelectAdapter's holder binds
        // the same id as a CheckBox. Each row layout must match its own binding, or ButterKnife
        // throws IllegalStateException.
        target.switchButton = Utils.findRequiredViewAsType(source, R.id.switch_button, "field 'switchButton'", ImageView.class);
        target.iconTv = Utils.findRequiredViewAsType(source, R.id.tv_icon, "field 'iconTv'", TextView.class);
    }

    @Override
    public void unbind() {
        RecorderSettingAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so a repeated unbind() fails at the check above.
        this.target = null;

        target.rootLayout = null;
        target.layout = null;
        target.settingNameTv = null;
        target.valueTv = null;
        target.moreTv = null;
        target.switchButton = null;
        target.iconTv = null;
    }
}
