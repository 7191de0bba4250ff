/*
 * Shows the options of one recorder setting, named by the "setting_key" intent extra, in a list
 * whose single or multiple selection mode comes from "select_mode" (single when absent).
 * settingMultipleValue joins the chosen options and sends them to the device. While open, the
 * screen listens for ScreenDisplayEvent, which reloads the list, and for the connection heartbeat;
 * losing the connection shows a warning whose OK button starts MainActivity.
 */
package cn.renlario.aonicardv.module.ui.recorder;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.event.ScreenDisplayEvent;
import cn.renlario.aonicardv.module.adpter.recorder.SettingSelectAdapter;
import cn.renlario.aonicardv.module.ui.MainActivity;
import cn.renlario.aonicardv.module.ui.base.BaseActivity;
import cn.renlario.aonicardv.util.DialogUtils;
import cn.renlario.aonicardv.widget.WarningDialog;
import cn.renlario.httpcontrolutil.CarControl;
import cn.renlario.httpcontrolutil.CarControlSettings;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Arrays;

/**
 * function :  设置的选择
 */
public class SettingSelectActivity extends BaseActivity implements CarControl.OnHeartBeatCallBack, View.OnClickListener {


    private String key;

    private CarControlSettings.SettingItem settingItem;

    private SettingSelectAdapter settingSelectAdapter;

    /**
     * True for single choice; passed to the adapter.
     */
    private boolean isSingle;

    @BindView(R.id.rv_setting_select)
    RecyclerView settingSelectRv;


    @BindView(R.id.tv_title)
    TextView titleTv;

    private DialogUtils dialogUtils;
    public Dialog progressDialog;

    private WarningDialog warningDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.activity_setting_select);

        super.onCreate(savedInstanceState);

        // Stays registered until onDestroy, so a ScreenDisplayEvent rebuilds the list while this
        // screen exists.
        EventBus.getDefault().register(this);
    }


    @Override
    public void initVariable() {

        dialogUtils = new DialogUtils();
        progressDialog = dialogUtils.getCustomProgressDialog(this);
        warningDialog = dialogUtils.getWarningDialog(this);
    }

    @Override
    public void setListener() {

        // The warning's OK button is handled by onClick.
        warningDialog.okTv.setOnClickListener(this);
    }

    @OnClick(R.id.cl_back)
    public void back() {
        finish();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ScreenDisplayEvent event) {

        // The setting is read again by key and a new adapter replaces the old one, so the list
        // shows the setting's current options and value.
        settingItem = CarControlSettings.getSettingItem(key);
        setAdapter();

    }

    private void setAdapter() {
        settingSelectAdapter = new SettingSelectAdapter(settingItem, isSingle, this);
        settingSelectRv.setAdapter(settingSelectAdapter);
    }

    @Override
    public void initData() {
        key = getIntent().getStringExtra("setting_key");
        isSingle = getIntent().getBooleanExtra("select_mode", true);

        // The result is dereferenced without a null check, so the key has to name an existing
        // setting.
        settingItem = CarControlSettings.getSettingItem(key);

        settingSelectRv.setLayoutManager(new LinearLayoutManager(this));


        titleTv.setText(CarControlSettings.getSettingItemGuiResource(settingItem.settingItemKey).settingItemDisplayStrId);

        setAdapter();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Builds the comma-separated value from the options in order: a row with a bound view holder
     * counts if its switch is on; a row without one counts if the current value already lists it.
     * E.g. options a, b, c with a on, b off and c unbound under value "a,c" give "a,c"; no choice
     * gives an empty value.
     */
    public void settingMultipleValue() {


        progressDialog.show();

        String values = "";

        for (int i = 0; i < settingItem.settingItemOptions.size(); i++) {
            SettingSelectAdapter.ViewHolder viewHolder = (SettingSelectAdapter.ViewHolder) settingSelectRv
                    .findViewHolderForAdapterPosition(i);

            Boolean isCheck = viewHolder != null ? viewHolder.switchButton.isChecked()
                    : settingItem.settingItemValue != null
                    && Arrays.asList(settingItem.settingItemValue.split(",")).contains(settingItem.settingItemOptions.get(i));
            if (isCheck) {
                if (TextUtils.isEmpty(values)) {
                    values = settingItem.settingItemOptions.get(i);
                } else {
                    values = values + "," + settingItem.settingItemOptions.get(i);
                }
            }
        }
        settingItem.settingItemValue = values;

        // The progress dialog closes on any reply, whatever its result; every key except "stamp"
        // then closes this screen.
        CarControl.doSetSettingItemValue(settingItem.settingItemKey, settingItem.settingItemValue, new CarControl.OnCarControlCallback() {
            @Override
            public void OnCommandCallback(int callback, CarControl.CommandResponseInfo info) {
                progressDialog.dismiss();
                if (!settingItem.settingItemKey.equals("stamp")) {
                    finish();
                }

            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();

        CarControl.setOnHeartBeatCallBack(this);

        // When already disconnected on resume, a showing warning is closed and shown again with
        // the disconnect hint, unless the activity is destroyed.
        if (!CarControl.IsConnected.get()) {
            if (warningDialog != null) {
                if (warningDialog.isShowing()) {
                    warningDialog.dismiss();
                }
                if (!warningDialog.isShowing() && !this.isDestroyed()) {
                    warningDialog.setHint(getString(R.string.tip_cardv_disconnect)).show();
                }
            }
        }
    }

    @Override
    public void OnHeartBeatConnectOK() {

    }

    @Override
    public void OnHeartBeatDisconnect() {
        // The warning is shown on each disconnect report unless the activity is finishing.
        if (!this.isFinishing()) {
            if (warningDialog != null) {
                warningDialog.setHint(getString(R.string.tip_cardv_disconnect)).show();
            }
        }
    }

    @Override
    public void OnHeartBeatConnectFail() {

    }


    @Override
    public void onClick(View v) {

        // OK closes the warning and starts MainActivity.
        warningDialog.dismiss();

        Intent result = new Intent(this, MainActivity.class);
        startActivity(result);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (warningDialog != null) {
            warningDialog.dismiss();
            warningDialog = null;
        }
        EventBus.getDefault().unregister(this);
    }
}
