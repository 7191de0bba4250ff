/*
 * Lets the user edit a driver number for one dash-cam setting and sends it to the device. The
 * setting is looked up from the "setting_key" intent extra and shown trimmed in the edit box. On
 * confirm, the text is checked as letters and digits, space-padded to nine characters and pushed
 * through CarControl, with a progress dialog shown until the command answers. While open, the
 * screen listens for heartbeat disconnects and shows a warning dialog whose OK button opens
 * MainActivity.
 */
package cn.renlario.aonicardv.module.ui.recorder;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.module.ui.MainActivity;
import cn.renlario.aonicardv.module.ui.base.BaseActivity;
import cn.renlario.aonicardv.util.DialogUtils;
import cn.renlario.aonicardv.util.ui.UiTool;
import cn.renlario.aonicardv.widget.WarningDialog;
import cn.renlario.httpcontrolutil.CarControl;
import cn.renlario.httpcontrolutil.CarControlSettings;

import java.util.regex.Pattern;

public class DriverNumberActivity extends BaseActivity implements CarControl.OnHeartBeatCallBack, View.OnClickListener {

    @BindView(R.id.tv_title)
    TextView titleTv;
    @BindView(R.id.edit_driver_number)
    EditText driverNumberEdit;

    private CarControlSettings.SettingItem settingItem;
    private DialogUtils dialogUtils;
    private Dialog progressDialog;


    private WarningDialog warningDialog;

    private boolean isResume = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate so the views already exist when the base class's
        // onCreate runs.
        setContentView(R.layout.activity_driver_number);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initVariable() {
        String settingKey = getIntent().getStringExtra("setting_key");
        settingItem = CarControlSettings.getSettingItem(settingKey);
        dialogUtils = new DialogUtils();
        progressDialog = dialogUtils.getCustomProgressDialog(this);

        warningDialog = dialogUtils.getWarningDialog(this);
    }

    @Override
    public void setListener() {
        CarControl.setOnHeartBeatCallBack(this);
        // Only the warning dialog's OK text is routed to onClick; the back and OK buttons are
        // wired through the binding annotations.
        warningDialog.okTv.setOnClickListener(this);
    }

    @Override
    public void initData() {
        titleTv.setText(getString(R.string.my_driver_number_setting));
        String driverNumber = settingItem.settingItemValue;
        // Trimming removes the trailing spaces that ok() pads on, so the user edits only the real
        // characters.
        driverNumberEdit.setText(driverNumber.trim());
    }

    @OnClick(R.id.tv_back)
    public void back() {
        finish();
    }

    @OnClick(R.id.tv_ok)
    public void ok() {
        String driverNumber = driverNumberEdit.getText().toString().trim();
        // Empty input fails because the pattern needs at least one character; inner spaces pass
        // because matcheString strips them first.
        if (!matcheString(driverNumber)) {
            UiTool.showToast(this, R.string.my_driver_number_setting_hint);
            return;
        }
        // Short numbers are right-padded with spaces to nine characters: "AB123" has length 5, so
        // 4 spaces are added to make "AB123    ". Input of nine or more characters is sent
        // unchanged.
        if (driverNumber.length() < 9) {
            int space = 9 - driverNumber.length();
            for (int i = 0; i < space; i++) {
                driverNumber = driverNumber + " ";
            }
        }
        setDriverNumber(driverNumber);
    }

    private boolean matcheString(String s) {
        String regEx = "^[a-zA-Z0-9]+$";
        // Spaces are removed before matching, so "AB 12" is checked as "AB12" and accepted, while
        // the value sent still keeps its space.
        String temp = s.replace(" ", "");
        return Pattern.compile(regEx).matcher(temp).matches();
    }

    private void setDriverNumber(String driverNumber) {
        // The new value is stored on the shared setting item before the device replies.
        settingItem.settingItemValue = driverNumber;
        progressDialog.show();
        CarControl.doSetSettingItemValue(settingItem.settingItemKey, settingItem.settingItemValue, new CarControl.OnCarControlCallback() {
            @Override
            public void OnCommandCallback(int cmdId, CarControl.CommandResponseInfo cmdResponse) {
                // The dialog is dismissed and the screen closed whatever cmdId or cmdResponse
                // hold.
                progressDialog.dismiss();
                finish();
            }
        });
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Re-registers this screen as the heartbeat listener each time it comes to the front,
        // since the other screens here also register themselves in their onResume.
        CarControl.setOnHeartBeatCallBack(this);
        // When the device is already disconnected on resume, the warning is shown at once instead
        // of waiting for a heartbeat event.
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
    public void OnHeartBeatConnectOK() {
    }

    @Override
    public void OnHeartBeatConnectFail() {
    }

    @Override
    public void OnHeartBeatDisconnect() {
        // Skips the dialog while the activity is finishing, so no window is shown on a closing
        // screen.
        if (isFinishing() == false) {
            if (warningDialog != null) {
                warningDialog.setHint(getString(R.string.tip_cardv_disconnect)).show();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Tapping OK in the disconnect warning closes it and opens MainActivity; this screen is
        // not finished here.
        warningDialog.dismiss();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Open dialogs are dismissed so no dialog window outlives the activity, and the warning
        // reference is then cleared.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (warningDialog != null) {
            if (warningDialog.isShowing())
                warningDialog.dismiss();
            warningDialog = null;
        }
    }
}
