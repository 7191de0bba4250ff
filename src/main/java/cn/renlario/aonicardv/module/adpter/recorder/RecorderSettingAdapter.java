/*
 * Shows the recorder's settings as a RecyclerView list, with one row per
 * CarControlSettings.SettingItem. setData takes the caller's list, drops entries keyed "sn" and
 * keeps that same list. onBindViewHolder then picks each row's look from its options and key: an
 * on/off pair becomes an image switch that sends the new value through
 * CarControl.doSetSettingItemValue, and any other item shows its value text or a more marker.
 * Root-row taps go to onItemClickListener with the bound position. Binding the screen_display row
 * also writes the global MyApplication.RtspDisplay.
 */
package cn.renlario.aonicardv.module.adpter.recorder;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.renlario.aonicardv.MyApplication;
import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.module.adpter.listener.OnCommonRecycleItemClickListener;
import cn.renlario.aonicardv.module.ui.recorder.RecorderSettingActivity;
import cn.renlario.httpcontrolutil.CarControl;
import cn.renlario.httpcontrolutil.CarControlSettings;

import java.util.ArrayList;
import java.util.List;

public class RecorderSettingAdapter extends RecyclerView.Adapter {

    /**
     * This is the list passed to setData, not a copy, and getSettingItemList returns the same
     * reference.
     */
    private List<CarControlSettings.SettingItem> settingItemList;
    /**
     * This field is public and can also be set by setOnItemClickListener; while it is null, row
     * taps do nothing.
     */
    public OnCommonRecycleItemClickListener onItemClickListener;
    /**
     * Supplies the resources for the switch icons and the progressDialog that stays up while a
     * switch change is sent.
     */
    private RecorderSettingActivity recorderSettingActivity;

    public RecorderSettingAdapter(RecorderSettingActivity recorderSettingActivity){
        this.recorderSettingActivity = recorderSettingActivity;
    }

    /**
     * Removes every item keyed "sn" from the given list itself, so the caller's list is changed
     * too, then binds that list. A null or empty list is stored as is, and getItemCount reports 0
     * for null.
     */
    public void setData(List<CarControlSettings.SettingItem> settingItemList){
        List<CarControlSettings.SettingItem> temp = new ArrayList<>();
        if(settingItemList != null && settingItemList.size() > 0){
            //过滤sn
            for(int i = 0; i < settingItemList.size(); i++){
                CarControlSettings.SettingItem item = settingItemList.get(i);
                if(item.settingItemKey.equals("sn")){
                    settingItemList.remove(i);
                }
            }
            temp.clear();
        }
        this.settingItemList = settingItemList;
        notifyDataSetChanged();
        notifyDataSetChanged();
    }

    /**
     * While true, the firmware update row shows iconTv; the setter rebinds every row so the flag
     * shows at once.
     */
    private boolean isAvailabilityUpdate;
    public void setAvailabilityUpdate(boolean flag){
        isAvailabilityUpdate = flag;
        notifyDataSetChanged();
    }

    public List<CarControlSettings.SettingItem> getSettingItemList(){
        return settingItemList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_recorder_setting, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        final CarControlSettings.SettingItem settingItem = settingItemList.get(position);
        if(settingItem == null){
            return;
        }
        CarControlSettings.SettingItemGuiResource guiResource;
        // Gives the display name string and icon for this key; when it is null, the name and icon
        // are not set here.
        guiResource = CarControlSettings.getSettingItemGuiResource(settingItem.settingItemKey);
        if(guiResource!= null){
            viewHolder.settingNameTv.setText(guiResource.settingItemDisplayStrId);
            Drawable drawable = MyApplication.getInstance().getResources().getDrawable(guiResource.settingItemDisplayIconId);
            // setCompoundDrawables draws with the drawable's current bounds, so they are set to
            // its minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            viewHolder.settingNameTv.setCompoundDrawables(drawable, null, null, null);
        }
        // Holders are recycled, so the update badge is hidden here and only shown again further
        // down for the firmware update row.
        viewHolder.iconTv.setVisibility(View.GONE);
        // Only an option list of exactly two entries holding both "on" and "off" becomes a switch:
        // ["on","off"] gives a switch, and ["on","off","auto"] gives a text row.
        if(settingItemList.get(position).settingItemOptions != null
                && settingItemList.get(position).settingItemOptions.size() == 2
                && settingItemList.get(position).settingItemOptions.contains("on")
                && settingItemList.get(position).settingItemOptions.contains("off")){
            viewHolder.layout.setVisibility(View.GONE);
            viewHolder.switchButton.setVisibility(View.VISIBLE);
            // A one-element array lets the anonymous listener flip this state, because a captured
            // local must be effectively final.
            final boolean[] isCheck = new boolean[1];
            // Any value other than "on", null included, starts the switch in the off state.
            if("on".equals(settingItem.settingItemValue)){
                isCheck[0] = true;
                viewHolder.switchButton.setImageDrawable(recorderSettingActivity.getResources().getDrawable(R.mipmap.switch_btn_open));
            } else {
                isCheck[0] = false;
                viewHolder.switchButton.setImageDrawable(recorderSettingActivity.getResources().getDrawable(R.mipmap.switch_btn_close));
            }
            viewHolder.switchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isCheck[0]){
                        viewHolder.switchButton.setImageDrawable(recorderSettingActivity.getResources().getDrawable(R.mipmap.switch_btn_close));
                    } else {
                        viewHolder.switchButton.setImageDrawable(recorderSettingActivity.getResources().getDrawable(R.mipmap.switch_btn_open));
                    }
                    isCheck[0] = !isCheck[0];
                    final String value = isCheck[0] ? "on" : "off";
                    // The item's stored value changes before the request goes out. The callback
                    // only dismisses the dialog and does not read the response.
                    if(!value.equals(settingItem.settingItemValue)){
                        settingItem.settingItemValue = value;
                        recorderSettingActivity.progressDialog.show();
                        CarControl.doSetSettingItemValue(settingItem.settingItemKey, value, new CarControl.OnCarControlCallback() {
                            @Override
                            public void OnCommandCallback(int requestCode, CarControl.CommandResponseInfo info) {
                                recorderSettingActivity.progressDialog.dismiss();
                            }
                        });
                    }
                }
            });
        } else {
            viewHolder.layout.setVisibility(View.VISIBLE);
            viewHolder.switchButton.setVisibility(View.GONE);
            viewHolder.moreTv.setVisibility(View.VISIBLE);
            // The raw value is shown first; the branches below may hide it or replace it with a
            // display string.
            viewHolder.valueTv.setText(settingItem.settingItemValue);
            // The global is set only when this row is bound: "both" gives 2, "rear" gives 1, and
            // any other value gives 0.
            if(settingItem.settingItemKey.equals("screen_display")){
                if(settingItem.settingItemValue.equals("both")){
                    Log.d("llcTest", "----------------双路");
                    MyApplication.RtspDisplay = 2;
                } else if(settingItem.settingItemValue.equals("rear")){
                    Log.d("llcTest", "----------------后路");
                    MyApplication.RtspDisplay = 1;
                } else {
                    Log.d("llcTest", "----------------前路");
                    MyApplication.RtspDisplay = 0;
                }
            }
            // stamp and edog_types rows show only their name and the more marker.
            if(settingItem.settingItemKey.equals("stamp") || settingItem.settingItemKey.equals("edog_types")){
                viewHolder.valueTv.setVisibility(View.GONE);
            } else {
                viewHolder.valueTv.setVisibility(View.VISIBLE);
            }
            if(!settingItem.settingItemKey.equals("stamp") && !settingItem.settingItemKey.equals("edog_types")){
                // guiResource is read here without a null check, so any key that reaches this line
                // needs a GUI resource.
                if(settingItem.settingItemKey.equals("ev") || guiResource.settingItemGroupId == 3){
                    viewHolder.valueTv.setText(settingItem.settingItemValue);
                    if(guiResource.settingItemGroupId == 3){
                        // Within group 3, only the firmware update and help rows keep the more
                        // marker.
                        if(!settingItem.settingItemKey.equals("setting_item_firmware_update") && !settingItem.settingItemKey.equals("help")){
                            viewHolder.moreTv.setVisibility(View.GONE);
                        }
                    }
                    if(settingItem.settingItemKey.equals("setting_item_firmware_update")){
                        if(isAvailabilityUpdate){
                            viewHolder.iconTv.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // Other keys translate the stored value into the option's display string; with
                    // no match, the raw text set above stays.
                    CarControlSettings.SettingOptionGuiResource settingOptionGuiResource = CarControlSettings.getSettingOptionGuiResourceByKey(settingItem.settingItemKey, settingItem.settingItemValue);
                    if(settingOptionGuiResource != null){
                        viewHolder.valueTv.setText(settingOptionGuiResource.settingOptionDisplayStrId);
                    }
                }
            }
        }
        // The listener keeps the position from this bind and hands it to onItemClickListener.
        viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickListener != null){
                    onItemClickListener.OnItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return settingItemList == null ? 0 : settingItemList.size();
    }

    /**
     * Unlike onBindViewHolder, which indexes directly, this returns null for no data or a position
     * outside 0..size-1.
     */
    public CarControlSettings.SettingItem getItem(int position){
        if(settingItemList != null && position >= 0 && position < settingItemList.size()){
            return settingItemList.get(position);
        }
        return null;
    }

    public void setOnItemClickListener(OnCommonRecycleItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * ButterKnife.bind in the constructor fills these annotated fields from item_recorder_setting.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.layout_root)
        RelativeLayout rootLayout;
        @BindView(R.id.layout)
        LinearLayout layout;
        @BindView(R.id.tv_setting_name)
        TextView settingNameTv;
        @BindView(R.id.tv_value)
        TextView valueTv;
        @BindView(R.id.tv_more)
        TextView moreTv;
        @BindView(R.id.switch_button)
        ImageView switchButton;
        @BindView(R.id.tv_icon)
        TextView iconTv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
