/*
 * Runs the live-view screen for a connected dash camera. It plays the front, rear or both RTSP
 * streams, shows a Google or Gaode map with optional traffic and track recording, and turns taps
 * into CarControl commands for photos, short clips and device setting toggles. Replies come back
 * through the inner CarControlCallback or the activity's own OnCommandCallback, and device
 * notifications arrive in OnNotication; both update progress bars, icons and button state. The
 * static recordingProgress, isSmallVideoRecording and destroyLastTime fields outlive one instance,
 * so a recreated screen can resume a running clip bar. One Timer field is shared by the short-clip
 * and urgent-recording bars, so starting either cancels the other. setListener and initData use
 * the dialogs that initVariable creates.
 */
package cn.renlario.aonicardv.module.ui.recorder;

import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.renlario.aonicardv.MyApplication;
import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.bean.Location;
import cn.renlario.aonicardv.bean.TrackInfoBean;
import cn.renlario.aonicardv.event.DestroyMapEvent;
import cn.renlario.aonicardv.event.ScreenDisplayEvent;
import cn.renlario.aonicardv.event.TrackInfoEvent;
import cn.renlario.aonicardv.manager.CheckUpdatesVersionManager;
import cn.renlario.aonicardv.module.map.location.GaodeMapView;
import cn.renlario.aonicardv.module.map.location.GoogleMapView;
import cn.renlario.aonicardv.module.map.location.MapSettingCompleteCallBack;
import cn.renlario.aonicardv.module.map.location.MapView;
import cn.renlario.aonicardv.module.map.location.OnCameraUpdateListener;
import cn.renlario.aonicardv.module.map.location.OnLocationListener;
import cn.renlario.aonicardv.module.map.location.OnMapScreenShotListener;
import cn.renlario.aonicardv.module.map.track.BaseTrackOption;
import cn.renlario.aonicardv.module.map.track.GaodeTrackOption;
import cn.renlario.aonicardv.module.map.track.GoogleTrackOption;
import cn.renlario.aonicardv.module.map.track.TrackSaveManager;
import cn.renlario.aonicardv.module.map.traffic.BaseRealTimeTrafficOption;
import cn.renlario.aonicardv.module.map.traffic.GaodeRealTimeTrafficOption;
import cn.renlario.aonicardv.module.map.traffic.GoogleRealTimeTrafficOption;
import cn.renlario.aonicardv.module.ui.VideoEditActivity;
import cn.renlario.aonicardv.module.ui.base.BaseActivity;
import cn.renlario.aonicardv.net.download.DownLoadCallBack;
import cn.renlario.aonicardv.net.download.DownLoadManager;
import cn.renlario.aonicardv.param.ParamManager;
import cn.renlario.aonicardv.util.AppUtils;
import cn.renlario.aonicardv.util.DateUtils;
import cn.renlario.aonicardv.util.DeviceInfo;
import cn.renlario.aonicardv.util.DeviceUtils;
import cn.renlario.aonicardv.util.DialogUtils;
import cn.renlario.aonicardv.util.FileUtils;
import cn.renlario.aonicardv.util.GpsUtil;
import cn.renlario.aonicardv.util.LogUtil;
import cn.renlario.aonicardv.util.NetUtils;
import cn.renlario.aonicardv.util.SpUtils;
import cn.renlario.aonicardv.util.TimeFormatUtils;
import cn.renlario.aonicardv.util.permission.PermissionUtil;
import cn.renlario.aonicardv.util.ui.UIUtil;
import cn.renlario.aonicardv.widget.CustomDialog;
import cn.renlario.aonicardv.widget.SharePopupwindow;
import cn.renlario.aonicardv.widget.WarningDialog;
import cn.renlario.aoniplayer.PcmPlayer;
import cn.renlario.httpcontrolutil.CarControl;
import cn.renlario.httpcontrolutil.CarControlSettings;
import cn.renlario.httpcontrolutil.SocketUtils;
import cn.renlario.httpcontrolutil.cache.CacheManager;

import com.bumptech.glide.Glide;
import com.hisilicon.camplayer.DoubleRtspView;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;

/**
 * Implements the heartbeat, notification, thumbnail, location, map-ready, track and command
 * callbacks, so CarControl, the location client and the map helpers all call straight into this
 * activity. Command replies for requests made with `this`, such as the small-record status query
 * in onResume, land in the activity's OnCommandCallback; requests made with carControlCallback
 * land in the inner class instead.
 */
public class RecorderHicamActivity extends BaseActivity implements CarControl.OnHeartBeatCallBack,
        CarControl.OnNotificationHandler, CarControl.OnCardvThumbnailCallback, DialogInterface.OnKeyListener, View.OnClickListener
        , OnLocationListener,
        MapSettingCompleteCallBack, BaseTrackOption.OnTrackCallBack, CarControl.OnCarControlCallback {
    /**
     * Built once when the class loads, so it holds whatever SD path FileUtils returned at that
     * moment.
     */
    public static String SPEEN_INFO_DIR = FileUtils.getSDPath(MyApplication.getInstance()) + "/samplecam/cardv";
    /**
     * Static so the flag survives the activity being destroyed and recreated; initData reads it to
     * decide whether to resume the short-clip bar.
     */
    private static boolean isSmallVideoRecording;//是否正在录制小视频
    /**
     * Seconds of the current short clip shown so far. The timer in showRecordingProgress raises it
     * by one per second up to recordingMax, and onConfigurationChanged keeps the capture buttons
     * disabled while it is between 1 and 9.
     */
    public static int recordingProgress; //要录像的进度
    /**
     * Stamped in onDestroy; initData adds the seconds since then to recordingProgress. Example:
     * left at 3, reopened 4 s later, the bar resumes at 7.
     */
    private static long destroyLastTime; // 记录上一次离开activity时间
    @BindView(R.id.hicam_drv)
    DoubleRtspView mPlayView;
    @BindView(R.id.fl_player_root)
    FrameLayout playerRootFl;
    @BindView(R.id.rl_map_container)
    RelativeLayout mapContainerRl;
    @BindView(R.id.rl_map)
    RelativeLayout mapRl;
    @BindView(R.id.layout_fullscreen_option)
    LinearLayout fullScreenOptionLayout;
    @BindView(R.id.tv_fullscreen)
    TextView fullScreenTv;
    @BindView(R.id.tv_exit_fullscreen)
    TextView exitfullScreenTv;
    @BindView(R.id.layout_recorder_option)
    LinearLayout recorderOptionLayout;
    @BindView(R.id.ll_recorder)
    LinearLayout recorderLL;
    @BindView(R.id.tv_record_notication)
    TextView tvRecordnotication;
    @BindView(R.id.tv_urgent)
    TextView tvUrgent;
    @BindView(R.id.tv_speed)
    TextView speedTv;
    @BindView(R.id.tv_real_time_traffic)
    TextView realTimeTrafficTv;
    @BindView(R.id.tv_take_photo)
    TextView takePhotoTv;
    @BindView(R.id.tv_video)
    TextView videoTv;
    @BindView(R.id.tv_recorder_album)
    TextView recorderAlbumTv;
    @BindView(R.id.tv_fullscreen_map)
    TextView fullScreenMapTv;
    @BindView(R.id.tv_fullscreen_take_photo)
    TextView fullscreenTakePhotoTv;
    @BindView(R.id.tv_fullscreen_video)
    TextView fullscreenVideoTv;
    @BindView(R.id.pb_recorder_video)
    ProgressBar recorderVideoPb;
    @BindView(R.id.iv_thumb)
    ImageView thumbIv;
    @BindView(R.id.ll_share)
    LinearLayout shareLL;
    @BindView(R.id.tv_share)
    TextView shareTv;
    @BindView(R.id.tv_title)
    TextView titleTv;
    @BindView(R.id.tv_right_image)
    TextView rightTv;
    @BindView(R.id.rl_title)
    RelativeLayout titleRl;
    @BindView(R.id.tv_right_image2)
    TextView rightTv2;
    /*路书*/
    @BindView(R.id.tv_track_record)
    TextView trackRecordTv;
    @BindView(R.id.v_red_dot)
    View mVRedDot;
    @BindView(R.id.tv_sound_mic)
    TextView soundRecordingMicTv;
    @BindView(R.id.tv_sound_volume)
    TextView soundRecordingVolumeTv;
    /**
     * All delayed hides and checks are posted here, and onDestroy clears the whole queue so none
     * of them touches views after the screen is gone.
     */
    private Handler handler = new Handler();
    /**
     * A GoogleMapView when MyApplication.typeMap is 1, otherwise a GaodeMapView.
     */
    private MapView mapView;
    private BaseRealTimeTrafficOption baseRealTimeTrafficOption;
    /**
     * With the Google map this stays null until mapSettingCompleted, so every use is null-checked.
     */
    private BaseTrackOption trackOption;
    private DialogUtils dialogUtils;
    private ProgressDialog progressDialog;
    private WarningDialog warningDialog;
    private HideShareLayoutRunnable hideShareLayoutRunnable;
    private RecorderDownloadCallBack recorderDownloadCallBack;
    private HideOptionBtnRunnable hideOptionBtnRunnable;
    private HideOptionNotificatRunnable hideOptionNotificatRunnable;
    private SharePopupwindow mSharePopWindow;

    // 录像下载的订阅
    public Subscription downloadSub;
    /**
     * Remote path of the last captured file. A ".MP4" suffix selects the video branch in share,
     * download and the download and thumbnail callbacks.
     */
    public String downloadPath;
    /**
     * Cleared on the first location fix; until then the locate button does nothing.
     */
    private boolean isFirst = true;
    /**
     * True between onResume and onPause; notification and settings handlers only reapply the
     * stream source while it is true.
     */
    private boolean isResume = false;
    private boolean rtspPlayerViewReady = false;
    /**
     * Set by the full-screen buttons; onConfigurationChanged and onKeyDown treat the screen as
     * full screen when either this is set or the reported orientation is landscape.
     */
    private boolean isLandscape = false;//是否展示全屏
    private float mSpeed = 0;
    /**
     * One-second timer behind both the short-clip and urgent-recording bars; each starter cancels
     * the running one first, and onDestroy cancels it.
     */
    private Timer trackPlayTimer;
    /**
     * hasMic and hasBeepSound are set from the cached device settings and decide whether tapping
     * the player shows the two sound toggles.
     */
    private boolean hasMic;
    private boolean hasBeepSound;
    private boolean trackRecording;//路书是否正在录制
    /**
     * Receives replies to photo, short-clip, get-all-settings and SD-space commands; see
     * CarControlCallback for the msg_id cases.
     */
    private CarControlCallback carControlCallback = new CarControlCallback();
    /**
     * Cached setting items; the toggles flip their value in place and then push it to the device.
     */
    private CarControlSettings.SettingItem settingItemMic;
    private CarControlSettings.SettingItem settingItemVolume;
    /**
     * Most recent fix; SportCheckRunnable compares against it to show a zero speed.
     */
    private Location lastLocation;//最后一次定位的地址坐标信息
    private SportCheckRunnable sportCheckRunnable;//判断车辆是否运动
    private CheckUpdatesVersionManager checkUpdatesVersionManager;//固件升级的Manager
    private CustomDialog showLogDialog;//显示版本信息的对话框

    /*两次点击的间隔记录*/
    private long mLastTrackRecordClickTime = 0;//路书按钮点击时间
    private long mLastTrafficClickTime = 0;//实时路况点击时间

    /**
     * Debounce window shared by the track, traffic and full-screen-map buttons. Example: a tap at
     * 1000 ms is taken, one at 1300 ms is dropped (300 is not above 500), one at 1600 ms is taken.
     */
    public final long TIME_INTERVAL = 500;//两次点击的间隔
    //存储权限申请
    private final String[] mExternalStoragePremission = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
    //录制结束的时间
    private long endRecordTime;
    //录制开始时间
    private long startRecordTime;
    /**
     * Steps of the short-clip bar; at one step per second the bar fills in about ten seconds.
     */
    private int recordingMax = 10;//录制视频的最大进度

    /**
     * Set by showUrgentProgress; the blink runnable checks it so an end-of-event notification
     * stops the urgent label from reappearing.
     */
    private boolean isShowSmiall = false;
    /**
     * Static current step of the urgent-recording bar, raised by its timer up to the total passed
     * to showUrgentProgress.
     */
    public static int mProgress; //紧急视频进度
    private long mLastClickTime = 0;//记录上一次切换全屏地图的时间
    /**
     * Passed to getDownloadPathByRemotePath; share sets it to 1 before downloading, and shareNow
     * and downloadCancel reuse it so they resolve the same local file.
     */
    private int downloadType = 0;

    //海思软件包支持的通知
    private String kNoti_normal_record_start = "normal_record_start"; //普通录像开始
    private String kNoti_normal_record_end = "normal_record_end"; //普通录像结束
    private String kNoti_event_record_start = "event_record_start"; //加强录像开始
    private String kNoti_event_record_end = "event_record_end"; //加强录像结束
    private String kNoti_open_light = "open_light";//抬头（开车灯）
    private String kNoti_front_car_move = "front_car_move";// 起步
    private String kNoti_driver_time_long = "driver_time_long";//疲劳
    private String kNoti_rear_int = "in"; //后路摄像头接入
    private String kNoti_rear_out = "out";//后路摄像头断开

    /**
     * Builds the map for the configured provider. The Gaode map gets its track and traffic helpers
     * at once, so traffic is applied here when typeMap is 0; the Google map passes this as
     * callback and its helpers are created in mapSettingCompleted.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_hicam_recorder);
        super.onCreate(savedInstanceState);
        LogUtil.e(TAG, "-------------:海思记录仪实时流界面");

        if (MyApplication.typeMap == 1) {
            //谷歌地图
            mapView = new GoogleMapView(getApplicationContext(), mapContainerRl, MyApplication.getLocationClient());
            ((GoogleMapView) mapView).mapSetting(this);
        } else {
            //高德地图
            mapView = new GaodeMapView(getApplicationContext(), mapContainerRl, MyApplication.getLocationClient());
            ((GaodeMapView) mapView).mapSetting(null);
            // Gaode setup passes no completion callback, so the helpers are built immediately
            // against its map.
            trackOption = new GaodeTrackOption(((GaodeMapView) mapView).getMap(), this);
            baseRealTimeTrafficOption = new GaodeRealTimeTrafficOption(this, ((GaodeMapView) mapView).getMap());
        }
        mapView.onCreate(this, savedInstanceState);
        if (MyApplication.typeMap == 0) {
            initRealTimeTraffic();
        }
        // Registration is needed for the DestroyMapEvent subscriber and is undone in onDestroy.
        EventBus.getDefault().register(this);
        //不允许休眠
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


    /**
     * Replaces any earlier popup with a new one each call and anchors it to the root layout.
     */
    private void ShowImageShare(String title, String imageName) {
        mSharePopWindow = null;
        mSharePopWindow = new SharePopupwindow(this, 0, title, imageName, null, null, 0);
        mSharePopWindow.showPopupWindow(findViewById(R.id.ll_root));

    }


    /**
     * Creates the dialogs and reusable runnables; setListener and initData dereference
     * progressDialog and warningDialog, so this has to run before them.
     */
    @Override
    public void initVariable() {
        // 下载进度条
        dialogUtils = new DialogUtils();
        progressDialog = dialogUtils.getProgressDialog(this);
        //警告对话框
        warningDialog = dialogUtils.getWarningDialog(this);

        hideShareLayoutRunnable = new HideShareLayoutRunnable();

        recorderDownloadCallBack = new RecorderDownloadCallBack();
        sportCheckRunnable = new SportCheckRunnable();

        hideOptionBtnRunnable = new HideOptionBtnRunnable();
        hideOptionNotificatRunnable = new HideOptionNotificatRunnable();
    }

    @Override
    public void setListener() {
        // The back key on the download progress dialog reaches onKey, which cancels the download.
        progressDialog.setOnKeyListener(this);
        // The activity's onClick is reached only from this OK button, so pressing it closes the
        // screen.
        warningDialog.okTv.setOnClickListener(this);
        // Registered only when the location client exists; onDestroy removes it under the same
        // check.
        if (MyApplication.getLocationClient() != null) {
            MyApplication.getLocationClient().addLocationListener(this);
        }
    }

    /**
     * Copies the device's stream URLs and file-server port into ParamManager, points the
     * downloader at the camera, and sizes the player to 16:9 of the screen width, for example 1080
     * px wide gives (1080 × 9) / 16 = 607 px high after integer division. It also restores the
     * speed unit, shows one-time hints, resumes a running clip bar and starts a pending firmware
     * check.
     */
    @Override
    public void initData() {
        boolean networkConnect = NetUtils.isNetworkConnected(this);
        LogUtil.e(TAG, "-----当前初始化移动网络是否连接--networkConnect------:" + networkConnect);
        LogUtil.e(TAG, "-------RtspUrl------:" + ParamManager.CarServerParam.RtspUrl);
        ParamManager.CarServerParam.RtspUrl = CarControl.DeviceInfo.rtsp_url;
        // The rear URL is copied only when the device reports one, so an earlier value is kept
        // otherwise.
        if (CarControl.DeviceInfo.rear_rtsp_url != null) {
            ParamManager.CarServerParam.RearRtspUrl = CarControl.DeviceInfo.rear_rtsp_url;
        }

        LogUtil.e(TAG, "-------RtspUrl------:" + ParamManager.CarServerParam.RtspUrl);
        ParamManager.CarServerParam.HttpPort = Integer.valueOf(CarControl.DeviceInfo.file_server_port == null ? "80" : CarControl.DeviceInfo.file_server_port);
        ParamManager.CarServerParam.http_base_url = "http://" + MyApplication.IP + ":" + ParamManager.CarServerParam.HttpPort;
        // Downloads from the camera are bound to the Wi-Fi network held by SocketUtils, separate
        // from the process default set in setNetworkToMobileNetwork.
        DownLoadManager.getInstance().baseUrl(ParamManager.CarServerParam.http_base_url).setNetwork(SocketUtils.wifiNetwork).settingOk();
        // 根据屏幕宽调整播放器宽高比为16:9
        setLayoutSize(DeviceInfo.ScreenWidthPixels, (DeviceInfo.ScreenWidthPixels * 9) / 16);

        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(true);

        // Initial recording dot comes from the launching intent (hidden when the extra is absent);
        // normal_record_start and normal_record_end notifications change it later.
        mVRedDot.setVisibility(getIntent().getBooleanExtra("isNormalRecord", false) ? View.VISIBLE : View.GONE);
        rightTv2.setVisibility(View.VISIBLE);
        rightTv.setBackgroundResource(R.mipmap.setting);
        rightTv2.setBackgroundResource(R.mipmap.discount_link);
        titleTv.setText(MyApplication.wifiSSID);
        // Preference value 0 means km/h; any other value means mph.
        String uint = SpUtils.getInt("speed_uint", 0) == 0 ? getString(R.string.km_hour) : getString(R.string.mile_hour);
        speedTv.setText(mSpeed + uint);


        // Either branch leaves the speed label hidden.
        if (GpsUtil.havaGPS(CarControl.DeviceInfo.model) || CarControl.DeviceInfo.have_gps == 1) {
            speedTv.setVisibility(View.GONE);
        } else {
            speedTv.setVisibility(View.GONE);
        }

        //第一次定位时，没有定位成功，会有提示
        if (MyApplication.isFirstLocation) {
            Toast.makeText(this, getString(R.string.location_hint), Toast.LENGTH_SHORT).show();
        }
        // The first-location hint is shown at most once: the flag is cleared both in memory and in
        // preferences.
        SpUtils.putBoolean("is_first_location", false);
        MyApplication.isFirstLocation = false;

        //设置录制小视频进度
        int last = (int) ((System.currentTimeMillis() - destroyLastTime) / 1000);
        // Adds the time spent away to the clip progress and resumes the bar only while a clip is
        // flagged and the result is between 1 and 11. Example: left at 4, back after 5 s gives 9,
        // so the bar restarts from 9.
        recordingProgress = recordingProgress + last;
        if (isSmallVideoRecording && recordingProgress > 0 && recordingProgress < 12) {
            showRecordingProgress();
        }
        // 是否开启定位
        if (!GpsUtil.isOPen(this)) {
            // Offers the system location settings when location is off.
            showGpsDialog();
        }
        if (MyApplication.isCheckUpdate) {
            // The app flag is cleared before checking, so the firmware check runs once per flag
            // set.
            LogUtil.e(TAG, "-----------海思实时流--:checkUpdatesVersion");
            MyApplication.isCheckUpdate = false;
            checkUpdatesVersion();
        }
    }

    /**
     * Picks the stream from MyApplication.RtspDisplay: 0 plays the front URL, 1 plays the rear URL
     * when the device reports rear as "1" and falls back to the front URL otherwise, and 2 plays
     * both only when both URLs exist and the rear is connected. The third argument to
     * setDataSource is true only for the dual case; any other RtspDisplay value leaves the player
     * unchanged.
     */
    private void setRtspUrl() {
        Log.e("appDebug", "-------------初始化:" + MyApplication.RtspDisplay);
        switch (MyApplication.RtspDisplay) {
            case 0:
                //前路
                Log.e("appDebug", "-----------前路--初始化:" + MyApplication.RtspDisplay);
                if (ParamManager.CarServerParam.RtspUrl != null) {
                    mPlayView.setDataSource(ParamManager.CarServerParam.RtspUrl, null, false);
                }
                break;
            case 1:
                //后路
                Log.e("appDebug", "-----------后路--初始化:" + MyApplication.RtspDisplay);
                // 记录仪支持后路，且后路已接入
                if (ParamManager.CarServerParam.RearRtspUrl != null && CarControl.DeviceInfo.rear != null && CarControl.DeviceInfo.rear.equals("1")) {
                    mPlayView.setDataSource(ParamManager.CarServerParam.RearRtspUrl, null, false);
                } else if (ParamManager.CarServerParam.RtspUrl != null) {
                    mPlayView.setDataSource(ParamManager.CarServerParam.RtspUrl, null, false);
                }
                break;
            case 2:
                //双路
                Log.e("appDebug", "-----------播放双路--初始化:" + MyApplication.RtspDisplay);
                if (ParamManager.CarServerParam.RtspUrl != null
                        && ParamManager.CarServerParam.RearRtspUrl != null
                        && CarControl.DeviceInfo.rear != null
                        && CarControl.DeviceInfo.rear.equals("1")) {
                    mPlayView.setDataSource(ParamManager.CarServerParam.RtspUrl, ParamManager.CarServerParam.RearRtspUrl, true);
                } else {
                    //只有前路
                    mPlayView.setDataSource(ParamManager.CarServerParam.RtspUrl, ParamManager.CarServerParam.RearRtspUrl, false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Positive button opens the system location settings with request code 0.
     */
    private void showGpsDialog() {
        dialogUtils.getCustomMessageAlertDialog(this, R.string.location_authorization_alert)
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(getString(R.string.discount), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);

                        startActivityForResult(intent, 0);
                    }
                }).show();
    }

    /**
     * 初始化实时路况
     */
    private void initRealTimeTraffic() {
        // Applies the persisted traffic flag to the map and icon. baseRealTimeTrafficOption must
        // already exist, which is why callers are onCreate for Gaode and mapSettingCompleted for
        // Google.
        if (MyApplication.isOpenRealTimeTraffic) {
            //打开实时路况
            baseRealTimeTrafficOption.startRealTimeTraffic();
            realTimeTrafficTv.setBackgroundResource(R.mipmap.recorder_icon_road_selected);
        } else {
            //关闭实时路况
            baseRealTimeTrafficOption.stopRealTimeTraffic();
            realTimeTrafficTv.setBackgroundResource(R.mipmap.recorder_icon_road_normal);
        }
    }


    /**
     * 屏幕横竖屏切换时的变化
     *
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // In full screen the map, title and bottom bar are hidden, system bars go immersive, and
        // the player takes the whole resolution from DeviceUtils; otherwise the portrait layout
        // and 16:9 size are restored. Buttons are then re-gated by recordingProgress: 5 keeps them
        // disabled, while 0 or 10 enables them.
        super.onConfigurationChanged(newConfig);
        if (isLandscape || getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mapRl.setVisibility(View.GONE);
            mapView.setMapVisibility(View.GONE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            fullScreenOptionLayout.setVisibility(View.VISIBLE);
            fullScreenTv.setVisibility(View.GONE);
            exitfullScreenTv.setVisibility(View.VISIBLE);
            titleRl.setVisibility(View.GONE);
            recorderOptionLayout.setVisibility(View.GONE);
            Point point = DeviceUtils.getScreenResolution(this);
            setLayoutSize(point.x, point.y);
            if (shareLL != null) {
                shareLL.setVisibility(View.GONE);
            }
        } else {
            mapRl.setVisibility(View.VISIBLE);
            mapView.setMapVisibility(View.VISIBLE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            fullScreenOptionLayout.setVisibility(View.GONE);
            fullScreenTv.setVisibility(View.VISIBLE);
            exitfullScreenTv.setVisibility(View.GONE);
            titleRl.setVisibility(View.VISIBLE);
            recorderOptionLayout.setVisibility(View.VISIBLE);
            setLayoutSize(DeviceInfo.ScreenWidthPixels, (DeviceInfo.ScreenWidthPixels * 9) / 16);
        }
        if (recordingProgress > 0 && recordingProgress < 10) {
            setRecorderOptionsEnable(false);
        } else {
            setRecorderOptionsEnable(true);
        }
    }

    /**
     * 设置播放画面高度和宽度
     *
     * @param width
     * @param height
     */
    private void setLayoutSize(int width, int height) {
        // The cast requires playerRootFl to sit inside a LinearLayout. The existing params object
        // is changed in place, and the player is told the same size.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) playerRootFl.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        mPlayView.setLayoutSize(width, height);
    }

    /**
     * Reapplies the stream each time the screen returns, reinstalls the heartbeat and notification
     * handlers, and asks the device for its small-record status with `this` as callback, so that
     * reply (msg_id 21) is handled by the activity's OnCommandCallback. The sound toggles are
     * re-read from cached settings and all overlays start hidden.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setRtspUrl();
        isResume = true;
        mapView.onResume();
        CarControl.setOnHeartBeatCallBack(this);
        if (!CarControl.IsConnected.get()) {
            if (checkUpdatesVersionManager != null) {
                checkUpdatesVersionManager.dismissUpdateDialog();
            }
            // Dismissing first makes the next check pass, so while disconnected the warning is
            // re-shown with the disconnect text on every resume unless the activity is destroyed.
            if (warningDialog != null && warningDialog.isShowing()) {
                warningDialog.dismiss();
            }

            if (warningDialog != null && !warningDialog.isShowing()
                    && !isDestroyed()
            ) {
                warningDialog.setHint(getString(R.string.tip_cardv_disconnect)).show();
            }
        }
        setNetworkToMobileNetwork();
        CarControl.setGuiNotificationHandler(this);
        CarControl.doGetSmallRecordStatus(this);

        initSoundRecordingStatus();
        initSoundVolumeStatus();
        fullScreenTv.setVisibility(View.GONE);
        soundRecordingMicTv.setVisibility(View.GONE);
        soundRecordingVolumeTv.setVisibility(View.GONE);
        shareLL.setVisibility(View.GONE);
    }

    /**
     * 把网络设置为移动网络
     */
    private void setNetworkToMobileNetwork() {
        // setProcessDefaultNetwork exists from API 23 here, and makes connections opened without
        // an explicit network go through SocketUtils.mobileNetwork.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ConnectivityManager.setProcessDefaultNetwork(SocketUtils.mobileNetwork);
        }
    }

    /**
     * Pause, stop and save-state only forward to the map view, which needs these lifecycle calls.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isResume = false;
        mapView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mapView.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPlayView != null) {
            mPlayView.onDestroy();
        }
        mapView.onDestroy();
        if (MyApplication.getLocationClient() != null) {
            MyApplication.getLocationClient().removeLocationListener(this);
        }
        // 移除handler中延时的runnable
        handler.removeCallbacksAndMessages(null);
        // Read by the next instance's initData to advance recordingProgress by the time away.
        destroyLastTime = System.currentTimeMillis();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        EventBus.getDefault().unregister(this);

        if (trackPlayTimer != null) {
            trackPlayTimer.cancel();
            trackPlayTimer = null;
        }
    }

    /**
     * Track drawing callback; nothing is done on completion.
     */
    @Override
    public void onDrawComplete() {

    }

    /**
     * Each tap flips the full-screen button and, where the device supports them, the mic and beep
     * toggles, then restarts the 3 s auto-hide. Example: tap at 0 s shows them, tap at 2 s hides
     * them and moves the hide to 5 s, where it finds them already gone.
     */
    @OnClick(R.id.fl_player_root)
    public void showAndHideOption() {
        if (hasMic) {
            if (soundRecordingMicTv.getVisibility() == View.GONE) {
                soundRecordingMicTv.setVisibility(View.VISIBLE);
            } else {
                soundRecordingMicTv.setVisibility(View.GONE);
            }
        } else {
            soundRecordingMicTv.setVisibility(View.GONE);
        }

        if (hasBeepSound) {
            if (soundRecordingVolumeTv.getVisibility() == View.GONE) {
                soundRecordingVolumeTv.setVisibility(View.VISIBLE);
            } else {
                soundRecordingVolumeTv.setVisibility(View.GONE);
            }
        } else {
            soundRecordingVolumeTv.setVisibility(View.GONE);
        }

        if (fullScreenTv.getVisibility() == View.GONE) {
            fullScreenTv.setVisibility(View.VISIBLE);
        } else {
            fullScreenTv.setVisibility(View.GONE);
        }
        handler.removeCallbacks(hideOptionBtnRunnable);
        handler.postDelayed(hideOptionBtnRunnable, 3000);
    }

    /**
     * Hides the overlays shown by a tap on the player.
     */
    class HideOptionBtnRunnable implements Runnable {

        @Override
        public void run() {
            fullScreenTv.setVisibility(View.GONE);
            soundRecordingMicTv.setVisibility(View.GONE);
            soundRecordingVolumeTv.setVisibility(View.GONE);
        }
    }


    /**
     * 展示起步、疲劳和开车灯的通知
     */
    public void showAndHideNotificationOption(String info) {
        // The notification icon is shown for any info, but only the three known types change its
        // image; open_light also plays a bundled sound. A new notification resets the 3 s hide.
        tvRecordnotication.setVisibility(View.VISIBLE);

        if (kNoti_open_light.equals(info)) {
            tvRecordnotication.setBackgroundResource(R.mipmap.recording_icon_lamp);
            //播放一段音乐音频
            PcmPlayer.getInstance().setDefaultParam().playPcmFile(getApplicationContext(), R.raw.openheadlight);
        } else if (kNoti_front_car_move.equals(info)) {
            tvRecordnotication.setBackgroundResource(R.mipmap.recording_icon_starting);
        } else if (kNoti_driver_time_long.equals(info)) {
            tvRecordnotication.setBackgroundResource(R.mipmap.recording_icon_fatigue);
        }
        handler.removeCallbacks(hideOptionNotificatRunnable);
        handler.postDelayed(hideOptionNotificatRunnable, 3000);
    }

    // 展示通知3s后隐藏
    class HideOptionNotificatRunnable implements Runnable {
        @Override
        public void run() {
            tvRecordnotication.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the uptime of the last ten title taps. Each tap shifts the array left and stores the
     * current time last, so the dialog opens when the oldest of the ten is within 2000 ms.
     * Example: taps 150 ms apart put the first 1350 ms before the tenth, which triggers it. Slots
     * start at 0, so fewer than ten taps do not trigger it once uptime exceeds 2 s.
     */
    long[] mHits = null;
    /**
     * Recomputed each time the dialog opens; it reports whether mobile data is connected and a
     * mobile network handle exists.
     */
    private Boolean pingIp = false;
    @OnClick(R.id.tv_title)
    public void showLogDialog() {
        //连续点击10次
        if (mHits == null) {
            mHits = new long[10];
        }
        //将mHits的副本向左移动一位左边的值被移除
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        //获得开机到现在得时间
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
        // 10次点击在2秒之内则显示信息
        if (SystemClock.uptimeMillis() - mHits[0] <= 2000) {
            // Resetting the array makes the next dialog require ten fresh taps.
            mHits = null;
            StringBuffer logInfo = new StringBuffer();
            try {
                String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                logInfo.append("\n-当前版本 : " + getResources().getText(R.string.app_name) + " V" + version);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            logInfo.append("\n-手机厂商 : " + DeviceUtils.getDeviceBrand());
            logInfo.append("\n-手机型号 : " + DeviceUtils.getSystemModel());
            logInfo.append("\n-手机运营商 : " + NetUtils.getOperatorName(getApplicationContext()));
            logInfo.append("\n-系统版本 : " + DeviceUtils.getSystemVersion());
            logInfo.append("\n-记录仪版本 : " + CarControl.DeviceInfo.fw_version);
            logInfo.append("\n-记录仪型号 : " + CarControl.DeviceInfo.model);
            logInfo.append("\n-SSID: " + MyApplication.wifiSSID);
            logInfo.append("\n-IP : " + MyApplication.IP);
            logInfo.append("\n-IPHeader : " + MyApplication.IPHeader);
            pingIp = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (NetUtils.isMobileConnected(getApplicationContext()) && SocketUtils.mobileNetwork != null) {
                    pingIp = true;
                }
            }

            logInfo.append("\n-移动网络 : " + pingIp);
            CustomDialog.AlertBuilder alertBuilder = new CustomDialog.AlertBuilder(this);
            // The positive button copies the same text to the clipboard before closing.
            showLogDialog = alertBuilder.setContentText(logInfo + "").setCanceled(true).setPositiveBtn("", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setText(logInfo.toString());
                    Toast.makeText(RecorderHicamActivity.this, "Copy Succeed。", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            }).setDialogInOutAnimResId(-2).setDialogWindowBgDimAcount(0.6f).setCanceledOnTouchOutside(false).createShowLogDialog();
            showLogDialog.show();
        }
    }


    /**
     * 全屏
     */
    @OnClick(R.id.tv_fullscreen)
    public void fullScreen() {
        // The flag is set before the orientation request so onConfigurationChanged lays out full
        // screen even if the reported orientation has not yet changed.
        isLandscape = true;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * 退出全屏
     */
    @OnClick(R.id.tv_exit_fullscreen)
    public void exitFullScreen() {
        // Clearing the flag lets onConfigurationChanged restore the portrait layout.
        isLandscape = false;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * 速度单位切换
     */
    @OnClick(R.id.tv_speed)
    public void switchSpeedUnit() {
        // Flips the stored unit and redraws the last speed with two decimals. Example: mSpeed 50
        // becomes "31.00" mph (50 × 0.62); the next tap shows "50.00" km/h.
        String uuit = "";
        if (SpUtils.getInt("speed_uint", 0) == 0) {
            //目前为公里每小时，切换为英里每小时计算
            float m = (float) (mSpeed * 0.62);

            uuit = String.format("%.2f", m) + " " + getString(R.string.mile_hour);
            SpUtils.putInt("speed_uint", 1);
        } else {
            uuit = String.format("%.2f", mSpeed) + " " + getString(R.string.km_hour);
            //目前为英里每小时，切换为公里每小时计算
            SpUtils.putInt("speed_uint", 0);
        }
        speedTv.setText(uuit);
    }

    /**
     * 开始或者结束记录路书
     */
    @OnClick(R.id.tv_track_record)
    public void trackRecordOption() {
        // 仅当间隔大于指定时间间隔时才处理点击事件，防止快速点击
        long currentMs = System.currentTimeMillis();
        // Debounced toggle between starting and ending a track.
        if (currentMs - mLastTrackRecordClickTime > TIME_INTERVAL) {
            mLastTrackRecordClickTime = currentMs;
            if (!trackRecording) {
                startTrackRecord();
            } else {
                endTrackRecord();
            }
        }
    }


    /**
     * 是否打开实时路况
     */
    @OnClick(R.id.tv_real_time_traffic)
    public void realTimeTraffic() {
        // 仅当间隔大于指定时间间隔时才处理点击事件，防止快速点击
        long currentMs = System.currentTimeMillis();
        // Debounced toggle of the traffic layer based on the app-wide flag.
        if (currentMs - mLastTrafficClickTime > TIME_INTERVAL) {
            mLastTrafficClickTime = currentMs;
            if (!MyApplication.isOpenRealTimeTraffic) {
                //打开实时路况
                startRealTimeTraffic();
            } else {
                //关闭实时路况
                stopRealTimeTraffic();
            }
        }
    }

    /**
     * Persists the choice both in MyApplication and preferences so initRealTimeTraffic reapplies
     * it; the layer call is skipped while the Google helper is not yet built.
     */
    public void startRealTimeTraffic() {
        MyApplication.isOpenRealTimeTraffic = true;
        SpUtils.putBoolean("is_open_real_time_traffic", true);
        realTimeTrafficTv.setBackgroundResource(R.mipmap.recorder_icon_road_selected);
        if (baseRealTimeTrafficOption != null) {
            baseRealTimeTrafficOption.startRealTimeTraffic();
        }
        Toast.makeText(this, R.string.open_read_time_traffic, Toast.LENGTH_SHORT).show();
    }

    /**
     * 关闭实时路况
     */
    public void stopRealTimeTraffic() {
        // Mirror of startRealTimeTraffic: clears the flag in memory and preferences, then hides
        // the layer if the helper exists.
        MyApplication.isOpenRealTimeTraffic = false;
        SpUtils.putBoolean("is_open_real_time_traffic", false);
        realTimeTrafficTv.setBackgroundResource(R.mipmap.recorder_icon_road_normal);
        if (baseRealTimeTrafficOption != null) {
            baseRealTimeTrafficOption.stopRealTimeTraffic();
        }
        Toast.makeText(this, R.string.close_read_time_traffic, Toast.LENGTH_SHORT).show();
    }

    /**
     * 开始记录路书
     */
    private void startTrackRecord() {
        // The start time feeds the duration and average speed of the saved track; the icon
        // switches even if no track helper exists yet.
        startRecordTime = System.currentTimeMillis();
        trackRecording = true;
        trackRecordTv.setBackgroundResource(R.mipmap.end_track_record);
        if (trackOption != null) {
            Toast.makeText(this, getString(R.string.start_record_track), Toast.LENGTH_SHORT).show();
            trackOption.startRealTimeTrackDraw();
        }
    }

    /**
     * 结束记录路书
     */
    private void endTrackRecord() {
        // Stops drawing and keeps the track only if its distance exceeds 0.1; for example 0.05
        // clears the drawn line and points. A kept track is fitted on the map, and the screenshot
        // is taken once the camera finishes moving.
        endRecordTime = System.currentTimeMillis();
        trackRecording = false;
        trackRecordTv.setBackgroundResource(R.mipmap.start_track_record);
        if (trackOption != null) {
            Toast.makeText(this, getString(R.string.stop_record_track), Toast.LENGTH_SHORT).show();
            trackOption.stopRealTimeTrackDraw();
            List<Location> locationList = trackOption.getLocationList();
            float trackDistance = trackOption.getTrackDistance();
            if (trackDistance <= 0.1) {
                Toast.makeText(this, R.string.tip_record_distance_short, Toast.LENGTH_SHORT).show();
                trackOption.clearTrackAndLocation();
                return;
            }
            // An empty point list ends here without a screenshot, leaving the drawn track on the
            // map.
            if (locationList == null || locationList.isEmpty()) {
                return;
            }
            //定位到路书起始点
            mapView.zoomByLocationList(locationList, new OnCameraUpdateListener() {
                @Override
                public void onCameraChangeFinish() {
                    //保存路书截图并跳到路书记录界面
                    saveTrackImageAndJumpActivity();
                }
            });

        }
    }

    /**
     * The sticky post keeps the event in EventBus after delivery, so the detail screen started
     * just before can still receive it when it registers.
     */
    private void showViewTrackAlertDialog(final TrackInfoBean trackInfoBean) {
        dialogUtils.getAlertDialog(this)
                .setTitle(R.string.view_track)
                .setMessage(R.string.view_track_alert)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        startActivity(NewTrackDetailActivity.class);
                        EventBus.getDefault().postSticky(new TrackInfoEvent(trackInfoBean));
                    }
                })
                .show();
    }

    /**
     * 保存路书截图并跳到路书记录界面
     */
    private void saveTrackImageAndJumpActivity() {
        // Screenshots the fitted map, writes it as JPEG at quality 80 to a file named by the
        // current time, and builds the track record from the measured distance and time.
        mapView.getMapScreenShot(new OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap bitmap) {
                if (bitmap == null) {
                    return;
                }
                try {
                    File trackImageDir = new File(TrackSaveManager.TRACK_IMAGE_DIR);
                    if (!trackImageDir.exists()) {
                        trackImageDir.mkdirs();
                    }
                    //将截图存放至指定路径
                    float distance = trackOption.getTrackDistance();
                    // Duration in whole seconds. Average speed is distance / seconds × 3600; for
                    // example 5 over 600 s gives 30.
                    int durationSecond = (int) ((endRecordTime - startRecordTime) / 1000);
                    String path = TrackSaveManager.TRACK_IMAGE_DIR + "/" + System.currentTimeMillis() + ".jpg";
                    FileOutputStream fos = new FileOutputStream(path);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                    fos.close();
                    final TrackInfoBean trackInfoBean = new TrackInfoBean(startRecordTime, TimeFormatUtils.formatTime((long) (durationSecond * 1000)),
                            distance, (float) (distance / durationSecond * 3600), path);

                    TrackSaveManager.saveTrackInfoToImage(path, trackInfoBean);

                    // Registers the image with the media store; the completion arrives off the
                    // main thread, hence runOnUiThread before showing the dialog.
                    MediaScannerConnection.scanFile(RecorderHicamActivity.this, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String s, Uri uri) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //底图保存成功之后询问是否查看路书
                                    showViewTrackAlertDialog(trackInfoBean);
                                }
                            });
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @OnClick(R.id.iv_back)
    public void back() {
        finish();
    }

    /**
     * Each fix cancels and re-posts this 1 s later with the same object as lastLocation, so it
     * runs only when no new fix arrives within a second; the latitudes then match and the speed
     * label drops to 0.00.
     */
    class SportCheckRunnable implements Runnable {
        private Location location;

        public void setCurrentLocation(Location currentLocation) {
            location = currentLocation;
        }

        @Override
        public void run() {
            if (location != null && lastLocation != null && location.getLatitude() == lastLocation.getLatitude()) {
                String unit = SpUtils.getInt("speed_uint", 0) == 0 ? getString(R.string.km_hour) : getString(R.string.mile_hour);
                speedTv.setText("0.00" + unit);
            }
        }
    }


    /**
     * Built once in showStorageDialog and reused, so its settings button keeps the permission list
     * from the first call.
     */
    private CustomDialog mStorageDialog;

    /**
     * Positive just closes; negative opens the system permission page through XXPermissions.
     */
    private void showStorageDialog(final List<String> mPermissions) {
        if (mStorageDialog == null) {
            mStorageDialog = new CustomDialog.AlertBuilder(this).setPositiveBtn("", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).setNegativeBtn("", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    XXPermissions.startPermissionActivity(RecorderHicamActivity.this, mPermissions);
                }
            }).createStoragePermissionDialog();
        }
        mStorageDialog.setCancelable(true);
        mStorageDialog.setCanceledOnTouchOutside(false);
        mStorageDialog.show();
    }


    //录制短视频
    @OnClick({R.id.tv_video, R.id.tv_fullscreen_video})
    public void recorderVideo() {
        // With storage access the clip starts at once; otherwise it starts after a grant. A denial
        // that cannot be asked again shows the settings dialog, while a plain denial does nothing.
        LogUtil.e(TAG, "---------------点击录像:");
        if (PermissionUtil.checkExternalStorage(this)) {
            prepareRecordSmaillVideo();
            CarControl.doRecordShortVideo(carControlCallback);
        } else {
            XXPermissions.with(this).permission(mExternalStoragePremission).request(new OnPermissionCallback() {
                @Override
                public void onGranted(List<String> permissions, boolean all) {
                    prepareRecordSmaillVideo();
                    CarControl.doRecordShortVideo(carControlCallback);
                }

                @Override
                public void onDenied(List<String> permissions, boolean never) {
                    if (never) {
                        showStorageDialog(permissions);
                    }
                }
            });
        }
    }

    /**
     * Resets progress, the share label and the bar, and disables the capture buttons. The bar is
     * not started here; that waits for a successful msg_id 3 reply, while the small_video_start
     * notification runs only this reset.
     */
    private void prepareRecordSmaillVideo() {
        recordingProgress = 0;
        recorderVideoPb.setProgress(0);
        shareTv.setText(R.string.recorder_album_download_right_now);
        shareLL.setVisibility(View.GONE);
        setRecorderOptionsEnable(false);
    }

    /**
     * 启动录制视频进度条
     */
    private void showRecordingProgress() {
        // The timer runs at once and then every second. Starting from 0, the first tick makes 1,
        // step 10 is reached at about 9 s and the tick at 10 s cancels the timer. After 15 s the
        // bar is hidden and buttons re-enabled, provided progress reached recordingMax.
        LogUtil.e(TAG, "---------------点击录像:");
        tvUrgent.setVisibility(View.GONE);
        isSmallVideoRecording = true;
        setRecorderOptionsEnable(false);
        recorderVideoPb.setProgressDrawable(getResources().getDrawable(R.drawable.recorder_small_video_recording_progress));
        recorderVideoPb.setVisibility(View.VISIBLE);
        recorderVideoPb.setMax(recordingMax);
        if (trackPlayTimer != null) {
            trackPlayTimer.cancel();
            trackPlayTimer = null;
        }
        trackPlayTimer = new Timer();
        trackPlayTimer.schedule(new TimerTask() {
            @Override
            public void run() {

                if (recordingProgress < recordingMax) {
                    recordingProgress++;
                    if (recorderVideoPb != null) {
                        recorderVideoPb.setProgress(recordingProgress);
                    }
                } else {
                    isSmallVideoRecording = false;
                    if (trackPlayTimer != null) {
                        trackPlayTimer.cancel();
                        trackPlayTimer = null;
                    }
                }
            }
        }, 0, 1000);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (recordingProgress >= recordingMax) {
                    recorderVideoPb.setVisibility(View.GONE);
                    setRecorderOptionsEnable(true);
                    isSmallVideoRecording = false;
                }

            }
        }, 1000 * 15);
    }

    /**
     * 紧急录像进度
     */
    private void showUrgentProgress(boolean show, int current, int total) {
        // Hiding clears the bar and label but leaves the timer running; isShowSmiall false keeps
        // the label hidden from then on. Showing restarts the timer at current and blinks the
        // label on even steps. The final check runs 5 s after the remaining time; for 0 of 30 that
        // is at 35 s.
        isShowSmiall = show;
        if (!show) {
            //不显示，则直接进行隐藏
            recorderVideoPb.setVisibility(View.GONE);
            tvUrgent.setVisibility(View.GONE);
            return;
        }
        recorderVideoPb.setVisibility(View.VISIBLE);
        recorderVideoPb.setProgressDrawable(getResources().getDrawable(R.drawable.recorder_urgent_recording_progress));
        recorderVideoPb.setMax(total);
        mProgress = current;
        if (trackPlayTimer != null) {
            trackPlayTimer.cancel();
            trackPlayTimer = null;
        }
        trackPlayTimer = new Timer();
        trackPlayTimer.schedule(new TimerTask() {
            @Override
            public void run() {

                if (mProgress < total) {
                    mProgress++;
                    // Progress is stepped on the timer thread, while the label visibility change
                    // is posted to the main thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            //更新一下UI
                            if (mProgress % 2 == 0 && isShowSmiall) {
                                tvUrgent.setVisibility(View.VISIBLE);
                            } else {
                                tvUrgent.setVisibility(View.GONE);
                            }
                        }
                    });
                    if (recorderVideoPb != null) {
                        recorderVideoPb.setProgress(mProgress);
                    }
                } else {
                    if (trackPlayTimer != null) {
                        trackPlayTimer.cancel();
                        trackPlayTimer = null;
                    }
                }
            }
        }, 0, 1000);
        // Besides hiding the bar this also clears the short-clip flag and re-enables the buttons.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mProgress >= total) {
                    recorderVideoPb.setVisibility(View.GONE);
                    setRecorderOptionsEnable(true);
                    isSmallVideoRecording = false;
                }

            }
        }, 5000 + (total - current) * 1000); //剩余录像时长之外再多等5秒，避免计时误差
    }


    //照相
    @OnClick({R.id.tv_take_photo, R.id.tv_fullscreen_take_photo})
    public void takePhoto() {
        // Buttons stay disabled until a msg_id 2 reply or a take_photo_end notification re-enables
        // them.
        if (PermissionUtil.checkExternalStorage(this)) {
            setRecorderOptionsEnable(false);
            CarControl.doTakePhoto(carControlCallback);
        } else {
            XXPermissions.with(this).permission(mExternalStoragePremission).request(new OnPermissionCallback() {
                @Override
                public void onGranted(List<String> permissions, boolean all) {
                    setRecorderOptionsEnable(false);
                    CarControl.doTakePhoto(carControlCallback);
                }

                @Override
                public void onDenied(List<String> permissions, boolean never) {
                    if (never) {
                        showStorageDialog(permissions);
                    }
                }
            });
        }
    }

    /**
     * 全屏时是否显示地图
     */
    @OnClick(R.id.tv_fullscreen_map)
    public void fullScreenMap() {
        // 仅当间隔大于指定时间间隔时才处理点击事件，防止快速点击
        long currentMs = System.currentTimeMillis();
        // Debounced switch between map-only and player-plus-controls in full screen; the icon
        // shows which state the next tap leads to.
        if (currentMs - mLastClickTime > TIME_INTERVAL) {
            mLastClickTime = currentMs;
            if (recorderLL.getVisibility() == View.GONE) {
                fullScreenMapTv.setBackgroundResource(R.mipmap.fullscreen_map);
                recorderLL.setVisibility(View.VISIBLE);
                mPlayView.setLayoutVisibility(View.VISIBLE);
            } else {
                fullScreenMapTv.setBackgroundResource(R.mipmap.exit_fullscreen_map);
                recorderLL.setVisibility(View.GONE);
                mPlayView.setLayoutVisibility(View.GONE);
            }
        }
    }

    @OnClick(R.id.tv_location)
    public void locationMap() {
        // Ignored until the first fix, when onLocationChanged centers the map itself.
        if (!isFirst) {
            mapView.location();
        }
    }

    @OnClick(R.id.tv_right_image2)
    public void discountLink() {
        // After confirmation the connection flag is cleared and the heartbeat stopped before
        // closing.
        dialogUtils.getCustomMessageAlertDialog(this, R.string.discount_connect_recorder_hint)
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(getString(R.string.discount), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        CarControl.IsConnected.set(false);
                        CarControl.HeartBeatStop();
                        finish();
                    }
                }).show();

    }


    /**
     * 分享
     */
    @OnClick(R.id.tv_share)
    public void share() {
        // Cancels the pending auto-hide and closes the bar. For a video, the label decides the
        // step: "download now" downloads with type 1, otherwise the editor opens and the label
        // goes back to "download now". Non-video files go straight to sharing; shareNow resolves
        // the local path with downloadType, not its argument.
        handler.removeCallbacks(hideShareLayoutRunnable);
        shareLL.setVisibility(View.GONE);

        if (downloadPath.endsWith(".MP4")) {
            if (shareTv.getText().toString().equals(getString(R.string.recorder_album_download_right_now))) {
                downloadType = 1;
                download(1);
            } else {
                shareNow(1);
                shareTv.setText(R.string.recorder_album_download_right_now);
            }
        } else {
            shareNow(0);
        }
    }

    /**
     * 是否需要录音
     */
    @OnClick(R.id.tv_sound_mic)
    public void optionSoundIn() {
        // Anything other than "on" counts as off and is switched to "on". The change is sent with
        // a null callback, so no reply is handled.
        if (settingItemMic == null) {
            return;
        }
        if ("on".equals(settingItemMic.settingItemValue)) {
            settingItemMic.settingItemValue = "off";
            soundRecordingMicTv.setBackgroundResource(R.mipmap.close_sound_recording);
        } else {
            settingItemMic.settingItemValue = "on";
            soundRecordingMicTv.setBackgroundResource(R.mipmap.open_sound_recording);
        }
        CarControl.doSetSettingItemValue(settingItemMic.settingItemKey, settingItemMic.settingItemValue, null);
    }

    /**
     * 按键音音量
     */
    @OnClick(R.id.tv_sound_volume)
    public void optionSoundVolume() {
        // Same toggle as the mic button, applied to the beep_sound setting.
        if (settingItemVolume == null) {
            return;
        }

        if ("on".equals(settingItemVolume.settingItemValue)) {
            settingItemVolume.settingItemValue = "off";
            soundRecordingVolumeTv.setBackgroundResource(R.mipmap.recording_icon_sound_close);
        } else {
            settingItemVolume.settingItemValue = "on";
            soundRecordingVolumeTv.setBackgroundResource(R.mipmap.recording_icon_sound_open);
        }
        CarControl.doSetSettingItemValue(settingItemVolume.settingItemKey, settingItemVolume.settingItemValue, null);
    }

    /**
     * 进入设置页面
     */
    @OnClick(R.id.tv_right_image)
    public void jumpRecorderSetting() {
        // Cleared before leaving for settings.
        rtspPlayerViewReady = false;
        startActivity(RecorderSettingActivity.class);
    }

    /**
     * 进入相册
     */
    @OnClick(R.id.tv_recorder_album)
    public void enterAlbum() {
        // Opens the album after a storage check, like the capture buttons.
        if (PermissionUtil.checkExternalStorage(this)) {
            rtspPlayerViewReady = false;
            startActivity(RecorderAlbumActivity.class);
        } else {
            XXPermissions.with(this).permission(mExternalStoragePremission).request(new OnPermissionCallback() {
                @Override
                public void onGranted(List<String> permissions, boolean all) {
                    rtspPlayerViewReady = false;
                    startActivity(RecorderAlbumActivity.class);
                }

                @Override
                public void onDenied(List<String> permissions, boolean never) {
                    if (never) {
                        showStorageDialog(permissions);
                    }
                }
            });
        }

    }

    /**
     * 处理记录仪推送的通知
     * <p>
     * 后路接入(in)时切换为双路播放，后路断开(out)时切换为前路播放
     */
    @Override
    public void OnNotication(CarControl.NotificationInfo info) {
        // rtsp_url replaces the front URL and refetches settings, whose msg_id 6 reply reapplies
        // the stream. take_photo_end is turned into a success reply; event_record_start expects a
        // positive whole number of seconds and ignores anything else. Rear in and out switch
        // RtspDisplay to 2 or 0, refetch settings, and reapply the stream at once when resumed.
        Log.e("appDebug", "-------------info-type--:" + info.type);
        Log.e("appDebug", "-------------info-param--:" + info.param);
        if ("rtsp_url".equals(info.type)) {
            ParamManager.CarServerParam.RtspUrl = info.param;
            CarControl.doGetAllSettings(carControlCallback);
        } else if ("take_photo_start".equals(info.type)) {
            setRecorderOptionsEnable(false);
        } else if ("take_photo_end".equals(info.type)) {
            //拍照结束
            showPhotoThumb(info);
        } else if ("small_video_start".equals(info.type)) {
            prepareRecordSmaillVideo();
        } else if ("small_video_end".equals(info.type)) {
            showSmallVideoThumb(info.param);
        } else if (kNoti_front_car_move.equals(info.type)) {
            showAndHideNotificationOption(info.type);
        } else if (kNoti_driver_time_long.equals(info.type)) {
            showAndHideNotificationOption(info.type);
        } else if (kNoti_open_light.equals(info.type)) {
            showAndHideNotificationOption(info.type);
        } else if (kNoti_event_record_start.equals(info.type)) {
            try {
                int urgentTime = Integer.parseInt(info.param);
                if (urgentTime > 0) {
                    showUrgentProgress(true, 0, urgentTime);
                }
            } catch (Exception e) {

            }
        } else if (kNoti_event_record_end.equals(info.type)) {
            showUrgentProgress(false, 0, 0);
        } else if (kNoti_normal_record_start.equals(info.type)) {
            mVRedDot.setVisibility(View.VISIBLE);
        } else if (kNoti_normal_record_end.equals(info.type)) {
            mVRedDot.setVisibility(View.GONE);
        } else if (kNoti_rear_int.equals(info.type)) {
            CarControl.doGetAllSettings(carControlCallback);
            MyApplication.RtspDisplay = 2;
            if (isResume) {
                setRtspUrl();
            }
        } else if (kNoti_rear_out.equals(info.type)) {
            CarControl.doGetAllSettings(carControlCallback);
            MyApplication.RtspDisplay = 0;
            if (isResume) {
                setRtspUrl();
            }
        }
    }

    /**
     * 小视频录制结束
     *
     * @param param
     */
    private void showSmallVideoThumb(String param) {
        // Ends a device-reported clip: re-enables buttons, beeps, hides the bar and confirms the
        // save.
        setRecorderOptionsEnable(true);
        PcmPlayer.getInstance().setDefaultParam().playPcmFile(getApplicationContext(), R.raw.beep_record_stop);
        recorderVideoPb.setVisibility(View.GONE);
        Toast.makeText(this, getString(R.string.video_saved), Toast.LENGTH_SHORT).show();
    }

    /**
     * 拍照结束，按拍照成功的指令返回处理
     */
    private void showPhotoThumb(CarControl.NotificationInfo info) {
        // Builds a msg_id 2 reply with rval 0 so the normal photo-success path (buttons, beep,
        // toast) runs.
        CarControl.CommandResponseInfo response = new CarControl.CommandResponseInfo();
        response.msg_id = 2;
        response.rval = 0;
        response.param = info.param;
        carControlCallback.OnCommandCallback(0, response);
    }

    /**
     * Drives the progress dialog and, when done, attaches the cached media info to the downloaded
     * file.
     */
    public class RecorderDownloadCallBack extends DownLoadCallBack {

        @Override
        public void onCancel() {
        }

        @Override
        public void onProgress(long soFarBytes, long totalBytes) {
            // Percent done, for example 2,500,000 of 10,000,000 bytes gives 25.
            progressDialog.setProgress((int) (soFarBytes * 100 / totalBytes));
        }

        @Override
        public void onCompleted(String absolutePath, Uri uri) {
            progressDialog.setProgress(0);
            progressDialog.dismiss();
            if (downloadPath.endsWith(".MP4")) {
                saveMediaInfoToVideoThumb(downloadPath, uri);
            } else {
                CacheManager.saveMediaInfoToExif(CacheManager.getMediaInfoFromExif(CacheManager.getCachePath(downloadPath)), absolutePath);
            }
            shareTv.setText(R.string.share_now);

            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                shareLL.setVisibility(View.VISIBLE);
                handler.removeCallbacks(hideShareLayoutRunnable);
                handler.postDelayed(hideShareLayoutRunnable, 5 * 1000);
            } else {
                //全屏的时候直接提示已保存
                Toast.makeText(RecorderHicamActivity.this, getString(R.string.photo_saved), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(String path, String errorStr) {
            LogUtil.e(TAG, "-----------RecorderDownloadCallBack---onError--:" + errorStr);
            progressDialog.dismiss();
        }
    }

    @Override
    public void OnThumbnailGetted(int exist) {
        if (!isDestroyed()) {
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                String localFilePath = CacheManager.getCachePath(downloadPath);
                Glide.with(getApplicationContext()).load(new File(localFilePath)).into(thumbIv);

                if (downloadPath.endsWith(".MP4")) {//视频才显示分享的框
                    shareLL.setVisibility(View.VISIBLE);
                    handler.removeCallbacks(hideShareLayoutRunnable);
                    handler.postDelayed(hideShareLayoutRunnable, 5 * 1000);
                }
            } else {
                if (downloadPath.endsWith(".MP4")) {
                    Toast.makeText(RecorderHicamActivity.this, getString(R.string.video_saved), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Resetting the label makes the next share tap download again.
     */
    class HideShareLayoutRunnable implements Runnable {

        @Override
        public void run() {
            if (shareLL != null) {
                shareLL.setVisibility(View.GONE);
            }
            if (shareTv != null) {
                shareTv.setText(R.string.recorder_album_download_right_now);
            }
        }
    }

    /**
     * 是否取消下载
     */
    @Override
    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        // Both key-down and key-up of back reach here; returning false lets the dialog still
        // handle the key itself.
        switch (i) {
            case KeyEvent.KEYCODE_BACK:
                downloadCancel();
        }
        return false;
    }

    private void downloadCancel() {
        // Stops the subscription and deletes the partial file at the path download used, which
        // depends on downloadType.
        if (downloadSub != null) {
            downloadSub.unsubscribe();
        }
        File file = new File(DownLoadManager.getInstance().getDownloadPathByRemotePath(downloadType, downloadPath));
        file.delete();
    }

    @Override
    public void onClick(View view) {
        warningDialog.dismiss();
        finish();
    }


    @Override
    public void onLocationChanged(Location location) {
        mSpeed = ((float) location.getSpeed());
        String uuit = "";
        if (!TextUtils.isEmpty(location.getSpeed() + "")) {
            if (SpUtils.getInt("speed_uint", 0) == 0) {
                uuit = String.format("%.2f", mSpeed) + " " + getString(R.string.km_hour);
            } else {
                uuit = String.format("%.2f", mSpeed * 0.62) + " " + getString(R.string.mile_hour);
            }
            speedTv.setText(uuit);
        }

        if (isDestroyed()) {
            return;
        }
        // The first fix centers the map once and also unlocks the locate button.
        if (isFirst) {
            isFirst = false;
            mapView.location();
        }

        // 谷歌地图设置完成前路书还未创建
        if (trackOption != null) {
            trackOption.updateRealTimeTrackDraw(location);
        }
        lastLocation = location;
        sportCheckRunnable.setCurrentLocation(lastLocation);
        handler.removeCallbacks(sportCheckRunnable);
        handler.postDelayed(sportCheckRunnable, 1000);
    }

    @Override
    public void mapSettingCompleted() {
        LogUtil.e(TAG, "-----------------mapSettingCompleted:");
        //谷歌地图
        trackOption = new GoogleTrackOption(((GoogleMapView) mapView).getMap(), this);
        baseRealTimeTrafficOption = new GoogleRealTimeTrafficOption(this, ((GoogleMapView) mapView).getMap());
        initRealTimeTraffic();
    }

    @Override
    public void mapSettingError() {
        LogUtil.e(TAG, "-----------------mapSettingError:");
    }


    /**
     * 发送指令返回值
     *
     * @param rval
     * @param response
     */
    @Override
    public void OnCommandCallback(int rval, CarControl.CommandResponseInfo response) {
        // Handles the small-record status reply. For msg_id 21 both values must be positive; the
        // first is treated as current and the second as total. Example: 12 and 30 hide the
        // recording dot and resume the urgent bar at 12 of 30, with the final check 5 + 18 = 23 s
        // later.
        if (rval != 0) {
            return;
        }

        switch (response.msg_id) {
            /*录像状态*/
            case 21:
                if (!TextUtils.isEmpty(response.event_param)) {
                    int[] progress = UIUtil.getEeventParam(response.event_param);
                    if (progress[0] > 0 && progress[1] > 0) {
                        if (progress[0] < progress[1]) {
                            mVRedDot.setVisibility(View.GONE);
                        }
                        showUrgentProgress(true, progress[0], progress[1]);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 配置声音录音的情况麦克风形式
     */
    private void initSoundRecordingStatus() {
        // Reads the cached "mic" item; when it exists the toggle becomes available and its icon
        // follows the value.
        settingItemMic = CarControlSettings.getSettingItem("mic");
        if (settingItemMic != null && soundRecordingMicTv != null) {
            hasMic = true;
            if ("on".equals(settingItemMic.settingItemValue)) {
                soundRecordingMicTv.setBackgroundResource(R.mipmap.open_sound_recording);
            } else {
                soundRecordingMicTv.setBackgroundResource(R.mipmap.close_sound_recording);
            }

        } else {
            hasMic = false;
        }
    }

    /**
     * 配置声音大小的标志
     */
    private void initSoundVolumeStatus() {
        // Same as the mic setup, for the "beep_sound" item.
        settingItemVolume = CarControlSettings.getSettingItem("beep_sound");
        if (settingItemVolume != null && soundRecordingVolumeTv != null) {
            hasBeepSound = true;
            if ("on".equals(settingItemVolume.settingItemValue)) {
                soundRecordingVolumeTv.setBackgroundResource(R.mipmap.recording_icon_sound_open);
            } else {
                soundRecordingVolumeTv.setBackgroundResource(R.mipmap.recording_icon_sound_close);
            }
        } else {
            hasBeepSound = false;
        }
    }


    //获取到所有的设置时，设置time,车机可以自动同步时间
    private void setTime() {
        // Pushes the phone's time only when the device's time setting is "auto", sending "auto,"
        // plus the formatted date with spaces replaced by underscores.
        LogUtil.e(TAG, "-----------------设置时间:");
        CarControlSettings.SettingItem settingItem = CarControlSettings.getSettingItem("time");
        if (settingItem != null && "auto".equals(settingItem.settingItemValue)) {
            LogUtil.e(TAG, "-----------------可以设置时间:auto," + DateUtils.getDate(new Date(), true, true, true, true, 0, true).replace(" ", "_"));
            CarControl.doSetSettingItemValue(settingItem.settingItemKey, "auto," + DateUtils.getDate(new Date(), true, true, true, true, 0, true).replace(" ", "_"), null);
        }
    }

    /**
     * 照相获录制视频 使按钮时是否可点击
     *
     * @param enable
     */
    private void setRecorderOptionsEnable(boolean enable) {
        // Gates the five capture and album buttons together and swaps their icons to match.
        takePhotoTv.setEnabled(enable);
        videoTv.setEnabled(enable);
        recorderAlbumTv.setEnabled(enable);
        fullscreenVideoTv.setEnabled(enable);
        fullscreenTakePhotoTv.setEnabled(enable);
        if (enable) {
            takePhotoTv.setBackgroundResource(R.mipmap.take_photo);
            fullscreenTakePhotoTv.setBackgroundResource(R.mipmap.take_photo);
            videoTv.setBackgroundResource(R.mipmap.record_small_video);
            fullscreenVideoTv.setBackgroundResource(R.mipmap.record_small_video);
            recorderAlbumTv.setBackgroundResource(R.mipmap.recorder_album);
        } else {
            takePhotoTv.setBackgroundResource(R.mipmap.take_photo_disable);
            fullscreenTakePhotoTv.setBackgroundResource(R.mipmap.take_photo_disable);
            videoTv.setBackgroundResource(R.mipmap.record_small_video_disable);
            fullscreenVideoTv.setBackgroundResource(R.mipmap.record_small_video_disable);
            recorderAlbumTv.setBackgroundResource(R.mipmap.recorder_album_disable);
        }
    }

    @Override
    public void OnHeartBeatConnectOK() {
        Log.e("appDebug", "-------------心跳成功-----:OnHeartBeatConnectOK");
    }

    @Override
    public void OnHeartBeatConnectFail() {
        Log.e("appDebug", "-------------心跳失败-----:OnHeartBeatConnectFail");
    }

    @Override
    public void OnHeartBeatDisconnect() {
        Log.e("appDebug", "-------------心跳断开-----:OnHeartBeatDisconnect");
        if (mPlayView != null) {
            mPlayView.onDestroy();
        }
        if (checkUpdatesVersionManager != null) {
            checkUpdatesVersionManager.dismissUpdateDialog();
        }
        if (!isFinishing() && warningDialog != null) {
            warningDialog.setHint(getString(R.string.tip_cardv_disconnect)).show();
        }
    }

    /**
     * 下载
     *
     * @param type
     */
    private void download(int type) {
        // Only videos show the progress dialog, titled with the file name, for example "CLIP.MP4"
        // from ".../CLIP.MP4". The subscription is kept so the back key can cancel it.
        if (downloadPath == null) {
            return;
        }
        if (downloadPath.endsWith(".MP4")) {
            progressDialog.setMessage(downloadPath.substring(downloadPath.lastIndexOf("/") + 1, downloadPath.length()));
            progressDialog.show();
        }
        downloadSub = DownLoadManager.getInstance().download(downloadPath, DownLoadManager.getInstance().getDownloadPathByRemotePath(type, downloadPath), recorderDownloadCallBack);
    }


    /**
     * 分享
     *
     * @param type 1 分享,0没有分享
     */
    private void shareNow(int type) {
        // Videos open the editor with the local file; other files go to the share popup.
        String localFilePath = DownLoadManager.getInstance().getDownloadPathByRemotePath(downloadType, downloadPath);
        if (downloadPath.endsWith(".MP4")) {
            startActivity(VideoEditActivity.class, new String[]{"video_url", localFilePath, "type", "recorder"});
        } else {
            goShare(localFilePath);
        }

    }

    /**
     * Reads media info from the cached copy of the remote file and stores its string form in the
     * MediaStore TAGS column of the given uri.
     */
    public void saveMediaInfoToVideoThumb(String remoteFilePath, Uri uri) {
        //获取信息
        String localFilePath = CacheManager.getCachePath(remoteFilePath);
        //保存信息
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.TAGS, CacheManager.getMediaInfoFromExif(localFilePath).toString());
        getContentResolver().update(uri, values, null, null);
    }


    /**
     * Delivered on the main thread, so the map can be torn down directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DestroyMapEvent destroyMapEvent) {
        mapView.onDestroy();
    }

    /**
     * Back in full screen returns to portrait and is consumed; otherwise normal back handling
     * applies.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (isLandscape || getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                isLandscape = false;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * The popup opens only if the local file exists.
     */
    private void goShare(String path) {
        File file = new File(path);
        if (file.exists()) {
            ShowImageShare(null, path);
        }
    }

    /**
     * A negative transport code or a destroyed activity stops handling. For msg_id 3 and 2, rval
     * -31, -32 and -44 each have their own message and other negative values a generic failure.
     * msg_id 6 maps screen_display ("front" 0, "rear" 1, anything else 2), reapplies the stream
     * when resumed, syncs time, refreshes the toggles and asks for SD space. msg_id 19 stores that
     * space only when settings are already cached.
     */
    class CarControlCallback implements CarControl.OnCarControlCallback {

        @Override
        public void OnCommandCallback(int rval, CarControl.CommandResponseInfo response) {
            if (rval < 0 || isDestroyed()) {
                return;
            }

            switch (response.msg_id) {
                case 3: //录制小视频
                    if (response.rval < 0) {
                        isSmallVideoRecording = false;
                        setRecorderOptionsEnable(true);
                        if (response.rval == -31) {
                            Toast.makeText(RecorderHicamActivity.this, getString(R.string.recorder_no_sd_card), Toast.LENGTH_SHORT).show();
                        } else if (response.rval == -32) {
                            Toast.makeText(RecorderHicamActivity.this, getString(R.string.recorder_format_error_sd_card), Toast.LENGTH_SHORT).show();
                        } else if (response.rval == -44) {
                            Toast.makeText(RecorderHicamActivity.this, getString(R.string.recorder_format_error_new_sd_card), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(RecorderHicamActivity.this, getString(R.string.record_small_video_fail), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        //启动录制
                        PcmPlayer.getInstance().setDefaultParam().playPcmFile(getApplicationContext(), R.raw.beep_record_start);
                        // The bar starts only after the device accepts the clip, not on the tap
                        // itself.
                        showRecordingProgress();
                    }
                    break;
                case 2: //拍照
                    setRecorderOptionsEnable(true);
                    if (response.rval < 0) {//拍照失败
                        if (response.rval == -31) {
                            Toast.makeText(RecorderHicamActivity.this, getString(R.string.recorder_no_sd_card), Toast.LENGTH_SHORT).show();
                        } else if (response.rval == -32) {
                            Toast.makeText(RecorderHicamActivity.this, getString(R.string.recorder_format_error_sd_card), Toast.LENGTH_SHORT).show();
                        } else if (response.rval == -44) {
                            Toast.makeText(RecorderHicamActivity.this, getString(R.string.recorder_format_error_new_sd_card), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(RecorderHicamActivity.this, getString(R.string.take_photo_fail), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        PcmPlayer.getInstance().setDefaultParam().playPcmFile(getApplicationContext(), R.raw.beep_take_photo);
                        //拍照成功了
                        Toast.makeText(RecorderHicamActivity.this, getString(R.string.photo_saved), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 6: //获取所有设置
                    List<CarControlSettings.SettingItem> item = CarControlSettings.parseAllSettings(response.param);
                    for (int i = 0; i < item.size(); i++) {
                        String strItem = item.get(i).settingItemKey;
                        String strValue = item.get(i).settingItemValue;

                        if (strItem.equals("screen_display")) {
                            if (strValue.equals("front")) {
                                MyApplication.RtspDisplay = 0;
                            } else if (strValue.equals("rear")) {
                                MyApplication.RtspDisplay = 1;
                            } else {
                                MyApplication.RtspDisplay = 2;
                            }
                        }
                    }
                    if (isResume) {
                        setRtspUrl();
                    }
                    setTime();
                    AppUtils.addSetting();


                    initSoundRecordingStatus();//设置声音录入的情况
                    initSoundVolumeStatus();
                    CarControl.doGetSdCardSpace(carControlCallback);
                    EventBus.getDefault().post(new ScreenDisplayEvent());
                    break;

                case 19: //SD卡剩余空间
                    if (CarControlSettings.getAllSettingItems().size() > 0) {
                        CarControlSettings.SettingItem sdcardSize = CarControlSettings.getSettingItem("sd_card_size");
                        if (sdcardSize != null) {
                            sdcardSize.settingItemValue = response.param;
                        }
                    }
                    break;
                default:

                    break;
            }
        }
    }


    /**
     * Keeps the manager so onResume and disconnect can dismiss its dialog; the check uses the
     * device model and build time.
     */
    private void checkUpdatesVersion() {
        checkUpdatesVersionManager = new CheckUpdatesVersionManager(this);
        //校验版本号 ：model:记录仪型号 buildTime：记录仪编译时间
        checkUpdatesVersionManager.checkUpdate(CarControl.DeviceInfo.model, CarControl.DeviceInfo.build_time);

    }
}
