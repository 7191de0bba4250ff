/*
 * Fills the option row holder's label, value, checkbox and layout fields from the row view on
 * construction, and nulls them in unbind().
 */
package cn.renlario.aonicardv.module.adpter.recorder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.renlario.aonicardv.R;

/**
 * Binds the item views of SettingSelectAdapter.ViewHolder to its fields. unbind() clears them and may be
 * called only once.
 */
public class SettingSelectAdapter$ViewHolder_ViewBinding implements Unbinder {
    private SettingSelectAdapter.ViewHolder target;

    public SettingSelectAdapter$ViewHolder_ViewBinding(SettingSelectAdapter.ViewHolder target, View source) {
        this.target = target;

        target.selectTv = Utils.findRequiredViewAsType(source, R.id.tv_select, "field 'selectTv'", TextView.class);
        target.optionValueTv = Utils.findRequiredViewAsType(source, R.id.tv_option_value, "field 'optionValueTv'", TextView.class);
        // Here switch_button must be a CheckBox or a subclass. A plain ImageView under that id, as
        // the settings row binds it, would make ButterKnife throw IllegalStateException.
        target.switchButton = Utils.findRequiredViewAsType(source, R.id.switch_button, "field 'switchButton'", CheckBox.class);
        target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        SettingSelectAdapter.ViewHolder target = this.target;
        // A null target means unbind() already ran. The reference is cleared before the fields, so
        // this check catches every later call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.selectTv = null;
        target.optionValueTv = null;
        target.switchButton = null;
        target.layout = null;
    }
}
