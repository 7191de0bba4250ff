/*
 * Shows the option list of the dash-cam setting named by the "setting_key" extra on an EVMeterView
 * and sends each pick straight to the device. The item's options and current value go to the meter
 * in initVariable. onSelect maps the chosen index back to an option string and issues the set
 * command without waiting for a reply. Like the driver-number screen, it watches for heartbeat
 * disconnects and offers a way back to MainActivity.
 */
package cn.renlario.aonicardv.module.ui.recorder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.module.ui.MainActivity;
import cn.renlario.aonicardv.module.ui.base.BaseActivity;
import cn.renlario.aonicardv.util.DialogUtils;
import cn.renlario.aonicardv.widget.EVMeterView;
import cn.renlario.aonicardv.widget.WarningDialog;
import cn.renlario.httpcontrolutil.CarControl;
import cn.renlario.httpcontrolutil.CarControlSettings;

public class EVActivity extends BaseActivity implements EVMeterView.OnSelectListener, CarControl.OnHeartBeatCallBack, View.OnClickListener {
    @BindView(R.id.tv_title)
    TextView titleTv;
    @BindView(R.id.ev)
    EVMeterView evMeterView;


    /**
     * Shared setting item from CarControlSettings; onSelect overwrites its value locally as well
     * as on the device.
     */
    CarControlSettings.SettingItem currentSettingItem;


    private DialogUtils dialogUtils;


    private WarningDialog warningDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ev);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initVariable() {
        String settingKey = getIntent().getStringExtra("setting_key");
        currentSettingItem = CarControlSettings.getSettingItem(settingKey);
        // The options list is copied into an array in the same order, so the meter's positions
        // line up with the settingItemOptions indexes used in onSelect.
        String[] args = currentSettingItem.settingItemOptions.toArray(new String[0]);
        evMeterView.setValues(args, currentSettingItem.settingItemValue);
        dialogUtils = new DialogUtils();
        warningDialog = dialogUtils.getWarningDialog(this);
    }

    @Override
    public void setListener() {
        // Only the warning dialog's OK button is handled by onClick; the meter reports picks
        // through onSelect.
        warningDialog.okTv.setOnClickListener(this);
        evMeterView.setOnSelectListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // setListener sets no heartbeat listener, so the heartbeat callback is registered only
        // here, on each return to the foreground.
        CarControl.setOnHeartBeatCallBack(this);
        if (CarControl.IsConnected.get() == false) {
            if (warningDialog != null) {
                if (warningDialog.isShowing())
                    warningDialog.dismiss();
                if (warningDialog.isShowing() == false) {
                    if (this.isDestroyed() == false)
                        warningDialog.setHint(getString(R.string.tip_cardv_disconnect)).show();
                }
            }
        }
    }

    @Override
    public void initData() {
        titleTv.setText(R.string.car_setting_name_ev);

    }

    @Override
    public void onSelect(int position) {
        // Position is an index into settingItemOptions, so position 2 stores and sends the third
        // option string.
        currentSettingItem.settingItemValue = currentSettingItem.settingItemOptions.get(position);
        CarControl.doSetSettingItemValue(currentSettingItem.settingItemKey, currentSettingItem.settingItemValue, new CarControl.OnCarControlCallback() {
            // The command's reply is ignored, and no progress or error is shown.
            @Override
            public void OnCommandCallback(int cmdId, CarControl.CommandResponseInfo cmdResponse) {

            }
        });
    }

    @OnClick(R.id.tv_back)
    public void back() {
        finish();
    }

    @Override
    public void OnHeartBeatConnectOK() {

    }

    @Override
    public void OnHeartBeatConnectFail() {

    }

    @Override
    public void OnHeartBeatDisconnect() {
        // The warning is skipped while finishing, so no dialog is shown on a closing activity.
        if (isFinishing() == false) {
            if (warningDialog != null) {
                warningDialog.setHint(getString(R.string.tip_cardv_disconnect)).show();
            }
        }
    }

    @Override
    public void onClick(View view) {
        warningDialog.dismiss();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }
}
