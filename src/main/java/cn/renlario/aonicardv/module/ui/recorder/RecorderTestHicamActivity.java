/*
 * Shows the live RTSP stream from a connected dashcam next to a map, and lets the user take
 * photos, record short clips, toggle the device's mic and beep settings, and record a GPS track.
 * Device events arrive through CarControl as notifications and command replies. Notifications go
 * to OnNotication, and replies go to the inner CarControlCallback or to the activity's own
 * OnCommandCallback. Those handlers update the statics MyApplication.RtspDisplay and
 * ParamManager.CarServerParam, then call setRtspUrl, which is gated on isResume. A single Timer
 * field drives the progress bar for both short-clip and event recording. Static recordingProgress,
 * isSmallVideoRecording and destroyLastTime let a recreated instance resume a clip's progress bar.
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
import com.hisilicon.camplayer.TextureViewRtspView;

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
 * 前后录仪实时流界面
 */
public class RecorderTestHicamActivity extends BaseActivity implements CarControl.OnHeartBeatCallBack,
                                                                       CarControl.OnNotificationHandler,
                                                                       CarControl.OnCardvThumbnailCallback,
                                                                       DialogInterface.OnKeyListener,
                                                                       View.OnClickListener,
                                                                       OnLocationListener,
                                                                       MapSettingCompleteCallBack,
                                                                       BaseTrackOption.OnTrackCallBack, CarControl.OnCarControlCallback {
    /**
     * Built once when the class loads, from the SD path plus a fixed suffix. It is shared by every
     * instance.
     */
    public static String SPEEN_INFO_DIR = FileUtils.getSDPath(MyApplication.getInstance()) + "/gosure/cardv";
    /**
     * 分享下载路径
     */
    public String downloadPath;
    /**
     * 连续点击时间的间隔
     */
    public final long TIME_INTERVAL = 500;
    /**
     * Player for the front and/or rear stream. setRtspUrl gives it its sources on every onResume,
     * and the activity forwards its own lifecycle calls to it.
     */
    @BindView(R.id.hicam_drv)
    TextureViewRtspView mPlayView;
    /**
     * 拍照、录像等的缩略图
     */
    @BindView(R.id.iv_thumb)
    ImageView thumbIv;
    @BindView(R.id.tv_exit_fullscreen)
    TextView exitfullScreenTv;
    @BindView(R.id.tv_right_image)
    TextView rightTv;
    @BindView(R.id.tv_right_image2)
    TextView rightTv2;
    @BindView(R.id.v_red_dot)
    View mVRedDot;
    @BindView(R.id.tv_title)
    TextView titleTv;
    @BindView(R.id.rl_title)
    RelativeLayout titleRl;
    @BindView(R.id.tv_speed)
    TextView speedTv;
    @BindView(R.id.fl_player_root)
    FrameLayout playerRootFl;
    @BindView(R.id.layout_recorder_option)
    LinearLayout recorderOptionLayout;
    @BindView(R.id.tv_fullscreen)
    TextView fullScreenTv;
    @BindView(R.id.layout_fullscreen_option)
    LinearLayout fullScreenOptionLayout;
    @BindView(R.id.rl_map_container)
    RelativeLayout mapContainerRl;
    @BindView(R.id.rl_map)
    RelativeLayout mapRl;
    @BindView(R.id.ll_share)
    LinearLayout shareLL;
    @BindView(R.id.tv_share)
    TextView shareTv;
    @BindView(R.id.tv_sound_mic)
    TextView soundRecordingMicTv;
    @BindView(R.id.tv_sound_volume)
    TextView soundRecordingVolumeTv;
    @BindView(R.id.tv_fullscreen_map)
    TextView fullScreenMapTv;
    @BindView(R.id.tv_real_time_traffic)
    TextView realTimeTrafficTv;
    @BindView(R.id.ll_recorder)
    LinearLayout recorderLL;
    @BindView(R.id.tv_track_record)
    TextView trackRecordTv;
    @BindView(R.id.tv_urgent)
    TextView tvUrgent;
    @BindView(R.id.pb_recorder_video)
    ProgressBar recorderVideoPb;
    @BindView(R.id.tv_record_notication)
    TextView tvRecordnotication;
    @BindView(R.id.tv_recorder_album)
    TextView recorderAlbumTv;
    @BindView(R.id.tv_fullscreen_video)
    TextView fullscreenVideoTv;
    @BindView(R.id.tv_video)
    TextView videoTv;
    @BindView(R.id.tv_take_photo)
    TextView takePhotoTv;
    @BindView(R.id.tv_fullscreen_take_photo)
    TextView fullscreenTakePhotoTv;
    /**
     * Elapsed seconds of the current event recording. The Timer thread in showUrgentProgress
     * increments it, and the main thread reads it, so it is shared across threads and across
     * instances.
     */
    public static int mProgress = 0;
    private MapView mapView;
    private WarningDialog warningDialog;
    private DialogUtils dialogUtils;
    private ProgressDialog progressDialog;
    /**
     * 下载类型
     */
    private int downloadType;
    /**
     * Created at once for GaodeMapView, but only in mapSettingCompleted for GoogleMapView, so it
     * can still be null when the user first taps track recording.
     */
    private BaseTrackOption trackOption;
    private SportCheckRunnable sportCheckRunnable;
    /**
     * Created during field initialisation, so it posts to the thread that built the activity.
     * onDestroy drops all its pending callbacks.
     */
    private Handler handler = new Handler();
    private BaseRealTimeTrafficOption baseRealTimeTrafficOption;
    private RecorderDownloadCallBack recorderDownloadCallBack;
    /**
     * Single receiver for the photo, short-clip, all-settings and SD-space command replies issued
     * from this screen.
     */
    private CarControlCallback carControlCallback = new CarControlCallback();
    /**
     * Kept so downloadCancel can unsubscribe a running download when the progress dialog is closed
     * with Back.
     */
    public Subscription downloadSub;
    /**
     * Stays true until the first location fix. Until then, locationMap ignores taps and
     * onLocationChanged centres the map once.
     */
    private boolean isFirst = true;
    /**
     * Set in onResume and cleared in onPause. Notification and settings handlers change the stream
     * source only while it is true.
     */
    private boolean isResume = false;
    private CheckUpdatesVersionManager checkUpdatesVersionManager;
    private boolean rtspPlayerViewReady = false;
    private HideShareLayoutRunnable hideShareLayoutRunnable;
    /**
     * Tracks full-screen mode requested from the UI. It is checked together with the actual
     * orientation, because either one counts as landscape.
     */
    private boolean isLandscape = false;
    /**
     * Last speed reported by the location client, shown in km/h or multiplied by 0.62 for mph.
     */
    private float mSpeed = 0;
    private long startRecordTime;
    private boolean trackRecording;
    private long mLastTrackRecordClickTime;
    private CustomDialog showLogDialog;
    private long mLastTrafficClickTime;
    /**
     * Wall-clock time of the last onDestroy of any instance. initData adds the elapsed seconds to
     * recordingProgress so a recreated screen continues the clip's bar.
     */
    private static long destroyLastTime;
    /**
     * Ring of the last ten tap times on the title bar for the hidden info dialog. It is reset to
     * null after each successful trigger.
     */
    long mHits[] = null;
    private Boolean pingIp = false;
    private Location lastLocation;
    /**
     * Notification type strings compared against info.type in OnNotication. The two rear entries
     * switch between dual and front-only display.
     */
    private String kNoti_normal_record_start = "normal_record_start";
    private String kNoti_normal_record_end = "normal_record_end";
    private String kNoti_event_record_start = "event_record_start";
    private String kNoti_event_record_end = "event_record_end";
    private String kNoti_open_light = "open_light";
    private String kNoti_front_car_move = "front_car_move";
    private String kNoti_driver_time_long = "driver_time_long";
    private String kNoti_rear_int = "in";
    private String kNoti_rear_out = "out";
    /**
     * Seconds elapsed in the current short clip. It is static so it survives the activity being
     * recreated, and the timer counts it up to recordingMax.
     */
    public static int recordingProgress = 0;
    private long endRecordTime;
    /**
     * Static so a new instance can tell that a clip was still running when the previous one was
     * destroyed.
     */
    private static boolean isSmallVideoRecording = false;
    private int recordingMax = 10;// 录小视频进度条
    private boolean isShowSmiall = false;
    /**
     * Shared by the short-clip and event-recording progress. Starting either one cancels whichever
     * timer is running.
     */
    private Timer trackPlayTimer;
    private HideOptionBtnRunnable hideOptionBtnRunnable;
    private HideOptionNotificatRunnable hideOptionNotificatRunnable;
    private long mLastClickTime = 0;
    private SharePopupwindow mSharePopWindow;
    private CarControlSettings.SettingItem settingItemMic;
    private CarControlSettings.SettingItem settingItemVolume;

    /**
     * Creates the map implementation chosen by MyApplication.typeMap: GoogleMapView when it is 1,
     * GaodeMapView otherwise.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and bound views such as mapContainerRl are used
        // right after that call returns.
        setContentView(R.layout.activity_test_hicam_recorder);
        super.onCreate(savedInstanceState);
        LogUtil.e(TAG,"-------------:海思记录仪实时流界面");
        if (MyApplication.typeMap == 1) {
            mapView = new GoogleMapView(getApplicationContext(), mapContainerRl, MyApplication.getLocationClient());
            // Passes this as the completion callback, so track and traffic options for this map
            // type are built later in mapSettingCompleted.
            mapView.mapSetting(this);
        } else {
            mapView = new GaodeMapView(getApplicationContext(), mapContainerRl, MyApplication.getLocationClient());
            mapView.mapSetting(null);
            trackOption = new GaodeTrackOption(((GaodeMapView) mapView).getMap(), this);
            baseRealTimeTrafficOption = new GaodeRealTimeTrafficOption(this,
                    ((GaodeMapView) mapView).getMap());
        }
        // The map needs the saved state from onCreate. onResume, onPause, onStop,
        // onSaveInstanceState and onDestroy are forwarded the same way.
        mapView.onCreate(this, savedInstanceState);
        // Only typeMap 0 applies the traffic state here; any other value that fell into the Gaode
        // branch leaves the traffic icon and layer untouched.
        if (MyApplication.typeMap == 0) {
            initRealTimeTraffic();
        }
        // Registered for DestroyMapEvent. The matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * 分享
     *
     * @param title
     * @param path
     */
    private void ShowImageShare(String title, String path) {
        // Drops any earlier popup reference and builds a fresh one rooted at ll_root for each
        // share.
        mSharePopWindow = null;
        mSharePopWindow = new SharePopupwindow(this, 0, title, path, null, null, 0);
        mSharePopWindow.showPopupWindow(findViewById(R.id.ll_root));
    }

    @Override
    public void initVariable() {
        dialogUtils = new DialogUtils();
        progressDialog = dialogUtils.getProgressDialog(this);
        warningDialog = dialogUtils.getWarningDialog(this);
        hideShareLayoutRunnable = new HideShareLayoutRunnable();
        recorderDownloadCallBack = new RecorderDownloadCallBack();
        sportCheckRunnable = new SportCheckRunnable();
        hideOptionBtnRunnable = new HideOptionBtnRunnable();
        hideOptionNotificatRunnable = new HideOptionNotificatRunnable();
    }

    @Override
    public void setListener() {
        // Back on the download progress dialog is routed to onKey, which cancels the download.
        progressDialog.setOnKeyListener(this);
        // The activity's onClick is wired only to the warning dialog's OK button, which closes the
        // screen.
        warningDialog.okTv.setOnClickListener(this);
        // Adds this activity as a location listener; onDestroy removes it again.
        MyApplication.getLocationClient().addLocationListener(this);
    }

    @Override
    public void initData() {
        boolean networkConnect = NetUtils.isNetworkConnected(this);
        LogUtil.e(TAG, "-----当前初始化移动网络是否连接--networkConnect------:" + networkConnect);
        LogUtil.e(TAG,"-------RtspUrl------:" + ParamManager.CarServerParam.RtspUrl);
        // The front URL always comes from the device info, replacing any earlier value, while the
        // rear URL is replaced only when the device reports one.
        ParamManager.CarServerParam.RtspUrl = CarControl.DeviceInfo.rtsp_url;
        if (CarControl.DeviceInfo.rear_rtsp_url != null) {
            ParamManager.CarServerParam.RearRtspUrl = CarControl.DeviceInfo.rear_rtsp_url;
        }
        LogUtil.e(TAG,"-------RtspUrl------:" + ParamManager.CarServerParam.RtspUrl);
        // When the device gives no file server port, 80 is used. A non-numeric port string would
        // make Integer.valueOf throw NumberFormatException.
        ParamManager.CarServerParam.HttpPort = Integer.valueOf(CarControl.DeviceInfo.file_server_port == null ? "80" : CarControl.DeviceInfo.file_server_port);

        ParamManager.CarServerParam.http_base_url = "http://" + MyApplication.IP + ":" + ParamManager.CarServerParam.HttpPort;
        DownLoadManager.getInstance().baseUrl(ParamManager.CarServerParam.http_base_url).setNetwork(SocketUtils.wifiNetwork).settingOk();
        // Portrait player height is 9/16 of the screen width with integer division, for example
        // 1080 wide gives 607 high.
        setLayoutSize(DeviceInfo.ScreenWidthPixels, DeviceInfo.ScreenWidthPixels * 9 / 16);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(true);
        boolean isNormalRecord = getIntent().getBooleanExtra("isNormalRecord", false);
        mVRedDot.setVisibility(isNormalRecord ? View.VISIBLE : View.GONE);
        rightTv2.setVisibility(View.VISIBLE);
        rightTv.setBackgroundResource(R.mipmap.setting);
        rightTv2.setBackgroundResource(R.mipmap.discount_link);
        titleTv.setText(MyApplication.wifiSSID);
        // speed_uint 0 means km/h and 1 means mph; switchSpeedUnit flips it and onLocationChanged
        // reads it.
        int speedUnit = SpUtils.getInt("speed_uint", 0);
        String speedUnitStr = getString(speedUnit == 0 ? R.string.km_hour : R.string.mile_hour);
        speedTv.setText(mSpeed + speedUnitStr);
        if (!GpsUtil.havaGPS(CarControl.DeviceInfo.model) && CarControl.DeviceInfo.have_gps != 1) {
            speedTv.setVisibility(View.GONE);
        } else {
            speedTv.setVisibility(View.GONE);
        }
        if (MyApplication.isFirstLocation) {
            Toast.makeText(this, getString(R.string.location_hint), Toast.LENGTH_SHORT).show();
        }
        // The location hint is shown at most once, since the flag is cleared both in preferences
        // and in memory right after.
        SpUtils.putBoolean("is_first_location", false);
        MyApplication.isFirstLocation = false;
        // Adds the whole seconds since the last onDestroy to the stored progress. For example, 4 s
        // recorded and destroyed 3 s ago gives 7. On a first launch destroyLastTime is 0, so the
        // sum becomes very large and the range check below fails.
        recordingProgress = (int) ((System.currentTimeMillis() - destroyLastTime) / 1000 + recordingProgress);
        // Resumes the progress bar only if a clip was running and the adjusted progress is still
        // between 1 and 11 seconds.
        if (isSmallVideoRecording && recordingProgress > 0 && recordingProgress < 12) {
            showRecordingProgress();
        }
        if (!GpsUtil.isOPen(this)) {
            showGpsDialog();
        }
        // The update check runs once per app session, because the shared flag is cleared before
        // checking.
        if (MyApplication.isCheckUpdate) {
            LogUtil.e(TAG, "-----------海思实时流--:checkUpdatesVersion");
            MyApplication.isCheckUpdate = false;
            checkUpdatesVersion();
        }
    }

    /**
     * Chooses stream sources from MyApplication.RtspDisplay: 0 plays front, 1 plays rear, and 2
     * plays both. Any other value leaves the player unchanged.
     */
    private void setRtspUrl() {

        Log.e("llcDebug", "-------------初始化:" + MyApplication.RtspDisplay);
        switch (MyApplication.RtspDisplay) {
            case 0:
                Log.e("llcDebug", "-----------前路--初始化:" + MyApplication.RtspDisplay);
                if (ParamManager.CarServerParam.RtspUrl != null) {
                    mPlayView.setDataSource(ParamManager.CarServerParam.RtspUrl, null, false);
                }

                break;
            case 1:
                Log.e("llcDebug", "-----------后路--初始化:" + MyApplication.RtspDisplay);
                // Rear is played only when its URL is known and the device reports rear as "1".
                // Otherwise it falls back to the front stream if that is set.
                if (ParamManager.CarServerParam.RearRtspUrl != null && CarControl.DeviceInfo.rear != null && CarControl.DeviceInfo.rear.equals("1")) {
                    mPlayView.setDataSource(ParamManager.CarServerParam.RearRtspUrl, null, false);
                } else {
                    if (ParamManager.CarServerParam.RtspUrl != null) {
                        mPlayView.setDataSource(ParamManager.CarServerParam.RtspUrl, null, false);
                    }
                }
                break;
            case 2:
                Log.e("llcDebug", "-----------播放双路--初始化:" + MyApplication.RtspDisplay);
                // The third argument is true only when both URLs exist and a rear camera is
                // present. Otherwise both URLs are still passed, with the flag false.
                if (ParamManager.CarServerParam.RtspUrl != null && ParamManager.CarServerParam.RearRtspUrl != null && CarControl.DeviceInfo.rear != null && CarControl.DeviceInfo.rear.equals("1")) {
                    mPlayView.setDataSource(ParamManager.CarServerParam.RtspUrl, ParamManager.CarServerParam.RearRtspUrl, true);
                } else {
                    mPlayView.setDataSource(ParamManager.CarServerParam.RtspUrl, ParamManager.CarServerParam.RearRtspUrl, false);
                }
                break;
        }
    }

    /**
     * Offers to open the system location settings when location is off. The request code is 0.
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
                })
                .show();
    }

    /**
     * Syncs the traffic layer and its icon with the shared MyApplication.isOpenRealTimeTraffic
     * flag. It needs baseRealTimeTrafficOption to be non-null, which is why it is called only
     * after that object is built.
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

    /**
     * Runs after fullScreen, exitFullScreen or Back request an orientation. The landscape branch
     * hides the map, title and option bar, goes immersive and fills the whole screen. The portrait
     * branch restores them at 16:9.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isLandscape || getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mapRl.setVisibility(View.GONE);
            mapView.setMapVisibility(View.GONE);
            // 沉浸式全屏，隐藏状态栏和导航栏
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

            fullScreenOptionLayout.setVisibility(View.VISIBLE);
            fullScreenTv.setVisibility(View.GONE);
            exitfullScreenTv.setVisibility(View.VISIBLE);
            titleRl.setVisibility(View.GONE);
            recorderOptionLayout.setVisibility(View.GONE);
            // Landscape sizes the player to the full physical resolution, including the system bar
            // area.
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
            setLayoutSize(DeviceInfo.ScreenWidthPixels, DeviceInfo.ScreenWidthPixels * 9 / 16);
        }

        // Keeps the capture buttons disabled across rotation while a clip is between 1 and 9
        // seconds in.
        if (recordingProgress > 0 && recordingProgress < 10) {
            setRecorderOptionsEnable(false);
        } else {
            setRecorderOptionsEnable(true);
        }
    }

    /**
     * Changes the existing layout params of the player root in place and also passes the size to
     * the player view.
     */
    private void setLayoutSize(int width, int height) {
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) playerRootFl.getLayoutParams();
        linearParams.width = width;
        linearParams.height = height;
        mPlayView.setLayoutSize(width, height);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The source is set again on every resume, so display changes made while paused take
        // effect when the screen returns.
        setRtspUrl();
        isResume = true;
        mapView.onResume();
        if (mPlayView != null) {
            mPlayView.onResume();
        }
        // Registers for heartbeat events on each resume. OnHeartBeatDisconnect tears down the
        // player and shows the warning.
        CarControl.setOnHeartBeatCallBack(this);
        // If the device dropped while the screen was away, any update dialog is closed and the
        // disconnect warning shown. OK on that warning finishes the activity.
        if (!CarControl.IsConnected.get() && !warningDialog.isShowing()) {
            if (checkUpdatesVersionManager != null) {
                checkUpdatesVersionManager.dismissUpdateDialog();
            }
            if (!isFinishing() && warningDialog != null) {
                warningDialog.setHint(getString(R.string.tip_cardv_disconnect)).show();
            }
        }
        // On Android M and later, sets the process default network to the mobile network.
        setNetworkToMobileNetwork();
        CarControl.setGuiNotificationHandler(this);
        // Asks the device for its short-clip state and passes this activity as the callback;
        // OnCommandCallback receives the reply.
        CarControl.doGetSmallRecordStatus(this);
        // Re-reads the cached mic and beep settings, which may have changed in the settings
        // screen.
        initSoundRecordingStatus();
        initSoundVolumeStatus();
        // The overlay buttons and share bar always start hidden after resume, until the player is
        // tapped or a thumbnail arrives.
        fullScreenTv.setVisibility(View.GONE);
        soundRecordingMicTv.setVisibility(View.GONE);
        soundRecordingVolumeTv.setVisibility(View.GONE);
        shareLL.setVisibility(View.GONE);
    }


    /**
     * setProcessDefaultNetwork is static on ConnectivityManager, and this call is skipped below
     * Android M.
     */
    private void setNetworkToMobileNetwork() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ConnectivityManager.setProcessDefaultNetwork(SocketUtils.mobileNetwork);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResume = false;
        if (mPlayView != null) {
            mPlayView.onPause();
        }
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
        MyApplication.getLocationClient().removeLocationListener(this);
        handler.removeCallbacksAndMessages(null);
        // Records the destroy time that initData uses to advance recordingProgress in the next
        // instance.
        destroyLastTime = System.currentTimeMillis();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        EventBus.getDefault().unregister(this);
        // Stops the progress timer so it no longer ticks against this instance's progress bar.
        if (trackPlayTimer != null) {
            trackPlayTimer.cancel();
            trackPlayTimer = null;
        }
    }

    /**
     * Set by initSoundRecordingStatus and initSoundVolumeStatus. When false, showAndHideOption
     * keeps the matching button hidden.
     */
    private boolean hasMic = false;
    private boolean hasBeepSound = false;

    /**
     * A tap on the player toggles the mic, beep and full-screen buttons. Removing then reposting
     * the hide runnable means they hide 3 s after the latest tap.
     */
    @OnClick(R.id.hicam_drv)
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
     * Shows an icon for the given notification type; only open_light also plays a sound. An
     * unlisted type shows the view with its previous background. Hiding is rescheduled 3 s after
     * the latest call.
     */
    public void showAndHideNotificationOption(String type) {
        tvRecordnotication.setVisibility(View.VISIBLE);
        if (kNoti_open_light.equals(type)) {
            tvRecordnotication.setBackgroundResource(R.mipmap.recording_icon_lamp);
            PcmPlayer.getInstance().setDefaultParam().playPcmFile(getApplicationContext(), R.raw.openheadlight);
        } else if (kNoti_front_car_move.equals(type)) {
            tvRecordnotication.setBackgroundResource(R.mipmap.recording_icon_starting);
        } else if (kNoti_driver_time_long.equals(type)) {
            tvRecordnotication.setBackgroundResource(R.mipmap.recording_icon_fatigue);
        }
        handler.removeCallbacks(hideOptionNotificatRunnable);
        handler.postDelayed(hideOptionNotificatRunnable, 3000);
    }

    /**
     * Hidden info dialog opened by ten taps on the title bar within 2 seconds.
     */
    @OnClick(R.id.rl_title)
    public void showLogDialog() {
        if (mHits == null) {
            mHits = new long[10];
        }
        // Shifts the ten timestamps left and stores the newest last, so mHits[0] is the tap nine
        // taps ago. Unfilled slots hold 0, so the check fails until ten real taps exist, as long
        // as uptime is over 2 s.
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
        if (SystemClock.uptimeMillis() - mHits[0] <= 2000) {
            // Clearing the array means the next ten taps start a fresh count.
            mHits = null;// 重新初始化
            final StringBuffer logInfo = new StringBuffer();
            try {
                logInfo.append("\n-当前版本 : " + getResources().getText(R.string.app_name) + " V" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            logInfo.append("\n-手机厂商 : " + DeviceUtils.getDeviceBrand());
            logInfo.append("\n-手机型号 : "+DeviceUtils.getSystemModel());
            logInfo.append("\n-手机运营商 : "+NetUtils.getOperatorName(getApplicationContext()));
            logInfo.append("\n-系统版本 : " + DeviceUtils.getSystemVersion());
            logInfo.append("\n-记录仪版本 : " + CarControl.DeviceInfo.fw_version);
            logInfo.append("\n-记录仪型号 : " + CarControl.DeviceInfo.model);
            logInfo.append("\n-SSID: " + MyApplication.wifiSSID);
            logInfo.append("\n-IP : " + MyApplication.IP);
            logInfo.append("\n-IPHeader : " + MyApplication.IPHeader);
            pingIp = false;
            // pingIp becomes true only on Android M and later, with mobile data connected and a
            // mobile network handle present in SocketUtils.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                if(NetUtils.isMobileConnected(getApplicationContext())&&SocketUtils.mobileNetwork!=null) {
                    pingIp = true;
                }
            }
            logInfo.append("\n-移动网络 : " + pingIp);
            // The positive button copies the collected text to the clipboard and dismisses the
            // dialog.
            showLogDialog = new CustomDialog.AlertBuilder(this)
                    .setContentText(logInfo.toString())
                    .setCanceled(true)
                    .setPositiveBtn("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            // 将文本内容放到系统剪贴板里。
                            cm.setText(logInfo.toString());
                            Toast.makeText(RecorderTestHicamActivity.this, "Copy Succeed。", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }
                    })
                    .setDialogInOutAnimResId(-2)
                    .setDialogWindowBgDimAcount(0.6f)
                    .setCanceledOnTouchOutside(false)
                    .createShowLogDialog();
            showLogDialog.show();
        }
    }

    /**
     * Only requests landscape; onConfigurationChanged does the layout switch.
     */
    @OnClick(R.id.tv_fullscreen)
    public void fullScreen() {
        isLandscape = true;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @OnClick(R.id.tv_exit_fullscreen)
    public void exitFullScreen() {
        isLandscape = false;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Flips the stored unit and re-renders the current speed. For example, mSpeed 100 shown in mph
     * is 100 × 0.62 = "62.00".
     */
    @OnClick(R.id.tv_speed)
    public void switchSpeedUnit() {
        String speedUnitStr = null;
        int speedUnit = SpUtils.getInt("speed_uint", 0);
        if (speedUnit == 0) {// 0 : 公里／小时 1：英里／小时
            speedUnitStr = String.format("%.2f", (float) (mSpeed * 0.62)) + " " + getString(R.string.mile_hour);
            SpUtils.putInt("speed_uint", 1);
        } else {
            speedUnitStr = String.format("%.2f", mSpeed) + " " + getString(R.string.km_hour);
            SpUtils.putInt("speed_uint", 0);
        }
        speedTv.setText(speedUnitStr);
    }

    /**
     * 轨迹录制与停止操作
     */
    @OnClick(R.id.tv_track_record)
    public void trackRecordOption() {
        // Taps within TIME_INTERVAL (500 ms) of the last accepted one are ignored, so a double tap
        // cannot start and stop at once.
        long curTime = System.currentTimeMillis();
        if (curTime - mLastTrackRecordClickTime > TIME_INTERVAL) {
            mLastTrackRecordClickTime = curTime;
            if (!trackRecording) {
                startTrackRecord();
            } else {
                endTrackRecord();
            }
        }
    }

    /**
     * 操作实时路况
     */
    @OnClick(R.id.tv_real_time_traffic)
    public void realTimeTraffic() {
        // Same 500 ms debounce as track recording, using its own timestamp.
        long curTime = System.currentTimeMillis();
        if (curTime - mLastTrafficClickTime > TIME_INTERVAL) {
            mLastTrafficClickTime = curTime;
            if (!MyApplication.isOpenRealTimeTraffic) {
                startRealTimeTraffic();
            } else {
                stopRealTimeTraffic();
            }
        }
    }

    /**
     * 开始实时路况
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
        MyApplication.isOpenRealTimeTraffic = false;
        SpUtils.putBoolean("is_open_real_time_traffic", false);
        realTimeTrafficTv.setBackgroundResource(R.mipmap.recorder_icon_road_normal);
        if (baseRealTimeTrafficOption != null) {
            baseRealTimeTrafficOption.stopRealTimeTraffic();
        }
        Toast.makeText(this, R.string.close_read_time_traffic, Toast.LENGTH_SHORT).show();
    }

    /**
     * 开始录制轨迹
     */
    private void startTrackRecord() {
        startRecordTime = System.currentTimeMillis();
        trackRecording = true;
        trackRecordTv.setBackgroundResource(R.mipmap.end_track_record);
        if (trackOption != null) {
            Toast.makeText(this, getString(R.string.start_record_track), Toast.LENGTH_SHORT).show();
            trackOption.startRealTimeTrackDraw();
        }
    }

    /**
     * 停止录制轨迹
     */
    private void endTrackRecord() {
        endRecordTime = System.currentTimeMillis();
        trackRecording = false;
        trackRecordTv.setBackgroundResource(R.mipmap.start_track_record);
        if (trackOption != null) {
            Toast.makeText(this, getString(R.string.stop_record_track), Toast.LENGTH_SHORT).show();
            trackOption.stopRealTimeTrackDraw();
            List<Location> locationList = trackOption.getLocationList();
            double trackDistance = trackOption.getTrackDistance();
            if (trackDistance <= 0.1) {
                Toast.makeText(this, R.string.tip_record_distance_short, Toast.LENGTH_SHORT).show();
                trackOption.clearTrackAndLocation();
                return;
            }
            if (locationList != null && !locationList.isEmpty()) {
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
     * 轨迹录制完成提示对话框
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
     * 保存轨迹截图并跳转到轨迹详情
     */
    private void saveTrackImageAndJumpActivity() {
        mapView.getMapScreenShot(new OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap bitmap) {
                if (bitmap == null) {
                    return;
                }
                FileOutputStream outputStream = null;
                try {
                    File file = new File(TrackSaveManager.TRACK_IMAGE_DIR);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    final float trackDistance = trackOption.getTrackDistance();
                    // Duration is in whole seconds from the start and end click times.
                    final int trackDuration = (int) ((endRecordTime - startRecordTime) / 1000);
                    final String filePath = TrackSaveManager.TRACK_IMAGE_DIR + "/" + System.currentTimeMillis() + ".jpg";
                    outputStream = new FileOutputStream(filePath);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);

                    final String duration = TimeFormatUtils.formatTime(Long.valueOf(trackDuration * 1000));
                    final TrackInfoBean trackInfoBean = new TrackInfoBean(startRecordTime,
                             duration, trackDistance, trackDistance / trackDuration * 3600, filePath);
                    TrackSaveManager.saveTrackInfoToImage(filePath, trackInfoBean);
                    // Registers the image with the media scanner. The completion callback is
                    // hopped onto the UI thread before showing the dialog.
                    MediaScannerConnection.scanFile(RecorderTestHicamActivity.this, new String[]{filePath}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showViewTrackAlertDialog(trackInfoBean);
                                        }
                                    });
                                }
                            });
                } catch (FileNotFoundException e) {
                    // Only a failure to open the output file is caught here. The stream is closed
                    // in finally whether or not the write succeeded.
                    e.printStackTrace();
                } finally {
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    @OnClick(R.id.tv_right)
    public void back() {
        finish();
    }

    /**
     * Resets the clip UI and disables the buttons first, then sends the command.
     * CarControlCallback case 3 starts the progress or reports an error.
     */
    @OnClick({R.id.tv_video, R.id.tv_fullscreen_video})
    public void recorderVideo() {
        LogUtil.e(TAG, "---------------点击录像:");
        prepareRecordSmaillVideo();
        CarControl.doRecordShortVideo(carControlCallback);

    }

    /**
     * Starting from zero with buttons disabled also runs when the device reports
     * small_video_start, so a clip begun on the device looks the same.
     */
    private void prepareRecordSmaillVideo() {
        recordingProgress = 0;
        recorderVideoPb.setProgress(0);
        shareTv.setText(R.string.recorder_album_download_right_now);
        shareLL.setVisibility(View.GONE);
        setRecorderOptionsEnable(false);
    }

    /**
     * Runs the clip progress bar. The timer ticks every second from time 0, taking
     * recordingProgress up to recordingMax (10) and then cancelling itself. A check 15 s later
     * hides the bar and re-enables the buttons only if max was reached.
     */
    private void showRecordingProgress() {
        LogUtil.e(TAG, "---------------点击录像:");
        tvUrgent.setVisibility(View.GONE);
        isSmallVideoRecording = true;
        setRecorderOptionsEnable(false);
        recorderVideoPb.setProgressDrawable(getResources().getDrawable(R.drawable.recorder_small_video_recording_progress));
        recorderVideoPb.setVisibility(View.VISIBLE);
        recorderVideoPb.setMax(recordingMax);

        // Cancels any timer already running, including one from the event-recording progress,
        // before starting this one.
        if (trackPlayTimer != null) {
            trackPlayTimer.cancel();
            trackPlayTimer = null;
        }
        trackPlayTimer = new Timer();
        trackPlayTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                if (recordingProgress < recordingMax) {
                    // Starts from the current value, so a bar resumed in initData continues from
                    // the seconds already elapsed.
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
        }, (long) 15000);
    }

    /**
     * Shows event-recording progress from progress toward max seconds, or hides the bar and the
     * blinking label when isShow is false. isShowSmiall holds the last isShow, so ticks after a
     * hide stop the blink.
     */
    private void showUrgentProgress(boolean isShow, final int progress, final int max) {
        isShowSmiall = isShow;
        if (!isShow) {
            recorderVideoPb.setVisibility(View.GONE);
            tvUrgent.setVisibility(View.GONE);
            return;
        }
        recorderVideoPb.setVisibility(View.VISIBLE);
        recorderVideoPb.setProgressDrawable(getResources().getDrawable(R.drawable.recorder_urgent_recording_progress));
        recorderVideoPb.setMax(max);
        mProgress = progress;
        if (trackPlayTimer != null) {
            trackPlayTimer.cancel();
            trackPlayTimer = null;
        }
        trackPlayTimer = new Timer();
        trackPlayTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                if (mProgress < max) {
                    mProgress++;
                    // Visibility changes are posted to the main Handler because this runs on the
                    // Timer thread. The label is visible on even counts, so it blinks with a 2 s
                    // period.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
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
        // The final check waits the remaining seconds plus 5 s. For example, max 30 from progress
        // 10 waits 25000 ms, and then hides the bar only if the count reached max.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mProgress >= max) {
                    recorderVideoPb.setVisibility(View.GONE);
                    setRecorderOptionsEnable(true);
                    isSmallVideoRecording = false;
                }
            }
        }, (long) ((max - progress) * 1000 + 5000));
    }

    /**
     * Buttons stay disabled until the take-photo reply or the take_photo_end notification
     * re-enables them through CarControlCallback case 2.
     */
    @OnClick({R.id.tv_take_photo, R.id.tv_fullscreen_take_photo})
    public void takePhoto() {
        setRecorderOptionsEnable(false);
        CarControl.doTakePhoto(carControlCallback);
    }

    /**
     * Debounced at 500 ms. It swaps between the normal view and a map-only view by hiding both the
     * recorder area and the player layout.
     */
    @OnClick(R.id.tv_fullscreen_map)
    public void fullScreenMap() {
        long curTime = System.currentTimeMillis();
        if (curTime - mLastClickTime > TIME_INTERVAL) {
            mLastClickTime = curTime;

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

    /**
     * Ignored until the first fix has arrived, since isFirst is cleared only in onLocationChanged.
     */
    @OnClick(R.id.tv_location)
    public void locationMap() {
        if (!isFirst) {
            mapView.location();
        }
    }

    /**
     * After confirmation, marks the device disconnected and stops the heartbeat before closing the
     * screen.
     */
    @OnClick(R.id.tv_right2)
    public void discountLink() {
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
                })
                .show();
    }

    /**
     * 分享
     */
    @OnClick(R.id.tv_share)
    public void share() {
        handler.removeCallbacks(hideShareLayoutRunnable);
        shareLL.setVisibility(View.GONE);
        if (downloadPath.endsWith(".MP4")) {
            if (shareTv.getText().toString().equals(getString(R.string.recorder_album_download_right_now))) {
                downloadType = 1;
                download(downloadType);
            } else {
                //现在就分享
                shareNow(1);
                shareTv.setText(R.string.recorder_album_download_right_now);
            }
        } else {
            shareNow(0);
        }
    }

    /**
     * Flips the cached mic value locally, updates the icon and sends the new value to the device
     * with no callback, so a rejected change is not reflected back.
     */
    @OnClick(R.id.tv_sound_mic)
    public void optionSoundIn() {
        if (settingItemMic == null) return;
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
     * Same local flip and fire-and-forget send as the mic toggle, for the beep_sound setting.
     */
    @OnClick(R.id.tv_sound_volume)
    public void optionSoundVolume() {
        if (settingItemVolume == null) return;
        if ("on".equals(settingItemVolume.settingItemValue)) {
            settingItemVolume.settingItemValue = "off";
            soundRecordingVolumeTv.setBackgroundResource(R.mipmap.recording_icon_sound_close);
        } else {
            settingItemVolume.settingItemValue = "on";
            soundRecordingVolumeTv.setBackgroundResource(R.mipmap.recording_icon_sound_open);
        }
        CarControl.doSetSettingItemValue(settingItemVolume.settingItemKey, settingItemVolume.settingItemValue, null);
    }

    @OnClick(R.id.tv_recorder_setting)
    public void jumpRecorderSetting() {
        rtspPlayerViewReady = false;
        startActivity(RecorderSettingActivity.class);
    }

    @OnClick(R.id.tv_recorder_album)
    public void enterAlbum() {
        rtspPlayerViewReady = false;
        startActivity(RecorderAlbumActivity.class);
    }

    /**
     * Dispatches device push notifications by info.type; unmatched types are ignored. Several
     * branches request all settings again, and the reply in CarControlCallback case 6 may then
     * reset RtspDisplay from the screen_display setting and re-apply the stream.
     */
    @Override
    public void OnNotication(CarControl.NotificationInfo info) {
        Log.e("llcDebug", "-------------info-type--:" + info.type);
        Log.e("llcDebug", "-------------info-param--:" + info.param);
        if ("rtsp_url".equals(info.type)) {
            ParamManager.CarServerParam.RtspUrl = info.param;
            CarControl.doGetAllSettings(carControlCallback);
        } else if ("take_photo_start".equals(info.type)) {
            // A photo started on the device disables the buttons just as a tap on this screen
            // would.
            setRecorderOptionsEnable(false);
        } else if ("take_photo_end".equals(info.type)) {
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
                // The parameter is the event recording length in seconds. Non-numeric text is
                // silently ignored, and so is a value of 0 or less.
                int max = Integer.parseInt(info.param);
                if (max > 0) {
                    showUrgentProgress(true, 0, max);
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
            // A rear camera plugged in switches to dual display, and one removed switches back to
            // front only. The stream is rebuilt now only if the screen is resumed, otherwise on
            // the next onResume.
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
     * Ends the clip UI: buttons re-enabled, stop beep, bar hidden and a saved toast. The path
     * argument is not read.
     */
    private void showSmallVideoThumb(String filePath) {
        setRecorderOptionsEnable(true);
        PcmPlayer.getInstance().setDefaultParam().playPcmFile(getApplicationContext(), R.raw.beep_record_stop);
        recorderVideoPb.setVisibility(View.GONE);
        Toast.makeText(this, getString(R.string.video_saved), Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds a successful take-photo reply (msg_id 2, rval 0) and feeds it to the command
     * callback, so a photo finished on the device gets the same beep and toast as one started
     * here.
     */
    private void showPhotoThumb(CarControl.NotificationInfo info) {
        CarControl.CommandResponseInfo commandResponseInfo = new CarControl.CommandResponseInfo();
        commandResponseInfo.msg_id = 2;
        commandResponseInfo.rval = 0;
        commandResponseInfo.param = info.param;
        this.carControlCallback.OnCommandCallback(0, commandResponseInfo);
    }

    @Override
    public void OnThumbnailGetted(int msgId) {
        if (!isDestroyed()) {
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                String cacheFilePath = CacheManager.getCachePath(downloadPath);
                Glide.with(getApplicationContext()).load(new File(cacheFilePath)).into(thumbIv);
                if (downloadPath.endsWith(".MP4")) {
                    shareLL.setVisibility(View.VISIBLE);
                    handler.removeCallbacks(hideShareLayoutRunnable);
                    handler.postDelayed(hideShareLayoutRunnable, 5000);
                }
            } else {
                if (downloadPath.endsWith(".MP4")) {
                    Toast.makeText(this, getString(R.string.video_saved), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Hides the notification icon; showAndHideNotificationOption schedules it 3 s after the latest
     * notification.
     */
    class HideOptionNotificatRunnable implements Runnable {
        public HideOptionNotificatRunnable() {
        }

        @Override
        public void run() {
            tvRecordnotication.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the three overlay buttons; showAndHideOption schedules it 3 s after the latest tap.
     */
    class HideOptionBtnRunnable implements Runnable {
        public HideOptionBtnRunnable() {
        }

        @Override
        public void run() {
            fullScreenTv.setVisibility(View.GONE);
            soundRecordingMicTv.setVisibility(View.GONE);
            soundRecordingVolumeTv.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the share bar and resets its label to "download now", so an unused "share now" state
     * does not outlive the 5 s window.
     */
    class HideShareLayoutRunnable implements Runnable {
        public HideShareLayoutRunnable() {
        }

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
     * Drives the progress dialog during a download and, on success, copies the cached media info
     * onto the downloaded file and offers sharing.
     */
    public class RecorderDownloadCallBack extends DownLoadCallBack {

        @Override
        public void onProgress(long progress, long total) {
            // Converts bytes to a percentage with long arithmetic, for example 512 of 2048 gives
            // 25. It relies on total being non-zero.
            progressDialog.setProgress((int) (progress * 100 / total));
        }

        @Override
        public void onCompleted(String filePath, Uri uri) {
            progressDialog.setProgress(0);
            progressDialog.dismiss();
            // Videos get the cached info written to the media store entry's "tags" column. Photos
            // get it copied from the cached file's EXIF into the downloaded file's EXIF.
            if (downloadPath.endsWith(".MP4")) {
                saveMediaInfoToVideoThumb(downloadPath, uri);
            } else {
                CacheManager.saveMediaInfoToExif(CacheManager.getMediaInfoFromExif(CacheManager.getCachePath(downloadPath)), filePath);
            }
            // Switching the label to "share now" makes the next tap on it share the file instead
            // of downloading again.
            shareTv.setText(R.string.share_now);
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                shareLL.setVisibility(View.VISIBLE);
                handler.removeCallbacks(hideShareLayoutRunnable);
                handler.postDelayed(hideShareLayoutRunnable, 5000);
            } else {
                Toast.makeText(RecorderTestHicamActivity.this, getString(R.string.photo_saved), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onError(String msg, String error) {
            LogUtil.e(TAG, "-----------RecorderDownloadCallBack---onError--:" + error);
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            downloadCancel();
        }
        return false;
    }

    /**
     * 取消下载
     */
    private void downloadCancel() {
        // Unsubscribes the running download, then deletes the local target file, which may be
        // partial, at the path built from the same type and remote path.
        if (downloadSub != null) {
            downloadSub.unsubscribe();
        }
        File file = new File(DownLoadManager.getInstance().getDownloadPathByRemotePath(downloadType, downloadPath));
        file.delete();
    }

    @Override
    public void onClick(View v) {
        warningDialog.dismiss();
        finish();
    }

    @Override
    public void onLocationChanged(Location location) {
        mSpeed = (float) location.getSpeed();
        if (!TextUtils.isEmpty(location.getSpeed() + "")) {
            String speedUnitStr = null;
            int speedUnit = SpUtils.getInt("speed_uint", 0);
            if (speedUnit == 0) {// 0 : 公里／小时 1：英里／小时
                speedUnitStr = String.format("%.2f", mSpeed) + " " + getString(R.string.km_hour);
            } else {
                speedUnitStr = String.format("%.2f", mSpeed * 0.62) + " " + getString(R.string.mile_hour);
            }
            speedTv.setText(speedUnitStr);
        }

        if (isDestroyed()) {
            return;
        }
        // Centres the map on the first fix only; after that it moves only when the user taps
        // locate.
        if (isFirst) {
            isFirst = false;
            mapView.location();
        }
        if (trackOption != null) {
            trackOption.updateRealTimeTrackDraw(location);
        }
        lastLocation = location;
        // Each fix replaces the pending check and schedules it 1 s later. The check runs only if
        // no newer fix arrives within that second.
        sportCheckRunnable.setCurrentLocation(location);
        handler.removeCallbacks(sportCheckRunnable);
        handler.postDelayed(sportCheckRunnable, 1000);
    }

    /**
     * Called for GoogleMapView once its map is ready. This is where its track and traffic options
     * are built and the stored traffic state is applied.
     */
    @Override
    public void mapSettingCompleted() {
        LogUtil.e(TAG, "-----------------mapSettingCompleted:");
        trackOption = new GoogleTrackOption(((GoogleMapView) mapView).getMap(), this);
        baseRealTimeTrafficOption = new GoogleRealTimeTrafficOption(this,
                ((GoogleMapView) mapView).getMap());
        initRealTimeTraffic();
    }

    @Override
    public void mapSettingError() {
        LogUtil.e(TAG, "-----------------mapSettingError:");
    }

    /**
     * Checks one second after the last fix: if the stored location's latitude equals
     * lastLocation's, the speed text is forced to "0.00" plus the unit.
     */
    class SportCheckRunnable implements Runnable {
        private Location location;

        public void setCurrentLocation(Location location) {
            this.location = location;
        }

        @Override
        public void run() {
            if (location != null) {
                if (lastLocation != null && location.getLatitude() == lastLocation.getLatitude()) {
                    String speedUnitStr = getString(SpUtils.getInt("speed_uint", 0) == 0 ? R.string.km_hour : R.string.mile_hour);
                    speedTv.setText("0.00" + speedUnitStr);
                }
            }

        }
    }

    @Override
    public void onDrawComplete() {

    }

    @Override
    public void OnHeartBeatConnectOK() {
        Log.e("llcDebug", "-------------心跳成功-----:OnHeartBeatConnectOK");
    }

    @Override
    public void OnHeartBeatConnectFail() {
        Log.e("llcDebug", "-------------心跳失败-----:OnHeartBeatConnectFail");
    }

    /**
     * On losing the device, destroys the player, closes any update dialog and shows the disconnect
     * warning unless the activity is finishing.
     */
    @Override
    public void OnHeartBeatDisconnect() {
        Log.e("llcDebug", "-------------心跳断开-----:OnHeartBeatDisconnect");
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
     * Handles replies to commands sent from this screen. Replies with a negative msgId, or
     * arriving after destroy, are dropped, and cases are chosen by info.msg_id.
     */
    class CarControlCallback implements CarControl.OnCarControlCallback {

        @Override
        public void OnCommandCallback(int msgId, CarControl.CommandResponseInfo info) {
            if (msgId < 0) {

            } else {
                if (isDestroyed()) {
                    return;
                }
                switch (info.msg_id) {
                    case 6: // 获取全部设置
                        // Reads screen_display from the full settings: "front" gives 0, "rear"
                        // gives 1, and any other value gives 2.
                        List<CarControlSettings.SettingItem> settingList = CarControlSettings.parseAllSettings(info.param);
                        for (int i = 0; i < settingList.size(); i++) {
                            String key = settingList.get(i).settingItemKey;
                            String value = settingList.get(i).settingItemValue;
                            if (key.equals("screen_display")) {
                                if (value.equals("front")) {
                                    MyApplication.RtspDisplay = 0;
                                } else if (value.equals("rear")) {
                                    MyApplication.RtspDisplay = 1;
                                } else {
                                    MyApplication.RtspDisplay = 2;
                                }
                            }
                        }
                        if (isResume) {
                            setRtspUrl();
                        }

                        // After the settings load, it syncs the device clock if set to auto and
                        // refreshes the mic and beep toggles. It then requests SD space, whose
                        // reply lands in case 19, and posts ScreenDisplayEvent.
                        setTime();
                        AppUtils.addSetting();
                        initSoundRecordingStatus();
                        initSoundVolumeStatus();
                        CarControl.doGetSdCardSpace(carControlCallback);
                        EventBus.getDefault().post(new ScreenDisplayEvent());
                        break;
                    case 19: // SD卡空间
                        // Stores the SD space reply in the cached sd_card_size item, and only once
                        // settings have been loaded.
                        if (CarControlSettings.getAllSettingItems().size() > 0) {
                            CarControlSettings.SettingItem sizeItem = CarControlSettings.getSettingItem("sd_card_size");
                            if (sizeItem != null) {
                                sizeItem.settingItemValue = info.param;
                            }
                        }
                        break;
                    case 2: // 拍照
                        // Buttons are re-enabled whether the photo succeeded or not. rval -31, -32
                        // and -44 each map to their own SD card message, and any other negative
                        // value shows a generic failure.
                        setRecorderOptionsEnable(true);
                        if (info.rval < 0) {
                            if (info.rval == -31) {
                                Toast.makeText(RecorderTestHicamActivity.this, getString(R.string.recorder_no_sd_card), Toast.LENGTH_SHORT).show();
                            } else if (info.rval == -32) {
                                Toast.makeText(RecorderTestHicamActivity.this, getString(R.string.recorder_format_error_sd_card), Toast.LENGTH_SHORT).show();
                            } else if(info.rval == -44) {
                                Toast.makeText(RecorderTestHicamActivity.this, getString(R.string.recorder_format_error_new_sd_card), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(RecorderTestHicamActivity.this, getString(R.string.take_photo_fail), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            PcmPlayer.getInstance().setDefaultParam().playPcmFile(getApplicationContext(), R.raw.beep_take_photo);
                            Toast.makeText(RecorderTestHicamActivity.this, getString(R.string.photo_saved), Toast.LENGTH_SHORT).show();
                        }

                        break;
                    case 3: // 录小视频
                        // On failure the clip flag is cleared and the buttons re-enabled, using
                        // the same error mapping as photos. On success the start beep plays and
                        // the progress timer begins.
                        if (info.rval < 0) {
                            isSmallVideoRecording = false;
                            setRecorderOptionsEnable(true);
                            if (info.rval == -31) {
                                Toast.makeText(RecorderTestHicamActivity.this, getString(R.string.recorder_no_sd_card), Toast.LENGTH_SHORT).show();
                            } else if (info.rval == -32) {
                                Toast.makeText(RecorderTestHicamActivity.this, getString(R.string.recorder_format_error_sd_card), Toast.LENGTH_SHORT).show();
                            } else if(info.rval == -44) {
                                Toast.makeText(RecorderTestHicamActivity.this, getString(R.string.recorder_format_error_new_sd_card), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(RecorderTestHicamActivity.this, getString(R.string.record_small_video_fail), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            PcmPlayer.getInstance().setDefaultParam().playPcmFile(getApplicationContext(), R.raw.beep_record_start);
                            showRecordingProgress();
                        }
                        break;
                }
            }
        }

    }

    /**
     * 初始化麦克风状态－－－声音录音
     */
    private void initSoundRecordingStatus() {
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
     * Same as the mic case for beep_sound, setting hasBeepSound and the volume icon.
     */
    private void initSoundVolumeStatus() {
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

    /**
     * 自动设置记录仪时间
     */
    private void setTime() {
        LogUtil.e(TAG, "-----------------设置时间:");
        CarControlSettings.SettingItem settingItem = CarControlSettings.getSettingItem("time");
        if (settingItem != null) {
            if ("auto".equals(settingItem.settingItemValue)) {
                LogUtil.e(TAG, "-----------------可以设置时间:auto," + DateUtils.getDate(new Date(), true, true, true, true, 0, true).replace(" ", "_"));
                CarControl.doSetSettingItemValue(settingItem.settingItemKey, "auto," + DateUtils.getDate(new Date(), true, true, true, true, 0, true).replace(" ", "_"), null);
            }
        }
    }

    /**
     * Enables or disables the photo and clip buttons in both layouts plus the album button,
     * swapping each to its normal or disabled icon.
     */
    private void setRecorderOptionsEnable(boolean isEnable) {
        takePhotoTv.setEnabled(isEnable);
        videoTv.setEnabled(isEnable);
        recorderAlbumTv.setEnabled(isEnable);
        fullscreenVideoTv.setEnabled(isEnable);
        fullscreenTakePhotoTv.setEnabled(isEnable);
        if (isEnable) {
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

    /**
     * Ignored when no remote path is known. Only ".MP4" downloads show the progress dialog. The
     * local target comes from the download type and remote path, and the subscription is kept for
     * cancelling.
     */
    private void download(final int type) {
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
     * Resolves the local copy with the current downloadType. Videos open VideoEditActivity with
     * video_url and type "recorder" extras, and other files go to the share popup.
     */
    private void shareNow(int shareType) {
        String videoPath = DownLoadManager.getInstance().getDownloadPathByRemotePath(downloadType, downloadPath);
        if (downloadPath.endsWith(".MP4")) {
            startActivity(VideoEditActivity.class, new String[]{"video_url", videoPath, "type", "recorder"});
        } else {
            goShare(videoPath);
        }

    }

    /**
     * Writes the cached file's media info, as text, into the "tags" column of the given media
     * store entry.
     */
    public void saveMediaInfoToVideoThumb(String remotePath, Uri videoUri) {
        ContentValues values = new ContentValues();
        values.put("tags", CacheManager.getMediaInfoFromExif(CacheManager.getCachePath(remotePath)).toString());
        getContentResolver().update(videoUri, values, null, null);
    }

    /**
     * Runs on the main thread so the map can be torn down from elsewhere while this screen is
     * alive.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DestroyMapEvent event) {
        mapView.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In landscape, Back first returns to portrait and consumes the key; only a portrait Back
        // goes on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isLandscape || getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                isLandscape = false;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 分享到第三方应用
     *
     * @param videoPath
     */
    private void goShare(String videoPath) {
        // Nothing is shown when the local file does not exist.
        File shareFile = new File(videoPath);
        if (shareFile.exists()) {
            ShowImageShare(null, videoPath);
        }
    }

    private void checkUpdatesVersion() {
        // Keeps the manager so onResume and a heartbeat disconnect can close its dialog.
        checkUpdatesVersionManager = new CheckUpdatesVersionManager(this);
        checkUpdatesVersionManager.checkUpdate(CarControl.DeviceInfo.model, CarControl.DeviceInfo.build_time);
    }

    @Override
    public void OnCommandCallback(int msgId, CarControl.CommandResponseInfo info) {
        if (msgId != 0) {

        } else {
            switch (info.msg_id) {
                case 21: // 紧急录像事件
                    if (!TextUtils.isEmpty(info.event_param)) {
                        int[] progress = UIUtil.getEeventParam(info.event_param);
                        if (progress[0] > 0 && progress[1] > 0) {
                            if (progress[0] < progress[1]) {
                                mVRedDot.setVisibility(View.GONE);
                            }
                            showUrgentProgress(true, progress[0], progress[1]);
                        }
                    }
                    break;
            }
        }
    }
}
