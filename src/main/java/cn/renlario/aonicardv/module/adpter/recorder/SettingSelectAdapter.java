/*
 * Lists the option values of one device setting. In single mode, the current value carries a
 * marker, and tapping a row sends that value with CarControl.doSetSettingItemValue while the
 * activity's progress dialog is shown. On rval 0, the value is stored on the setting item, the
 * list redraws and the activity finishes; on any other result the dialog is dismissed and an error
 * toast appears. In multiple mode, each row's checkbox is checked when its option appears in the
 * comma-separated current value, and any toggle calls the activity's settingMultipleValue.
 */
package cn.renlario.aonicardv.module.adpter.recorder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.module.ui.recorder.SettingSelectActivity;
import cn.renlario.httpcontrolutil.CarControl;
import cn.renlario.httpcontrolutil.CarControlSettings;

import java.util.List;

/**
 * 设置列表项显示适配器
 */
public class SettingSelectAdapter extends RecyclerView.Adapter {

    /**
     * Shared with the activity; a successful single-mode command writes settingItemValue on this
     * same object.
     */
    private CarControlSettings.SettingItem currentSettingItem;
    /**
     * Taken directly from the setting item, so rows follow that list's order and size.
     */
    private List<String> settingOptionValues;
    /**
     * Chooses between the tap-to-send single mode and the checkbox multiple mode.
     */
    private boolean isSingle;

    private SettingSelectActivity activity;

    public SettingSelectAdapter(CarControlSettings.SettingItem mCurrentSettingItem, boolean single,
                                SettingSelectActivity activity) {
        this.currentSettingItem = mCurrentSettingItem;
        this.settingOptionValues = mCurrentSettingItem.settingItemOptions;
        this.isSingle = single;
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_setting_select, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final ViewHolder viewHolder = (ViewHolder) holder;
        String settingOptionValue = settingOptionValues.get(position);
        viewHolder.optionValueTv.setText(settingOptionValue);

        /*****************************************************************************
         * 针对特殊处理
         *****************************************************************************/
        if (!"ev".equals(currentSettingItem.settingItemKey)) {
            // For keys other than "ev", the raw value is replaced by the display string found for
            // this key and value. When no resource exists, the raw text set above stays.
            CarControlSettings.SettingOptionGuiResource resource =
                    CarControlSettings.getSettingOptionGuiResourceByKey(currentSettingItem.settingItemKey, settingOptionValue);
            if (resource != null) {
                viewHolder.optionValueTv.setText(resource.settingOptionDisplayStrId);
            }
        } else {
            //ev选项直接显示原值
            viewHolder.optionValueTv.setText(currentSettingItem.settingItemOptions.get(position));
        }

        if (isSingle) {
            // The marker shows only on an exact match, so settingItemValue must be non-null in
            // single mode.
            if (currentSettingItem.settingItemValue.equals(settingOptionValues.get(position))) {
                viewHolder.selectTv.setVisibility(View.VISIBLE);
            } else {
                viewHolder.selectTv.setVisibility(View.GONE);
            }

            viewHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A null option shows the error toast and sends no command.
                    if(settingOptionValues.get(position) != null) {
                        if (activity != null && activity.progressDialog != null) {
                            activity.progressDialog.show();
                        }
                        String key = currentSettingItem.settingItemKey;
                        String value = settingOptionValues.get(position);
                        //设置为当前项
                        CarControl.doSetSettingItemValue(key, value, new CarControl.OnCarControlCallback() {
                            @Override
                            public void OnCommandCallback(int cmdId, CarControl.CommandResponseInfo cmdResInfo) {
                                // rval 0 is treated as success. Only then does the local value
                                // change, and the redraw moves the marker to this row.
                                if (cmdResInfo.rval == 0) {
                                    currentSettingItem.settingItemValue = settingOptionValues.get(position);
                                    notifyDataSetChanged();
                                    if (activity != null && activity.progressDialog != null){
                                        activity.progressDialog.dismiss();
                                        activity.finish();
                                    }
                                } else { //出现异常
                                    if (activity != null && activity.progressDialog != null){
                                        activity.progressDialog.dismiss();
                                    }
                                    Toast.makeText(activity, activity.getText(R.string.my_error),
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } else {
                        Toast.makeText(activity, activity.getText(R.string.my_error),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            viewHolder.switchButton.setVisibility(View.VISIBLE);
            viewHolder.selectTv.setVisibility(View.INVISIBLE);
            // The listener is detached before restoring the checked state, so binding a recycled
            // row does not trigger settingMultipleValue; it is reattached below.
            viewHolder.switchButton.setOnCheckedChangeListener(null);
            viewHolder.switchButton.setChecked(false);
            if (!TextUtils.isEmpty(currentSettingItem.settingItemValue)) {
                // A value such as "on,auto" is split at the commas, and the row is checked if its
                // option equals any piece. Without a comma, only an exact match checks the row. An
                // empty value leaves every row unchecked.
                if (currentSettingItem.settingItemValue.contains(",")) {
                    String[] values = currentSettingItem.settingItemValue.split(",");
                    for (int i = 0; i < values.length; i++) {
                        if (settingOptionValue.equals(values[i])) {
                            viewHolder.switchButton.setChecked(true);
                            break;
                        }
                    }
                } else {
                    if (settingOptionValue.equals(currentSettingItem.settingItemValue)) {
                        viewHolder.switchButton.setChecked(true);
                    }
                }
            }
            viewHolder.switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Every toggle, on or off, calls the activity. In this mode the adapter itself
                    // never changes settingItemValue.
                    activity.settingMultipleValue();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return settingOptionValues == null ? 0 : settingOptionValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * ButterKnife.bind in the constructor fills these fields, so they must not be private.
         */
        @BindView(R.id.tv_select)
        TextView selectTv;
        @BindView(R.id.tv_option_value)
        TextView optionValueTv;
        @BindView(R.id.switch_button)
        public CheckBox switchButton;
        @BindView(R.id.layout)
        RelativeLayout layout;


        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
