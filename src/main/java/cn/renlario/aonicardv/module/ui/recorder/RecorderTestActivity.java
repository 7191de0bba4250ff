/*
 * Shows the recorder's live RTSP video in a player frame above a map, and switches to a landscape
 * full-screen player when asked. initData copies the device's reported stream URL and file-server
 * port into the shared ParamManager values, points the download manager at that server and asks
 * for all settings. Replies then chain through CarControlCallback: the settings reply triggers an
 * SD-space request, and the SD-space reply is stored in the "sd_card_size" setting. Playback
 * starts only after the player's surface reports it exists. A lost heartbeat, or no connection at
 * resume, shows a warning dialog whose OK button closes the screen.
 */
package cn.renlario.aonicardv.module.ui.recorder;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.renlario.aonicardv.MyApplication;
import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.module.map.location.GaodeMapView;
import cn.renlario.aonicardv.module.map.location.MapSettingCompleteCallBack;
import cn.renlario.aonicardv.module.map.location.MapView;
import cn.renlario.aonicardv.module.map.track.BaseTrackOption;
import cn.renlario.aonicardv.module.map.track.GaodeTrackOption;
import cn.renlario.aonicardv.module.map.traffic.BaseRealTimeTrafficOption;
import cn.renlario.aonicardv.module.map.traffic.GaodeRealTimeTrafficOption;
import cn.renlario.aonicardv.module.ui.base.BaseActivity;
import cn.renlario.aonicardv.net.download.DownLoadManager;
import cn.renlario.aonicardv.param.ParamManager;
import cn.renlario.aonicardv.util.DeviceUtils;
import cn.renlario.aonicardv.util.DialogUtils;
import cn.renlario.aonicardv.util.LogUtil;
import cn.renlario.aonicardv.util.SpUtils;
import cn.renlario.aonicardv.widget.CustomDialog;
import cn.renlario.aonicardv.widget.SharePopupwindow;
import cn.renlario.aonicardv.widget.WarningDialog;
import cn.renlario.aoniplayer.PcmPlayer;
import cn.renlario.httpcontrolutil.CarControl;
import cn.renlario.httpcontrolutil.CarControlSettings;
import cn.renlario.httpcontrolutil.SocketUtils;

import com.ffmpeg.player.RtspPlayer;
import com.ffmpeg.player.RtspPlayerView;

import rx.Subscription;

public class RecorderTestActivity extends BaseActivity implements
        CarControl.OnHeartBeatCallBack, CarControl.OnNotificationHandler,
        CarControl.OnCardvThumbnailCallback, DialogInterface.OnKeyListener, View.OnClickListener, RtspPlayer.OnPlayStartListener,
        RtspPlayerView.OnSurfaceViewListener, CarControl.OnCarControlCallback, MapSettingCompleteCallBack, BaseTrackOption.OnTrackCallBack {


    /**
     * Only cleared in onDestroy, so no queued runnable outlives the activity.
     */
    private Handler handler = new Handler();

    /**
     * Receives the replies for settings, SD space, photo and small-video commands; the activity's
     * own OnCommandCallback is a separate receiver.
     */
    private CarControlCallback carControlCallback = new CarControlCallback();

    public static int mProgress;
    public static int recordingProgress;

    private RtspPlayerView rtspPlayerView;
    /**
     * Guards against starting playback twice: set by whichever surface callback fires first.
     */
    private boolean isFirst = true;
    private boolean rtspPlayerViewReady = false;

    private WarningDialog warningDialog;
    /**
     * Set by the full-screen buttons and read together with the real orientation, so either one
     * selects the landscape layout.
     */
    private boolean isLandscape = false;
    /**
     * False while in the foreground and true after onPause; OnHeartBeatDisconnect shows the
     * warning only while it is false.
     */
    private boolean isResume;

    private MapView mapView;
    @BindView(R.id.rl_map)
    RelativeLayout mapRl;
    @BindView(R.id.fl_player_root)
    FrameLayout playerRootFl;
    @BindView(R.id.fl_player_container)
    FrameLayout playerContainerFl;
    @BindView(R.id.rl_map_container)
    RelativeLayout mapContainerRl;
    @BindView(R.id.tv_fullscreen)
    TextView fullScreenTv;
    @BindView(R.id.tv_exit_fullscreen)
    TextView exitfullScreenTv;
    @BindView(R.id.ll_share)
    LinearLayout shareLL;
    @BindView(R.id.layout_fullscreen_option)
    LinearLayout fullScreenOptionLayout;

    private BaseTrackOption trackOption;
    private BaseRealTimeTrafficOption baseRealTimeTrafficOption;
    private boolean trackRecording;
    public String downloadPath;
    public Subscription downloadSub;

    private DialogUtils dialogUtils;
    private CustomDialog showLogDialog;

    private SharePopupwindow mSharePopWindow;//图片分享弹窗
    private long startRecordTime;
    private long endRecordTime;

    private CarControlSettings.SettingItem settingItemVolume;
    private CarControlSettings.SettingItem settingItemMic;
    /**
     * Static, so the time of the last onDestroy outlives this instance.
     */
    private static long destroyLastTime;
    /**
     * Static; the small-video reply handler resets it to false when recording fails.
     */
    private static boolean isSmallVideoRecording;

    private float mSpeed = 0f;
    long[] mHits = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate; mapContainerRl must already be bound by the
        // next line, because it is passed straight into the map view.
        setContentView(R.layout.activity_test_recorder);
        super.onCreate(savedInstanceState);
        mapView = new GaodeMapView(this.getApplicationContext(), mapContainerRl, MyApplication.getLocationClient());
        mapView.mapSetting(null);
        // The track and traffic options draw on the same map object that the map view wraps, so
        // they need the map view to exist first.
        trackOption = new GaodeTrackOption(((GaodeMapView) mapView).getMap(),this);
        baseRealTimeTrafficOption = new GaodeRealTimeTrafficOption(this, ((GaodeMapView) mapView).getMap());

        // The map view gets every lifecycle event from here on (resume, pause, stop, save,
        // destroy).
        mapView.onCreate(this, savedInstanceState);


        //设置屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    private void ShowImageShare(String emphasis, String filepath) {
        // Replaces any earlier popup and anchors the new one to the root layout.
        mSharePopWindow = null;
        mSharePopWindow = new SharePopupwindow(this, 0, emphasis, filepath, null, null, 0);
        mSharePopWindow.showPopupWindow(findViewById(R.id.ll_root));
    }
    private Boolean pingIp = false;

    @Override
    public void initVariable() {
        dialogUtils = new DialogUtils();

        // setListener reads warningDialog.okTv, so this must run before setListener.
        warningDialog = dialogUtils.getWarningDialog(this);

        // A single player view is kept for the activity's life; setLayoutSize removes it and adds
        // it back whenever the size changes.
        rtspPlayerView = new RtspPlayerView(getApplication());

        rtspPlayerView.setRtspPlayerSurfaceListerner(this);




    }

    @Override
    public void setListener() {
        warningDialog.okTv.setOnClickListener(this);
        // Registers on the shared RtspPlayer singleton, so playStarted reaches whichever activity
        // registered last.
        RtspPlayer.getInstance().setPlayListener(this);

    }

    @Override
    public void initData() {
        ParamManager.CarServerParam.RtspUrl = CarControl.DeviceInfo.rtsp_url;
        LogUtil.e("llcTest123", "-------RtspUrl------:" + ParamManager.CarServerParam.RtspUrl);
        // A missing port falls back to "80"; a non-numeric value makes Integer.valueOf throw
        // NumberFormatException.
        ParamManager.CarServerParam.HttpPort = Integer.valueOf(CarControl.DeviceInfo.file_server_port == null ? "80" : CarControl.DeviceInfo.file_server_port);
        ParamManager.CarServerParam.http_base_url = "http://" + MyApplication.IP + ":" + ParamManager.CarServerParam.HttpPort;
        DownLoadManager.getInstance().baseUrl(ParamManager.CarServerParam.http_base_url).setNetwork(SocketUtils.wifiNetwork).settingOk();
        // The portrait player is full width at a 16:9 ratio. For example, 1080 px wide gives 1080
        // * 9 / 16 = 607 px high after integer division.
        setLayoutSize(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().widthPixels * 9 / 16);
        // The reply comes back as msg_id 6 in CarControlCallback, which then asks for the SD-card
        // space.
        CarControl.doGetAllSettings(carControlCallback);
        // The location hint is shown once; both the stored preference and the in-memory flag are
        // cleared straight after, so later visits skip it.
        if (MyApplication.isFirstLocation) {
            Toast.makeText(this, getString(R.string.location_hint), Toast.LENGTH_SHORT).show();
        }
        SpUtils.putBoolean("is_first_location", false);
        MyApplication.isFirstLocation = false;
        RtspPlayer.getInstance().setPlayUrl(ParamManager.CarServerParam.RtspUrl);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        LogUtil.e(TAG, "--------locale-----------:" + newConfig.locale);
        super.onConfigurationChanged(newConfig);
        // The landscape branch hides the map and the system bars (sticky immersive) and sizes the
        // player to the full screen resolution; the portrait branch restores the bars and the 16:9
        // size.
        if (isLandscape || getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mapRl.setVisibility(View.GONE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            fullScreenOptionLayout.setVisibility(View.VISIBLE);
            Point point=DeviceUtils.getScreenResolution(this);
            setLayoutSize(point.x, point.y);
            // shareLL is null-checked here, but the portrait branch does not touch it.
            if(shareLL!=null){
                shareLL.setVisibility(View.GONE);
            }

        } else {
            mapRl.setVisibility(View.VISIBLE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            fullScreenOptionLayout.setVisibility(View.GONE);
            setLayoutSize(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().widthPixels * 9 / 16);


        }

    }

    private void setLayoutSize(int width, int height) {
        // The cast requires playerRootFl's parent to be a LinearLayout; any other parent throws
        // ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) playerRootFl.getLayoutParams();
        params.width = width;
        params.height = height;
        // Removing everything before adding the player back keeps exactly one player view in the
        // container, however often this runs.
        playerContainerFl.removeAllViews();
        rtspPlayerView.setView(0, 0, width, height);
        playerContainerFl.addView(rtspPlayerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        isResume = false;
        // Checks the connection on every resume, but only shows the dialog when it is not already
        // showing, so it never stacks.
        if (!CarControl.IsConnected.get() && !warningDialog.isShowing()) {
            warningDialog.setHint(getString(R.string.tip_cardv_disconnect)).show();
        }

        // The handlers are set again on every resume, so this screen takes over notifications and
        // heartbeat callbacks from any screen that had them before.
        setNetworkToMobileNetwork();
        CarControl.setGuiNotificationHandler(this);
        CarControl.setOnHeartBeatCallBack(this);
        // Passes the activity itself, so the reply goes to the outer OnCommandCallback, not to
        // carControlCallback.
        CarControl.doGetSmallRecordStatus(this);

    }


    private void setNetworkToMobileNetwork() {
        // Only runs on API 23 and above; it sets the process-wide default network to the mobile
        // network object held by SocketUtils.
        if (Build.VERSION.SDK_INT >= 23) {
            ConnectivityManager.setProcessDefaultNetwork(SocketUtils.mobileNetwork);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResume = true;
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
        // Playback is stopped before super.onDestroy, while the player view is still attached.
        RtspPlayer.getInstance().stopPlay();
        super.onDestroy();
        mapView.onDestroy();

        handler.removeCallbacksAndMessages(null);

        destroyLastTime = System.currentTimeMillis();

        //清除保持屏幕常亮标识
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    private String kNoti_normal_record_start = "normal_record_start";

    private String kNoti_normal_record_end = "normal_record_end";

    private String kNoti_event_record_start = "event_record_start";

    private String kNoti_event_record_end = "event_record_end";

    private String kNoti_open_light = "open_light";

    private String kNoti_front_car_move = "front_car_move";

    private String kNoti_driver_time_long = "driver_time_long";

    @OnClick(R.id.tv_fullscreen)
    public void fullScreen() {
        // Only the flag and the requested orientation change here; the layout itself switches in
        // onConfigurationChanged once the rotation is delivered there.
        isLandscape = true;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @OnClick(R.id.tv_exit_fullscreen)
    public void exitFullScreen() {
        isLandscape = false;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void OnNotication(CarControl.NotificationInfo info) {
        LogUtil.e("llcTest", "----------NotificationInfo-----info---:" + info.type);
        // Only "rtsp_url" notifications are acted on. A new URL reloads the settings and re-points
        // the shared player; other types are only logged.
        if ("rtsp_url".equals(info.type)) {
            ParamManager.CarServerParam.RtspUrl = info.param;
            CarControl.doGetAllSettings(carControlCallback);
            RtspPlayer.getInstance().setPlayUrl(info.param);
        }
    }

    private void showSmallVideoThumb(String filePathName) {
        PcmPlayer.getInstance().setDefaultParam().playPcmFile(RecorderTestActivity.this.getApplicationContext(), R.raw.beep_record_stop);
        Toast.makeText(RecorderTestActivity.this, getString(R.string.video_saved), Toast.LENGTH_SHORT).show();

    }

    private void showPhotoThumb(final CarControl.NotificationInfo info) {
        // Builds a reply by hand with msg_id 2 and passes rcval 0, so the notification goes
        // through the same case as a take-photo reply.
        CarControl.CommandResponseInfo carResponseInfo = new CarControl.CommandResponseInfo();
        // handled like a take-photo response
        carResponseInfo.msg_id = 2;
        carResponseInfo.param = info.param;
        carControlCallback.OnCommandCallback(0, carResponseInfo);
    }

    @Override
    public void OnThumbnailGetted(int msgId) {
        // Thumbnail callbacks can arrive after destroy, so they stop here in that case.
        if (isDestroyed())
            return;
    }

    @Override
    public void onClick(View v) {
        // Only the warning dialog's OK button is registered with this listener, so any click
        // dismisses the dialog and closes the screen.
        warningDialog.dismiss();
        finish();
    }

    @Override
    public void OnHeartBeatConnectOK() {

    }

    @Override
    public void playStarted(final int status) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    @Override
    public void onRtspPlayerViewSurfaceCreated() {
        // Surface creation always starts playback; the changed callback below starts it only if
        // this never ran.
        rtspPlayerViewReady = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Playback is started on the UI thread because the surface callback may run on
                // another thread.
                RtspPlayer.getInstance().startPlay();
            }
        });

    }

    @Override
    public void onRtspPlayerViewSurfaceChanged() {
        if (!rtspPlayerViewReady) {
            rtspPlayerViewReady = true;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RtspPlayer.getInstance().startPlay();
                }
            });

        }
    }

    @Override
    public void OnCommandCallback(int rcval, CarControl.CommandResponseInfo params) {
        // Any non-zero rcval is dropped here, while CarControlCallback drops only negative ones.
        if (rcval != 0) {
            return;
        }
        int msgId = params.msg_id;
    }

    class CarControlCallback implements CarControl.OnCarControlCallback {
        @Override
        public void OnCommandCallback(int rcval, CarControl.CommandResponseInfo params) {

            // Replies can arrive after the screen is gone, so negative rcval and a destroyed
            // activity both end handling before any toast or sound.
            if (rcval < 0) {
                return;
            }
            if (isDestroyed())
                return;

            switch (params.msg_id) {

                // take photo result
                case 2: {
                    if (params.rval >= 0) {
                        PcmPlayer.getInstance().setDefaultParam().playPcmFile(RecorderTestActivity.this.getApplicationContext(), R.raw.beep_take_photo);
                        Toast.makeText(RecorderTestActivity.this, getString(R.string.photo_saved), Toast.LENGTH_SHORT).show();

                    } else {
                        // Error codes -31, -32 and -44 get their own SD-card messages; any other
                        // negative rval shows the generic photo failure. Case 3 below uses the
                        // same codes.
                        if (params.rval == -31) {
                            Toast.makeText(RecorderTestActivity.this, getString(R.string.recorder_no_sd_card), Toast.LENGTH_SHORT).show();
                        } else if (params.rval == -32) {
                            Toast.makeText(RecorderTestActivity.this, getString(R.string.recorder_format_error_sd_card), Toast.LENGTH_SHORT).show();
                        } else if (params.rval == -44) {
                            Toast.makeText(RecorderTestActivity.this, getString(R.string.recorder_format_error_new_sd_card), Toast.LENGTH_SHORT).show();
                        } else {

                            Toast.makeText(RecorderTestActivity.this, getString(R.string.take_photo_fail), Toast.LENGTH_SHORT).show();

                        }
                    }

                    break;
                }
                // all settings
                case 6:
                    // Settings must be parsed before the SD-space request, because case 19 only
                    // writes into the parsed setting list.
                    CarControlSettings.parseAllSettings(params.param);
                    CarControl.doGetSdCardSpace(carControlCallback);

                    break;

                case 19: {
                    // If no settings have been parsed yet, or there is no "sd_card_size" item, the
                    // SD-space value is dropped.
                    if (CarControlSettings.getAllSettingItems().size() > 0) {
                        CarControlSettings.SettingItem itemSdCardSize = CarControlSettings.getSettingItem("sd_card_size");
                        if (itemSdCardSize != null) {
                            itemSdCardSize.settingItemValue = params.param;
                        }
                    }
                    break;
                }

                // small video recording result
                case 3: {
                    LogUtil.e("ldm", "---------------返回录像结果:");
                    // A failed small-video start clears the static recording flag; a success only
                    // plays the start beep and leaves the flag unchanged.
                    if(params.rval<0) {
                        isSmallVideoRecording = false;
                        if (params.rval == -31) {
                            Toast.makeText(RecorderTestActivity.this, getString(R.string.recorder_no_sd_card), Toast.LENGTH_SHORT).show();
                        } else if (params.rval == -32) {
                            Toast.makeText(RecorderTestActivity.this, getString(R.string.recorder_format_error_sd_card), Toast.LENGTH_SHORT).show();
                        } else if (params.rval == -44) {
                            Toast.makeText(RecorderTestActivity.this, getString(R.string.recorder_format_error_new_sd_card), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(RecorderTestActivity.this, getString(R.string.record_small_video_fail), Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        PcmPlayer.getInstance().setDefaultParam().playPcmFile(RecorderTestActivity.this.getApplicationContext(), R.raw.beep_record_start);

                    }
                    break;
                }

            }

        }


    }

    @Override
    public void OnHeartBeatDisconnect() {
        if (!isDestroyed()) {
            if (!isResume) {
                warningDialog.setHint(getString(R.string.tip_cardv_disconnect)).show();
            }
        }
    }

    @Override
    public void OnHeartBeatConnectFail() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In landscape, whether from the flag or the real orientation, Back returns to portrait
        // and consumes the key instead of closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && (isLandscape || getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
            isLandscape = false;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning false leaves dialog key events to the dialog's default handling.
        return false;
    }

    @Override
    public void onDrawComplete() {

    }

    @Override
    public void mapSettingCompleted() {

    }

    @Override
    public void mapSettingError() {

    }

}
