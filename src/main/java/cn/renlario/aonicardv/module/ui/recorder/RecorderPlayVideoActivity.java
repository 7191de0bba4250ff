/*
 * Plays one recorder clip at a time from a list delivered by a sticky PlayVideoDataEvent. A
 * thumbnail strip moves between clips, and a map replays the clip's GPS track alongside playback.
 * A clip already downloaded to the phone plays from its local file. Otherwise it streams from the
 * recorder through a proxy URL, sometimes after a dialog that offers a download instead. Download,
 * delete and share go through CarControl and DownLoadManager, whose callbacks update the shared
 * videoBeanList, currentPosition and download status before the current clip plays again. Track
 * drawing prefers a cached GPS file, downloads one from the recorder when it is missing, and
 * otherwise falls back to the record held by trackOption; a one-second Timer then feeds the player
 * position to the track playback.
 */
package cn.renlario.aonicardv.module.ui.recorder;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.renlario.aonicardv.GlideApp;
import cn.renlario.aonicardv.MyApplication;
import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.bean.VideoBean;
import cn.renlario.aonicardv.event.PlayVideoDataEvent;
import cn.renlario.aonicardv.module.adpter.listener.OnThumbnailListItemClickListener;
import cn.renlario.aonicardv.module.adpter.recorder.RecorderThumbnailListAdapter;
import cn.renlario.aonicardv.module.map.location.GaodeMapView;
import cn.renlario.aonicardv.module.map.location.GoogleMapView;
import cn.renlario.aonicardv.module.map.location.MapSettingCompleteCallBack;
import cn.renlario.aonicardv.module.map.location.MapView;
import cn.renlario.aonicardv.module.map.track.BaseTrackOption;
import cn.renlario.aonicardv.module.map.track.GaodeTrackOption;
import cn.renlario.aonicardv.module.map.track.GoogleTrackOption;
import cn.renlario.aonicardv.module.ui.MainActivity;
import cn.renlario.aonicardv.module.ui.VideoEditActivity;
import cn.renlario.aonicardv.module.ui.base.BaseActivity;
import cn.renlario.aonicardv.net.download.DownLoadCallBack;
import cn.renlario.aonicardv.net.download.DownLoadManager;
import cn.renlario.aonicardv.param.ParamManager;
import cn.renlario.aonicardv.util.DateUtils;
import cn.renlario.aonicardv.util.DialogUtils;
import cn.renlario.aonicardv.util.LogUtil;
import cn.renlario.aonicardv.util.SpUtils;
import cn.renlario.aonicardv.util.StringUtils;
import cn.renlario.aonicardv.util.permission.PermissionUtil;
import cn.renlario.aonicardv.widget.AutoScrollRecycleView;
import cn.renlario.aonicardv.widget.CustomDialog;
import cn.renlario.aonicardv.widget.DividerItemDecoration;
import cn.renlario.aonicardv.widget.RecorderEditLayout;
import cn.renlario.aonicardv.widget.SlideSelectView;
import cn.renlario.aonicardv.widget.WarningDialog;
import cn.renlario.httpcontrolutil.CarControl;
import cn.renlario.httpcontrolutil.SocketUtils;
import cn.renlario.httpcontrolutil.cache.CacheManager;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.exo2.Exo2PlayerManager;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;

/**
 * Acts as the listener for recorder commands, heartbeat, thumbnails, track drawing, map setup, the
 * edit bar and the thumbnail strip. Each of those callbacks lands here and works on the shared
 * fields below: videoBeanList, currentPosition, mediaInfo and trackOption.
 */
public class RecorderPlayVideoActivity extends BaseActivity implements CarControl.OnCarControlCallback,
        RecorderEditLayout.OnEditListener, DialogInterface.OnKeyListener,
        View.OnClickListener, DialogInterface.OnDismissListener,
        CarControl.OnHeartBeatCallBack, CarControl.OnCardvThumbnailCallback,
        BaseTrackOption.OnTrackCallBack, MapSettingCompleteCallBack,
        SlideSelectView.OnGetThumbnailListener, OnThumbnailListItemClickListener, SlideSelectView.OnScrollSelectListener {

    /**
     * Playback calls go through getCurrentPlayer(), which in GSYVideoPlayer returns the
     * window-fullscreen player while fullscreen is active. Pause, resume and release therefore
     * reach whichever instance is on screen.
     */
    @BindView(R.id.player)
    StandardGSYVideoPlayer playerVideoView;

    /**
     * Holds the SlideSelectView added in onMessageEvent, which is laid over the thumbnail strip at
     * the container's full size.
     */
    @BindView(R.id.fl_list_container)
    FrameLayout listContainerFL;

    @BindView(R.id.tv_speed)
    TextView speedTv;

    @BindView(R.id.ll_map_default_bg)
    LinearLayout mapDefaultBgLL;

    @BindView(R.id.rl_map_container)
    RelativeLayout mapContainerRl;

    /**
     * Horizontal thumbnail strip. Its adapter positions are obtained from list indices through
     * slideSelectView rather than used as indices directly.
     */
    @BindView(R.id.rv_video_list)
    AutoScrollRecycleView videoListRv;

    @BindView(R.id.tv_title)
    TextView titleTv;

    /**
     * Shows the one-based position and the list size, for example "3/10" for index 2 of ten clips.
     */
    @BindView(R.id.tv_right_text)
    TextView rightTv3;

    @BindView(R.id.rl_edit_layout)
    RecorderEditLayout recorderEditLayout;


    /**
     * Set by the high-resolution dialog's buttons, and by onDestroy before it dismisses that
     * dialog. The dismiss listener uses it to tell those cases apart from a back press, and starts
     * online playback only for a back press.
     */
    private boolean dissmissClick = false;
    /**
     * Limits the automatic restart in onPlayError to one attempt. It is cleared when a clip
     * prepares, which allows one more retry after a later error.
     */
    private boolean playErrorRetried;

    private Dialog highResolutionPlayAlertDialog;
    private Dialog onlinePlayAlertDialog;

    /**
     * Intent extra that chooses the clip category. "type_normal" maps to code 1 in every path
     * lookup and to "normal" on delete; any other value, null included, maps to 2 and "event".
     */
    private String type;
    private RecorderThumbnailListAdapter thumbnailListAdapter;
    /**
     * Clip list taken from the sticky event and indexed by currentPosition. A successful delete
     * removes the entry from this same list.
     */
    private List<VideoBean> videoBeanList;
    private SlideSelectView slideSelectView;
    private MapView mapView;

    private WarningDialog warningDialog;
    private DialogUtils dialogUtils;

    private ProgressDialog progressDialog;
    private ProgressDialog downloadProgressDialog;

    private VideoDownLoadCallBack videoDownLoadCallBack;
    private GPSAlbumDownloadCallBack gpsAlbumDownloadCallBack;
    private MapCacheDownloadCallBack mapCacheDownloadCallBack;

    /**
     * isPlay becomes true once any clip prepares and is not cleared afterwards; isPause follows
     * onPause and onResume. isPlay gates the release in onDestroy, and both flags together gate
     * forwarding configuration changes to the player.
     */
    private boolean isPlay;
    private boolean isPause;

    /**
     * Index of the clip shown in the player and on the map. Every list, cache and download lookup
     * in this class reads it, so it must be updated before resetPlayerAndRefreshUi runs.
     */
    public int currentPosition;
    /**
     * Set to the start index and to a clicked index. It is reset to -1 once online playback starts
     * or a download completes.
     */
    public int autoPlayPosition;

    private CustomDialog mStorageDialog;

    /**
     * Requested through XXPermissions when PermissionUtil reports that external storage access is
     * not yet granted.
     */
    private final String[] mExternalStoragePremission = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Local file the running video download writes to. downloadCancel deletes it, because
     * getVideoPathLocation only checks whether the file exists and would otherwise pick up a
     * partial file.
     */
    private String tmpDownloadPath;
    /**
     * True from share() until the download ends. onCompleted opens the editor while it is set;
     * cancel, error and openEditor clear it.
     */
    private boolean isSharing;

    /**
     * Metadata read from the EXIF of the cached thumbnail for the item last passed to RefreshUi,
     * or null when no cache file exists. The handler, the track timer, the resolution check and
     * the MediaStore update all read it.
     */
    public CarControl.CarDvThumbnailMediaInfo mediaInfo;
    private OrientationUtils orientationUtils;

    /**
     * Handler codes: the first draws the track from a cached GPS file, the second falls back to
     * the track record held by trackOption.
     */
    private final int MSG_LOAD_CACHE_FILE = 100;
    private final int MSG_LOAD_APP_LOCATION = 101;

    /**
     * Created with the no-argument constructor during activity construction, so it is tied to the
     * main looper. Download callbacks post here, which keeps the map drawing they trigger on the
     * main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_CACHE_FILE:
                    LogUtil.e("llcTest1030", "-------2019102211--DownLoadCallBack---加载map文件:");
                    // The guard needs both fields, although the cache branch uses only
                    // trackOption. A message that arrives before either is set, such as before the
                    // Google map finishes setup, is dropped.
                    if (mediaInfo == null || trackOption == null) {
                        return;
                    }
                    // A GPS file already cached under the current clip's category and path is
                    // drawn directly. This branch does not start the track timer.
                    if (trackOption.isExistCacheMapFile("type_normal".equals(type) ? 1 : 2, videoBeanList.get(currentPosition).getPath())) {
                        LogUtil.e("llcTest1030", "-------2019102211---handleMessage--:MSG_LOAD_CACHE_FILE");
                        updateMapVisibility(true);
                        String mapCachePath = CacheManager.getMapCachePathByRemotePath("type_normal".equals(type) ? 1 : 2, videoBeanList.get(currentPosition).getPath());
                        trackOption.drawTrackOfMap(mapCachePath);
                    } else {
                        //无缓存文件
                        boolean hasTrack = trackOption.isExitTrackRecord(mediaInfo.file_time);
                        // With no cache file, the map is shown only when trackOption holds a
                        // record for the clip's file_time.
                        updateMapVisibility(hasTrack);
                        if (hasTrack) {
                            // The track window starts at the clip's file_time in epoch
                            // milliseconds and ends duration later, added as a plain long. A start
                            // of 1,000,000 with a duration of 60,000 draws from 1,000,000 to
                            // 1,060,000.
                            Date startTime = DateUtils.getDate(mediaInfo.file_time, true, true, true, true, 0);
                            long startT = startTime.getTime();
                            long endT = startT + mediaInfo.duration;
                            trackOption.drawTrack(startT, endT);
                            LogUtil.e("llcTest1030", "-------2019102211---handleMessage--:22222222222");
                            // Restarts the one-second timer that follows the player position along
                            // the drawn track.
                            startTrackPlay();
                        }
                    }
                    break;
                case MSG_LOAD_APP_LOCATION:
                    LogUtil.e("llcTest1030", "-------2019102211--DownLoadCallBack---加载APP文件:");
                    // Reached when no GPS file could be fetched from the recorder. It repeats the
                    // no-cache branch above without checking for a cache file.
                    if (mediaInfo == null || trackOption == null) {
                        return;
                    }
                    LogUtil.e("llcTest", "------------:MSG_LOAD_APP_LOCATION");
                    boolean hasTrack = trackOption.isExitTrackRecord(mediaInfo.file_time);
                    updateMapVisibility(hasTrack);
                    if (hasTrack) {
                        Date startTime = DateUtils.getDate(mediaInfo.file_time, true, true, true, true, 0);
                        long startT = startTime.getTime();
                        long endT = startT + mediaInfo.duration;
                        trackOption.drawTrack(startT, endT);
                        LogUtil.e("llcTest1030", "-------2019102211---handleMessage--:3333333333");

                        startTrackPlay();
                    }

                    break;
            }
        }
    };

    /**
     * The layout is set before super.onCreate. mapView.onCreate afterwards relies on mapView
     * already being assigned, which happens only in initData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_recorder_play_video);
        super.onCreate(savedInstanceState);
        // During this register call, EventBus hands any PlayVideoDataEvent already posted as
        // sticky to onMessageEvent on the main thread. The list and the first playback may
        // therefore be set up before the map view's onCreate runs.
        EventBus.getDefault().register(this);

        mapView.onCreate(this, savedInstanceState);

        //设置播放屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    /**
     * Two separate progress dialogs: one for deletes and one for downloads. This lets the download
     * dialog carry its own key listener and horizontal style.
     */
    @Override
    public void initVariable() {
        dialogUtils = new DialogUtils();
        warningDialog = dialogUtils.getWarningDialog(this);
        progressDialog = dialogUtils.getProgressDialog(this);
        downloadProgressDialog = dialogUtils.getProgressDialog(this);
    }

    /**
     * The three download callbacks are created once and reused for every download. They read the
     * activity's current fields when they fire, not values captured when the download began.
     */
    @Override
    public void setListener() {
        recorderEditLayout.setOnEditListener(this);
        downloadProgressDialog.setOnKeyListener(this);
        downloadProgressDialog.setOnDismissListener(this);
        warningDialog.okTv.setOnClickListener(this);
        videoDownLoadCallBack = new VideoDownLoadCallBack();
        gpsAlbumDownloadCallBack = new GPSAlbumDownloadCallBack();
        mapCacheDownloadCallBack = new MapCacheDownloadCallBack();
    }

    @Override
    public void initData() {
        // On API levels above 23, the process's default network is bound to
        // SocketUtils.mobileNetwork, so later connections from this process use that network.
        if (Build.VERSION.SDK_INT > 23)
            ConnectivityManager.setProcessDefaultNetwork(SocketUtils.mobileNetwork);
        recorderEditLayout.downloadTv.setBackgroundResource(R.mipmap.download_enable_true);
        recorderEditLayout.deleteTv.setBackgroundResource(R.mipmap.delete_enable_true);
        recorderEditLayout.shareTv.setBackgroundResource(R.mipmap.share_enable_true);
        // Read before the map is created; every later path lookup derives its category code from
        // it.
        type = getIntent().getStringExtra("type");

        // typeMap 1 chooses GoogleMapView, whose trackOption is created only in
        // mapSettingCompleted after setup finishes. Otherwise GaodeMapView is used and its
        // trackOption exists at once. Until trackOption is set, drawTrack and the handler return
        // without drawing.
        if (MyApplication.typeMap == 1) {
            mapView = new GoogleMapView(this, mapContainerRl, MyApplication.getLocationClient());
            ((GoogleMapView) mapView).mapSetting(this);

        } else {
            mapView = new GaodeMapView(this, mapContainerRl, MyApplication.getLocationClient());
            ((GaodeMapView) mapView).mapSetting(null);
            trackOption = new GaodeTrackOption(((GaodeMapView) mapView).getMap(), this);
        }
        // Turns off the map's own location display, since the map here shows the recorded track.
        mapView.setLocationEnable(false);


        videoListRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        playerVideoView.getTitleTextView().setVisibility(View.GONE);
        playerVideoView.getBackButton().setVisibility(View.GONE);
        //外部辅助的旋转，帮助全屏
        orientationUtils = new OrientationUtils(this, playerVideoView);
        orientationUtils.setEnable(false);
        //设置全屏按键功能
        playerVideoView.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orientationUtils.resolveByClick();
                playerVideoView.startWindowFullscreen(RecorderPlayVideoActivity.this, true, true);
            }
        });


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Forwards the saved state to the map view after the activity has written its own.
        mapView.onSaveInstanceState(outState);
    }


    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Only a playing, unpaused clip receives the configuration change. Rotating while paused,
        // or before the first prepare, leaves the player's layout alone.
        if (isPlay && !isPause) {
            //配置更改
            if (playerVideoView != null) {
                playerVideoView.onConfigurationChanged(this, configuration, orientationUtils, true, true);
            }
        }
    }

    @Override
    protected void onResume() {
        // The player resumes before super.onResume; false is GSYVideoPlayer's seek flag.
        if (playerVideoView != null) {
            playerVideoView.getCurrentPlayer().onVideoResume(false);
        }
        super.onResume();

        isPause = false;
        mapView.onResume();

        // Registers for heartbeat events each time the activity comes to the front.
        CarControl.setOnHeartBeatCallBack(this);

        // When the recorder is disconnected, the warning is dismissed and shown again with the
        // disconnect hint. Its OK button leads to MainActivity through onClick.
        if (!CarControl.IsConnected.get() && warningDialog != null) {
            if (warningDialog.isShowing()) warningDialog.dismiss();
            if (!warningDialog.isShowing() && !isDestroyed())
                warningDialog.setHint(getString(R.string.tip_cardv_disconnect)).show();
        }
    }

    @Override
    protected void onPause() {
        if (playerVideoView != null) {
            playerVideoView.getCurrentPlayer().onVideoPause();
        }
        super.onPause();

        // isPause blocks onConfigurationChanged from reaching the player until onResume clears it.
        isPause = true;
        mapView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mapView.onStop();
    }

    /**
     * Teardown order: dialogs first, with dissmissClick set so that closing the high-resolution
     * dialog does not start playback. Then come the player (if a clip ever prepared), the
     * orientation listener, the map view and the track timer. The EventBus registration and the
     * keep-screen-on flag are removed last.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (warningDialog != null) warningDialog.dismiss();
        warningDialog = null;
        if (downloadProgressDialog != null) downloadProgressDialog = null;

        if (highResolutionPlayAlertDialog != null && highResolutionPlayAlertDialog.isShowing()) {
            dissmissClick = true;
            highResolutionPlayAlertDialog.dismiss();
        }
        if (onlinePlayAlertDialog != null && onlinePlayAlertDialog.isShowing()) onlinePlayAlertDialog.dismiss();
        if (isPlay && playerVideoView != null) playerVideoView.getCurrentPlayer().release();
        if (orientationUtils != null) orientationUtils.releaseListener();
        mapView.onDestroy();
        stopTrackPlay();

        EventBus.getDefault().unregister(this);
        //清除保持屏幕常亮
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Sticky subscriber that receives the clip list, reads the start index and builds the
     * thumbnail strip before the first playback.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(PlayVideoDataEvent event) {
        videoBeanList = event.bean;
        String crrentPosition = getIntent().getStringExtra("position");
        //初始化当前位置
        currentPosition = Integer.valueOf(crrentPosition);
        autoPlayPosition = currentPosition;

        // The selector receives the strip, the list size and the start index. The rest of the
        // class uses it to map list indices to adapter positions.
        slideSelectView = new SlideSelectView(this, videoListRv, 9, videoBeanList.size(), currentPosition);
        thumbnailListAdapter = new RecorderThumbnailListAdapter(RecorderPlayVideoActivity.this, videoBeanList, slideSelectView);
        thumbnailListAdapter.setOnThumbnailListItemClickListener(this);
        videoListRv.addItemDecoration(new DividerItemDecoration(0));
        videoListRv.setAdapter(thumbnailListAdapter);

        slideSelectView.setOnOnGetThumbnailListener(this);
        slideSelectView.setOnScrollSelectListener(this);

        listContainerFL.addView(slideSelectView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Plays the chosen clip and draws its track once the strip is in place.
        resetPlayerAndRefreshUi();
    }


    /**
     * 当滑动联动的时候调用
     */
    private void RefreshUi(int item) {
        // Runs for every item the strip scrolls over, not just the one finally chosen. mediaInfo
        // and the header follow the scroll while currentPosition still names the playing clip. The
        // speed label resets to zero for the new item.
        setSpeed(0);
        titleTv.setText(getTitleName(item));
        rightTv3.setText((item + 1) + "/" + videoBeanList.size());

        // The cached thumbnail doubles as the metadata source. If it exists, its EXIF supplies
        // mediaInfo; otherwise mediaInfo stays null and OnThumbnailGetted fills in the title when
        // the thumbnail arrives.
        String path = CacheManager.getCachePath(videoBeanList.get(item).getPath());
        boolean exits = new File(path).exists();
        mediaInfo = null;
        if (exits) {
            mediaInfo = CacheManager.getMediaInfoFromExif(path);

            selectedIsLoadThumbnail = true;
        } else selectedIsLoadThumbnail = false;
    }

    /**
     * Picks the source for currentPosition. A downloaded local file plays at once; otherwise
     * isNoPlayVideoDirectly decides between streaming and a dialog. The track is drawn in both
     * cases, even while a dialog is waiting.
     */
    private void resetPlayerAndRefreshUi() {
        RefreshUi(currentPosition);
        if (!TextUtils.isEmpty(getVideoPathLocation(currentPosition))) {//有本地视频直接播放
            LogUtil.e("llcTest0409", "存在本地视频:" + getVideoPathLocation(currentPosition));
            playVideo(getVideoPathLocation(currentPosition), true);
        } else {//没有视频：http-dvr方式
            isNoPlayVideoDirectly();
        }

        drawTrack();
    }

    /**
     * 未下载的视频在不支持在线播放或分辨率过高时弹窗提示，否则直接在线播放
     *
     * @return 是否弹出了提示而未直接播放
     */
    private boolean isNoPlayVideoDirectly() {
        // Without mediaInfo, because there is no cached thumbnail, the resolution is unknown and
        // the clip streams from the recorder with no dialog. An empty resolution string streams
        // the same way.
        if (mediaInfo != null) {
            String resolution = mediaInfo.resolution;
            if (TextUtils.isEmpty(resolution)) {
                playVideo(getVideoPathDvr(currentPosition), false);
            } else {
                // Keeps the text after the last "x" as the height, so "1920x1080" gives "1080".
                // With no "x", lastIndexOf returns -1 and the whole string is kept. Either way the
                // result must be digits for Integer.valueOf below.
                String final_resolution = resolution.substring(resolution.lastIndexOf("x") + 1, resolution.length());
                VideoBean videoBean = videoBeanList.get(currentPosition);
                // A clip that is not downloaded (status other than 3), on a recorder reporting
                // online_play 0, gets the download-or-cancel dialog instead of playback.
                if (videoBean.getDownloadStatus() != 3 && CarControl.DeviceInfo.online_play == 0) {
                    // The dialogs are posted to the handler rather than shown inline, so they open
                    // on the main thread after the current call returns.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onlinePlayAlertDialog = getOnlinePlayAlertDialog();
                            onlinePlayAlertDialog.show();
                        }
                    });

                    return true;
                } else if (videoBean.getDownloadStatus() != 3 && (Integer.valueOf(final_resolution) > 1080 || (Integer.valueOf(final_resolution) == 1080 && mediaInfo.fps == 60))) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            highResolutionPlayAlertDialog = getHighResolutionPlayAlertDialog();
                            highResolutionPlayAlertDialog.show();
                        }
                    });
                    return true;
                } else {
                    // Streaming starts here, so the pending auto-play index is cleared.
                    playVideo(getVideoPathDvr(currentPosition), false);
                    autoPlayPosition = -1;
                }
            }
        } else {
            playVideo(getVideoPathDvr(currentPosition), false);
        }
        return false;
    }

    /**
     * Created for the map view in use: immediately for GaodeMapView, and in mapSettingCompleted
     * for GoogleMapView. It is null until then, and the track methods check for that.
     */
    public BaseTrackOption trackOption;

    @Override
    public void mapSettingError() {

    }

    @Override
    public void mapSettingCompleted() {
        // Google map setup finishes asynchronously, so the track option is created here and the
        // current clip's track is drawn again now that drawing can work.
        trackOption = new GoogleTrackOption(((GoogleMapView) mapView).getMap(), this);
        drawTrack();
    }

    @Override
    public void onDrawComplete() {

    }

    /**
     * Builds the dialog for high-resolution clips. "Resume play" streams anyway and "download"
     * starts the download. A back press also streams, because only the buttons set dissmissClick.
     */
    public Dialog getHighResolutionPlayAlertDialog() {
        dissmissClick = false;
        return dialogUtils.getAlertDialog(this).setCancelable(true).setMessage(getString(R.string.high_resolution_play_hint)).setNegativeButton(getString(R.string.resume_play), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dissmissClick = true;
                dialog.dismiss();
                playVideo(getVideoPathDvr(currentPosition), false);
                autoPlayPosition = -1;

            }
        }).setPositiveButton(getString(R.string.download_video), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dissmissClick = true;
                dialog.dismiss();
                download();
            }
        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                //可能是back取消的
                if (!dissmissClick) {
                    // A dismiss without a button press, such as back, counts as choosing to
                    // stream.
                    playVideo(getVideoPathDvr(currentPosition), false);
                    autoPlayPosition = -1;
                }
            }
        }).create();
    }

    /**
     * Dialog for recorders that do not allow online play. Cancel leaves the player idle and
     * download starts the download; neither button starts streaming.
     */
    public Dialog getOnlinePlayAlertDialog() {
        return dialogUtils.getAlertDialog(this).setCancelable(true).setMessage(getString(R.string.high_resolution_online_play_hint))
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(getString(R.string.download_video), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        download();
                    }
                }).create();
    }


    @Override
    public void onItemClick(int item) {
        // A click on the clip already playing is ignored. Otherwise the index moves, the selector
        // highlights it, and the player and track switch to it.
        if (item != currentPosition) {
            currentPosition = item;
            autoPlayPosition = item;
            slideSelectView.setSelectItem(currentPosition);
            resetPlayerAndRefreshUi();
        }
    }

    @Override
    public void onItemSelected(int item, boolean selected) {
        // Each scroll step refreshes the header for the item under the selector and pauses
        // playback. When the selection settles on a new item, it becomes current and plays;
        // settling on the current item resumes it.
        RefreshUi(item);
        playerVideoView.getCurrentPlayer().onVideoPause();
        if (selected) {
            if (item != currentPosition) {
                currentPosition = item;
                resetPlayerAndRefreshUi();
            } else {
                playerVideoView.getCurrentPlayer().onVideoResume();
            }
        }
    }

    @Override
    public void delete() {
        // Playback pauses while the confirmation is open; cancel resumes it.
        if (playerVideoView != null) {
            playerVideoView.getCurrentPlayer().onVideoPause();
        }
        dialogUtils.getAlertDialog(this).setMessage(getString(R.string.play_delete_hint)).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (playerVideoView != null) {
                    playerVideoView.getCurrentPlayer().onVideoResume();
                }
            }
        }).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                progressDialog.setMessage(getString(R.string.recorder_album_delete_file_hint));
                // The progress dialog stays up until OnCommandCallback dismisses it, whether the
                // command succeeded or failed.
                progressDialog.show();

                // Sends a one-element delete list for the current clip, as "normal" or "event"
                // depending on type. The reply arrives in OnCommandCallback with msg_id 11.
                String path = videoBeanList.get(currentPosition).getPath();
                List<String> list = new ArrayList<>();
                list.add(path);
                if ("type_normal".equals(type))
                    CarControl.doDeleteFile("normal", list, RecorderPlayVideoActivity.this);
                else CarControl.doDeleteFile("event", list, RecorderPlayVideoActivity.this);

            }
        }).show();
    }

    @Override
    public void share() {
        // A clip not downloaded yet is downloaded first; onCompleted then opens the editor.
        isSharing = true;
        // A status of 2 (download running) does nothing here, but isSharing stays set. When that
        // download completes, onCompleted still opens the editor.
        if (videoBeanList.get(currentPosition) == null) return;
        if (videoBeanList.get(currentPosition).getDownloadStatus() == 0) {
            downloadGo();
        } else if (videoBeanList.get(currentPosition).getDownloadStatus() == 3) {
            openEditor();
        }
    }

    /**
     * Clears isSharing, stops the track timer and releases the player before leaving. It then
     * opens VideoEditActivity with the current clip's local download path and the recorder type as
     * string extras.
     */
    private void openEditor() {
        isSharing = false;
        stopTrackPlay();
        playerVideoView.getCurrentPlayer().release();
        startActivity(VideoEditActivity.class, new String[]{"video_url",
                DownLoadManager.getInstance().getDownloadPathByRemotePath("type_normal".equals(type) ? 1 : 2, videoBeanList.get(currentPosition).getPath()),
                "type", "recorder"});
    }

    /**
     * Status 0 pauses playback and downloads once storage permission is held or granted. Status 3
     * only shows a toast, and status 2 (running) does nothing.
     */
    @Override
    public void download() {
        if (videoBeanList.get(currentPosition) == null) return;
        if (videoBeanList.get(currentPosition).getDownloadStatus() == 0) {//未下载
            if (playerVideoView != null) {
                playerVideoView.getCurrentPlayer().onVideoPause();
            }
            if (PermissionUtil.checkExternalStorage(this)) downloadGo();
            else XXPermissions.with(this)
                    .permission(mExternalStoragePremission)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            downloadGo();
                        }

                        // A denial that is not permanent leaves the player paused and does nothing
                        // else. A permanent denial offers the settings dialog.
                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            if (never) {
                                // 如果是被永久拒绝就提示跳转到应用权限系统设置页面
                                showStorageDialog(permissions);
                            }
                        }
                    });
        } else if (videoBeanList.get(currentPosition).getDownloadStatus() == 3) {//已下载
            Toast.makeText(MyApplication.getInstance(), getString(R.string.recorder_album_downloaded),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The dialog is built on the first call and kept. Its settings button opens the permissions
     * list captured at that first call, even on later calls.
     */
    private void showStorageDialog(List<String> permissions) {
        if (mStorageDialog == null) {
            mStorageDialog = new CustomDialog.AlertBuilder(this)
                    .setPositiveBtn("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setNegativeBtn("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            XXPermissions.startPermissionActivity(RecorderPlayVideoActivity.this, permissions);
                        }
                    })
                    .createStoragePermissionDialog();
        }
        mStorageDialog.setCancelable(true);
        mStorageDialog.setCanceledOnTouchOutside(false);
        mStorageDialog.show();
    }

    /**
     * Subscription of the latest download started here, which downloadCancel unsubscribes.
     * onCompleted replaces it with the GPS file download.
     */
    public Subscription sub;

    void downloadGo() {
        // Marks the clip as downloading (status 2) before the request, so download() and share()
        // skip it until a callback sets status 0 or 3.
        videoBeanList.get(currentPosition).setDownloadStatus(2);
        String path = videoBeanList.get(currentPosition).getPath();
        if ("type_normal".equals(type))
            tmpDownloadPath = DownLoadManager.getInstance().getDownloadPathByRemotePath(1, path);
        else
            tmpDownloadPath = DownLoadManager.getInstance().getDownloadPathByRemotePath(2, path);

        // Writes to the category's download folder, one of the two paths getVideoPathLocation
        // checks, so a finished download plays locally.
        sub = DownLoadManager.getInstance().download(path, tmpDownloadPath, videoDownLoadCallBack);

        //水平进度条样式
        downloadProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The dialog message is the file name after the last slash, so "/DCIM/A.MP4" shows
        // "A.MP4".
        downloadProgressDialog.setMessage(path.substring(path.lastIndexOf("/") + 1, path.length()));
        downloadProgressDialog.setCancelable(true);
        downloadProgressDialog.show();
    }


    /**
     * Back on the download dialog cancels the transfer. Returning false lets the dialog handle the
     * key as usual, so it still closes.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK://捕获返回事件
                downloadCancel();
                break;
        }
        return false;
    }

    /**
     * Undoes downloadGo: stops the transfer, clears isSharing, closes the dialog, sets the status
     * back to 0 and removes the partial file at tmpDownloadPath.
     */
    private void downloadCancel() {
        if (sub != null) sub.unsubscribe();
        isSharing = false;
        downloadProgressDialog.dismiss();
        videoBeanList.get(currentPosition).setDownloadStatus(0);
        new File(tmpDownloadPath).delete();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    /**
     * Stores the clip's metadata text in the MediaStore TAGS column of the saved video, found by
     * the URI the download returned. Nothing is written when the URI or mediaInfo is null.
     */
    public void saveMediaInfoToVideoThumb(Uri URI) {
        if (URI != null && mediaInfo != null) {
            if (mediaInfo != null) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Video.Media.TAGS, mediaInfo.toString());
                getContentResolver().update(URI, values, null, null);
            }
        }
    }


    @Override
    public void OnCommandCallback(int success, CarControl.CommandResponseInfo
            info) {
        // Only a zero success code that the device did not refuse is handled; otherwise the
        // progress dialog closes. Callbacks that arrive after destroy are ignored, because they
        // would touch released views.
        if (success == 0 && info.rval >= 0 && !isDestroyed()) {
            // Only msg_id 11, the reply to the delete sent from delete(), is acted on.
            switch (info.msg_id) {
                case 11://删除文件
                    // Result 200 tells the calling screen that its list changed; the same code is
                    // set after a download.
                    setResult(200);
                    VideoBean videoBean = videoBeanList.get(currentPosition);

                    // The deleted clip's cached thumbnail is removed too, so its metadata is not
                    // read again.
                    String path = CacheManager.getCachePath(videoBean.getPath());
                    new File(path).delete();

                    // The entry is removed from the shared list. The adapter is then told about
                    // the removal at the selector-mapped position, and about the shift of every
                    // later row, so their bound indices stay right.
                    videoBeanList.remove(currentPosition);
                    int realItem = slideSelectView.getRealItemPosition(currentPosition);
                    int realItemCount = slideSelectView.getRealItemCount(videoBeanList.size());
                    thumbnailListAdapter.notifyItemRemoved(realItem);
                    thumbnailListAdapter.notifyItemRangeChanged(realItem, realItemCount - realItem);

                    // The selector is resized to the new count before the visible positions are
                    // mapped back.
                    slideSelectView.setRightItemCount(videoBeanList.size());
                    if (videoBeanList.size() > 0) {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) videoListRv.getLayoutManager();
                        // The visible adapter range is mapped back to list indices to decide which
                        // thumbnails to request.
                        int firstComVisPos = linearLayoutManager.findFirstVisibleItemPosition();
                        int lastComVisPos = linearLayoutManager.findLastVisibleItemPosition();
                        int rightFirst = slideSelectView.getRightStartItem(firstComVisPos);
                        int rightLast = slideSelectView.getRightEndItem(lastComVisPos);

                        // If the deleted clip was the last, currentPosition now equals the size
                        // and steps back to the new last clip. With five clips, deleting index 4
                        // leaves four and moves to index 3, loading thumbnails from the first
                        // visible item up to it.
                        if (currentPosition == videoBeanList.size()) {
                            loadVideoThumbs(rightFirst, --currentPosition);
                        } else if (videoBeanList.size() - 1 >= rightLast) {
                            loadVideoThumbs(currentPosition, rightLast);
                        } else loadVideoThumbs(currentPosition, videoBeanList.size() - 1);

                        // Plays whatever clip now sits at currentPosition and redraws its track.
                        // The map visibility is then set from the app's track record when both
                        // trackOption and mediaInfo exist.
                        resetPlayerAndRefreshUi();
                        if (trackOption != null && mediaInfo != null) {
                            boolean hasTrack = trackOption.isExitTrackRecord(mediaInfo.file_time);
                            updateMapVisibility(hasTrack);
                        }

                    } else {
                        // With no clips left, the player and timer stop and the screen closes.
                        playerVideoView.getCurrentPlayer().release();
                        stopTrackPlay();
                        finish();
                    }
                    progressDialog.dismiss();
                    Toast.makeText(MyApplication.getInstance(), getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
                    break;
            }
        } else if (!isDestroyed()) {
            // A failed or refused command only closes the progress dialog.
            progressDialog.dismiss();
        }
    }

    /**
     * After 200 ms on the main thread, reattaches the adapter and scrolls to the current clip, so
     * the strip shows it once fullscreen ends. A negative index skips this.
     */
    private void resetAdapterAndScrollToCurrentPosition() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (currentPosition >= 0) {
                    videoListRv.setAdapter(thumbnailListAdapter);
                    videoListRv.scrollToPosition(currentPosition);
                }
            }
        }, 200);
    }


    @Override
    public void onBackPressed() {
        // Rotation back to portrait comes first. When the player is in window fullscreen,
        // backFromWindowFull leaves fullscreen and consumes the back press, so the activity stays
        // open.
        if (orientationUtils != null) orientationUtils.backToProtVideo();
        if (GSYVideoManager.backFromWindowFull(this)) return;
        super.onBackPressed();
    }

    @OnClick(R.id.tv_back)
    public void back() {
        onBackPressed();
    }

    /**
     * A track shows the map and no track shows the placeholder; the speed label is hidden in both
     * cases.
     */
    private void updateMapVisibility(boolean hasTrack) {
        if (hasTrack) {
            mapContainerRl.setVisibility(View.VISIBLE);
            mapDefaultBgLL.setVisibility(View.GONE);
            speedTv.setVisibility(View.GONE);
        } else {
            mapContainerRl.setVisibility(View.GONE);
            mapDefaultBgLL.setVisibility(View.VISIBLE);
            speedTv.setVisibility(View.GONE);

        }
    }

    private Timer trackPlayTimer;

    /**
     * Keeps at most one timer running by stopping any previous one first. The task fires at once
     * and then every 1000 ms.
     */
    private void startTrackPlay() {
        if (trackOption == null || isDestroyed()) return;
        stopTrackPlay();
        trackPlayTimer = new Timer();
        trackPlayTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // mediaInfo is read once into a local, because RefreshUi can replace the field on
                // the main thread while this runs on the timer thread.
                CarControl.CarDvThumbnailMediaInfo info = mediaInfo;
                if (info == null || info.file_time == null) {
                    return;
                }
                Date startTime = DateUtils.getDate(info.file_time, true, true, true, true, 0);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (playerVideoView != null) {
                            // The playback time is the clip's start time plus the player position
                            // in milliseconds. A clip starting at 10:00:00 with the player at
                            // 15,000 ms places the car at 10:00:15, and the speed shown is the
                            // track's speed at that point.
                            trackOption.playbackCarMoveTrack(startTime.getTime() + playerVideoView.getCurrentPlayer().getCurrentPositionWhenPlaying());
                            setSpeed(trackOption.getCurrentPlaybackCarSpeed());
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    private void stopTrackPlay() {
        // Does nothing when no timer is running.
        if (trackPlayTimer != null) {
            trackPlayTimer.cancel();
            trackPlayTimer = null;
        }
    }

    /**
     * No cached map file means the recorder's GPS file is fetched into the map cache. A successful
     * download posts MSG_LOAD_CACHE_FILE, and a cancel or error posts MSG_LOAD_APP_LOCATION. If no
     * GPS path can be worked out, MSG_LOAD_APP_LOCATION is posted at once. If anything in the
     * block throws, the exception is dropped: nothing is downloaded and no message is sent.
     * drawTrack always stops any running track timer first.
     */
    private void drawTrack() {
        stopTrackPlay();
        // Returns before any download or message when the map is not ready or the clip has no
        // path.
        if (trackOption == null || videoBeanList.get(currentPosition).getPath() == null) return;
        // The cache check uses the same category code and path as the handler's cache branch,
        // which then draws the file.
        if (trackOption.isExistCacheMapFile("type_normal".equals(type) ? 1 : 2, videoBeanList.get(currentPosition).getPath())) {
            LogUtil.e("llcTest1030", "-------2019102211--drawTrack---:有map文件");
            handler.sendEmptyMessage(MSG_LOAD_CACHE_FILE);
        } else {
            LogUtil.e("llcTest1030", "-------加载记录仪的map文件到缓存");
            // runOnUiThread runs the block at once when already on the main thread, and posts it
            // otherwise.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try{
                        String mapPath ;
                        String saveMapPath ;
                        // Clips whose path does not end in "R.MP4", and those ending in "FR.MP4",
                        // fetch the GPS file derived from their own path. Other "R.MP4" clips
                        // borrow the GPS file of an "F.MP4" clip with a matching name, saved under
                        // their own path.
                        if(videoBeanList.get(currentPosition).getPath()==null ||videoBeanList.get(currentPosition).getPath().endsWith("FR.MP4")||!videoBeanList.get(currentPosition).getPath().endsWith("R.MP4")){
                            //保存正常时间加载gps
                            mapPath = DownLoadManager.getInstance().getGpsPathPathByDownloadPath(videoBeanList.get(currentPosition).getPath());
                            saveMapPath = DownLoadManager.getInstance().getGpsPathPathByDownloadPath(videoBeanList.get(currentPosition).getPath());

                        }else{
                            //保存的时间对应不上的情况
                            List<VideoBean> listVideoF = new ArrayList<>();
                            // Collects every "F.MP4" clip in the list as candidates.
                            for (int i = 0; i < videoBeanList.size(); i++) {
                                if (videoBeanList.get(i).getPath().endsWith("F.MP4")) {
                                    listVideoF.add(videoBeanList.get(i));
                                }
                            }
                            //获取时间
                            long nameLong  =  (DateUtils.parseDate( videoBeanList.get(currentPosition).getName(), "yyyy-MM-dd HH:mm:ss")).getTime();

                            mapPath = null;
                            saveMapPath = null;
                            //获取时间比对上的值
                            for(int i=0;i<listVideoF.size();i++){
                                // An exact name match is tried first. The loop does not stop at a
                                // hit, so when several clips match, the last one wins.
                                if(listVideoF.get(i).getPath().endsWith("F.MP4") && videoBeanList.get(currentPosition).getName().equals(listVideoF.get(i).getName())){
                                    mapPath = DownLoadManager.getInstance().getGpsPathPathByDownloadPath(listVideoF.get(i).getPath());
                                    saveMapPath = DownLoadManager.getInstance().getGpsPathPathByDownloadPath(videoBeanList.get(currentPosition).getPath());
                                }
                            }

                            //如果还存在没有匹配上的值
                            if(mapPath==null){
                                // Failing that, a name one second earlier is tried, then one
                                // second later. An R clip named with 12:00:05 matches an F clip
                                // named 12:00:04, then one named 12:00:06.
                                long oneSecondBefore = nameLong - 1000;
                                String nameOneSecondBefore = DateUtils.formatDateTime(oneSecondBefore, "yyyy-MM-dd HH:mm:ss");
                                LogUtil.e("llcTest1126", "-------------还存在没有匹配的值-:" + oneSecondBefore);
                                for(int i=0;i<listVideoF.size();i++){
                                    if(listVideoF.get(i).getPath().endsWith("F.MP4") && nameOneSecondBefore.equals(listVideoF.get(i).getName())){
                                        mapPath = DownLoadManager.getInstance().getGpsPathPathByDownloadPath(listVideoF.get(i).getPath());
                                        saveMapPath = DownLoadManager.getInstance().getGpsPathPathByDownloadPath(videoBeanList.get(currentPosition).getPath());
                                        LogUtil.e("llcTest1126", "--------------还存在没有匹配的值-----减一秒匹配成功--:" + saveMapPath);
                                    }
                                }

                            }
                            //如果还存在没有匹配上的值
                            if(mapPath==null){
                                long oneSecondAfter = nameLong + 1000;
                                String nameOneSecondAfter = DateUtils.formatDateTime(oneSecondAfter, "yyyy-MM-dd HH:mm:ss");
                                LogUtil.e("llcTest1126", "-------------还存在没有匹配的值-:" + oneSecondAfter);
                                for(int i=0;i<listVideoF.size();i++){
                                    if(listVideoF.get(i).getPath().endsWith("F.MP4") && nameOneSecondAfter.equals(listVideoF.get(i).getName())){
                                        mapPath = DownLoadManager.getInstance().getGpsPathPathByDownloadPath(listVideoF.get(i).getPath());
                                        saveMapPath = DownLoadManager.getInstance().getGpsPathPathByDownloadPath(videoBeanList.get(currentPosition).getPath());
                                        LogUtil.e("llcTest1126", "---------还存在没有匹配的值----------加一秒匹配成功--:" + saveMapPath);
                                    }
                                }
                            }
                        }
                        LogUtil.e("llcTest1030","-------mapPath:"+mapPath);
                        LogUtil.e("llcTest1030","-------mapSavePath:"+saveMapPath);
                        // Downloads from the recorder-side GPS path into a destination from
                        // CacheManager.getMapCachePathByRemotePath, the same call the handler's
                        // cache branch uses.
                        if (mapPath != null && saveMapPath != null) {
                            if ("type_normal".equals(type)) {
                                DownLoadManager.getInstance().download(mapPath, CacheManager.getMapCachePathByRemotePath(1, saveMapPath), mapCacheDownloadCallBack);
                            } else {
                                DownLoadManager.getInstance().download(mapPath, CacheManager.getMapCachePathByRemotePath(2, saveMapPath), mapCacheDownloadCallBack);
                            }
                        } else {
                            handler.sendEmptyMessage(MSG_LOAD_APP_LOCATION);
                        }
                    }catch (Exception e){

                    }
                }
            });
        }
    }


    private void playVideo(String path, boolean is_local) {
        // The engine must be chosen before the build below: IjkPlayerManager when the chip reports
        // MStar, Exo2PlayerManager otherwise.
        if(StringUtils.isMstar(CarControl.DeviceInfo.chip))//MStar用IJK
            PlayerFactory.setPlayManager(IjkPlayerManager.class);
        else PlayerFactory.setPlayManager(Exo2PlayerManager.class);//exo

        LogUtil.e("luolc0512", "--------------播放路径--:" + path);
        // Stops the previous clip before the player is reconfigured.
        playerVideoView.getCurrentPlayer().release();

        //获取缺省图
        File image = new File(CacheManager.getCachePath(videoBeanList.get(currentPosition).getPath()));

        //增加封面
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (!TextUtils.isEmpty(image.getAbsolutePath())) {
            LogUtil.e("luolc0512", "--------------有封面--:");
            // The cached thumbnail loads asynchronously, and Glide sets it on the cover view when
            // ready.
            GlideApp.with(this)
                    .load(image.getAbsolutePath())
                    .placeholder(R.mipmap.image_loading)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            imageView.setImageDrawable(resource);
                        }
                    });
        }

        // Each call builds new options onto the same view, replacing the previous clip's URL and
        // callbacks.
        new GSYVideoOptionBuilder()
                .setThumbImageView(imageView)
                .setUrl(path)
                .setVideoTitle(getTitleName(currentPosition))
                .setVideoAllCallBack(new GSYSampleCallBack() {
                    @Override
                    public void onStartPrepared(String url, Object... objects) {
                        super.onStartPrepared(url, objects);
                    }

                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        // Rotation is enabled only once a clip is ready, and the retry flag resets
                        // so that a later error can retry once.
                        orientationUtils.setEnable(true);
                        isPlay = true;
                        playErrorRetried = false;
                    }

                    @Override
                    public void onPreparedError(String url, Object... objects) {
                        super.onPreparedError(url, objects);
                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        if (orientationUtils != null) {
                            orientationUtils.backToProtVideo();
                        }
                        // Leaving fullscreen returns to portrait and re-anchors the thumbnail
                        // strip on the current clip.
                        resetAdapterAndScrollToCurrentPosition();
                    }

                    @Override
                    public void onAutoComplete(String url, Object... objects) {
                        super.onAutoComplete(url, objects);
                        // A finished clip runs the same steps as leaving fullscreen.
                        onQuitFullscreen(url, objects);
                    }

                    @Override
                    public void onPlayError(String url, Object... objects) {
                        // A play error starts playback again once, until the video is prepared again.
                        super.onPlayError(url, objects);
                        LogUtil.e("luolc0513","-------------onPlayError:");
                        // The first error restarts playback. A second error before any successful
                        // prepare is left as is.
                        if(playerVideoView != null && !playErrorRetried) {
                            playErrorRetried = true;
                            playerVideoView.getCurrentPlayer().startPlayLogic();
                        }

                    }
                }).setLockClickListener(new LockClickListener() {
            @Override
            public void onClick(View view, boolean lock) {
                if (orientationUtils != null) {
                    // Locking the screen disables rotation, and unlocking enables it again.
                    orientationUtils.setEnable(!lock);
                }
            }
        }).build(playerVideoView);

        playerVideoView.getCurrentPlayer().startPlayLogic();
    }

    private String getTitleName(int currentPosition) {
        // Reads the EXIF of the item's cached thumbnail afresh and returns its file_time, or a
        // single space when no metadata is read. The local variable shadows the mediaInfo field,
        // which stays unchanged.
        CarControl.CarDvThumbnailMediaInfo mediaInfo = CacheManager.getMediaInfoFromExif(CacheManager.getCachePath(videoBeanList.get(currentPosition).getPath()));
        String title = " ";
        if (mediaInfo != null) title = mediaInfo.file_time;
        return title;
    }

    @Override
    public void onClick(View v) {
        // Only the warning dialog's OK button is wired to this listener; it closes the warning and
        // opens MainActivity.
        warningDialog.dismiss();
        startActivity(new Intent(this, MainActivity.class));
    }

    @Override
    public void OnHeartBeatConnectOK() {

    }

    @Override
    public void OnHeartBeatConnectFail() {

    }

    @Override
    public void OnHeartBeatDisconnect() {
        // Losing the heartbeat releases the player, whether it was streaming or playing a local
        // file.
        playerVideoView.getCurrentPlayer().release();
    }

    private String getVideoPathLocation(int currentPosition) {
        // Checks the category-1 download path first, then category-2, regardless of type, and
        // returns the first existing file or null.
        VideoBean videoBean = videoBeanList.get(currentPosition);
        String precessPath = DownLoadManager.getInstance().getDownloadPathByRemotePath(1, videoBean.getPath());
        String displayPath = DownLoadManager.getInstance().getDownloadPathByRemotePath(2, videoBean.getPath());
        File precessFile = new File(precessPath);
        File displayFile = new File(displayPath);
        if (precessFile.exists()) {
            return precessPath;
        } else {
            if (displayFile.exists()) {
                return displayPath;
            } else return null;
        }
    }

    private String getVideoPathDvr(int position) {
        VideoBean videoBean = videoBeanList.get(position);
        // Builds the recorder URL from http_base_url and the clip path, and passes it through the
        // application's proxy; the player opens the proxy's URL.
        return MyApplication.getProxy(this).getProxyUrl(
                ParamManager.CarServerParam.http_base_url + videoBean.getPath(), false);
    }

    @Override
    public void getThumbnail(int start, int end) {
        // Called by the selector for the range it needs.
        loadVideoThumbs(start, end);
    }

    @Override
    public void stopGetThumbnail() {
        // Forwards the selector's stop request to CarControl.
        CarControl.doStopGetThumbnail();
    }


    @Override
    public void OnThumbnailGetted(int position) {
        if (!isDestroyed()) {
            // Each fetched thumbnail refreshes its row at the selector-mapped position. The first
            // time the current clip's thumbnail arrives, if none was cached at selection, the
            // header title is read from it. mediaInfo is not refreshed here.
            thumbnailListAdapter.notifyItemChanged(slideSelectView.getRealItemPosition(position));
            if (!selectedIsLoadThumbnail) {
                if (position == currentPosition) {
                    selectedIsLoadThumbnail = true;
                    titleTv.setText(getTitleName(currentPosition));
                }
            }
        }
    }

    /**
     * True when the current clip's cached thumbnail already existed or has arrived since.
     */
    public boolean selectedIsLoadThumbnail;


    /**
     * 加载缩略图，过滤掉已有缓存的文件
     */
    private void loadVideoThumbs(int start, int end) {
        // Both ends are inclusive: start 3 and end 6 checks four clips and requests only those
        // without a cache entry. A start after the end yields an empty list, which is still sent
        // to CarControl.
        List<Integer> list = new ArrayList<>();
        for (int i = start; i <= end; i++) {
            if (!CacheManager.checkCacheExist(videoBeanList.get(i).getPath())) {
                list.add(i);
            }
        }
        CarControl.doGetVideoThumbnail(videoBeanList, list, this);
    }

    //=================设置速度单位=========================
    private float mSpeed;

    @OnClick(R.id.tv_speed)
    public void switchSpeedUnit() {
        setSpeed();
    }


    /**
     * Flips the stored unit (0 is km/h, 1 is miles) and shows the last speed in the new unit. With
     * mSpeed 100 and unit 0, the label becomes 62.00 plus the mile_hour text, and the stored unit
     * becomes 1.
     */
    private void setSpeed() {
        String text;
        if (SpUtils.getInt("speed_uint", 0) == 0) {
            text = String.format("%.2f", (float) (mSpeed * 0.62)) + " " + getString(R.string.mile_hour);
            SpUtils.putInt("speed_uint", 1);
        } else {
            text = String.format("%.2f", mSpeed) + " " + getString(R.string.km_hour);
            SpUtils.putInt("speed_uint", 0);

        }
        speedTv.setText(text);
    }

    private void setSpeed(double speed) {
        // Stores the raw speed for later unit switches and formats it in the stored unit with two
        // decimals. Miles use the factor 0.62, so 50 shows as 31.00.
        mSpeed = (float) speed;
        String text;
        if (SpUtils.getInt("speed_uint", 0) == 0) {
            text = String.format("%.2f", speed) + getString(R.string.km_hour);
        } else {
            text = String.format("%.2f", speed * 0.62) + getString(R.string.mile_hour);

        }
        speedTv.setText(text);
    }


    private void startPlayVideoAndTrack() {
    }


    /**
     * Handles the video download started by downloadGo. Each callback acts on currentPosition, so
     * the outcome applies to whichever clip is current when it fires.
     */
    public class VideoDownLoadCallBack extends DownLoadCallBack {
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onCancel() {
            // Cancel and error both restore status 0, clear isSharing, close the dialog and resume
            // the paused player; an error also shows its message.
            LogUtil.e("llcTest1030", "----666--------:取消下载:");
            isSharing = false;
            videoBeanList.get(currentPosition).setDownloadStatus(0);
            downloadProgressDialog.dismiss();
            playerVideoView.getCurrentPlayer().onVideoResume();
        }

        @Override
        public void onError(String url, String msg) {
            LogUtil.e("llcTest", "----666--------:错误下载:");
            isSharing = false;
            Toast.makeText(MyApplication.getInstance(), msg, Toast.LENGTH_LONG).show();
            videoBeanList.get(currentPosition).setDownloadStatus(0);
            downloadProgressDialog.dismiss();
            playerVideoView.getCurrentPlayer().onVideoResume();
        }

        @Override
        public void onProgress(long currentLength, long totalLength) {
            // Percent by integer division: 25,000,000 of 100,000,000 gives 25.
            downloadProgressDialog.setProgress((int) (currentLength * 100 / totalLength));
        }

        @Override
        public void onCompleted(String path, Uri uri) {
            // When the download came from share(), the editor opens first; openEditor clears
            // isSharing itself.
            if (isSharing) {
                openEditor();
            }
            // Tags the new MediaStore entry with the clip's metadata.
            saveMediaInfoToVideoThumb(uri);

            try {
                String mapPath ;
                String saveMapPath ;
                // Uses the same GPS-file matching as drawTrack. Here the file is saved through
                // getGpsDownloadPathByRemotePath into the GPS download folder, not into the map
                // cache.
                if(videoBeanList.get(currentPosition).getPath()==null ||videoBeanList.get(currentPosition).getPath().endsWith("FR.MP4")||!videoBeanList.get(currentPosition).getPath().endsWith("R.MP4")){
                    //保存正常时间加载gps
                    mapPath = DownLoadManager.getInstance().getGpsPathPathByDownloadPath(videoBeanList.get(currentPosition).getPath());
                    saveMapPath = DownLoadManager.getInstance().getGpsPathPathByDownloadPath(videoBeanList.get(currentPosition).getPath());
                }else{
                    //保存的时间对应不上的情况
                    List<VideoBean> listVideoF = new ArrayList<>();
                    for (int i = 0; i < videoBeanList.size(); i++) {
                        if (videoBeanList.get(i).getPath().endsWith("F.MP4")) {
                            listVideoF.add(videoBeanList.get(i));
                        }
                    }
                    //获取时间
                    long nameLong  =  (DateUtils.parseDate( videoBeanList.get(currentPosition).getName(), "yyyy-MM-dd HH:mm:ss")).getTime();

                    mapPath = null;
                    saveMapPath = null;
                    //获取时间比对上的值
                    for(int i=0;i<listVideoF.size();i++){
                        if(listVideoF.get(i).getPath().endsWith("F.MP4") && videoBeanList.get(currentPosition).getName().equals(listVideoF.get(i).getName())){
                            mapPath = DownLoadManager.getInstance().getGpsPathPathByDownloadPath(listVideoF.get(i).getPath());
                            saveMapPath = DownLoadManager.getInstance().getGpsPathPathByDownloadPath(videoBeanList.get(currentPosition).getPath());
                            LogUtil.e("llcTest1126", "---------还存在没有匹配的值----------相同匹配成功--:" + saveMapPath);
                        }
                    }

                    //如果还存在没有匹配上的值
                    if(mapPath==null){
                        long oneSecondBefore = nameLong - 1000;
                        String nameOneSecondBefore = DateUtils.formatDateTime(oneSecondBefore, "yyyy-MM-dd HH:mm:ss");

                        for(int i=0;i<listVideoF.size();i++){
                            if(listVideoF.get(i).getPath().endsWith("F.MP4") && nameOneSecondBefore.equals(listVideoF.get(i).getName())){
                                mapPath = DownLoadManager.getInstance().getGpsPathPathByDownloadPath(listVideoF.get(i).getPath());
                                saveMapPath = DownLoadManager.getInstance().getGpsPathPathByDownloadPath(videoBeanList.get(currentPosition).getPath());
                                LogUtil.e("llcTest1126", "--------------还存在没有匹配的值-----减一秒匹配成功--:" + saveMapPath);
                            }
                        }

                    }
                    //如果还存在没有匹配上的值
                    if(mapPath==null){
                        long oneSecondAfter = nameLong + 1000;
                        String nameOneSecondAfter = DateUtils.formatDateTime(oneSecondAfter, "yyyy-MM-dd HH:mm:ss");

                        for(int i=0;i<listVideoF.size();i++){
                            if(listVideoF.get(i).getPath().endsWith("F.MP4") && nameOneSecondAfter.equals(listVideoF.get(i).getName())){
                                mapPath = DownLoadManager.getInstance().getGpsPathPathByDownloadPath(listVideoF.get(i).getPath());
                                saveMapPath = DownLoadManager.getInstance().getGpsPathPathByDownloadPath(videoBeanList.get(currentPosition).getPath());
                                LogUtil.e("llcTest1126", "---------还存在没有匹配的值----------加一秒匹配成功--:" + saveMapPath);
                            }
                        }
                    }
                }

                if (mapPath != null && saveMapPath != null) {
                    if ("type_normal".equals(type)) {
                        // The GPS download replaces sub and reports to GPSAlbumDownloadCallBack.
                        sub = DownLoadManager.getInstance().download(mapPath, DownLoadManager.getInstance().getGpsDownloadPathByRemotePath(1, saveMapPath), gpsAlbumDownloadCallBack);
                    } else {
                        sub = DownLoadManager.getInstance().download(mapPath, DownLoadManager.getInstance().getGpsDownloadPathByRemotePath(2, saveMapPath), gpsAlbumDownloadCallBack);
                    }
                }
            }catch (Exception e){

            }


            isSharing = false;
            // Status 3 marks the clip as downloaded. From now on download() shows a toast, share()
            // opens the editor, and isNoPlayVideoDirectly skips its dialogs for this clip.
            videoBeanList.get(currentPosition).setDownloadStatus(3);
            if (downloadProgressDialog != null) downloadProgressDialog.dismiss();
            setResult(200);

            //下载完成后用本地文件播放
            if (!TextUtils.isEmpty(getVideoPathLocation(currentPosition))) {
                // getVideoPathLocation finds the new file, so playback restarts from it; if it
                // does not, the paused stream resumes.
                LogUtil.e("llcTest0409", "存在本地视频:" + getVideoPathLocation(currentPosition));
                playVideo(getVideoPathLocation(currentPosition), true);
            } else {
                LogUtil.e("llcTest0409", "----666--------:没有本地视频，播放记录仪视频:");
                playerVideoView.getCurrentPlayer().onVideoResume();
            }
            startPlayVideoAndTrack();
            autoPlayPosition = -1;

        }
    }

    /**
     * Receives the GPS file download that follows a video download. It logs start and cancel and
     * otherwise does nothing.
     */
    public class GPSAlbumDownloadCallBack extends DownLoadCallBack {

        @Override
        public void onStart() {
            LogUtil.e("llcTest", "------------:MAP下载onStart");
        }

        @Override
        public void onCancel() {
            LogUtil.e("llcTest", "------------:MAP下载onCancel");
        }

        @Override
        public void onError(String url, String msg) {
        }

        @Override
        public void onProgress(long currentLength, long totalLength) {
        }

        @Override
        public void onCompleted(String path, Uri uri) {

        }

    }

    /**
     * Receives the GPS download started by drawTrack and turns each outcome into a handler message
     * for the main thread.
     */
    public class MapCacheDownloadCallBack extends DownLoadCallBack {
        @Override
        public void onStart() {

        }

        @Override
        public void onCancel() {
            handler.sendEmptyMessage(MSG_LOAD_APP_LOCATION);
        }

        @Override
        public void onError(String url, String msg) {
            handler.sendEmptyMessage(MSG_LOAD_APP_LOCATION);
        }

        @Override
        public void onProgress(long currentLength, long totalLength) {
        }

        @Override
        public void onCompleted(String path, Uri uri) {
            handler.sendEmptyMessage(MSG_LOAD_CACHE_FILE);
        }
    }
}
