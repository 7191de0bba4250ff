/*
 * Runs the live screen for a recording device reached over a Wi-Fi network. It plays the device's
 * RTSP stream in a view sized to the screen and shows a map with location, speed, an optional
 * traffic layer and track recording. Photo, short-video and setting commands go out through
 * CarControl. Replies land in the inner CarControlCallback, and the recording-status reply lands
 * in the activity's own OnCommandCallback. Device pushes arrive in OnNotication, and all of these
 * enable or disable the capture buttons and drive one shared progress bar. Each command also posts
 * a three-second timeout message that re-enables the buttons and makes a late reply be ignored.
 * Static fields carry short-video progress across instances so a reopened screen can resume the
 * bar.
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
import android.os.Message;
import android.os.SystemClock;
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
import cn.renlario.aonicardv.util.StatusBarUtil;
import cn.renlario.aonicardv.util.TimeFormatUtils;
import cn.renlario.aonicardv.util.permission.PermissionUtil;
import cn.renlario.aonicardv.util.ui.UIUtil;
import cn.renlario.aonicardv.widget.CustomDialog;
import cn.renlario.aonicardv.widget.SharePopupwindow;
import cn.renlario.aonicardv.widget.VideoDirectLineView;
import cn.renlario.aonicardv.widget.WarningDialog;
import cn.renlario.aoniplayer.PcmPlayer;
import cn.renlario.httpcontrolutil.CarControl;
import cn.renlario.httpcontrolutil.CarControlSettings;
import cn.renlario.httpcontrolutil.SocketUtils;
import cn.renlario.httpcontrolutil.cache.CacheManager;

import com.bumptech.glide.Glide;
import com.ffmpeg.player.RtspPlayer;
import com.ffmpeg.player.RtspPlayerView;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;

public class RecorderActivity extends BaseActivity implements CarControl.OnHeartBeatCallBack,
        CarControl.OnNotificationHandler, CarControl.OnCardvThumbnailCallback, DialogInterface.OnKeyListener,
        View.OnClickListener, OnLocationListener, MapSettingCompleteCallBack, BaseTrackOption.OnTrackCallBack,
        RtspPlayer.OnPlayStartListener, RtspPlayerView.OnSurfaceViewListener, CarControl.OnCarControlCallback {
    /**
     * Computed once when the class loads, from the application's SD path plus a fixed subfolder.
     */
    public static String SPEEN_INFO_DIR = FileUtils.getSDPath(MyApplication.getInstance())
            + "/acmecam/cardv";

    /**
     * Message code handled by the handler built in the constructor. The capture commands post it
     * with a three-second delay, and a reply that arrives first removes it.
     */
    private final int MSG_EXIT_TIME_OUT;
    /**
     * Set in onDestroy. initData adds the seconds since then to recordingProgress. For example, a
     * screen destroyed at progress 4 and reopened 3 s later resumes at 7.
     */
    private static long destroyLastTime;
    /**
     * Seconds counted so far on the event-recording bar. It is advanced from the Timer thread in
     * showUrgentProgress and read by the blink and final-check runnables.
     */
    public static int mProgress;
    /**
     * Seconds counted on the short-video bar. It is static so the value outlives this activity
     * instance and initData can resume from it.
     */
    public static int recordingProgress;
    /**
     * True while a short video is being recorded. It is static, so together with recordingProgress
     * it tells a new instance whether to resume the bar.
     */
    private static boolean isSmallVideoRecording;
    /**
     * Receives replies to photo, short-video, all-settings and SD-space commands. It is separate
     * from the activity's own OnCommandCallback, which only handles the recording-status request.
     */
    private CarControlCallback carControlCallback = new CarControlCallback();
    /**
     * True until the first location fix arrives. Until then locationMap ignores taps, and the
     * first fix centres the map once.
     */
    private boolean isFirst = true;
    private RtspPlayerView rtspPlayerView;
    /**
     * Guards against starting playback twice, since both surface callbacks can fire. It is reset
     * whenever the stream is stopped, so the next surface callback starts it again.
     */
    private boolean rtspPlayerViewReady = false;
    /**
     * Set by the full-screen buttons. It is combined with the real orientation so a requested
     * landscape counts before the configuration reports it.
     */
    private boolean isLandscape = false;
    private Handler handler;
    private float mSpeed = 0;
    /**
     * Set when the three-second timeout fires. Photo and short-video replies that arrive
     * afterwards are then dropped, because the buttons were already re-enabled.
     */
    private boolean isTimeOut = false;
    private HideShareLayoutRunnable hideShareLayoutRunnable;
    private RecorderDownloadCallBack recorderDownloadCallBack;
    private SportCheckRunnable sportCheckRunnable;
    private Location lastLocation;
    private WarningDialog warningDialog;
    private CustomDialog showLogDialog;
    /**
     * True only on Android M or later when mobile data is connected and SocketUtils.mobileNetwork
     * is known. It is shown in the debug dialog.
     */
    private Boolean pingIp = false;
    private ProgressDialog progressDialog;
    /**
     * Time of the last accepted track-button tap, used to drop taps closer than 500 ms.
     */
    private long mLastTrackRecordClickTime = 0;
    private MapView mapView;
    private boolean trackRecording;
    /**
     * For typeMap 1 this and baseRealTimeTrafficOption stay null until mapSettingCompleted creates
     * them, which is why every use checks for null.
     */
    private BaseTrackOption trackOption;
    private BaseRealTimeTrafficOption baseRealTimeTrafficOption;
    /**
     * Bounds of the current track. Their difference in whole seconds is the track duration and the
     * divisor for average speed.
     */
    private long startRecordTime, endRecordTime;
    private long mLastTrafficClickTime = 0;
    private final String[] mExternalStoragePremission = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
    private DialogUtils dialogUtils;
    private CheckUpdatesVersionManager checkUpdatesVersionManager;
    private CustomDialog mStorageDialog;

    @BindView(R.id.tv_right_image)
    ImageView rightTv;
    @BindView(R.id.tv_right_image2)
    ImageView rightTv2;
    @BindView(R.id.tv_record_notication)
    TextView tvRecordnotication;
    @BindView(R.id.rl_map)
    RelativeLayout mapRl;
    @BindView(R.id.fl_player_root)
    FrameLayout playerRootFl;
    @BindView(R.id.fl_player_container)
    FrameLayout playerContainerFl;
    @BindView(R.id.layout_fullscreen_option)
    LinearLayout fullScreenOptionLayout;
    @BindView(R.id.tv_fullscreen)
    TextView fullScreenTv;
    @BindView(R.id.tv_fullscreen_video)
    TextView fullscreenVideoTv;
    @BindView(R.id.tv_fullscreen_take_photo)
    TextView fullscreenTakePhotoTv;
    @BindView(R.id.tv_fullscreen_map)
    TextView fullScreenMapTv;
    @BindView(R.id.tv_exit_fullscreen)
    TextView exitfullScreenTv;
    @BindView(R.id.ll_recorder)
    LinearLayout recorderLL;
    @BindView(R.id.layout_recorder_option)
    LinearLayout recorderOptionLayout;
    @BindView(R.id.rl_title)
    RelativeLayout titleRl;
    @BindView(R.id.tv_title)
    TextView titleTv;
    @BindView(R.id.tv_speed)
    TextView speedTv;
    @BindView(R.id.ll_share)
    LinearLayout shareLL;
    @BindView(R.id.tv_share)
    TextView shareTv;
    @BindView(R.id.vdlv_line)
    VideoDirectLineView lineVdlv;
    @BindView(R.id.iv_loading)
    ImageView loadingIv;
    @BindView(R.id.tv_video)
    TextView videoTv;
    @BindView(R.id.tv_take_photo)
    TextView takePhotoTv;
    @BindView(R.id.tv_sound_mic)
    TextView soundRecordingMicTv;
    @BindView(R.id.tv_real_time_traffic)
    TextView realTimeTrafficTv;
    @BindView(R.id.tv_sound_volume)
    TextView soundRecordingVolumeTv;
    @BindView(R.id.tv_track_record)
    TextView trackRecordTv;
    @BindView(R.id.tv_recorder_album)
    TextView recorderAlbumTv;
    @BindView(R.id.iv_thumb)
    ImageView thumbIv;
    @BindView(R.id.tv_urgent)
    TextView tvUrgent;
    @BindView(R.id.pb_recorder_video)
    ProgressBar recorderVideoPb;
    @BindView(R.id.v_red_dot)
    View mVRedDot;
    @BindView(R.id.rl_map_container)
    RelativeLayout mapContainerRl;

    private SharePopupwindow mSharePopWindow;
    private HideOptionBtnRunnable hideOptionBtnRunnable;
    private HideOptionNotificatRunnable hideOptionNotificatRunnable;
    /**
     * Remote path of the captured file that the thumbnail, share and download steps work on. A
     * ".MP4" suffix selects video handling, and any other suffix selects photo handling.
     */
    public String downloadPath;
    /**
     * Shared by the short-video and event-recording bars. Each start cancels the previous timer,
     * so only one bar counts at a time.
     */
    private Timer trackPlayTimer;
    /**
     * Length in seconds of the short-video progress bar.
     */
    private int recordingMax = 10;
    /**
     * Read by the blink runnable each second, so an event-record-end notification stops the banner
     * from blinking.
     */
    private boolean isShowSmiall = false;
    /**
     * Kept so a back press on the progress dialog can unsubscribe the running download.
     */
    public Subscription downloadSub;
    private long mLastClickTime = 0;
    /**
     * Minimum gap in milliseconds between accepted taps on the full-screen map button.
     */
    public final long TIME_INTERVAL = 500L;
    /**
     * Passed to getDownloadPathByRemotePath to choose the local file. share sets it to 1 for
     * videos before downloading, and cancel and shareNow reuse it.
     */
    private int downloadType = 0;
    /**
     * Cached setting entries for the microphone and beep sound. The toggle buttons change their
     * values in place before sending them to the device.
     */
    private CarControlSettings.SettingItem settingItemMic;
    private CarControlSettings.SettingItem settingItemVolume;

    /**
     * Notification type strings matched in OnNotication against the type field of each device
     * push.
     */
    private String kNoti_normal_record_start = "normal_record_start";
    private String kNoti_normal_record_end = "normal_record_end";
    private String kNoti_event_record_start = "event_record_start";
    private String kNoti_event_record_end = "event_record_end";
    private String kNoti_open_light = "open_light";
    private String kNoti_front_car_move = "front_car_move";
    private String kNoti_driver_time_long = "driver_time_long";

    /**
     * True only when the device's settings contain the matching entry. showAndHideOption reveals
     * the mic and volume buttons only when these are true.
     */
    private boolean hasBeepSound = false;
    private boolean hasMic = false;

    public RecorderActivity() {
        MSG_EXIT_TIME_OUT = 123;
        // The handler is created with the constructing thread's looper, which is the main thread
        // for an activity. UI work and the timeout message therefore run there.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Timeout path: no reply came within three seconds, so the buttons are unlocked.
                // The isTimeOut flag makes a later reply for the same command be ignored.
                if (msg.what == MSG_EXIT_TIME_OUT) {
                    isTimeOut = true;
                    isSmallVideoRecording = false;
                    setRecorderOptionsEnable(true);
                }
                super.handleMessage(msg);
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_recorder);
        super.onCreate(savedInstanceState);
        // typeMap 1 builds a GoogleMapView and passes this as the settings callback. Its track and
        // traffic options are created only in mapSettingCompleted. Other values build a
        // GaodeMapView, whose map is usable at once, so its options are made here.
        if (MyApplication.typeMap == 1) {
            mapView = new GoogleMapView(getApplicationContext(), mapContainerRl, MyApplication.getLocationClient());
            mapView.mapSetting(this);
        } else {
            mapView = new GaodeMapView(getApplicationContext(), mapContainerRl, MyApplication.getLocationClient());
            mapView.mapSetting(null);

            trackOption = new GaodeTrackOption(((GaodeMapView) mapView).getMap(), this);
            baseRealTimeTrafficOption = new GaodeRealTimeTrafficOption(this, ((GaodeMapView) mapView).getMap());
        }
        // Lifecycle calls are forwarded to the map view from here through onDestroy, each guarded
        // by a null check.
        mapView.onCreate(this, savedInstanceState);
        // Only typeMap 0 applies the saved traffic state here. The typeMap 1 path does it in
        // mapSettingCompleted, once its option object exists.
        if (MyApplication.typeMap == 0) {
            initRealTimeTraffic();
        }
        // Registration is needed for onMessageEvent and is undone in onDestroy.
        EventBus.getDefault().register(this);
        // Keeps the display on while the live screen is open. onDestroy clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Opens a share popup for a local file, anchored on the root layout. A new popup replaces the
     * previous reference on each call.
     */
    private void ShowImageShare(String url, String path) {
        mSharePopWindow = null;
        mSharePopWindow = new SharePopupwindow(RecorderActivity.this, 0, url, path, null, null, 0);
        mSharePopWindow.showPopupWindow(findViewById(R.id.ll_root));
    }

    @Override
    public void initVariable() {
        // The dialogs and runnables made here are dereferenced in setListener and later callbacks,
        // so this must run first.
        dialogUtils = new DialogUtils();
        progressDialog = dialogUtils.getProgressDialog(this);
        warningDialog = dialogUtils.getWarningDialog(this);
        hideShareLayoutRunnable = new HideShareLayoutRunnable();
        recorderDownloadCallBack = new RecorderDownloadCallBack();
        sportCheckRunnable = new SportCheckRunnable();
        hideOptionBtnRunnable = new HideOptionBtnRunnable();
        hideOptionNotificatRunnable = new HideOptionNotificatRunnable();
        // The player view is built on the application context and reports surface creation and
        // changes back to this activity. Those callbacks are what start playback.
        rtspPlayerView = new RtspPlayerView(getApplication());
        rtspPlayerView.setRtspPlayerSurfaceListerner(this);
    }

    @Override
    public void setListener() {
        // A back press while the download dialog shows goes to onKey, which cancels the download
        // and deletes the partial file.
        progressDialog.setOnKeyListener(this);
        // The warning dialog's OK button is the only view wired to onClick, so pressing it closes
        // this screen.
        warningDialog.okTv.setOnClickListener(this);
        if (MyApplication.getLocationClient() != null) {
            // The location listener is removed again in onDestroy.
            MyApplication.getLocationClient().addLocationListener(this);
        }
        // RtspPlayer is a shared instance. onDestroy clears this listener so a later start does
        // not call back into a destroyed screen.
        RtspPlayer.getInstance().setPlayListener(this);
    }

    @Override
    public void initData() {

        // The stream URL comes from device info here, and an rtsp_url notification can replace it
        // later.
        ParamManager.CarServerParam.RtspUrl = CarControl.DeviceInfo.rtsp_url;
        LogUtil.e("demoTest123", "-------RtspUrl------:" + ParamManager.CarServerParam.RtspUrl);
        ParamManager.CarServerParam.HttpPort = CarControl.DeviceInfo.file_server_port != null ? Integer.valueOf(CarControl.DeviceInfo.file_server_port) : 80;
        ParamManager.CarServerParam.http_base_url = "http://" + MyApplication.IP + ":" + ParamManager.CarServerParam.HttpPort;
        // File downloads are bound to the Wi-Fi network to the device, while onResume points the
        // process default at mobile data.
        DownLoadManager.getInstance().baseUrl(ParamManager.CarServerParam.http_base_url).setNetwork(SocketUtils.wifiNetwork).settingOk();
        Glide.with(this).load(R.mipmap.loading).into(loadingIv);
        // The portrait player is 16:9 at full width. For a width of 1080, 1080 * 9 / 16 truncates
        // 607.5 to a height of 607.
        setLayoutSize(DeviceInfo.ScreenWidthPixels, DeviceInfo.ScreenWidthPixels * 9 / 16);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(true);
        // The red dot shows whether the device is in normal recording when the screen opens. Later
        // normal_record notifications update it.
        boolean isNormalRecord = getIntent().getBooleanExtra("isNormalRecord", false);
        mVRedDot.setVisibility(isNormalRecord ? View.VISIBLE : View.GONE);

        rightTv.setVisibility(View.VISIBLE);
        rightTv.setImageResource(R.mipmap.setting);
        rightTv2.setVisibility(View.VISIBLE);
        rightTv2.setImageResource(R.mipmap.discount_link);
        titleTv.setText(MyApplication.wifiSSID);

        // Stored unit 0 means km/h, and anything else means mph.
        int uint = SpUtils.getInt("speed_uint", 0);
        String speedUint = getString(uint == 0 ? R.string.km_hour : R.string.mile_hour);
        speedTv.setText(mSpeed + speedUint);

        if (GpsUtil.havaGPS(CarControl.DeviceInfo.model) || CarControl.DeviceInfo.have_gps == 1) {
            speedTv.setVisibility(View.GONE);
        } else {
            speedTv.setVisibility(View.GONE);
        }
        // The reply carries msg_id 6 and is handled in CarControlCallback. That handler loads the
        // mic and beep items and then asks for SD space.
        CarControl.doGetAllSettings(carControlCallback);


        // The hint shows only on the first run. Both the stored flag and the in-memory flag are
        // cleared right after.
        if (MyApplication.isFirstLocation) {
            Toast.makeText(this, getString(R.string.location_hint), Toast.LENGTH_SHORT).show();
        }

        SpUtils.putBoolean("is_first_location", false);
        MyApplication.isFirstLocation = false;

        long nowTime = System.currentTimeMillis();

        // Adds the seconds elapsed since the last onDestroy to the stored short-video progress. A
        // bar destroyed at 3 and reopened 5 s later becomes 8, inside the resume window below.
        recordingProgress = (int) ((nowTime - destroyLastTime) / 1000 + recordingProgress);
        // Resumes the short-video bar only if a recording was flagged and the advanced progress is
        // still between 1 and 11. Otherwise the recording is treated as finished.
        if (isSmallVideoRecording && recordingProgress > 0 && recordingProgress < 12) {
            showRecordingProgress();
        }
        // Only sets the URL. Playback starts when the player surface reports it is ready.
        RtspPlayer.getInstance().setPlayUrl(ParamManager.CarServerParam.RtspUrl);
        if (!GpsUtil.isOPen(this)) {
            showGpsDialog();
        }

        // The update check runs at most once per application flag. The manager is kept so a
        // disconnect can dismiss its dialog.
        if (MyApplication.isCheckUpdate) {
            MyApplication.isCheckUpdate = false;
            checkUpdatesVersion();
        }
    }

    int testClickCount = 0;

    /**
     * Starts a timer that, after 5 s, alternates between full screen and portrait every 800 ms on
     * the handler's thread. Odd counts enter full screen and even counts leave it.
     */
    private void TestOnclick() {
        Timer timer = new Timer();  //设置Timer定时器
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        testClickCount++;
                        if (testClickCount % 2 == 0) {
                            exitFullScreen();
                        } else {
                            fullScreen();
                        }
                    }
                });
            }
        }, 5000, 800);
    }

    /**
     * Offers to open the system location settings when GPS is off. Cancel only closes the dialog.
     */
    private void showGpsDialog() {
        dialogUtils.getCustomMessageAlertDialog(this, R.string.location_authorization_alert)
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                }).setPositiveButton(getString(R.string.discount), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                RecorderActivity.this.startActivityForResult(intent, 0);
            }
        }).show();
    }

    /**
     * Applies the saved global traffic flag to the map and the button icon. It needs
     * baseRealTimeTrafficOption, so it runs only after that option exists.
     */
    private void initRealTimeTraffic() {
        if (MyApplication.isOpenRealTimeTraffic) {
            baseRealTimeTrafficOption.startRealTimeTraffic();
            realTimeTrafficTv.setBackgroundResource(R.mipmap.recorder_icon_road_selected);
        } else {
            baseRealTimeTrafficOption.stopRealTimeTraffic();
            realTimeTrafficTv.setBackgroundResource(R.mipmap.recorder_icon_road_normal);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Either a requested landscape or an actual landscape configuration selects the
        // full-screen layout. This keeps the two in step while a rotation is pending.
        if (isLandscape | this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Full screen hides the map, title and bottom options, switches to immersive mode, and
            // sizes the player to the full screen resolution.
            mapRl.setVisibility(View.GONE);
            mapView.setMapVisibility(View.GONE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
            fullScreenOptionLayout.setVisibility(View.VISIBLE);
            fullScreenTv.setVisibility(View.GONE);
            exitfullScreenTv.setVisibility(View.VISIBLE);
            titleRl.setVisibility(View.GONE);
            recorderOptionLayout.setVisibility(View.GONE);

            Point point = DeviceUtils.getScreenResolution(this);
            setLayoutSize(point.x, point.y);
            if (null != shareLL) {
                shareLL.setVisibility(View.GONE);
            }
        } else {
            // Portrait restores the map and controls and the 16:9 player size used in initData.
            mapRl.setVisibility(View.VISIBLE);
            mapView.setMapVisibility(View.VISIBLE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            fullScreenOptionLayout.setVisibility(View.GONE);
            fullScreenTv.setVisibility(View.VISIBLE);
            exitfullScreenTv.setVisibility(View.GONE);
            titleRl.setVisibility(View.VISIBLE);
            recorderOptionLayout.setVisibility(View.VISIBLE);
            setLayoutSize(DeviceInfo.ScreenWidthPixels, DeviceInfo.ScreenWidthPixels * 9 / 16);
        }
        StatusBarUtil.setDarkMode(this);
        // Buttons stay disabled while short-video progress is between 1 and 9 seconds. For
        // example, rotating at second 5 keeps them locked, while rotating at 0 or 10 unlocks them.
        if (recordingProgress > 0 && recordingProgress < 10) {
            setRecorderOptionsEnable(false);
        } else {
            setRecorderOptionsEnable(true);
        }
    }

    /**
     * Sets the player root's size and re-attaches rtspPlayerView to the container at the new
     * bounds. The view is removed first so it is added only once.
     */
    private void setLayoutSize(int width, int height) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) playerRootFl.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        playerContainerFl.removeAllViews();
        rtspPlayerView.setView(0, 0, width, height);
        playerContainerFl.addView(rtspPlayerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // Routes ordinary process traffic over mobile data, while device downloads are bound to
        // the Wi-Fi network in initData.
        setNetworkToMobileNetwork();

        LogUtil.e("demoTest0430", "-----------实时流问题 IsConnected:" + CarControl.IsConnected.get());
        // If the link to the device is down, any update dialog is closed. The warning is then
        // closed and reopened so it always shows the disconnect hint.
        if (!CarControl.IsConnected.get()){
            if (checkUpdatesVersionManager!=null){
                checkUpdatesVersionManager.dismissUpdateDialog();
            }
            if (warningDialog != null && warningDialog.isShowing()) {
                warningDialog.dismiss();
            }

            if (warningDialog != null && !warningDialog.isShowing() && !isDestroyed()) {
                warningDialog.setHint(getString(R.string.tip_cardv_disconnect)).show();
            }
        }
        // Notification and heartbeat handlers are registered again on every resume, so this screen
        // receives them after returning from another one.
        CarControl.setGuiNotificationHandler(this);

        CarControl.setOnHeartBeatCallBack(this);

        // The reply arrives in the activity's own OnCommandCallback with msg_id 21 and can resume
        // an event-recording bar.
        CarControl.doGetSmallRecordStatus(this);

        // Reads the mic and beep items from settings cached by an earlier all-settings reply. If
        // nothing is cached yet, both buttons stay unavailable.
        initSoundRecordingStatus();

        initSoundVolumeStatus();

        // Every resume starts with the overlay buttons and the share bar hidden.
        fullScreenTv.setVisibility(View.GONE);
        soundRecordingMicTv.setVisibility(View.GONE);
        soundRecordingVolumeTv.setVisibility(View.GONE);
        shareLL.setVisibility(View.GONE);
    }

    /**
     * Only on Android M and later. If SocketUtils.mobileNetwork is null, the process default
     * binding is cleared instead.
     */
    private void setNetworkToMobileNetwork() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ConnectivityManager.setProcessDefaultNetwork(SocketUtils.mobileNetwork);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Resetting the flag lets the next surface callback restart playback after the screen
        // returns.
        rtspPlayerViewReady = false;
        RtspPlayer.getInstance().stopPlay();
        if (null != mapView) {
            mapView.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (null != mapView) {
            mapView.onStop();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (null != mapView) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the stream and detaches its listener before tearing down, so no playStarted
        // callback reaches a destroyed screen.
        RtspPlayer.getInstance().stopPlay();
        RtspPlayer.getInstance().setPlayListener(null);
        if (warningDialog != null) {
            warningDialog.dismiss();
            // Nulling the dialog makes OnHeartBeatDisconnect skip showing it after destruction.
            warningDialog = null;
        }
        super.onDestroy();
        if (null != mapView) {
            mapView.onDestroy();
        }
        if (MyApplication.getLocationClient() != null) {
            MyApplication.getLocationClient().removeLocationListener(this);
        }
        // Drops pending hide, timeout and progress-check runnables so none of them touch views
        // after destruction.
        handler.removeCallbacksAndMessages(null);
        // Recorded so the next instance can advance recordingProgress by the time spent away.
        destroyLastTime = System.currentTimeMillis();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        EventBus.getDefault().unregister(this);
        if (trackPlayTimer != null) {
            trackPlayTimer.cancel();
            trackPlayTimer = null;
        }
    }

    /**
     * Each tap toggles the mic and volume buttons (only when the device has those settings) and
     * the full-screen button. The three-second auto-hide is rescheduled every time.
     */
    @OnClick(R.id.rl_player)
    public void showAndHideOption() {
        if (hasMic && soundRecordingMicTv.getVisibility() == View.GONE) {
            soundRecordingMicTv.setVisibility(View.VISIBLE);
        } else {
            soundRecordingMicTv.setVisibility(View.GONE);
        }

        if (hasBeepSound && soundRecordingVolumeTv.getVisibility() == View.GONE) {
            soundRecordingVolumeTv.setVisibility(View.VISIBLE);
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
     * Shows the banner with an icon for the notification type, and only open_light also plays a
     * sound. Any other type keeps the previous icon. The banner hides three seconds after the
     * latest call.
     */
    public void showAndHideNotificationOption(String notifyType) {
        tvRecordnotication.setVisibility(View.VISIBLE);

        if (kNoti_open_light.equals(notifyType)) {
            tvRecordnotication.setBackgroundResource(R.mipmap.recording_icon_lamp);
            PcmPlayer.getInstance().setDefaultParam().playPcmFile(getApplicationContext(), R.raw.openheadlight);
        } else if (kNoti_front_car_move.equals(notifyType)) {
            tvRecordnotication.setBackgroundResource(R.mipmap.recording_icon_starting);
        } else if (kNoti_driver_time_long.equals(notifyType)) {
            tvRecordnotication.setBackgroundResource(R.mipmap.recording_icon_fatigue);
        }
        handler.removeCallbacks(hideOptionNotificatRunnable);
        handler.postDelayed(hideOptionNotificatRunnable, 3000);
    }

    // Shows the debug info dialog after ten taps within two seconds
    @OnClick(R.id.tv_title)
    public void showLogDialog() {
        if (hits == null) {
            hits = new long[10];
        }

        // Shifts the last ten tap times left and appends the new one. The dialog opens only when
        // the oldest of those ten is at most 2000 ms old, for example ten taps 200 ms apart.
        System.arraycopy(hits, 1, hits, 0, hits.length - 1);
        hits[hits.length - 1] = SystemClock.uptimeMillis();
        if (SystemClock.uptimeMillis() - hits[0] <= 2000) {
            // Clearing the array makes the next trigger need ten fresh taps.
            hits = null;
        } else {
            return;
        }
        final StringBuffer logInfo = new StringBuffer();
        try {
            logInfo.append("\n-当前版本 : " + getResources().getText(R.string.app_name) + " V" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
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
        // pingIp is recomputed for each dialog. It becomes true only on M or later with mobile
        // data connected and a known mobile network.
        pingIp = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (NetUtils.isMobileConnected(getApplicationContext())) {
                if (null != SocketUtils.mobileNetwork) {
                    pingIp = true;
                }
            }
        }
        logInfo.append("\n-移动网络 : " + pingIp);
        showLogDialog = new CustomDialog.AlertBuilder(RecorderActivity.this)
                .setContentText(logInfo.toString())
                .setCanceled(true)
                .setPositiveBtn("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //获取剪贴板管理服务
                        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        // The copy button puts the whole info text on the clipboard, then confirms
                        // with a toast.
                        clipboardManager.setText(logInfo.toString());
                        Toast.makeText(RecorderActivity.this, "Copy Succeed。", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                })
                .setDialogInOutAnimResId(-2).setDialogWindowBgDimAcount(0.6f)
                .setCanceledOnTouchOutside(false).createShowLogDialog();
        showLogDialog.show();

    }

    /**
     * Only requests the orientation. The layout switch itself happens in onConfigurationChanged.
     */
    @OnClick({R.id.tv_fullscreen})
    public void fullScreen() {
        isLandscape = true;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @OnClick({R.id.tv_exit_fullscreen})
    public void exitFullScreen() {
        isLandscape = false;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Toggles the stored unit and shows the current speed in the new unit. For example, mSpeed 50
     * in km/h switches to "31.00" mph, and switching back shows "50.00" km/h.
     */
    @OnClick({R.id.tv_speed})
    public void switchSpeedUnit() {
        //切换时速
        int uint = SpUtils.getInt("speed_uint", 0);
        String speed;
        if (uint == 0) {
            float miles = (float) (mSpeed * 0.62);
            speed = String.format("%.2f", miles) + " " + getString(R.string.mile_hour);
            SpUtils.putInt("speed_uint", 1);
        } else {
            speed = String.format("%.2f", mSpeed) + " " + getString(R.string.km_hour);
            SpUtils.putInt("speed_uint", 0);
        }
        speedTv.setText(speed);
    }

    @OnClick({R.id.tv_track_record})
    public void trackRecordOption() {
        // Taps within 500 ms of the last accepted one are ignored, so a double tap does not start
        // and immediately end a track.
        long currentTime = System.currentTimeMillis();
        if (currentTime - mLastTrackRecordClickTime <= 500) {
            return;
        }
        mLastTrackRecordClickTime = currentTime;
        if (!trackRecording) {
            startTrackRecord();
        } else {
            endTrackRecord();
        }
    }

    @OnClick(R.id.tv_real_time_traffic)
    public void realTimeTraffic() {
        // Same 500 ms debounce as the track button.
        long currentTime = System.currentTimeMillis();
        if (currentTime - mLastTrafficClickTime <= 500) {
            return;
        }
        mLastTrafficClickTime = currentTime;
        if (!MyApplication.isOpenRealTimeTraffic) {
            startRealTimeTraffic();
        } else {
            stopRealTimeTraffic();
        }
    }

    /**
     * Persists the flag both in the application and in SharedPreferences. When the option is still
     * null, only the flag and icon change, and initRealTimeTraffic applies it later.
     */
    public void startRealTimeTraffic() {
        MyApplication.isOpenRealTimeTraffic = true;
        SpUtils.putBoolean("is_open_real_time_traffic", true);
        realTimeTrafficTv.setBackgroundResource(R.mipmap.recorder_icon_road_selected);
        if (null != baseRealTimeTrafficOption) {
            baseRealTimeTrafficOption.startRealTimeTraffic();
        }
        Toast.makeText(RecorderActivity.this, R.string.open_read_time_traffic, Toast.LENGTH_SHORT).show();
    }

    public void stopRealTimeTraffic() {
        MyApplication.isOpenRealTimeTraffic = false;
        SpUtils.putBoolean("is_open_real_time_traffic", false);
        realTimeTrafficTv.setBackgroundResource(R.mipmap.recorder_icon_road_normal);
        if (null != baseRealTimeTrafficOption) {
            baseRealTimeTrafficOption.stopRealTimeTraffic();
        }
        Toast.makeText(RecorderActivity.this, R.string.close_read_time_traffic, Toast.LENGTH_SHORT).show();
    }

    /**
     * Records the start time and flips state even when trackOption is null. In that case only the
     * icon and flag change.
     */
    private void startTrackRecord() {
        startRecordTime = System.currentTimeMillis();
        trackRecording = true;
        trackRecordTv.setBackgroundResource(R.mipmap.end_track_record);
        if (null != trackOption) {
            Toast.makeText(this, getString(R.string.start_record_track), Toast.LENGTH_SHORT).show();
            trackOption.startRealTimeTrackDraw();
        }
    }

    private void endTrackRecord() {
        endRecordTime = System.currentTimeMillis();
        trackRecording = false;
        trackRecordTv.setBackgroundResource(R.mipmap.start_track_record);
        if (null != trackOption) {
            Toast.makeText(this, getString(R.string.stop_record_track), Toast.LENGTH_SHORT).show();
            trackOption.stopRealTimeTrackDraw();
            List<Location> locationList = trackOption.getLocationList();
            // Tracks of at most 0.1, in the units getTrackDistance returns, are discarded with
            // their points. Longer tracks with points are fitted on screen before the screenshot
            // is taken.
            if (trackOption.getTrackDistance() <= 0.1) {
                Toast.makeText(this, R.string.tip_record_distance_short, Toast.LENGTH_SHORT).show();
                trackOption.clearTrackAndLocation();
            } else if (locationList != null && !locationList.isEmpty()) {
                // The screenshot waits for the camera change to finish, so the captured image
                // shows the whole fitted track.
                mapView.zoomByLocationList(locationList, new OnCameraUpdateListener() {
                    @Override
                    public void onCameraChangeFinish() {
                        saveTrackImageAndJumpActivity();
                    }
                });
            }
        }
    }

    /**
     * Asks whether to open the saved track. Yes starts the detail screen and posts the track info
     * as a sticky event, which the new screen can still receive after it registers.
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
     * Takes a map screenshot, saves it as a JPEG with track info, registers it with the media
     * scanner and then offers to view the track. A null bitmap ends the flow silently.
     */
    private void saveTrackImageAndJumpActivity() {
        mapView.getMapScreenShot(new OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap bitmap) {
                if (null == bitmap) {
                    return;
                }
                try {
                    File file = new File(TrackSaveManager.TRACK_IMAGE_DIR);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    float distance = trackOption.getTrackDistance();
                    // Duration in whole seconds. A 1250 ms track counts as 1 s.
                    int recordTime = (int) ((endRecordTime - startRecordTime) / 1000);
                    final String fliePath = TrackSaveManager.TRACK_IMAGE_DIR + "/" + System.currentTimeMillis() + ".jpg";
                    FileOutputStream out = new FileOutputStream(fliePath);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                    out.flush();
                    out.close();
                    String formatTime = TimeFormatUtils.formatTime((long) (recordTime * 1000));
                    // Average speed is distance per second times 3600. For example, 12 over 1200 s
                    // gives 36 per hour. A duration of 0 gives an Infinity or NaN float rather
                    // than an exception.
                    final TrackInfoBean trackInfoBean = new TrackInfoBean(startRecordTime, formatTime, distance, distance / recordTime * 3600, fliePath);
                    // The file is named by the current milliseconds, so repeated saves do not
                    // overwrite one another.
                    TrackSaveManager.saveTrackInfoToImage(fliePath, trackInfoBean);
                    MediaScannerConnection.scanFile(RecorderActivity.this, new String[]{fliePath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            // The scan-complete callback can arrive off the main thread, so the
                            // dialog is shown through runOnUiThread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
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

    @OnClick(R.id.tv_back)
    public void back() {
        finish();
    }

    @OnClick({R.id.tv_video, R.id.tv_fullscreen_video})
    public void recorderVideo() {
        // With storage permission, the buttons are locked, the command is sent, and the
        // three-second timeout is armed. Without it, the same steps run once permission is
        // granted. A permanent denial shows the settings dialog.
        if (PermissionUtil.checkExternalStorage(this)) {
            isTimeOut = false;
            prepareRecordSmaillVideo();
            CarControl.doRecordShortVideo(carControlCallback);
            handler.sendEmptyMessageDelayed(MSG_EXIT_TIME_OUT, 3000);
        } else {
            XXPermissions.with(this)
                    .permission(mExternalStoragePremission)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            MyApplication.initAndPermissions();
                            isTimeOut = false;
                            prepareRecordSmaillVideo();
                            CarControl.doRecordShortVideo(carControlCallback);
                            handler.sendEmptyMessageDelayed(MSG_EXIT_TIME_OUT, 3000);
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
     * Built once and reused, so its settings button keeps the permission list passed on the first
     * call.
     */
    private void showStorageDialog(List<String> permissions) {
        if (null == mStorageDialog) {
            mStorageDialog = new CustomDialog.AlertBuilder(this).setPositiveBtn("", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).setNegativeBtn("", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    XXPermissions.startPermissionActivity(RecorderActivity.this, permissions);
                }
            }).createStoragePermissionDialog();
        }
        mStorageDialog.setCancelable(true);
        mStorageDialog.setCanceledOnTouchOutside(false);
        mStorageDialog.show();
    }

    /**
     * Resets the short-video bar and the share bar to the download state, and locks the buttons
     * until the reply or the timeout.
     */
    private void prepareRecordSmaillVideo() {
        recordingProgress = 0;
        recorderVideoPb.setProgress(0);
        LogUtil.e("trace", "-------1--------prepareRecordSmaillVideo:");
        shareTv.setText(R.string.recorder_album_download_right_now);
        shareLL.setVisibility(View.GONE);
        setRecorderOptionsEnable(false);
    }

    /**
     * Counts recordingProgress up once a second on a Timer thread until recordingMax (10), then
     * stops the timer. Starting from 0, the bar fills after about ten seconds.
     */
    private void showRecordingProgress() {
        tvUrgent.setVisibility(View.GONE);
        isSmallVideoRecording = true;
        setRecorderOptionsEnable(false);
        recorderVideoPb.setProgressDrawable(getResources().getDrawable(R.drawable.recorder_small_video_recording_progress));
        recorderVideoPb.setVisibility(View.VISIBLE);
        recorderVideoPb.setMax(recordingMax);
        if (null != trackPlayTimer) {
            trackPlayTimer.cancel();
            trackPlayTimer = null;
        }
        trackPlayTimer = new Timer();

        trackPlayTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (recordingProgress < recordingMax) {
                    recordingProgress++;
                    if (null != recorderVideoPb) {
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

        // The bar is hidden and buttons unlocked 15 s after start only if the count has reached
        // the maximum. If not, the bar stays until a small_video_end notification or a later call.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (recordingProgress >= recordingMax) {
                    recorderVideoPb.setVisibility(View.GONE);
                    setRecorderOptionsEnable(true);
                    isSmallVideoRecording = false;
                }
            }
        }, 15000);
    }


    /**
     * false hides the bar and the banner at once. true starts the event bar at progress out of max
     * and counts up once a second. The final check removes it a few seconds after the expected
     * end.
     */
    private void showUrgentProgress(boolean showSmaill, int progress, int max) {
        isShowSmiall = showSmaill;
        if (!showSmaill) {
            recorderVideoPb.setVisibility(View.GONE);
            tvUrgent.setVisibility(View.GONE);
            return;
        }
        recorderVideoPb.setVisibility(View.VISIBLE);
        recorderVideoPb.setProgressDrawable(getResources().getDrawable(R.drawable.recorder_urgent_recording_progress));
        recorderVideoPb.setMax(max);
        // Writes the static counter, so the blink and final-check runnables read the same value.
        this.mProgress = progress;
        if (null != trackPlayTimer) {
            trackPlayTimer.cancel();
            trackPlayTimer = null;
        }
        trackPlayTimer = new Timer();
        trackPlayTimer.schedule(new TimerTask() {
            @Override
            public void run() {

                if (mProgress < max) {
                    mProgress++;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The banner shows on even counts and hides on odd ones, so it blinks
                            // once a second. It stays hidden once isShowSmiall is cleared.
                            if (mProgress % 2 == 0 && isShowSmiall) {
                                tvUrgent.setVisibility(View.VISIBLE);
                            } else {
                                tvUrgent.setVisibility(View.GONE);
                            }
                        }
                    });
                    if (null != recorderVideoPb) {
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

        // The remaining seconds plus 5 s: progress 0 and max 30 give 35000 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mProgress >= max) {
                    recorderVideoPb.setVisibility(View.GONE);
                    setRecorderOptionsEnable(true);
                    isSmallVideoRecording = false;
                }
            }
        }, (max - progress) * 1000 + 5000);

    }

    @OnClick({R.id.tv_take_photo, R.id.tv_fullscreen_take_photo})
    public void takePhoto() {
        // Same permission and timeout pattern as recorderVideo, with the photo command.
        if (PermissionUtil.checkExternalStorage(this)) {
            isTimeOut = false;
            setRecorderOptionsEnable(false);
            CarControl.doTakePhoto(carControlCallback);
            handler.sendEmptyMessageDelayed(MSG_EXIT_TIME_OUT, 3000);
        } else {
            XXPermissions.with(this)
                    .permission(mExternalStoragePremission)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            MyApplication.initAndPermissions();
                            isTimeOut = false;
                            setRecorderOptionsEnable(false);
                            CarControl.doTakePhoto(carControlCallback);
                            handler.sendEmptyMessageDelayed(MSG_EXIT_TIME_OUT, 3000);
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

    @OnClick({R.id.tv_fullscreen_map})
    public void fullScreenMap() {
        long nowTime = System.currentTimeMillis();
        // Taps less than TIME_INTERVAL after the last accepted one are ignored. Each accepted tap
        // swaps between map-only and map-plus-player, changing the icon to match.
        if (nowTime - mLastClickTime > TIME_INTERVAL) {
            mLastClickTime = nowTime;
            if (recorderLL.getVisibility() == View.GONE) {
                fullScreenMapTv.setBackgroundResource(R.mipmap.fullscreen_map);
                recorderLL.setVisibility(View.VISIBLE);
                rtspPlayerView.setVisibility(View.VISIBLE);
            } else {
                fullScreenMapTv.setBackgroundResource(R.mipmap.exit_fullscreen_map);
                recorderLL.setVisibility(View.GONE);
                rtspPlayerView.setVisibility(View.GONE);
            }
        }

    }

    @OnClick(R.id.tv_location)
    public void locationMap() {
        // Ignored until the first fix, because before that the map has no position to centre on.
        if (isFirst) {
            return;
        }
        mapView.location();
    }

    @OnClick(R.id.tv_right_image2)
    public void discountLink() {
        // On confirmation, the connection flag is cleared and the heartbeat stopped before this
        // screen finishes.
        dialogUtils.getCustomMessageAlertDialog(this, R.string.discount_connect_recorder_hint)
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                }).setPositiveButton(getString(R.string.discount), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                CarControl.IsConnected.set(false);
                CarControl.HeartBeatStop();
                RecorderActivity.this.finish();
            }
        }).show();
    }

    @OnClick(R.id.tv_share)
    public void share() {
        // The auto-hide is cancelled because the tap itself closes the bar.
        handler.removeCallbacks(hideShareLayoutRunnable);
        shareLL.setVisibility(View.GONE);
        // A video whose button still reads "download now" is downloaded as type 1. After the
        // download the text becomes share_now, so the next tap opens the editor and resets the
        // text. Photos are shared directly.
        if (downloadPath.endsWith(".MP4")) {
            if (shareTv.getText().toString().equals
                    (getString(R.string.recorder_album_download_right_now))) {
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

    @OnClick(R.id.tv_sound_mic)
    public void optionSoundIn() {
        // Does nothing until the settings reply has supplied a mic entry.
        if (null == settingItemMic) {
            return;
        }
        String settingItemValue = settingItemMic.settingItemValue;
        // Any value other than "on", including null, becomes "on". The icon and cached value
        // change before the command is sent with no reply handler.
        if (!"on".equals(settingItemValue)) {
            settingItemMic.settingItemValue = "on";
            soundRecordingMicTv.setBackgroundResource(R.mipmap.open_sound_recording);
        } else {
            settingItemMic.settingItemValue = "off";
            soundRecordingMicTv.setBackgroundResource(R.mipmap.close_sound_recording);
        }

        CarControl.doSetSettingItemValue(settingItemMic.settingItemKey, settingItemMic.settingItemValue, null);
    }

    @OnClick(R.id.tv_sound_volume)
    public void optionSoundVolume() {
        if (null == settingItemVolume) {
            return;
        }
        // Same toggle as the mic button, applied to the beep-sound entry.
        String settingItemBeepSound = settingItemVolume.settingItemValue;
        if (!"on".equals(settingItemBeepSound)) {
            settingItemVolume.settingItemValue = "on";
            soundRecordingVolumeTv.setBackgroundResource(R.mipmap.recording_icon_sound_open);
        } else {
            settingItemVolume.settingItemValue = "off";
            soundRecordingVolumeTv.setBackgroundResource(R.mipmap.recording_icon_sound_close);
        }

        CarControl.doSetSettingItemValue(settingItemVolume.settingItemKey, settingItemVolume.settingItemValue, null);
    }

    @OnClick(R.id.tv_right_image)
    public void jumpRecorderSetting() {
        // Navigation waits for the stream to stop. The stopped callback may arrive off the main
        // thread, so startActivity is posted through runOnUiThread.
        rtspPlayerViewReady = false;
        RtspPlayer.getInstance().stopPlay(new RtspPlayer.OnPlayStoppedListener() {
            @Override
            public void playStopped() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(RecorderSettingActivity.class);
                    }
                });
            }
        });
    }

    @OnClick({R.id.tv_recorder_album})
    public void enterAlbum() {
        // Same stop-then-navigate sequence as the settings button, gated by storage permission as
        // in the capture buttons.
        if (PermissionUtil.checkExternalStorage(this)) {
            rtspPlayerViewReady = false;
            RtspPlayer.getInstance().stopPlay(new RtspPlayer.OnPlayStoppedListener() {
                @Override
                public void playStopped() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startActivity(RecorderAlbumActivity.class);
                        }
                    });
                }
            });
        } else {
            XXPermissions.with(this)
                    .permission(mExternalStoragePremission)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            MyApplication.initAndPermissions();
                            rtspPlayerViewReady = false;
                            RtspPlayer.getInstance().stopPlay(new RtspPlayer.OnPlayStoppedListener() {
                                @Override
                                public void playStopped() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            startActivity(RecorderAlbumActivity.class);
                                        }
                                    });
                                }
                            });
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

    @Override
    public void OnNotication(CarControl.NotificationInfo notificationInfo) {
        // A new stream URL replaces the stored one, settings are fetched again, and playback
        // restarts on the new URL.
        if ("rtsp_url".equals(notificationInfo.type)) {
            ParamManager.CarServerParam.RtspUrl = notificationInfo.param;
            CarControl.doGetAllSettings(carControlCallback);

            RtspPlayer.getInstance().setPlayUrl(notificationInfo.param);
            RtspPlayer.getInstance().startPlay();
        } else if ("take_photo_start".equals(notificationInfo.type)) {
            setRecorderOptionsEnable(false);
        } else if ("take_photo_end".equals(notificationInfo.type)) {
            // The end of a photo taken on the device is fed through the photo reply path, so the
            // user gets the same beep and toast.
            showPhotoThumb(notificationInfo);
        } else if ("small_video_start".equals(notificationInfo.type)) {
            prepareRecordSmaillVideo();
        } else if ("small_video_end".equals(notificationInfo.type)) {
            showSmallVideoThumb(notificationInfo.param);
        } else if (kNoti_front_car_move.equals(notificationInfo.type)) {
            showAndHideNotificationOption(notificationInfo.type);
        } else if (kNoti_driver_time_long.equals(notificationInfo.type)) {
            showAndHideNotificationOption(notificationInfo.type);
        } else if (kNoti_open_light.equals(notificationInfo.type)) {
            showAndHideNotificationOption(notificationInfo.type);
        } else if (kNoti_event_record_start.equals(notificationInfo.type)) {
            // The parameter is the event recording length in seconds. A non-numeric value is
            // swallowed and a value of 0 or less is ignored.
            try {
                int duration = Integer.parseInt(notificationInfo.param);
                if (duration > 0) {
                    showUrgentProgress(true, 0, duration);
                }
            } catch (Exception e) {
            }
        } else if (kNoti_event_record_end.equals(notificationInfo.type)) {
            showUrgentProgress(false, 0, 0);
        } else if (kNoti_normal_record_start.equals(notificationInfo.type)) {
            // The red dot follows the device's normal-recording start and end notifications.
            mVRedDot.setVisibility(View.VISIBLE);
        } else if (kNoti_normal_record_end.equals(notificationInfo.type)) {
            mVRedDot.setVisibility(View.GONE);
        }
    }


    /**
     * Ends the short-video flow: unlocks the buttons, plays the stop beep, hides the bar and
     * confirms with a toast.
     */
    private void showSmallVideoThumb(String videoPath) {
        setRecorderOptionsEnable(true);
        PcmPlayer.getInstance().setDefaultParam().playPcmFile(getApplicationContext(), R.raw.beep_record_stop);
        recorderVideoPb.setVisibility(View.GONE);
        Toast.makeText(RecorderActivity.this, getString(R.string.video_saved), Toast.LENGTH_SHORT).show();
    }

    private void showPhotoThumb(CarControl.NotificationInfo notificationInfo) {
        CarControl.CommandResponseInfo commandResponseInfo = new CarControl.CommandResponseInfo();
        // 2: take photo
        commandResponseInfo.msg_id = 2;
        // rval 0 marks success, and commandId 0 passes the callback's guard. isTimeOut still
        // applies, so the reply is dropped if the timeout already fired.
        commandResponseInfo.rval = 0;
        commandResponseInfo.param = notificationInfo.param;
        carControlCallback.OnCommandCallback(0, commandResponseInfo);
    }


    /**
     * Posted three seconds after each tap on the player to hide the overlay buttons.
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
     * Hides the notification banner three seconds after the latest notification.
     */
    class HideOptionNotificatRunnable implements Runnable {
        @Override
        public void run() {
            tvRecordnotication.setVisibility(View.GONE);
        }
    }

    @Override
    public void OnThumbnailGetted(int result) {
        // In portrait, the cached thumbnail for downloadPath is loaded into thumbIv, and for
        // videos the share bar appears for five seconds. In landscape, videos only get a toast.
        if (!isDestroyed()) {
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                String downloadPath = CacheManager.getCachePath(RecorderActivity.this.downloadPath);
                Glide.with(getApplicationContext()).load((new File(downloadPath))).into(thumbIv);
                if (RecorderActivity.this.downloadPath.endsWith(".MP4")) {
                    shareLL.setVisibility(View.VISIBLE);
                    handler.removeCallbacks(hideShareLayoutRunnable);
                    handler.postDelayed(hideShareLayoutRunnable, 5 * 1000);
                }
            } else {
                if (RecorderActivity.this.downloadPath.endsWith(".MP4")) {
                    Toast.makeText(this, getString(R.string.video_saved), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back on the download dialog cancels the transfer. Returning false leaves the dialog's
        // own back handling in place.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            downloadCancel();
        }
        return false;
    }

    private void downloadCancel() {
        if (null != downloadSub) {
            downloadSub.unsubscribe();
        }
        // Deletes the local target computed with the same downloadType the download used, so a
        // partial file is not left behind.
        File file = new File(DownLoadManager.getInstance().getDownloadPathByRemotePath(downloadType, downloadPath));
        file.delete();
    }

    @Override
    public void onClick(View v) {
        // Only the warning dialog's OK button uses this listener, so it closes the dialog and
        // leaves the screen.
        warningDialog.dismiss();
        finish();
    }


    @Override
    public void onDrawComplete() {

    }

    @Override
    public void onLocationChanged(Location location) {
        // Each fix appends one line of time, map type, speed, latitude and longitude, separated by
        // "||", to speed.txt under the cache root. A write failure is only logged.
        String sportInfo = DateUtils.getCurrentDateTime()
                + "||" + MyApplication.typeMap
                + "||" + location.getSpeed()
                + "||" + location.getLatitude()
                + "||" + location.getLongitude();
        try {
            FileUtils.writeFile(CacheManager.CACHE_ROOT_DIR + "/speed.txt", sportInfo + "\n", true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The raw speed is shown as km/h, or multiplied by 0.62 for mph. For example, 40 becomes
        // "24.80" mph.
        mSpeed = (float) location.getSpeed();
        if (!TextUtils.isEmpty(location.getSpeed() + "")) {
            String speed;
            if (SpUtils.getInt("speed_uint", 0) == 0) {
                speed = String.format("%.2f", mSpeed) + " " + getString(R.string.km_hour);
            } else {
                double mile = mSpeed * 0.62;
                speed = String.format("%.2f", mile) + " " + getString(R.string.mile_hour);
            }
            speedTv.setText(speed);
        }
        if (isDestroyed()) {
            return;
        }
        // The first fix centres the map once and unlocks the locate button.
        if (isFirst) {
            isFirst = false;
            mapView.location();
        }
        if (trackOption != null) {
            trackOption.updateRealTimeTrackDraw(location);
        }
        lastLocation = location;
        // Both fields hold this fix when the check is posted. If no newer fix removes it within a
        // second, the latitudes match and the speed reads 0.00.
        sportCheckRunnable.setCurrentLocation(location);
        handler.removeCallbacks(sportCheckRunnable);
        handler.postDelayed(sportCheckRunnable, 1000);
    }

    @Override
    public void mapSettingCompleted() {
        LogUtil.e("demoTest", "-----------------mapSettingCompleted:");
        // The Google map is only usable now, so its track and traffic options are created here and
        // the saved traffic state is applied.
        trackOption = new GoogleTrackOption(((GoogleMapView) mapView).getMap(), this);
        baseRealTimeTrafficOption = new GoogleRealTimeTrafficOption(this, ((GoogleMapView) mapView).getMap());
        initRealTimeTraffic();
    }

    @Override
    public void mapSettingError() {
        // Only logged. The options stay null, so the track and traffic buttons change only their
        // state and icons.
        LogUtil.e("demoTest", "-----------------mapSettingError:");
    }

    /**
     * Runs one second after the latest fix. It shows zero speed when the stored fix has the same
     * latitude as the last one.
     */
    class SportCheckRunnable implements Runnable {

        private Location location;

        public void setCurrentLocation(Location location) {
            this.location = location;
        }

        @Override
        public void run() {
            if (null != location && null != lastLocation && location.getLatitude() == lastLocation.getLatitude()) {
                int uint = SpUtils.getInt("speed_uint", 0);
                String speedUint = getString(uint == 0 ? R.string.km_hour : R.string.mile_hour);
                speedTv.setText("0.00" + speedUint);
            }
        }
    }

    /**
     * Hides the share bar and resets its text, so the next share tap on a video downloads again.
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
     * Receives results from DownLoadManager for the file named by downloadPath.
     */
    public class RecorderDownloadCallBack extends DownLoadCallBack {
        @Override
        public void onCompleted(String filePath, Uri uri) {
            progressDialog.setProgress(0);
            progressDialog.dismiss();
            // A video gets the cached media info written as the "tags" value on its media entry. A
            // photo gets the cached file's EXIF info copied into the downloaded file.
            if (downloadPath.endsWith(".MP4")) {
                saveMediaInfoToVideoThumb(downloadPath, uri);
            } else {
                CacheManager.saveMediaInfoToExif(CacheManager.getMediaInfoFromExif(CacheManager.getCachePath(downloadPath)), filePath);
            }
            // After a completed download the button reads share_now, so the next tap shares
            // instead of downloading.
            shareTv.setText(R.string.share_now);
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                shareLL.setVisibility(View.VISIBLE);
                handler.removeCallbacks(hideShareLayoutRunnable);
                handler.postDelayed(hideShareLayoutRunnable, 5 * 1000);
            } else {
                Toast.makeText(RecorderActivity.this, getString(R.string.photo_saved), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onError(String filePath, String errorMsg) {
            LogUtil.e(TAG, "-----------RecorderDownloadCallBack---onError--:" + errorMsg);
            progressDialog.dismiss();
        }

        @Override
        public void onProgress(long current, long total) {
            // Progress as a percentage. For example, 512 of 2048 bytes sets 25.
            progressDialog.setProgress((int) (current * 100 / total));
        }
    }

    class CarControlCallback implements CarControl.OnCarControlCallback {
        @Override
        public void OnCommandCallback(int commandId, CarControl.CommandResponseInfo responseInfo) {
            // A negative command id is dropped, as is any reply after the screen is destroyed.
            if (commandId < 0) {
                return;
            }
            if (isDestroyed()) {
                return;
            }

            switch (responseInfo.msg_id) {
                case 2: // take photo
                    // A reply after the three-second timeout is ignored, because the timeout
                    // already unlocked the buttons.
                    if (isTimeOut) {
                        return;
                    }
                    // Removing the pending timeout keeps it from firing after this reply.
                    handler.removeMessages(MSG_EXIT_TIME_OUT);
                    setRecorderOptionsEnable(true);
                    // Negative rval is a failure. Three codes have their own messages, and every
                    // other negative code shows the generic photo failure.
                    if (responseInfo.rval < 0) {
                        if (responseInfo.rval == -31) {
                            Toast.makeText(RecorderActivity.this, getString(R.string.recorder_no_sd_card), Toast.LENGTH_SHORT).show();
                        } else if (responseInfo.rval == -32) {
                            Toast.makeText(RecorderActivity.this, getString(R.string.recorder_format_error_sd_card), Toast.LENGTH_SHORT).show();
                        } else if (responseInfo.rval == -44) {
                            Toast.makeText(RecorderActivity.this, getString(R.string.recorder_format_error_new_sd_card), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(RecorderActivity.this, getString(R.string.take_photo_fail), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        PcmPlayer.getInstance().setDefaultParam().playPcmFile(getApplicationContext(), R.raw.beep_take_photo);
                        Toast.makeText(RecorderActivity.this, getString(R.string.photo_saved), Toast.LENGTH_SHORT).show();
                    }
                    break;

                case 3: // record short video
                    if (isTimeOut) {
                        return;
                    }
                    handler.removeMessages(MSG_EXIT_TIME_OUT);
                    // On failure the short-video flag is cleared and the buttons unlocked. On
                    // success the bar starts and unlocking waits for the bar to finish.
                    if (responseInfo.rval < 0) {
                        isSmallVideoRecording = false;
                        setRecorderOptionsEnable(true);
                        if (responseInfo.rval == -31) {
                            Toast.makeText(RecorderActivity.this, getString(R.string.recorder_no_sd_card), Toast.LENGTH_SHORT).show();
                        } else if (responseInfo.rval == -32) {
                            Toast.makeText(RecorderActivity.this, getString(R.string.recorder_format_error_sd_card), Toast.LENGTH_SHORT).show();
                        } else if (responseInfo.rval == -44) {
                            Toast.makeText(RecorderActivity.this, getString(R.string.recorder_format_error_new_sd_card), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(RecorderActivity.this, getString(R.string.record_small_video_fail), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        PcmPlayer.getInstance().setDefaultParam().playPcmFile(getApplicationContext(), R.raw.beep_record_start);
                        showRecordingProgress();
                    }
                    break;
                case 19: // SD card space
                    // The SD space is stored only once settings are loaded and contain an
                    // sd_card_size entry. Otherwise the value is dropped.
                    if (CarControlSettings.getAllSettingItems().size() > 0) {
                        CarControlSettings.SettingItem itemSdCardSize = CarControlSettings.getSettingItem("sd_card_size");
                        if (itemSdCardSize != null) {
                            itemSdCardSize.settingItemValue = responseInfo.param;
                        }
                    }
                    break;
                case 6: // all settings
                    // Settings are parsed before SD space is requested, because the SD-space reply
                    // needs the parsed entries to store its value.
                    CarControlSettings.parseAllSettings(responseInfo.param);
                    AppUtils.addSetting();
                    initSoundRecordingStatus();
                    initSoundVolumeStatus();
                    CarControl.doGetSdCardSpace(carControlCallback);
                    EventBus.getDefault().post(new ScreenDisplayEvent());
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void OnCommandCallback(int commandId, CarControl.CommandResponseInfo responseInfo) {
        // Only command id 0 is handled here. This callback serves the small-record-status request
        // sent in onResume.
        if (commandId != 0) {
            return;
        }
        // 21: small record status
        if (responseInfo.msg_id == 21) {
            LogUtil.e("demoTest", "--------------APPHTTP_CONTROL_ID_GET_SMALL_RECORD_STATUS----:" + responseInfo.toString());
            LogUtil.e("demoTest", "--------------APPHTTP_CONTROL_ID_GET_SMALL_RECORD_STATUS----:" + responseInfo.event_param);
            if (!TextUtils.isEmpty(responseInfo.event_param)) {
                int[] eventParam = UIUtil.getEeventParam(responseInfo.event_param);
                // Both numbers must be positive. For example, 12 and 30 resume the event bar at 12
                // of 30, hide the red dot, and run the final check after 23 s.
                if (eventParam[0] > 0 && eventParam[1] > 0) {
                    if (eventParam[0] < eventParam[1]) {
                        mVRedDot.setVisibility(View.GONE);
                    }
                    showUrgentProgress(true, eventParam[0], eventParam[1]);
                }
            }
        }
    }

    private void checkUpdatesVersion() {
        // The manager is kept so onResume and OnHeartBeatDisconnect can dismiss its dialog.
        checkUpdatesVersionManager = new CheckUpdatesVersionManager(this);
        checkUpdatesVersionManager.checkUpdate(CarControl.DeviceInfo.model, CarControl.DeviceInfo.build_time);
    }

    private void initSoundRecordingStatus() {
        // Called on resume and after each settings reply. A missing entry or view marks the mic as
        // unavailable, so its button is never shown.
        settingItemMic = CarControlSettings.getSettingItem("mic");
        if (null == settingItemMic || null == soundRecordingMicTv) {
            hasMic = false;
            return;
        } else {
            hasMic = true;
        }

        if ("on".equals(settingItemMic.settingItemValue)) {
            soundRecordingMicTv.setBackgroundResource(R.mipmap.open_sound_recording);
        } else {
            soundRecordingMicTv.setBackgroundResource(R.mipmap.close_sound_recording);
        }
    }


    private void initSoundVolumeStatus() {
        // Same as the mic check, for the beep-sound entry and the volume button.
        settingItemVolume = CarControlSettings.getSettingItem("beep_sound");
        if (null == settingItemVolume || null == soundRecordingVolumeTv) {
            hasBeepSound = false;
            return;
        } else {
            hasBeepSound = true;
        }
        if ("on".equals(settingItemVolume.settingItemValue)) {
            soundRecordingVolumeTv.setBackgroundResource(R.mipmap.recording_icon_sound_open);
        } else {
            soundRecordingVolumeTv.setBackgroundResource(R.mipmap.recording_icon_sound_close);
        }
    }

    /**
     * Locks or unlocks both portrait and full-screen capture buttons plus the album button, so the
     * album cannot be opened while a capture is pending.
     */
    private void setRecorderOptionsEnable(boolean enable) {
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back in landscape returns to portrait and consumes the key. Back in portrait falls
            // through and closes the screen.
            if (isLandscape | this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                isLandscape = false;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void OnHeartBeatConnectOK() {
        Log.e("demoDebug", "-------------心跳成功-----:OnHeartBeatConnectOK");
    }

    @Override
    public void OnHeartBeatConnectFail() {
        LogUtil.e("demoTest0430", "-----------实时流问题 OnHeartBeatConnectFail:");
    }

    @Override
    public void OnHeartBeatDisconnect() {
        LogUtil.e("demoTest0430", "-----------实时流问题 OnHeartBeatDisconnect:");
        // On disconnect the stream stops and any update dialog closes. The warning shows unless
        // the screen is finishing or the dialog was released in onDestroy.
        RtspPlayer.getInstance().stopPlay();

        if (checkUpdatesVersionManager!=null){
            checkUpdatesVersionManager.dismissUpdateDialog();
        }

        if (isFinishing()){
            return;
        }

        if (null != warningDialog) {
            warningDialog.setHint(getString(R.string.tip_cardv_disconnect)).show();
        }
    }

    @Override
    public void playStarted(final int error_code) {
        Log.e(TAG, "---------------error_code----:" + error_code);
        // Playback results can arrive off the main thread, so the UI work is posted to it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isDestroyed()) {
                    return;
                }
                // Code 0 hides the loader and, if enabled in settings, shows the guide line. Any
                // other code stops the player and tries again after 250 ms, which repeats until a
                // start succeeds.
                if (error_code == 0) {
                    if (lineVdlv != null && SpUtils.getBoolean("show_video_line", false)) {
                        lineVdlv.setVisibility(View.VISIBLE);
                    }
                    if (null != loadingIv) {
                        loadingIv.setVisibility(View.GONE);
                    }
                } else {
                    // Retry playback shortly after a failed start
                    RtspPlayer.getInstance().stopPlay();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            RtspPlayer.getInstance().startPlay();
                        }
                    }, 250);
                }
            }
        });
    }


    @Override
    public void onRtspPlayerViewSurfaceCreated() {
        // Playback starts once per ready cycle, and only while the device is connected. The loader
        // shows until playStarted reports success.
        if (rtspPlayerViewReady) {
            return;
        }
        rtspPlayerViewReady = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (lineVdlv != null) {
                    lineVdlv.setVisibility(View.GONE);
                }
                if (null != loadingIv) {
                    loadingIv.setVisibility(View.VISIBLE);
                }
                if (CarControl.IsConnected.get()) {
                    RtspPlayer.getInstance().startPlay();
                }
            }
        });
    }

    @Override
    public void onRtspPlayerViewSurfaceChanged() {
        // Covers the case where the flag was reset while the surface stayed, so only a change
        // callback arrives. It starts playback the same way.
        if (!rtspPlayerViewReady) {
            rtspPlayerViewReady = true;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (lineVdlv != null) {
                        lineVdlv.setVisibility(View.GONE);
                    }
                    if (null != loadingIv) {
                        loadingIv.setVisibility(View.VISIBLE);
                    }
                    if (CarControl.IsConnected.get()) {
                        RtspPlayer.getInstance().startPlay();
                    }
                }
            });
        }
    }

    private void download(int downLoadType) {
        // With no captured file there is nothing to fetch.
        if (null == downloadPath) {
            return;
        }

        if (downloadPath.endsWith(".MP4")) {
            // Only videos show the progress dialog, titled with the file name after the last "/",
            // for example "A.MP4" from "/DCIM/A.MP4". Photos download without it.
            progressDialog.setMessage(downloadPath.substring(downloadPath.lastIndexOf("/") + 1, downloadPath.length()));
            progressDialog.show();
        }
        // The subscription is kept so downloadCancel can stop it.
        downloadSub = DownLoadManager.getInstance().download(downloadPath, DownLoadManager.getInstance().getDownloadPathByRemotePath(downLoadType, downloadPath), recorderDownloadCallBack);
    }

    private void shareNow(int downloadType) {
        // The local path is derived from the downloadType field, the same value used when
        // downloading. Videos open the editor and other files go to the share popup.
        String filePath = DownLoadManager.getInstance().getDownloadPathByRemotePath(this.downloadType, downloadPath);
        if (downloadPath.endsWith(".MP4")) {
            startActivity(VideoEditActivity.class, new String[]{"video_url", filePath, "type", "recorder"});
        } else {
            goShare(filePath);
        }
    }

    /**
     * Stores the cached file's media info text in the "tags" column of the downloaded video's
     * media entry.
     */
    public void saveMediaInfoToVideoThumb(String cachePath, Uri uri) {
        ContentValues values = new ContentValues();
        values.put("tags", CacheManager.getMediaInfoFromExif(CacheManager.getCachePath(cachePath)).toString());
        getContentResolver().update(uri, values, null, null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DestroyMapEvent destroyMapEvent) {
        // Another screen can ask for the map to be destroyed, and this runs on the main thread.
        mapView.onDestroy();
    }

    /**
     * Timestamps of the last ten title taps for the debug dialog. Reset to null after each
     * opening.
     */
    private long[] hits = null;

    private void goShare(String filePath) {
        // A file missing on disk ends the share silently. Otherwise the popup opens with no title.
        if (!(new File(filePath)).exists()) {
            return;
        }
        String shareTitle = null;
        ShowImageShare(shareTitle, filePath);
    }
}
