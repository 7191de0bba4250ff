/*
 * Changes the device's Wi-Fi password. The name field shows MyApplication.wifiSSID and cannot take
 * focus. ok() checks the name length, the password length and its mix of numbers and letters, then
 * setWifiInfo sends the change through CarControl. A reply with rval 0 saves the name, password
 * and model, opens MainActivity, marks the link as down, stops the heartbeat and turns the phone's
 * Wi-Fi off; any other rval shows a failure toast. An unexpected heartbeat loss shows a warning
 * and turns Wi-Fi back on.
 */
package cn.renlario.aonicardv.module.ui.recorder;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.renlario.aonicardv.MyApplication;
import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.module.ui.MainActivity;
import cn.renlario.aonicardv.module.ui.base.BaseActivity;
import cn.renlario.aonicardv.util.AoniRecorderInfoUtils;
import cn.renlario.aonicardv.util.AppUtils;
import cn.renlario.aonicardv.util.DialogUtils;
import cn.renlario.aonicardv.util.LogUtil;
import cn.renlario.aonicardv.util.StringUtils;
import cn.renlario.aonicardv.widget.WarningDialog;
import cn.renlario.httpcontrolutil.CarControl;

public class WifiSettingActivity extends BaseActivity implements CarControl.OnHeartBeatCallBack, View.OnClickListener {
    @BindView(R.id.tv_title)
    TextView titleTv;
    @BindView(R.id.tv_wifi_ssd)
    EditText wifiSSDTv;
    @BindView(R.id.edit_wifi_password)
    EditText wifiPasswordEdit;
    @BindView(R.id.edit_wifi_password_again)
    EditText wifiPasswordAgainEdit;
    @BindView(R.id.ll_wifi_password_again)
    LinearLayout mLlWifiPasswordAgain;
    @BindView(R.id.tv_ok)
    TextView okTv;

    private DialogUtils dialogUtils;
    private Dialog progressDialog;
    private WarningDialog warningDialog;
    private Handler handler = new Handler();
    private WifiManager wifiManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_wifi_setting);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initVariable() {
        dialogUtils = new DialogUtils();
        progressDialog = dialogUtils.getCustomProgressDialog(this);
        warningDialog = dialogUtils.getWarningDialog(this);
        // Taken from the application context, so the manager does not keep a reference to this
        // activity.
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    public void setListener() {
        warningDialog.okTv.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Spaces are blocked while typing and are also stripped again in ok(). The SSID field gets
        // no filter: it is set in code, and its spaces belong to the name.
        AppUtils.setEditTextInhibitInputSpace(wifiPasswordEdit);
        AppUtils.setEditTextInhibitInputSpace(wifiPasswordAgainEdit);
        // Without focus the name cannot be edited; it only shows the SSID set below.
        wifiSSDTv.setFocusable(false);
        titleTv.setText(getString(R.string.my_wifi_setting));
        wifiSSDTv.setText(MyApplication.wifiSSID);
        // The repeat-password row stays hidden.
        mLlWifiPasswordAgain.setVisibility(View.GONE);
    }

    @OnClick(R.id.tv_back)
    public void back() {
        finish();
    }

    @OnClick(R.id.tv_ok)
    public void ok() {
        // Lengths are measured after trimming and removing every space, so a name "My Car" counts
        // as 5 characters and passes the minimum of 4.
        String wifiName = wifiSSDTv.getText().toString().trim().replace(" ", "");
        String password = wifiPasswordEdit.getText().toString().trim().replace(" ", "");
        String passwordAgain = wifiPasswordAgainEdit.getText().toString().trim().replace(" ", "");
        if (wifiName.length() < 4) {
            Toast.makeText(this, getString(R.string.my_wifi_password_setting_hint5),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // Both bounds are inclusive: 8 and 16 characters pass, while 7 and 17 fail.
        if (password.length() < 8 || password.length() > 16) {
            Toast.makeText(this, getString(R.string.my_wifi_password_setting_hint3),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (!StringUtils.isContainNumberAndLetter(password)) {
            Toast.makeText(this, getString(R.string.my_wifi_password_setting_hint2),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        setWifiInfo();
    }

    private void setWifiInfo() {
        progressDialog.show();
        // The model is captured when the command is sent and saved with the credentials on
        // success.
        final String brand = CarControl.DeviceInfo.model;
        // The name goes out as displayed, while the password is trimmed and stripped of spaces to
        // match the text ok() validated.
        CarControl.doModifyWifiSetting(wifiSSDTv.getText().toString(), wifiPasswordEdit.getText().toString()
                .trim().replace(" ", ""), new CarControl.OnCarControlCallback() {
            @Override
            public void OnCommandCallback(int val, CarControl.CommandResponseInfo res) {
                progressDialog.dismiss();
                LogUtil.e("llcTest0409", "----------------wifi:" + res.toString());
                // Success is judged by res.rval alone; the val argument plays no part.
                if (res.rval == 0) {
                    // Saves the field texts as they stand, together with the model captured above.
                    AoniRecorderInfoUtils.saveConnectedRecorderInfo(wifiSSDTv.getText().toString()
                            , wifiPasswordEdit.getText().toString(), brand);
                    //切换界面以及wifi断开链接
                    startActivity(new Intent(WifiSettingActivity.this,MainActivity.class));
                    // Marking the link down before Wi-Fi is turned off makes OnHeartBeatDisconnect
                    // return early, so this deliberate drop shows no warning and does not
                    // re-enable Wi-Fi.
                    CarControl.IsConnected.set(false);
                    CarControl.HeartBeatStop();
                    Toast.makeText(WifiSettingActivity.this, getString(R.string.my_wifi_password_setting_hint4),
                            Toast.LENGTH_SHORT).show();
                    wifiManager.setWifiEnabled(false);
                }else {
                    Toast.makeText(WifiSettingActivity.this,getString(R.string.my_wifi_password_setting_hint6)
                            ,Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void OnHeartBeatConnectOK() {

    }

    @Override
    public void OnHeartBeatDisconnect() {
        // After a successful change IsConnected is already false, so the warning and the Wi-Fi
        // re-enable below run only for an unexpected loss.
        if (!CarControl.IsConnected.get()) {
            return;
        }

        if (!isFinishing()) {
            if (warningDialog != null) {
                warningDialog.setHint(getString(R.string.tip_cardv_disconnect)).show();
            }
        }
        // Turns the phone's Wi-Fi back on after a drop the app did not cause.
        wifiManager.setWifiEnabled(true);
    }

    @Override
    public void OnHeartBeatConnectFail() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume makes this screen the heartbeat receiver while it is in front.
        CarControl.setOnHeartBeatCallBack(this);
        if (!CarControl.IsConnected.get()) {
            if (warningDialog != null) {
                // A warning already on screen is closed and then shown again with the disconnect
                // hint.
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
    public void onClick(View v) {
        switch (v.getId()) {
            // The warning dialog's ok view received this listener in setListener; it closes the
            // warning and returns to MainActivity.
            case R.id.tv_ok:
                warningDialog.dismiss();
                startActivity(new Intent(this, MainActivity.class));
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the field makes later heartbeat callbacks skip the dialog.
        if (warningDialog != null) {
            if (warningDialog.isShowing()) {
                warningDialog.dismiss();
            }
            warningDialog = null;
        }
    }
}
