/*
 * Connects the phone to a recorder device over Wi-Fi and opens its live-view screen once a chain
 * of handshake commands finishes. A tap on the connect button, or a Wi-Fi change event when
 * auto-connect is on, runs location and network checks. It then asks the system for Wi-Fi and
 * cellular networks and starts a heartbeat to the recorder's address. Heartbeat and command
 * callbacks step through device-info, Wi-Fi password and settings requests before launching the
 * viewer. The isConnecting flag, the handler's timeout counter and the progress animation start
 * together and are cleared together in stopConnectAnimation. The target address, SSID and password
 * live in static fields on the application class.
 */
package cn.renlario.aonicardv.module.ui.recorder;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.renlario.aonicardv.MyApplication;
import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.bean.RecorderConnectListBean;
import cn.renlario.aonicardv.event.RequestMobileNetworkEvent;
import cn.renlario.aonicardv.event.ScreenDisplayEvent;
import cn.renlario.aonicardv.event.UpdateWifiName;
import cn.renlario.aonicardv.module.ui.base.BaseFragment;
import cn.renlario.aonicardv.module.ui.my.ManualActivity;
import cn.renlario.aonicardv.module.ui.my.SettingActivity;
import cn.renlario.aonicardv.util.AoniRecorderInfoUtils;
import cn.renlario.aonicardv.util.AppUtils;
import cn.renlario.aonicardv.util.DateUtils;
import cn.renlario.aonicardv.util.DialogUtils;
import cn.renlario.aonicardv.util.GpsUtil;
import cn.renlario.aonicardv.util.LogUtil;
import cn.renlario.aonicardv.util.NetUtils;
import cn.renlario.aonicardv.util.SpUtils;
import cn.renlario.aonicardv.util.StringUtils;
import cn.renlario.aonicardv.util.permission.PermissionUtil;
import cn.renlario.aonicardv.util.ui.IpUtil;
import cn.renlario.aonicardv.util.ui.UiTool;
import cn.renlario.aonicardv.widget.ConnectRecorderWifiDialog;
import cn.renlario.aonicardv.widget.CustomDialog;
import cn.renlario.httpcontrolutil.CarControl;
import cn.renlario.httpcontrolutil.CarControlSettings;
import cn.renlario.httpcontrolutil.SocketUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen that acts as the heartbeat and command callback target for the recorder connection.
 */
public class RecorderFragment extends BaseFragment implements CarControl.OnHeartBeatCallBack, View.OnClickListener,
        CarControl.OnCarControlCallback {

    @BindView(R.id.tv_title)
    TextView titleTv;
    @BindView(R.id.tv_right_image)
    ImageView rightTv;//连接列表
    @BindView(R.id.tv_back)
    ImageView backTv;//不显示
    @BindView(R.id.tv_big_product_image)
    TextView bigProductImageTv;//产品大图
    @BindView(R.id.tv_connect_wifi_name)
    TextView connectWifiNameTv;//连接的wifi名称
    @BindView(R.id.tv_enter_recorder)
    TextView enterRecorderTv;//连接记录仪
    @BindView(R.id.tv_progress)
    TextView progressTv;
    /**
     * SSID of the last network that auto-connect acted on, so the same network does not trigger a
     * second automatic attempt.
     */
    private String currentSSID;
    /**
     * Set in onPause and cleared in onResume; auto-connect skips starting while this is true.
     */
    private boolean isPause;
    private ProgressDialog progressDialog;
    private ConnectivityManager connectivityManager;
    private ConnectivityManager.NetworkCallback wifiNetworkCallback;
    private ConnectivityManager.NetworkCallback mobileNetworkCallback;
    private DialogUtils dialogUtils;
    /**
     * Guard against overlapping attempts: set true when an attempt starts and cleared only by
     * stopConnectAnimation, so a second tap or event during an attempt does nothing.
     */
    private boolean isConnecting;
    //连接超时消息
    private final int MSG_CONNECT_TIME_OUT = 522;
    /**
     * Connection timeout ticker: each MSG_CONNECT_TIME_OUT message bumps timeOut and schedules the
     * next one a second later.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Starting from zero, the first message is sent with no delay and counts 1, so the
            // count reaches 15 on the fifteenth message, about 14 seconds after the attempt began;
            // removing the message in stopConnectAnimation ends the chain early.
            if (msg.what == MSG_CONNECT_TIME_OUT) {
                timeOut++;
                if (timeOut >= 15) {
                    timeOut = 0;
                    // Marks the attempt as timed out so a late success in startActivityOfTime does
                    // not open the viewer.
                    isTimeOut = true;
                    stopConnectAnimation();
                    UiTool.showToast(getContext(), R.string.tip_cardv_connect_fail);
                } else {
                    sendEmptyMessageDelayed(MSG_CONNECT_TIME_OUT, 1000);
                }
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Number of timeout ticks handled in the current attempt; reset by startConnectAnimation and
     * on reaching the limit.
     */
    private int timeOut = 0;
    private boolean isTimeOut = false;//网络是否超时

    private final String[] mLocationPremission = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    private CustomDialog mLocationDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(R.layout.fragment_recorder);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so Wi-Fi and network events arrive
        // for the whole fragment lifetime, including while it is hidden or paused.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initVariable() {
        connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        dialogUtils = new DialogUtils();
    }

    @Override
    public void findViewById(View view) {

    }

    @Override
    public void setListener() {
        enterRecorderTv.setOnClickListener(this);
        rightTv.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Makes this fragment the heartbeat listener each time it returns to the foreground.
        CarControl.setOnHeartBeatCallBack(this);
        setCurrentWifiName();
        // The button text follows the shared connected flag, so returning from the viewer while
        // still connected shows the enter label.
        if (!CarControl.IsConnected.get()) {
            enterRecorderTv.setText(getString(R.string.connect_recorder));
        } else {
            enterRecorderTv.setText(getString(R.string.enter_recorder));
        }
        isPause = false;
    }

    private void initProgressDialog() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("loading...");
        progressDialog.setCancelable(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        isPause = true;
    }

    @Override
    public void initData() {
        titleTv.setText(getString(R.string.recorder_title));
        rightTv.setImageResource(R.mipmap.recorder_connect_record);
        backTv.setVisibility(View.GONE);
    }

    /******************************************请求定位权限*******************************/
    public void onRequestLocation() {

        // Asks for both coarse and fine location; startEnterRrecorder is only reached if
        // PermissionUtil still reports location as granted afterwards.
        XXPermissions.with(this)
                .permission(mLocationPremission) // 设置权限组
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (PermissionUtil.checkLocation(getActivity())) {
                            MyApplication.initAndPermissions();
                            startEnterRrecorder();
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // A plain denial does nothing; only a permanent denial shows the dialog
                        // that leads to the app settings page.
                        if (never) {
                            //当有权限被永久拒绝授予时，请提示用户到设置界面进行权限授予
                            showLocationDialog(permissions);
                        }
                    }
                });
    }

    /**
     * Entry point for a manual connect, reached from the button or after location permission is
     * granted.
     */
    private void startEnterRrecorder() {
        // From Android 9 on (above API 27) location services must be switched on, otherwise the
        // settings prompt is shown and the attempt stops here.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1 && !GpsUtil.isOPen(getActivity())) {
            showGpsDialog();
            return;
        }
        // When the phone is not on the recorder's Wi-Fi, the user is shown the dialog for joining
        // it instead of starting a connection.
        if (!getConnectStatus()) {
            new ConnectRecorderWifiDialog(getContext(), R.style.BaseDialogStyle).show();
        } else {
            // Network requests go out before the heartbeat so process traffic can be bound while
            // the connection starts.
            if (!isConnecting) {
                isConnecting = true;
                requestNetwork();
                enterRecorder();
            }
        }
    }

    /**
     * The dialog is built once and reused, so the permission list captured on the first call is
     * the one later opened in settings.
     */
    private void showLocationDialog(final List<String> permissions) {
        if (mLocationDialog == null) {
            mLocationDialog = new CustomDialog.AlertBuilder(getActivity())
                    .setPositiveBtn("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setNegativeBtn("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // This button leads to the system permission page for the denied
                            // permissions.
                            dialog.dismiss();
                            // 跳转到应用设置界面
                            XXPermissions.startPermissionActivity(getActivity(), permissions);
                        }
                    })
                    .createLocationPermissionDialog();
        }
        mLocationDialog.setCancelable(true);
        mLocationDialog.setCanceledOnTouchOutside(false);
        mLocationDialog.show();
    }

    @OnClick(R.id.tv_back)
    public void back() {
        getActivity().finish();
    }

    @OnClick(R.id.manual_text)
    public void startManual() {
        startActivity(ManualActivity.class);
    }

    /**
     * Auto-connect path: starts an attempt only when the current SSID matches a saved recorder
     * entry.
     */
    private void connectCurrentWifiFromRecorderList() {
        // Only continues when getConnectStatus shows the phone is on the recorder's subnet.
        if (!getConnectStatus()) {
            return;
        }
        // Saved recorders are kept as a JSON array of RecorderConnectListBean; a missing or empty
        // value skips the whole lookup.
        String list = SpUtils.getString("recorder_connect_list", null);//获取录像机列表
        if (!TextUtils.isEmpty(list)) {
            Gson mGson = new Gson();
            List<RecorderConnectListBean> mList = mGson.fromJson(list, new TypeToken<List<RecorderConnectListBean>>() {
            }.getType());
            for (int i = 0; i < mList.size(); i++) {
                RecorderConnectListBean bean = mList.get(i);
                if (MyApplication.wifiSSID != null && bean.getWifiSSID() != null && MyApplication.wifiSSID.equals(bean.getWifiSSID())) {
                    // Several conditions must all hold: not already connected, no attempt running,
                    // this SSID not yet handled, and the fragment not paused. Duplicate entries
                    // for the same SSID start at most one attempt, because isConnecting is already
                    // true on the next match.
                    if (!CarControl.IsConnected.get() && !isConnecting) {
                        if (currentSSID == null || !currentSSID.equals(MyApplication.wifiSSID)) {
                            currentSSID = MyApplication.wifiSSID;
                            if (!isPause && !isConnecting) {
                                isConnecting = true;
                                enterRecorder();
                                requestNetwork();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Both requests need an API level above 23. The Wi-Fi request is made first and the cellular
     * one second; each callback rebinds the whole process when its network becomes available.
     */
    private void requestNetwork() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            checkNetworkAvailable();
            forceSendRequestByMobileData();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshes the SSID label when the fragment is shown again.
        setCurrentWifiName();
    }

    /**
     * 内部机的wifi变动监听
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpdateWifiName mUpdateWifiName) {
        // Takes the first branch when the phone's own Wi-Fi address yields a non-empty subnet
        // prefix.
        if (!StringUtils.isEmptyOrNull(IpUtil.getContainsIp(NetUtils.getWifiIpAddress(getContext())))) {
            if (!mUpdateWifiName.isWifiP2P) {
                // Stores the recorder's SSID, subnet prefix and address. The address is the prefix
                // with the character 1 appended, so a prefix ending in a dot gives an address
                // ending in .1.
                MyApplication.wifiSSID = mUpdateWifiName.devicesName;
                MyApplication.IPHeader = IpUtil.getContainsIp(mUpdateWifiName.deviceIp);
                MyApplication.IP = IpUtil.getContainsIp(mUpdateWifiName.deviceIp) + 1;
                // Points the control library at the derived address; these must be set before the
                // heartbeat starts, since delayEnterRecorder passes the same address.
                CarControl.setParam(MyApplication.IP, 80);
                CarControl.setDataParam(MyApplication.IP, 9999);
                setCurrentWifiName();
                // Only standard Wi-Fi events refresh the label and may auto-connect; the P2P
                // branch below only updates the address.
                if (MyApplication.isAutoConnectRecorder) {
                    connectCurrentWifiFromRecorderList();
                }
            }
        } else {
            //WiFi P2P 连接时设置控制地址
            if (mUpdateWifiName.isWifiP2P == true) {
                // Same address setup as above, applied only to Wi-Fi P2P events when the phone has
                // no usable Wi-Fi prefix of its own.
                MyApplication.wifiSSID = mUpdateWifiName.devicesName;
                MyApplication.IPHeader = IpUtil.getContainsIp(mUpdateWifiName.deviceIp);
                MyApplication.IP = IpUtil.getContainsIp(mUpdateWifiName.deviceIp) + 1;
                CarControl.setParam(MyApplication.IP, 80);
                CarControl.setDataParam(MyApplication.IP, 9999);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_enter_recorder:
                // Without location permission the tap only starts the permission request; the
                // connection continues from its granted callback.
                if (!PermissionUtil.checkLocation(getContext())) {
                    onRequestLocation();
                    break;
                }
                startEnterRrecorder();
                break;
            case R.id.tv_right_image://连接列表
                startActivity(RecorderConnectListActivity.class);
                break;
            case R.id.tv_right_image2://设置
                startActivity(SettingActivity.class);
                break;
        }
    }

    private void showGpsDialog() {
        // Offers to open the system location settings. The positive button launches that settings
        // screen and the negative one only closes the dialog.
        dialogUtils.getCustomMessageAlertDialog(getActivity(), R.string.location_authorization_alert).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton(getString(R.string.discount), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 转换到手机设置界面，用户设置GPS
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, 0); // 设置完成后返回到原来的界面
            }
        }).show();
    }

    /**
     * True only when all three shared connection fields are set and the phone's Wi-Fi address
     * starts with the stored prefix, meaning the phone is on the recorder's subnet.
     */
    private boolean getConnectStatus() {
        return (MyApplication.IP != null && MyApplication.IPHeader != null && MyApplication.wifiSSID != null && NetUtils.getWifiIpAddress(getContext()).startsWith(MyApplication.IPHeader));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RequestMobileNetworkEvent mRequestMobileNetworkEvent) {
        LogUtil.e("llcTest", "------------------RequestMobileNetworkEvent:");
        forceSendRequestByMobileData();
    }

    private void setCurrentWifiName() {
        connectWifiNameTv.setText("");
        // Shows the SSID only when a connection is actually up; otherwise the default label is
        // shown even if an SSID is stored.
        if (MyApplication.IPHeader != null && MyApplication.wifiSSID != null && CarControl.IsConnected.get()) {
            connectWifiNameTv.setText(MyApplication.wifiSSID);
        } else {
            connectWifiNameTv.setText(R.string.main_item_default_ssid);
        }
    }

    /**
     * Chooses between the two handshake paths by SSID prefix; MyApplication.wifiSSID must be
     * non-null when this is called.
     */
    private boolean isGkuiDvr() {
        if (MyApplication.wifiSSID.startsWith("Car-DVR")) {
            return true;
        }
        return false;
    }

    private void getDeviceConnectInfo(int type) {
        // The type is sent as a string; 0 is used after the first heartbeat and 2 after the user
        // accepts the connect prompt.
        CarControl.doGetDeviceConnectInfo("" + type, this);
    }

    @Override
    public void OnHeartBeatConnectOK() {//获取到心跳包
        LogUtil.e("llcTest0114", "---------------OnHeartBeatConnectOK");
        if (isGkuiDvr()) {
            getDeviceConnectInfo(0);
        } else {
            CarControl.doGetDeviceInfo(this);
        }
    }

    private void setConnectBtnEnable(boolean isEnable) {
        // Guards against a null view when a callback arrives while the view is unbound.
        if (enterRecorderTv != null) {
            if (isEnable) {
                enterRecorderTv.setEnabled(true);
            } else {
                enterRecorderTv.setEnabled(false);
            }
        }
    }

    @Override
    public void OnHeartBeatConnectFail() {
        LogUtil.e("llcTest0114", "---------------OnHeartBeatConnectFail");
        // Ends the attempt and clears isConnecting so the user can try again.
        stopConnectAnimation();
        UiTool.showToast(getContext(), R.string.tip_cardv_connect_fail);
    }

    @Override
    public void OnHeartBeatDisconnect() {//连接断开
        stopConnectAnimation();
    }

    /**
     * Starts an attempt's visual state: resets the timeout counter and flag, disables the button
     * and restarts the spinner. Callers send the first timeout message themselves.
     */
    private void startConnectAnimation() {//连接录像机的动画加载
        isTimeOut = false;
        timeOut = 0;
        setConnectBtnEnable(false);
        progressTv.setVisibility(View.VISIBLE);
        progressTv.clearAnimation();
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.recorder_connect_progress);
        progressTv.startAnimation(animation);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Releases the Wi-Fi request and clears the shared Wi-Fi network so later sockets are not
        // bound to it.
        if (wifiNetworkCallback != null) {
            connectivityManager.unregisterNetworkCallback(wifiNetworkCallback);
            wifiNetworkCallback = null;
            SocketUtils.setWifiNetwork(null);
        }
    }

    @Override
    public void OnCommandCallback(int cmd, CarControl.CommandResponseInfo info) {
        // Only responses with cmd 0 are handled; any other value is ignored.
        if (cmd != 0) {
            return;
        }
        switch (info.msg_id) {
            // Device info received: GUI resources are prepared and the Wi-Fi password is requested
            // next, which leads to msg_id 20.
            case 1:
                CarControlSettings.initGuiResource();
                CarControl.doGetWifiPassword(this);
                break;
            case 20://获取无线密码
                if (info.param != null) {
                    // Keeps the password in the shared field and in the saved record for this
                    // SSID, then asks for all settings, which leads to msg_id 6.
                    MyApplication.wifiPassword = info.param;
                    AoniRecorderInfoUtils.modifyConnectedRecorderInfo(MyApplication.wifiSSID, "wifiPassword", MyApplication.wifiPassword);
                    CarControl.doGetAllSettings(this);
                } else {
                    stopConnectAnimation();
                }
                break;
            // Reply to the connect-info check: rval 1 goes on to device info, rval 0 stops and
            // asks the user whether to connect anyway, and -1 or any other value ends the attempt.
            case 25:
                if (info.rval != -1) {
                    if (info.rval == 1) {
                        CarControl.doGetDeviceInfo(this);
                    } else if (info.rval == 0) {
                        stopConnectAnimation();
                        // 提示约束连接对话框
                        dialogUtils.getCustomMessageAlertDialog(getActivity(), R.string.constraint_connet_devices).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Declining marks the link as down and stops the heartbeat.
                                CarControl.IsConnected.set(false);
                                CarControl.HeartBeatStop();
                                dialog.dismiss();
                            }
                        }).setPositiveButton(getString(R.string.discount), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Accepting restarts the attempt state and timeout, then repeats
                                // the check with type 2.
                                isConnecting = true;
                                startConnectAnimation();
                                mHandler.sendEmptyMessage(MSG_CONNECT_TIME_OUT);
                                getDeviceConnectInfo(2);
                            }
                        }).show();
                    } else {
                        stopConnectAnimation();
                    }
                } else {
                    stopConnectAnimation();
                }
                break;
            // All settings received: this is the last step, where settings are parsed, the clock
            // is synced, the viewer is opened and the recorder is saved.
            case 6:
                List<CarControlSettings.SettingItem> list = CarControlSettings.parseAllSettings(info.param);
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        String key = list.get(i).settingItemKey;
                        String value = list.get(i).settingItemValue;
                        // Only the screen_display item matters here: both gives 2, rear gives 1,
                        // and any other or null value gives 0.
                        if (key != null && key.equals("screen_display")) {
                            if (value != null && value.equals("both")) {
                                MyApplication.RtspDisplay = 2;
                            } else if (value != null && value.equals("rear")) {
                                MyApplication.RtspDisplay = 1;
                            } else {
                                MyApplication.RtspDisplay = 0;
                            }
                        }
                    }

                }
                // Time sync is sent before the viewer opens.
                setTime();
                startActivityOfTime();
                stopConnectAnimation();
                AppUtils.addSetting();
                // Saves the recorder with the model reported by the device, so later auto-connect
                // can find this SSID.
                AoniRecorderInfoUtils.saveConnectedRecorderInfo(MyApplication.wifiSSID, MyApplication.wifiPassword, CarControl.DeviceInfo.model);
                // Lets other components react to the updated RtspDisplay value.
                EventBus.getDefault().post(new ScreenDisplayEvent());
                break;
        }
    }


    /**
     * Resets the manual-time flag, then syncs the recorder clock only when its time setting
     * currently reads exactly auto.
     */
    private void setTime() {
        SpUtils.putBoolean("is_sett_time_of_manual", false);//没有手动设置时间
        LogUtil.e("llcTest", "-----------------\u8bbe\u7f6e\u65f6\u95f4:");
        CarControlSettings.SettingItem item = CarControlSettings.getSettingItem("time");
        if (item != null && item.settingItemValue != null && "auto".equals(item.settingItemValue)) {
            LogUtil.e("llcTest", "-----------------\u53ef\u4ee5\u8bbe\u7f6e\u65f6\u95f4:");
            // Sends auto followed by the phone's current date and time, with spaces turned into
            // underscores; a null callback means no reply is handled.
            CarControl.doSetSettingItemValue(item.settingItemKey, "auto," + DateUtils.getDate(new Date(), true, true, true, true, 0, true).replace(" ", "_"), null);
        }
    }

    /**
     * 请求不带互联网能力的WiFi网络，可用时设为进程默认网络
     **/
    private void checkNetworkAvailable() {
        // Skipped when a Wi-Fi network is already recorded in SocketUtils, so repeated attempts do
        // not stack requests.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            if (SocketUtils.wifiNetwork == null) {
                try {
                    NetworkRequest.Builder builder = new NetworkRequest.Builder();
                    // Dropping the internet capability lets a Wi-Fi network without internet
                    // access satisfy the request.
                    builder.removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                    builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
                    NetworkRequest request = builder.build();
                    ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
                        @Override
                        public void onAvailable(Network network) {
                            super.onAvailable(network);
                            // Errors while binding are swallowed so the callback thread does not
                            // crash.
                            try {
                                SocketUtils.setWifiNetwork(network);
                                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                                    ConnectivityManager.setProcessDefaultNetwork(network);
                                }
                            } catch (Exception e) {
                            }

                        }

                        @Override
                        public void onLost(Network network) {
                            super.onLost(network);
                            // Clearing the shared network lets the next attempt register a fresh
                            // request.
                            SocketUtils.setWifiNetwork(null);
                        }
                    };
                    // Any earlier callback is released before the new one is registered, so at
                    // most one Wi-Fi request is held by this fragment.
                    if (wifiNetworkCallback != null) {
                        connectivityManager.unregisterNetworkCallback(wifiNetworkCallback);
                        wifiNetworkCallback = null;
                    }
                    connectivityManager.requestNetwork(request, callback);
                    wifiNetworkCallback = callback;
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 强制数据流使用移动网络发送
     */
    private void forceSendRequestByMobileData() {
        // Asks for a cellular network with internet capability and binds the process to it when it
        // becomes available.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            LogUtil.e("llcTest", "-----------------:forceSendRequestByMobileData");
            try {
                NetworkRequest.Builder builder = new NetworkRequest.Builder();
                builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
                NetworkRequest request = builder.build();
                ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                        super.onAvailable(network);
                        SocketUtils.setMobileNetWork(network);
                        // Always true here, since the outer check already requires an API level
                        // above 23.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            connectivityManager.bindProcessToNetwork(network);
                        } else {
                            ConnectivityManager.setProcessDefaultNetwork(network);
                        }
                    }

                    @Override
                    public void onLost(Network network) {
                        super.onLost(network);
                        SocketUtils.setMobileNetWork(null);
                        // The field is cleared only if it still holds this callback, so a newer
                        // request is not forgotten; the lost callback then unregisters itself.
                        if (mobileNetworkCallback == this) {
                            mobileNetworkCallback = null;
                        }
                        connectivityManager.unregisterNetworkCallback(this);
                    }
                };
                // Replaces any earlier cellular request so only one is held at a time.
                if (mobileNetworkCallback != null) {
                    connectivityManager.unregisterNetworkCallback(mobileNetworkCallback);
                    mobileNetworkCallback = null;
                }
                connectivityManager.requestNetwork(request, callback);
                mobileNetworkCallback = callback;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Shared start for manual and automatic attempts: the visual state is set first, then the
     * timed connect.
     */
    private void enterRecorder() {
        startConnectAnimation();
        delayEnterRecorder();
    }

    private void delayEnterRecorder() {
        LogUtil.e("llcTest0114", "---------------\u5f00\u59cb\u53d1\u9001\u8d85\u65f6");
        // The first tick goes out now and the 500 ms delayed check runs after it, so the 15-tick
        // limit covers the heartbeat start as well.
        mHandler.sendEmptyMessage(MSG_CONNECT_TIME_OUT);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If a link is already up, the viewer is opened straight away; otherwise a
                // heartbeat to port 3333 is started.
                if (CarControl.IsConnected.get()) {
                    startActivityOfTime();
                    stopConnectAnimation();
                } else {
                    // The display mode is reset to 0 until msg_id 6 reports screen_display.
                    MyApplication.RtspDisplay = 0;
                    if (isGkuiDvr()) {
                        // Recorders matched by isGkuiDvr get a client name built from the current
                        // time, used for both name arguments.
                        String name = "phone" + DateUtils.getCurrentDateTimeNills();
                        CarControl.HeartBeatStart(MyApplication.IP, 3333, name, name);
                    } else {
                        CarControl.HeartBeatStart(MyApplication.IP, 3333, "hi", "aoni");
                    }
                }
            }
        }, 500);
    }

    /**
     * Single place that ends an attempt: clears isConnecting, cancels pending timeout ticks, hides
     * the spinner and re-enables the button.
     */
    private void stopConnectAnimation() {////连接录像机的动画取消
        isConnecting = false;
        LogUtil.e("llcTest0114", "---------------\u79fb\u9664\u53d1\u9001\u8d85\u65f6");
        mHandler.removeMessages(MSG_CONNECT_TIME_OUT);
        if (progressTv != null) {
            progressTv.clearAnimation();
            progressTv.setVisibility(View.GONE);
        }
        setConnectBtnEnable(true);
    }

    /**
     * Opens the viewer at most once per 2000 ms. The time is updated even when a timed-out attempt
     * then returns early, which also blocks a second call within 2 seconds.
     */
    public void startActivityOfTime() {
        long currentTime = System.currentTimeMillis();

        if (currentTime - lastClickTime >= MIN_DELAY_TIME) {
            lastClickTime = currentTime;
            if (isTimeOut) {
                return;
            }
            // The viewer type is chosen from the model reported in CarControl.DeviceInfo.
            if (IpUtil.isHuaweiChip(CarControl.DeviceInfo.model)) {
                startActivity(RecorderHicamActivity.class);
            } else {
                startActivity(RecorderActivity.class);
            }
        }
    }

    public static final String TYPE_NORMAL = "type_normal";
    public static final String TYPE_EVENT = "type_event";
    /**
     * Static, so the 2-second window is shared by every instance of this fragment.
     */
    private static long lastClickTime;
    private static final int MIN_DELAY_TIME = 2000;
}
