/*
 * Shows the dash camera's settings in four tabs, each a list of CarControlSettings items of one
 * type (0 to 3) fed into RecorderSettingAdapter. A tap on a row opens a sub-screen or sends a
 * format or restore command. Replies to those commands come back to the activity's own
 * OnCommandCallback, while SD card space replies go to the inner CarControlCallback. The process's
 * default network is switched between the camera Wi-Fi (SocketUtils.wifiNetwork) and mobile data
 * (SocketUtils.mobileNetwork), so the firmware check can reach the internet and camera commands
 * can still reach the device. The flags isChecking, isFromUser and isAvailabilityUpdate link the
 * firmware check to later taps. Leaving sends an RTSP start command and finishes on its reply
 * (msg_id 13) or after a 4-second timeout, whichever comes first.
 */
package cn.renlario.aonicardv.module.ui.recorder;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.renlario.aonicardv.MyApplication;
import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.bean.FirmwareBean;
import cn.renlario.aonicardv.bean.ResponseResultBean;
import cn.renlario.aonicardv.event.RequestMobileNetworkEvent;
import cn.renlario.aonicardv.event.ScreenDisplayEvent;
import cn.renlario.aonicardv.module.adpter.listener.OnCommonRecycleItemClickListener;
import cn.renlario.aonicardv.module.adpter.recorder.RecorderSettingAdapter;
import cn.renlario.aonicardv.module.ui.MainActivity;
import cn.renlario.aonicardv.module.ui.base.BaseActivity;
import cn.renlario.aonicardv.module.ui.my.HelpActivity;
import cn.renlario.aonicardv.net.ApiManager;
import cn.renlario.aonicardv.net.NetRequestClient;
import cn.renlario.aonicardv.net.ProgressSubscriber;
import cn.renlario.aonicardv.param.ParamManager;
import cn.renlario.aonicardv.util.DateUtils;
import cn.renlario.aonicardv.util.DialogUtils;
import cn.renlario.aonicardv.util.LogUtil;
import cn.renlario.aonicardv.util.NetUtils;
import cn.renlario.aonicardv.util.SpUtils;
import cn.renlario.aonicardv.util.permission.PermissionUtil;
import cn.renlario.aonicardv.widget.CustomDialog;
import cn.renlario.aonicardv.widget.FirmwareUpdateDialog;
import cn.renlario.aonicardv.widget.WarningDialog;
import cn.renlario.httpcontrolutil.CarControl;
import cn.renlario.httpcontrolutil.CarControlSettings;
import cn.renlario.httpcontrolutil.SocketUtils;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Acts as the item click listener, the command callback for format, restore and RTSP replies, the
 * heartbeat callback and the click listener for the warning dialog's OK button.
 */
public class RecorderSettingActivity extends BaseActivity implements OnCommonRecycleItemClickListener,
        CarControl.OnCarControlCallback, CarControl.OnHeartBeatCallBack, View.OnClickListener {

    @BindView(R.id.rb_system_setting)
    RadioButton systemSettingRb;
    @BindView(R.id.rb_car_setting)
    RadioButton carSetting;
    @BindView(R.id.rb_recorder_setting)
    RadioButton recorderSettingRb;
    @BindView(R.id.rb_wifi_setting)
    RadioButton wifiSettingRb;
    @BindView(R.id.tv_system_setting)
    TextView systemSettingTv;
    @BindView(R.id.tv_car_setting)
    TextView carSettingTv;
    @BindView(R.id.tv_wifi_setting)
    TextView wifiSettingTv;
    @BindView(R.id.tv_recorder_setting)
    TextView recorderSettingTv;
    @BindView(R.id.tv_title)
    TextView titleTv;

    @BindView(R.id.rv_recorder_setting)
    RecyclerView recorderSettingRv;
    private DialogUtils dialogUtils;
    private WarningDialog warningDialog;
    private RecorderSettingAdapter recorderSettingAdapter;
    /**
     * Progress dialog shown while a format, restore or exit command is waiting for its reply;
     * dismissed by OnCommandCallback or the exit timeout.
     */
    public Dialog progressDialog;
    /**
     * Index of the last tapped row, used by onResume to refresh that row after a sub-screen
     * returns; it starts at 0 before any tap.
     */
    private int position;
    private NetRequestClient netRequestClient;
    private ApiManager apiManager;
    /**
     * Copied from CarControl.DeviceInfo in initVariable; model picks the firmware config path and
     * must equal the server's model, and buildTime is the local date compared against the
     * server's.
     */
    private String model, buildTime;
    private ConnectivityManager connectivityManager;
    private FirmwareBean firmwareBean;
    private FirmwareUpdateDialog firmwareUpdateDialog;
    /**
     * True from the firmware request's onStart until it ends, is cancelled or fails; while set,
     * new checks are refused or skipped.
     */
    private boolean isChecking = false;
    private String TAG = RecorderSettingActivity.class.getSimpleName();
    /**
     * Message id for the exit timeout posted by exitSetting and removed when the RTSP reply
     * arrives or in onDestroy.
     */
    private final int MSG_EXIT_TIME_OUT = 523;
    /**
     * Created at field init, so it runs on the thread that built the activity; the timeout message
     * dismisses the progress dialog and finishes without waiting any longer for a reply.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_EXIT_TIME_OUT) {
                progressDialog.dismiss();
                finish();
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Set by a silent check that found newer firmware, so a later tap on the update row opens the
     * dialog at once without sending another request.
     */
    private boolean isAvailabilityUpdate;
    private boolean isResume = false;
    /**
     * Chooses between a silent background check (no progress, no toasts, result only marked in the
     * adapter) and a user-started one (progress, toasts, dialog shown directly).
     */
    private boolean isFromUser;
    private final String[] mExternalStoragePremission = {
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };
    /**
     * 通用的提示权限申请的dialog
     */
    private CustomDialog mStorageDialog;
    /**
     * Separate callback so SD card space replies are handled apart from the activity's own command
     * replies.
     */
    private CarControlCallback carControlCallback = new CarControlCallback();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate; the bound views are used by
        // switchSystemSetting, which initVariable calls, so they must exist by then.
        setContentView(R.layout.activity_recorder_setting);
        super.onCreate(savedInstanceState);

        // Registered here for ScreenDisplayEvent and unregistered in onDestroy.
        EventBus.getDefault().register(this);

        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Moves the process to mobile data if possible, then asks the camera for SD card space;
        // the reply fills the "sd_card_size" item through carControlCallback.
        setNetworkToMobileNetwork();
        CarControl.doGetSdCardSpace(carControlCallback);
    }

    @Override
    public void initVariable() {
        recorderSettingAdapter = new RecorderSettingAdapter(this);
        dialogUtils = new DialogUtils();
        progressDialog = dialogUtils.getCustomProgressDialog(this);
        warningDialog = dialogUtils.getWarningDialog(this);
        // Retrofit client built with a Gson converter; apiManager created from it is used by
        // checkFirmwareUpdate.
        netRequestClient = new NetRequestClient.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(ParamManager.CarServerParam.http_base_url).build();
        apiManager = (ApiManager) netRequestClient.getRetrofit().create(ApiManager.class);
        model = CarControl.DeviceInfo.model;
        buildTime = CarControl.DeviceInfo.build_time;

        // Opens on the system tab (type 0), which also rebinds the process to the camera Wi-Fi.
        switchSystemSetting();
    }

    @Override
    public void setListener() {
        recorderSettingAdapter.setOnItemClickListener(this);
        // The warning dialog's OK button goes to onClick(View), which returns to MainActivity.
        warningDialog.okTv.setOnClickListener(this);
    }

    @Override
    public void initData() {
        titleTv.setText(getString(R.string.my_recorder_setting));
        recorderSettingRv.setLayoutManager(new LinearLayoutManager(this));
        recorderSettingRv.setAdapter(recorderSettingAdapter);
    }

    @Override
    public void onBackPressed() {
        // Back never finishes directly; it goes through the RTSP-and-wait exit path.
        exitSetting();
    }

    /**
     * Finishing is deferred: OnCommandCallback case 13 finishes and removes the timeout when the
     * camera replies. If no reply comes, the 4000 ms message dismisses the progress dialog and
     * finishes anyway. Calling this twice queues two timeout messages, and removeMessages clears
     * both.
     */
    private void exitSetting() {
        CarControl.doStartRtsp(this);
        if (!this.isFinishing()) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
        mHandler.sendEmptyMessageDelayed(MSG_EXIT_TIME_OUT, 4000);
    }

    @OnClick(R.id.im_back)
    public void back() {
        // On API 23 and below with the camera disconnected, the back arrow only shows the
        // disconnect warning after 500 ms and stays on this screen; newer versions always take the
        // exit path.
        if (Build.VERSION.SDK_INT <= 23) {
            if (!CarControl.IsConnected.get()) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            if (warningDialog != null) {
                                warningDialog.setHint(getString(R.string.tip_cardv_disconnect)).show();
                            }
                        }
                    }
                }, 500);
                return;
            }
        }
        exitSetting();
    }

    @OnClick(R.id.rl_system_setting)
    public void switchSystemSetting() {
        // When the manual-time flag is stored, a cached "time" item still reading "auto" is
        // changed in memory to "manual" before the list is built, so the row shows the manual
        // choice; nothing is sent to the camera.
        if (SpUtils.getBoolean("is_sett_time_of_manual", false)) {
            CarControlSettings.SettingItem settingItem = CarControlSettings.getSettingItem("time");
            if (settingItem != null && settingItem.settingItemValue != null) {
                if ("auto".equals(settingItem.settingItemValue)) {
                    settingItem.settingItemValue = "manual";
                }
            }
        }

        // Loads type 0, clears all tab markers, marks this one, then rebinds to camera Wi-Fi so
        // commands from this tab reach the device.
        recorderSettingAdapter.setData(CarControlSettings.getSettingItemGuiResourceListByType(0));
        resetCheckStatus();
        systemSettingTv.setVisibility(View.VISIBLE);
        systemSettingRb.setChecked(true);
        switchWIFINetwork();
    }

    /**
     * Unchecks and hides all four tab markers; every tab switch calls this before marking its own
     * tab, so exactly one stays marked.
     */
    private void resetCheckStatus() {
        systemSettingRb.setChecked(false);
        systemSettingTv.setVisibility(View.GONE);

        carSetting.setChecked(false);
        carSettingTv.setVisibility(View.GONE);

        wifiSettingRb.setChecked(false);
        wifiSettingTv.setVisibility(View.GONE);

        recorderSettingRb.setChecked(false);
        recorderSettingTv.setVisibility(View.GONE);
    }

    @OnClick(R.id.rl_car_setting)
    public void switchCarSetting() {
        recorderSettingAdapter.setData(CarControlSettings.getSettingItemGuiResourceListByType(1));
        resetCheckStatus();
        carSetting.setChecked(true);
        carSettingTv.setVisibility(View.VISIBLE);
        switchWIFINetwork();
    }

    @OnClick(R.id.rl_wifi_setting)
    public void switchWifiSetting() {
        // The type 2 list is reversed in place before display; a null list is passed to setData as
        // is.
        List<CarControlSettings.SettingItem> settingItemList = CarControlSettings.getSettingItemGuiResourceListByType(2);
        if (settingItemList != null) {
            Collections.reverse(settingItemList);
        }
        recorderSettingAdapter.setData(settingItemList);
        resetCheckStatus();
        wifiSettingTv.setVisibility(View.VISIBLE);
        wifiSettingRb.setChecked(true);
        switchWIFINetwork();
    }

    /**
     * Binds the process back to the camera Wi-Fi on API 23 and up; a no-op when that network is
     * unknown or on older versions.
     */
    private void switchWIFINetwork() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (SocketUtils.wifiNetwork != null) {
                ConnectivityManager.setProcessDefaultNetwork(SocketUtils.wifiNetwork);
            }
        }
    }

    @OnClick(R.id.rl_recorder_setting)
    public void switchRecorderMsg() {
        // Refreshes SD card space each time this tab opens, since the tab shows the card's size.
        CarControl.doGetSdCardSpace(carControlCallback);

        recorderSettingAdapter.setData(CarControlSettings.getSettingItemGuiResourceListByType(3));
        resetCheckStatus();
        recorderSettingTv.setVisibility(View.VISIBLE);
        recorderSettingRb.setChecked(true);

        // On API 23 and up, with mobile data known and no check already running, starts a silent
        // firmware check after binding to mobile. When no update is found or the check fails, the
        // code rebinds to Wi-Fi; when an update is found, the process stays on mobile until a tab
        // switch or onDestroy rebinds it.
        if (Build.VERSION.SDK_INT >= 23) {
            if (SocketUtils.mobileNetwork != null && !isChecking) {
                this.isFromUser = false;
                ConnectivityManager.setProcessDefaultNetwork(SocketUtils.mobileNetwork);
                checkFirmwareUpdate();

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResume = true;
        // After a sub-screen returns, a "resolution" row reloads the whole type 0 list; any other
        // row, or a null item or key, only rebinds that single row.
        if (position > -1) {
            CarControlSettings.SettingItem settingItem = recorderSettingAdapter.getItem(position);
            if (settingItem != null && settingItem.settingItemKey != null) {
                if (settingItem.settingItemKey.equals("resolution")) {
                    recorderSettingAdapter.setData(CarControlSettings.getSettingItemGuiResourceListByType(0));
                } else {
                    recorderSettingAdapter.notifyItemChanged(position);
                }
            } else {
                recorderSettingAdapter.notifyItemChanged(position);
            }
        }
        // Reattaches this activity as the heartbeat listener on every resume.
        CarControl.setOnHeartBeatCallBack(this);
        // When the camera is gone, any showing warning is dismissed and shown again with the
        // disconnect hint, so exactly one copy is up; isDestroyed guards against showing on a dead
        // window.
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
    protected void onPause() {
        super.onPause();
        isResume = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ScreenDisplayEvent screenDisplayEvent) {
        switchSystemSetting();
    }

    @Override
    public void OnItemClick(int position) {
        // Stored before the bounds check, so onResume still refreshes this index even when the tap
        // is ignored.
        this.position = position;
        if (position >= recorderSettingAdapter.getSettingItemList().size()) {
            return;
        }
        CarControlSettings.SettingItem settingItem = (CarControlSettings.SettingItem) recorderSettingAdapter.getSettingItemList().get(position);
        LogUtil.e(TAG, "-----------:" + settingItem.toString());
        // Rows whose options are exactly two entries, "on" and "off", get no action here. For
        // example, ["on","off"] fails the test and nothing opens, while ["on","off","auto"] has
        // size 3 and is dispatched by key below.
        if (settingItem.settingItemOptions == null || settingItem.settingItemOptions.size() != 2
                || !settingItem.settingItemOptions.contains("on") || !settingItem.settingItemOptions.contains("off")) {
            // Keys that open an option screen; keys outside this list and the branches below do
            // nothing.
            if ("flicker".equals(settingItem.settingItemKey) ||
                    "language".equals(settingItem.settingItemKey) ||
                    "auto_power_off".equals(settingItem.settingItemKey) ||
                    "volume".equals(settingItem.settingItemKey) ||
                    "gsensor".equals(settingItem.settingItemKey) ||
                    "tired_tip".equals(settingItem.settingItemKey) ||
                    "ev".equals(settingItem.settingItemKey) ||
                    "time_format".equals(settingItem.settingItemKey) ||
                    "stamp".equals(settingItem.settingItemKey) ||
                    "lcd_auto_off".equals(settingItem.settingItemKey) ||
                    "image_quality".equals(settingItem.settingItemKey) ||
                    "resolution".equals(settingItem.settingItemKey) ||
                    "screen_display".equals(settingItem.settingItemKey) ||
                    "loop_recording".equals(settingItem.settingItemKey) ||
                    "tsr".equals(settingItem.settingItemKey) ||
                    "wb".equals(settingItem.settingItemKey) ||
                    "power_off_delay".equals(settingItem.settingItemKey) ||
                    "record_mode".equals(settingItem.settingItemKey) ||
                    "format_remind".equals(settingItem.settingItemKey) ||
                    "speed_unit".equals(settingItem.settingItemKey) ||
                    "gps_format".equals(settingItem.settingItemKey) ||
                    "overspeed".equals(settingItem.settingItemKey) ||
                    "ir_led".equals(settingItem.settingItemKey) ||
                    "rtsp_switch".equals(settingItem.settingItemKey) ||
                    "edog_types".equals(settingItem.settingItemKey) ||
                    "edog_distance".equals(settingItem.settingItemKey) ||
                    "over_speed_alert".equals(settingItem.settingItemKey) ||
                    "lcd_display".equals(settingItem.settingItemKey) ||
                    "parking_mode".equals(settingItem.settingItemKey)) {
                if ("ev".equals(settingItem.settingItemKey)) {
                    startActivity(EVActivity.class, "setting_key", settingItem.settingItemKey);
                } else if ("edog_types".equals(settingItem.settingItemKey) || "stamp".equals(settingItem.settingItemKey)) {
                    // Opened with select_mode false only when the chip is known and is not "LT"; a
                    // null chip or "LT" makes the tap do nothing.
                    if (!"LT".equals(CarControl.DeviceInfo.chip) && CarControl.DeviceInfo.chip != null) {
                        startActivity(SettingSelectActivity.class, "setting_key", settingItem.settingItemKey, "select_mode", false);
                    }
                } else {
                    startActivity(SettingSelectActivity.class, "setting_key", settingItem.settingItemKey);
                }
            } else if ("help".equals(settingItem.settingItemKey)) {
                startActivity(HelpActivity.class);
            } else if ("time".equals(settingItem.settingItemKey)) {
                startActivity(TimeSettingActivity.class, "setting_key", settingItem.settingItemKey);
            } else if ("driver_id".equals(settingItem.settingItemKey)) {
                startActivity(DriverNumberActivity.class, "setting_key", settingItem.settingItemKey);
            } else if ("wifi_password_modify".equals(settingItem.settingItemKey)) {
                startActivity(WifiSettingActivity.class);
            } else if ("format_sd_card".equals(settingItem.settingItemKey)) {
                // Format asks for confirmation first; the command's reply arrives as msg_id 4 in
                // OnCommandCallback, which dismisses the progress shown here.
                dialogUtils.getCustomMessageAlertDialog(this, R.string.my_format_sd_card_hint)
                        .setPositiveButton(getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        CarControl.doFormatTFCard(RecorderSettingActivity.this);
                                        progressDialog.show();
                                    }
                                })
                        .setNegativeButton(R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                        .show();
            } else if ("restore_factory_settings".equals(settingItem.settingItemKey)) {
                // Restore asks for confirmation first; the reply arrives as msg_id 5, which also
                // stops the heartbeat.
                dialogUtils.getCustomMessageAlertDialog(this,
                        R.string.my_restore_factory_settings_hint)
                        .setPositiveButton(getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        CarControl.doDefaultSetting(RecorderSettingActivity.this);
                                        progressDialog.show();
                                    }
                                })
                        .setNegativeButton(R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                        .show();
            } else if ("setting_item_firmware_update".equals(settingItem.settingItemKey)) {
              // The update path needs storage permission; without it, the same network checks run
              // inside the permission grant callback below, so the two copies must be kept in
              // step.
              if (PermissionUtil.checkExternalStorage(this)) {
                // On API 23 and up, the process is bound to mobile data before the checks below
                // test connectivity.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (SocketUtils.mobileNetwork != null) {
                        ConnectivityManager.setProcessDefaultNetwork(SocketUtils.mobileNetwork);
                    }
                }
                if (Build.VERSION.SDK_INT >= 23) {
                    // The checks run in this order: mobile data must be connected; the mobile
                    // network must be known, otherwise a switch is requested by event; no check
                    // may be running; a cached positive result opens the dialog with no new
                    // request.
                    if (!NetUtils.isMobileConnected(getApplicationContext())) {
                        Toast.makeText(this, getString(R.string.open_mobile_network_hint), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (SocketUtils.mobileNetwork == null) {
                        //请求切换到移动网络
                        EventBus.getDefault().post(new RequestMobileNetworkEvent());
                        Toast.makeText(this, getString(R.string.net_err_enable_hint), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (isChecking) {
                        Toast.makeText(this, getString(R.string.system_busy), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (isAvailabilityUpdate) {
                        showUpdateDialog();
                        return;
                    }

                    // Rebinds to mobile data again just before the request goes out.
                    ConnectivityManager.setProcessDefaultNetwork(SocketUtils.mobileNetwork);
                } else {
                    // Below API 23 there is no per-process binding; if the Wi-Fi address contains
                    // MyApplication.IPHeader the check is refused with a toast, and a null header
                    // skips this test.
                    if (MyApplication.IPHeader != null) {
                        if (NetUtils.getWifiIpAddress(this).contains(MyApplication.IPHeader)) {
                            Toast.makeText(this, getString(R.string.net_un_enable_hint), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
                // A user-started check shows progress and toasts and opens the dialog directly on
                // success.
                this.isFromUser = true;
                checkFirmwareUpdate();
              } else {
                // Requests write storage permission; on grant the update checks are repeated as
                // above.
                XXPermissions.with(this)
                        .permission(mExternalStoragePremission)
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                if (Build.VERSION.SDK_INT >= 23) {
                                    if (SocketUtils.mobileNetwork != null) {
                                        ConnectivityManager.setProcessDefaultNetwork(SocketUtils.mobileNetwork);
                                    }
                                }
                                if (Build.VERSION.SDK_INT >= 23) {
                                    if (!NetUtils.isMobileConnected(getApplicationContext())) {
                                        Toast.makeText(RecorderSettingActivity.this, getString(R.string.open_mobile_network_hint), Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    if (SocketUtils.mobileNetwork == null) {
                                        //请求切换到移动网络
                                        EventBus.getDefault().post(new RequestMobileNetworkEvent());
                                        Toast.makeText(RecorderSettingActivity.this, getString(R.string.net_err_enable_hint), Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    if (isChecking) {
                                        Toast.makeText(RecorderSettingActivity.this, getString(R.string.system_busy), Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    if (isAvailabilityUpdate) {
                                        showUpdateDialog();
                                        return;
                                    }

                                    ConnectivityManager.setProcessDefaultNetwork(SocketUtils.mobileNetwork);
                                } else {
                                    if (MyApplication.IPHeader != null) {
                                        if (NetUtils.getWifiIpAddress(RecorderSettingActivity.this).contains(MyApplication.IPHeader)) {
                                            Toast.makeText(RecorderSettingActivity.this, getString(R.string.net_un_enable_hint), Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                    }
                                }
                                isFromUser = true;
                                checkFirmwareUpdate();
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                // Only a permanent denial shows the dialog that leads to the
                                // settings screen; a one-time denial does nothing.
                                if (never) {
                                    showStorageDialog(permissions);
                                }
                            }

                        });
              }
            }
        }
    }

    /**
     * The dialog is built once and reused, so its negative button keeps the permissions list from
     * the first call. That button dismisses the dialog and opens the app's permission settings
     * through XXPermissions.
     */
    private void showStorageDialog(List<String> permissions) {
        if (mStorageDialog == null) {
            mStorageDialog = new CustomDialog.AlertBuilder(this)
                    .setPositiveBtn("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setNegativeBtn("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            XXPermissions.startPermissionActivity(RecorderSettingActivity.this, permissions);
                        }
                    })
                    .createStoragePermissionDialog();
        }
        mStorageDialog.setCancelable(true);
        mStorageDialog.setCanceledOnTouchOutside(false);
        mStorageDialog.show();
    }

    private void checkFirmwareUpdate() {
        // The per-model config.json path is built from model; a null model still produces a path
        // containing "null".
        LogUtil.e(TAG, "mangoLy:https://api.firmware-host.example/cardv/static/default/ota/" + model + "/config.json");
        netRequestClient.execute2(apiManager.checkFirmwareUpdate("https://api.firmware-host.example/cardv/static/default/ota/" + model + "/config.json"), new ProgressSubscriber(this) {
            @Override
            public void onStart() {
                // Marks the check as busy before any result; the base progress UI runs only for
                // user-started checks.
                isChecking = true;
                if (isFromUser) {
                    super.onStart();
                }
            }

            @Override
            public void onCancel() {
                isChecking = false;
            }

            @Override
            public void onError(Throwable e) {
                // A failure clears the busy flag and rebinds to camera Wi-Fi; only a user-started
                // check gets the base error handling and a timeout toast.
                Log.e("llcDebug", "------------------onError:" + e.toString());
                isChecking = false;
                switchWIFINetwork();
                if (isFromUser) {
                    super.onError(e);
                    Toast.makeText(RecorderSettingActivity.this, getString(R.string.time_out), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNext(ResponseResultBean resultBean) {
                super.onNext(resultBean);
                // Both build times are parsed with the same DateUtils flags and compared in
                // milliseconds. For example, a server time one second later than the local one
                // counts as newer, while equal times do not. The model must match exactly as well.
                firmwareBean = (FirmwareBean) resultBean;
                Date localBuildDate = DateUtils.getDate(buildTime, true, true, true, true, 0);
                long localBuildTime = localBuildDate.getTime();
                Date nowBuildDate = DateUtils.getDate(firmwareBean.getBuild_time(), true, true, true, true, 0);
                long nowBuildTime = nowBuildDate.getTime();

                if (firmwareBean.getModel().equals(model) && nowBuildTime > localBuildTime) {
                    // A silent check only marks the adapter and remembers the result; a user check
                    // opens the update dialog at once.
                    if (!isFromUser) {
                        isAvailabilityUpdate = true;
                        recorderSettingAdapter.setAvailabilityUpdate(isAvailabilityUpdate);
                    } else {
                        showUpdateDialog();
                    }
                } else {
                    // No newer firmware clears the cached flag, tells a user-started check with a
                    // toast, and rebinds to camera Wi-Fi.
                    isAvailabilityUpdate = false;
                    if (isFromUser) {
                        Toast.makeText(RecorderSettingActivity.this, getString(R.string.no_enable_update), Toast.LENGTH_SHORT).show();
                    }
                    switchWIFINetwork();
                }
                // Cleared last, after any dialog has been opened or the adapter marked.
                isChecking = false;

            }

            @Override
            public void onCompleted() {
            }
        });
    }

    /**
     * A new dialog is built on each call from the last firmwareBean; it is reached only after
     * onNext has stored that bean, either directly or through isAvailabilityUpdate, which only
     * onNext sets true.
     */
    private void showUpdateDialog() {
        firmwareUpdateDialog = new FirmwareUpdateDialog(this, R.style.BaseDialogStyle, model,
                firmwareBean.getFirmware_name(), firmwareBean.getFirmware_md5(), firmwareBean.getUpgrade_log(), firmwareBean.getVersion());
        firmwareUpdateDialog.show();
    }


    @Override
    public void OnCommandCallback(int errno, CarControl.CommandResponseInfo commandResponseInfo) {
        // A negative errno only closes the progress dialog; commandResponseInfo is read only when
        // errno is zero or more.
        if (errno < 0) {
            if (progressDialog != null)
                progressDialog.dismiss();
        } else {
            switch (commandResponseInfo.msg_id) {
                // format TF card
                case 4:
                    progressDialog.dismiss();
                    // A negative rval picks a toast: -31, -32 and -44 each have their own message,
                    // and any other negative value falls back to hint3. An rval of 0 refreshes SD
                    // space and shows hint2; a positive rval also shows hint3.
                    if (commandResponseInfo.rval < 0) {
                        if (commandResponseInfo.rval == -31) {
                            Toast.makeText(this, getString(R.string.recorder_no_sd_card), Toast.LENGTH_SHORT).show();
                        } else if (commandResponseInfo.rval == -32) {
                            Toast.makeText(this, getString(R.string.recorder_format_error_sd_card), Toast.LENGTH_SHORT).show();
                        } else if (commandResponseInfo.rval == -44) {
                            Toast.makeText(this, getString(R.string.recorder_format_error_new_sd_card), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(this, getString(R.string.my_format_sd_card_hint3), Toast.LENGTH_SHORT).show();
                        }
                    } else if (commandResponseInfo.rval == 0) {
                        CarControl.doGetSdCardSpace(carControlCallback);
                        Toast.makeText(this, getString(R.string.my_format_sd_card_hint2), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, getString(R.string.my_format_sd_card_hint3), Toast.LENGTH_SHORT).show();
                    }
                    break;
                // restore factory settings
                case 5:
                    progressDialog.dismiss();
                    // After a factory restore the heartbeat is stopped.
                    CarControl.HeartBeatStop();
                    Toast.makeText(this, getString(R.string.my_restore_factory_settings_hint2), Toast.LENGTH_SHORT).show();
                    break;
                // reply to the RTSP request sent when leaving the settings
                case 13:
                    // Removing the pending timeout keeps the handler from calling finish a second
                    // time after this one.
                    mHandler.removeMessages(MSG_EXIT_TIME_OUT);
                    finish();
                    break;
                default:
                    progressDialog.dismiss();
                    break;
            }
        }
    }

    @Override
    public void OnHeartBeatConnectOK() {
        // Heartbeat success is only logged.
        Log.e("llcDebug", "-------------\u5fc3\u8df3\u6210\u529f-----:OnHeartBeatConnectOK");
    }

    @Override
    public void OnHeartBeatConnectFail() {
        // Heartbeat failure is only logged.
        Log.e("llcDebug", "-------------\u5fc3\u8df3\u5931\u8d25-----:OnHeartBeatConnectFail");
    }

    @Override
    public void OnHeartBeatDisconnect() {
        Log.e("llcDebug", "-------------\u5fc3\u8df3\u65ad\u5f00-----:OnHeartBeatDisconnect:" + isResume);
        // On API 23 and below, a disconnect while the recorder tab is selected is ignored. In
        // every other case, any open update dialog is closed and the disconnect warning is shown
        // unless the activity is finishing.
        if (Build.VERSION.SDK_INT <= 23 && recorderSettingRb.isChecked()) {
            return;
        }
        if (firmwareUpdateDialog != null) {
            if (firmwareUpdateDialog.isShowing()) {
                firmwareUpdateDialog.dismiss();
            }
        }
        if (!this.isFinishing()) {
            if (warningDialog != null) {
                warningDialog.setHint(getString(R.string.tip_cardv_disconnect)).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the warning dialog's OK button calls this; it opens MainActivity without finishing
        // this activity.
        warningDialog.dismiss();
        startActivity(new Intent(this, MainActivity.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending exit timeout so it cannot call finish on a destroyed activity.
        mHandler.removeMessages(MSG_EXIT_TIME_OUT);
        if (firmwareUpdateDialog != null) {
            firmwareUpdateDialog = null;
        }
        if (warningDialog != null) {
            warningDialog.dismiss();
            warningDialog = null;
        }
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (progressDialog != null) {
            progressDialog = null;
        }
        EventBus.getDefault().unregister(this);
        // Rebinds the process to the camera Wi-Fi so it is not left on mobile data after this
        // screen closes.
        switchWIFINetwork();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Applies the same guard as back(): on API 23 and below with the camera disconnected, the
        // key is consumed (true), so onBackPressed and exitSetting never run, and the warning
        // appears after 500 ms.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (Build.VERSION.SDK_INT <= 23) {
                if (!CarControl.IsConnected.get()) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                if (warningDialog != null) {
                                    warningDialog.setHint(getString(R.string.tip_cardv_disconnect)).show();
                                }
                            }
                        }
                    }, 500);
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles only SD card space replies (msg_id 19); error replies and other ids are ignored, and
     * a reply arriving after destruction is dropped.
     */
    class CarControlCallback implements CarControl.OnCarControlCallback {
        @Override
        public void OnCommandCallback(int errno, CarControl.CommandResponseInfo commandResponseInfo) {
            if (errno >= 0) {
                if (isDestroyed()) {
                    return;
                }

                switch (commandResponseInfo.msg_id) {
                    // SD card space reply
                    case 19:
                        // The value is written only when settings have been loaded and an
                        // "sd_card_size" item exists; the whole list is refreshed either way.
                        if (CarControlSettings.getAllSettingItems().size() > 0) {
                            CarControlSettings.SettingItem settingItem = CarControlSettings.getSettingItem("sd_card_size");
                            if (settingItem != null) {
                                settingItem.settingItemValue = commandResponseInfo.param;
                            }
                        }
                        recorderSettingAdapter.notifyDataSetChanged();
                        break;
                }
            }
        }
    }

    /**
     * On API 21 and up, if Wi-Fi is connected and a mobile network is known, the whole process is
     * bound to mobile data, using bindProcessToNetwork on 23 and up and the static call on 21 and
     * 22. Without Wi-Fi, a RequestMobileNetworkEvent is posted instead. Below API 21 nothing
     * happens.
     */
    private void setNetworkToMobileNetwork() {
        if (Build.VERSION.SDK_INT >= 21) {
            if (NetUtils.isWifiConnected(this)) {
                if (SocketUtils.mobileNetwork != null) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        connectivityManager.bindProcessToNetwork(SocketUtils.mobileNetwork);
                    } else {
                        ConnectivityManager.setProcessDefaultNetwork(SocketUtils.mobileNetwork);
                    }
                }
            } else {
                //请求切换到移动网络
                EventBus.getDefault().post(new RequestMobileNetworkEvent());
            }
        }
    }
}
