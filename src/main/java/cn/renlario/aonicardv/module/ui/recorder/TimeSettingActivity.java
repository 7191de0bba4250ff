/*
 * Lets the user switch a device setting, chosen by the "setting_key" extra, between automatic and
 * manual time. Tapping auto sends "auto" with the phone's current date at once. Tapping manual
 * opens a year-to-minute picker whose wheels keep currentDate and the picker title in step, and
 * its submit button sends "manual" with that date. Both paths go through setting(), which writes
 * the new mode into the shared settingItem before the command, restores it on failure and finishes
 * the screen on success. The heartbeat disconnect callback and onResume show a disconnect warning
 * whose ok view returns to MainActivity.
 */
package cn.renlario.aonicardv.module.ui.recorder;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.module.ui.MainActivity;
import cn.renlario.aonicardv.module.ui.base.BaseActivity;
import cn.renlario.aonicardv.util.DateUtils;
import cn.renlario.aonicardv.util.DialogUtils;
import cn.renlario.aonicardv.util.SpUtils;
import cn.renlario.aonicardv.widget.WarningDialog;
import cn.renlario.httpcontrolutil.CarControl;
import cn.renlario.httpcontrolutil.CarControlSettings;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;

import java.util.Calendar;
import java.util.Date;

public class TimeSettingActivity extends BaseActivity implements OnTimeSelectListener, View.OnClickListener, OnItemSelectedListener, CarControl.OnHeartBeatCallBack {

    @BindView(R.id.tv_title)
    TextView titleTv;
    @BindView(R.id.rl_manual)
    RelativeLayout manualRl;
    @BindView(R.id.rl_auto)
    RelativeLayout autoRl;
    @BindView(R.id.tv_manual)
    TextView manualTv;
    @BindView(R.id.tv_auto)
    TextView autoTv;

    private DialogUtils dialogUtils;
    private Dialog progressDialog;
    private WarningDialog warningDialog;

    private TimePickerView pvTime;

    private CarControlSettings.SettingItem settingItem;
    /**
     * Date last reported through onTimeSelect; it stays null until the manual row is tapped or a
     * wheel moves.
     */
    private Date currentDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_time_setting);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initVariable() {
        dialogUtils = new DialogUtils();
        progressDialog = dialogUtils.getCustomProgressDialog(this);
        warningDialog = dialogUtils.getWarningDialog(this);

        // The item is looked up by the key passed in the intent; initData and setting() both read
        // and change its settingItemValue.
        settingItem = CarControlSettings.getSettingItem(getIntent().getStringExtra("setting_key"));

        //时间选择器
        Calendar startDate = Calendar.getInstance();
        // Calendar months count from zero, so 0 here is January and 11 below is December: the
        // picker range runs from the first day of 2020 to the last day of 2050.
        startDate.set(2020,0,1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2050,11,31);
        // The type flags follow the picker's year, month, day, hour, minute, second order, so only
        // seconds are hidden.
        pvTime = new TimePickerBuilder(this, this)
                .setCancelColor(Color.BLACK)
                .setSubmitColor(Color.BLACK)
                .setType(new boolean[]{true, true, true, true, true, false})
                .setRangDate(startDate, endDate)
                .setTitleSize(16)
                .build();
    }

    @Override
    public void setListener() {
        // These ids belong to the picker's own layout; the wheels are hooked below so every scroll
        // refreshes the chosen date, not only a press of submit.
        WheelView yearWv = (WheelView) pvTime.findViewById(R.id.year);
        WheelView monthWv = (WheelView) pvTime.findViewById(R.id.month);
        WheelView dayWv = (WheelView) pvTime.findViewById(R.id.day);
        WheelView hourWv = (WheelView) pvTime.findViewById(R.id.hour);
        WheelView minWv = (WheelView) pvTime.findViewById(R.id.min);

        Button okBtn = (Button) pvTime.findViewById(R.id.btnSubmit);
        Button cancelBtn = (Button) pvTime.findViewById(R.id.btnCancel);
        okBtn.setText(R.string.ok);
        cancelBtn.setText(R.string.cancel);
        okBtn.setAllCaps(false);
        cancelBtn.setAllCaps(false);
        autoRl.setOnClickListener(this);
        manualRl.setOnClickListener(this);
        warningDialog.okTv.setOnClickListener(this);
        // Replacing the submit button's listener routes its press to onClick, so the picker stays
        // open until the command returns; cancel keeps the picker's own handling.
        okBtn.setOnClickListener(this);

        yearWv.setOnItemSelectedListener(this);
        monthWv.setOnItemSelectedListener(this);
        dayWv.setOnItemSelectedListener(this);
        hourWv.setOnItemSelectedListener(this);
        minWv.setOnItemSelectedListener(this);
    }

    @Override
    public void initData() {
        titleTv.setText(getString(R.string.car_setting_name_time));
        // Any stored value containing "auto" counts as auto mode; every other value shows the
        // manual marker.
        if (settingItem.settingItemValue.contains("auto")) {
            updateUi(View.GONE, View.VISIBLE);
        } else {
            updateUi(View.VISIBLE, View.GONE);
        }
    }

    @OnClick(R.id.tv_back)
    public void back() {
        finish();
    }

    @Override
    public void onTimeSelect(Date date, View v) {
        this.currentDate = date;
        // Only the title text is refreshed here; the value sent to the device is formatted
        // separately in setting().
        String contentTv = DateUtils.getDate(date, true, true, true, false, 0, true);
        pvTime.setTitleText(contentTv);
    }

    private void setting(Date date, String type) {
        progressDialog.show();
        // The new mode is written into settingItem before the reply arrives; oldValue lets the
        // failure branch undo it.
        String oldValue = settingItem.settingItemValue;
        settingItem.settingItemValue = type;
        // The command value is the mode, a comma and the formatted date with every space turned
        // into an underscore, so the value carries no spaces.
        String value = type + "," + DateUtils.getDate(date, true, true, true, true, 0, true)
                .replace(" ", "_");
        Log.e("llcDebug", "------------------value:" + value);
        CarControl.doSetSettingItemValue(settingItem.settingItemKey, value
                , new CarControl.OnCarControlCallback() {
            @Override
            public void OnCommandCallback(int val, CarControl.CommandResponseInfo res) {
                // On a negative result the progress dialog closes, the previous value comes back
                // and the screen stays open.
                if (val < 0) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    settingItem.settingItemValue = oldValue;
                    return;
                }
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                //切换显示界面
                if ("manual".equals(type)) {
                    SpUtils.putBoolean("is_sett_time_of_manual", true);
                    pvTime.dismiss();
                    finish();
                } else {
                    SpUtils.putBoolean("is_sett_time_of_manual", false);
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_auto:
                updateUi(View.GONE, View.VISIBLE);
                // The date sent with "auto" is the moment of the tap, and the screen finishes
                // straight after sending rather than waiting for the reply.
                setting(new Date(), "auto");
                finish();
                break;
            case R.id.rl_manual:
                updateUi(View.VISIBLE, View.GONE);
                // The picker is reset to now and onTimeSelect is called by hand, so currentDate
                // and the title already hold the current time if submit is pressed without
                // scrolling.
                pvTime.setDate(Calendar.getInstance());
                pvTime.show();
                onTimeSelect(new Date(), null);
                break;

            case R.id.btnSubmit:
                // Covers a submit before any date was recorded by sending the current time
                // instead.
                if (currentDate == null) {
                    currentDate = new Date();
                }
                setting(currentDate,"manual");
                break;
            // The warning dialog's ok view was given this listener in setListener; it closes the
            // warning and opens MainActivity.
            case R.id.tv_ok:
                warningDialog.dismiss();
                startActivity(new Intent(this, MainActivity.class));
                break;
        }
    }

    /**
     * father sets manualTv's visibility and son sets autoTv's, so the pair (GONE, VISIBLE) marks
     * auto and (VISIBLE, GONE) marks manual.
     */
    private void updateUi(int father, int son) {
        manualTv.setVisibility(father);
        autoTv.setVisibility(son);
    }

    @Override
    public void onItemSelected(int index) {
        // Each wheel change asks the picker to hand back its current date, which arrives through
        // onTimeSelect.
        pvTime.returnData();
    }

    @Override
    public void OnHeartBeatConnectOK() {

    }

    @Override
    public void OnHeartBeatDisconnect() {
        // No warning is shown once the activity is finishing; after onDestroy the dialog field is
        // null and the check below skips it.
        if (!isFinishing()) {
            if (warningDialog != null) {
                warningDialog.setHint(getString(R.string.tip_cardv_disconnect)).show();
            }
        }
    }

    @Override
    public void OnHeartBeatConnectFail() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering on each resume makes this screen the heartbeat receiver while it is in
        // front.
        CarControl.setOnHeartBeatCallBack(this);
        if (!CarControl.IsConnected.get()) {
            if (warningDialog != null) {
                // A warning already on screen is closed first and then shown again with the
                // disconnect hint.
                if (warningDialog.isShowing()) {
                    warningDialog.dismiss();
                }
                if (!warningDialog.isShowing() && !isDestroyed()) {
                    warningDialog.setHint(getString(R.string.tip_cardv_disconnect)).show();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Clearing the field makes later heartbeat callbacks skip the dialog.
        if (warningDialog != null) {
            warningDialog.dismiss();
            warningDialog = null;
        }
    }
}
