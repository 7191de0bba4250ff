/*
 * Plays one video at a time from a list delivered by a sticky PlayVideoDataEvent, with a map
 * track, a horizontal thumbnail strip, and download, share and delete actions. The video comes
 * from the downloaded local file when it exists, and otherwise from a proxied URL built on
 * CarServerParam.http_base_url. When an item is selected, its media info is read from the EXIF of
 * its cached thumbnail, a track is drawn, and a 280 ms delayed auto-play is scheduled. Auto-play
 * either starts playback together with a one-second Timer that moves the car marker, or shows a
 * prompt to download first. The shared fields currentPosition, autoPlayPosition, mediaInfo and
 * trackOption tie these paths together, and handler messages choose between a downloaded map file
 * and the app's own location records.
 */
package cn.renlario.aonicardv.module.ui.recorder;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.renlario.aonicardv.MyApplication;
import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.bean.VideoBean;
import cn.renlario.aonicardv.event.PlayVideoDataEvent;
import cn.renlario.aonicardv.media.MediaPlayerVideoView;
import cn.renlario.aonicardv.media.PlayerController;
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

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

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
 * Registers itself as the listener for car commands, heartbeat, thumbnails, track drawing, map
 * setup, the thumbnail strip and the edit bar, so all of those events arrive on this one instance.
 */
public class RecorderPlayVideoOfMediaPlayerActivity extends BaseActivity implements CarControl.OnCarControlCallback,
    RecorderEditLayout.OnEditListener, DialogInterface.OnKeyListener, View.OnClickListener,
    DialogInterface.OnDismissListener, CarControl.OnHeartBeatCallBack, CarControl.OnCardvThumbnailCallback,
    BaseTrackOption.OnTrackCallBack, MapSettingCompleteCallBack, SlideSelectView.OnGetThumbnailListener,
    OnThumbnailListItemClickListener, SlideSelectView.OnScrollSelectListener {

  @BindView(R.id.player)
  MediaPlayerVideoView playerVideoView;
  @BindView(R.id.rl_edit_layout)
  RecorderEditLayout recorderEditLayout;
  @BindView(R.id.tv_right_text)
  TextView rightTextTv;
  @BindView(R.id.rl_map_container)
  RelativeLayout mapContainerRl;
  @BindView(R.id.tv_title)
  TextView titleTv;
  @BindView(R.id.rv_video_list)
  AutoScrollRecycleView videoListRv;
  @BindView(R.id.tv_speed)
  TextView speedTv;
  @BindView(R.id.ll_map_default_bg)
  LinearLayout mapDefaultBgLL;
  @BindView(R.id.fl_list_container)
  FrameLayout listContainerFL;
  private DialogUtils dialogUtils;

  private WarningDialog warningDialog;
  private Dialog highResolutionPlayAlertDialog;
  private Dialog onlinePlayAlertDialog;
  /**
   * Always holds the raw km/h value. Miles are computed only when the text is formatted, so
   * switching units never loses precision.
   */
  private float mSpeed = 0.0f;//速度
  private String type;
  private List<VideoBean> videoBeanList;
  private ProgressDialog progressDialog;
  private ProgressDialog downloadProgressDialog;
  private PlayerController playerController;
  private RecorderThumbnailListAdapter thumbnailListAdapter;
  /**
   * 是否加载了选中缩略图
   */
  public boolean selectedIsLoadThumbnail;
  /**
   * Read from the EXIF of the cached thumbnail for the selected item. It is null until a thumbnail
   * with media info exists, and every track and high-resolution check returns early while it is
   * null.
   */
  public CarControl.CarDvThumbnailMediaInfo mediaInfo;


  //下载
  private VideoDownLoadCallBack videoDownLoadCallBack;
  private GPSAlbumDownloadCallBack gpsAlbumDownloadCallBack;
  private MapCacheDownloadCallBack mapCacheDownloadCallBack;
  /**
   * 下载的订阅
   */
  public Subscription sub;
  /**
   * Set by share() before a download starts. When true, onCompleted of the video download opens
   * the editor on the finished file, and every end path of a download resets it.
   */
  private boolean isSharing;
  private final String[] mExternalStoragePremission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
  /**
   * Index into videoBeanList of the item being shown. Delete handling and scroll selection both
   * move it, and every callback reads the item through it.
   */
  public int currentPosition;
  /**
   * Index that may auto-play once its delayed runnable fires. A tap sets it to the tapped item. It
   * becomes -1 as soon as playback starts, so later refreshes of the same item do not restart
   * playback on their own.
   */
  public int autoPlayPosition;
  private SlideSelectView slideSelectView;
  private DelayPlayRunnable delayPlayRunnable;
  /**
   * Message codes for handler. The first draws from a downloaded map file when one exists; the
   * second draws only from the app's own track records.
   */
  private final int MSG_LOAD_CACHE_FILE = 100;
  private final int MSG_LOAD_APP_LOCATION = 101;

  //轨迹
  private MapView mapView;
  /**
   * Replaced on each startTrackPlay. stopTrackPlay cancels it, so at most one marker-moving timer
   * runs at a time.
   */
  private Timer trackPlayTimer;
  /**
   * 轨迹的操作类
   */
  public BaseTrackOption trackOption;
  /**
   * Built lazily by showStorageDialog and then reused for every later storage-permission refusal.
   */
  private CustomDialog mStorageDialog;


  /**
   * Created during construction with no explicit Looper, so it uses the main thread's Looper.
   * Track drawing, delayed play and the dialog posts all run on the UI thread through it.
   */
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case MSG_LOAD_CACHE_FILE:
          LogUtil.e("llcTest", "-------2019102211--DownLoadCallBack---加载map文件:");
          // Both the media info and a track helper are needed. With the GoogleMapView branch,
          // trackOption stays null until the map reports that setup is complete.
          if (mediaInfo != null && trackOption != null) {
            //加载的是map文件
            if (trackOption.isExistCacheMapFile("type_normal".equals(type) ? 1 : 2, videoBeanList.get(currentPosition).getPath())) {
              LogUtil.e("llcTest", "-------2019102211---handleMessage--:MSG_LOAD_CACHE_FILE");
              //存在缓存文件
              updateMapVisibility(true);
              String mapCachePath =
                  CacheManager.getMapCachePathByRemotePath("type_normal".equals(type) ? 1 : 2, videoBeanList.get(currentPosition).getPath());
              trackOption.drawTrackOfMap(mapCachePath);
            } else {
              // No map file for this video, so the helper's own records for the file's start time
              // are used, and the map is hidden when there are none.
              boolean isExit = trackOption.isExitTrackRecord(mediaInfo.file_time);
              updateMapVisibility(isExit);
              if (isExit) {
                // The track window starts at the parsed file_time and extends by
                // mediaInfo.duration.
                long time = DateUtils.getDate(mediaInfo.file_time, true, true, true, true, 0).getTime();
                trackOption.drawTrack(time, time + mediaInfo.duration);
              }
            }
          }
          break;
        case MSG_LOAD_APP_LOCATION:
          LogUtil.e("llcTest", "-------2019102211--DownLoadCallBack---加载APP文件:");
          if (mediaInfo != null && trackOption != null) {
            LogUtil.e("llcTest", "------------:MSG_LOAD_APP_LOCATION");
            // Reached when no GPS companion file could be matched or its download failed or was
            // cancelled. It draws from the app's records only when they cover this file's start
            // time.
            boolean isExit = trackOption.isExitTrackRecord(mediaInfo.file_time);
            updateMapVisibility(isExit);
            if (isExit) {
              long time = DateUtils.getDate(mediaInfo.file_time, true, true, true, true, 0).getTime();
              trackOption.drawTrack(time, time + mediaInfo.duration);
            }
          }
          break;
      }
    }
  };


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The layout is set before super.onCreate so the base class can bind the @BindView fields
    // against it.
    setContentView(R.layout.activity_recorder_play_video_of_media);
    super.onCreate(savedInstanceState);
    // The registration delivers the sticky PlayVideoDataEvent immediately if one was posted, which
    // fills videoBeanList and starts the first item.
    EventBus.getDefault().register(this);
    // Relies on mapView having been created by initData before this line runs, or this call would
    // fail with a NullPointerException.
    mapView.onCreate(this, savedInstanceState);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  }

  @Override
  public void initVariable() {
    dialogUtils = new DialogUtils();
    warningDialog = dialogUtils.getWarningDialog(this);
    progressDialog = dialogUtils.getProgressDialog(this);
    downloadProgressDialog = dialogUtils.getProgressDialog(this);
    videoDownLoadCallBack = new VideoDownLoadCallBack();
    gpsAlbumDownloadCallBack = new GPSAlbumDownloadCallBack();
    mapCacheDownloadCallBack = new MapCacheDownloadCallBack();
    delayPlayRunnable = new DelayPlayRunnable();


    //创建控制器，将控制器与播放器绑定
    playerController = new PlayerController(this);
    // The spinner is shown centered at 150 by 150 px while the video buffers. The controller must
    // be attached first, because setListener wires callbacks on it.
    ProgressBar progressBar = new ProgressBar(this);
    playerVideoView.setMediaController(playerController);
    playerVideoView.setMediaBufferingIndicator(progressBar, new FrameLayout.LayoutParams(150, 150, Gravity.CENTER));
  }

  @Override
  protected void onResume() {
    super.onResume();
    mapView.onResume();
    playerVideoView.onResume();
    CarControl.setOnHeartBeatCallBack(this);
    // On returning to the screen with no car connection, the warning is dismissed and shown again
    // so that its text is refreshed to the disconnect hint. isDestroyed guards against showing it
    // on a dead window.
    if (!CarControl.IsConnected.get()) {
      if (warningDialog != null) {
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
  public void setListener() {
    recorderEditLayout.setOnEditListener(this);
    downloadProgressDialog.setOnKeyListener(this);
    downloadProgressDialog.setOnDismissListener(this);
    warningDialog.okTv.setOnClickListener(this);
    playerController.setOnFullScreenClickListener(onFullScreenClickListener);
    playerController.setOnVideoBackListener(onVideoBackListener);
    playerController.setOnPlayStatusListener(onPlayStatusListener);
    playerController.setOnPlayClickListener(playClickListener);
    playerVideoView.setOnCompletionListener(onCompletionListener);
  }

  @Override
  public void initData() {
    //在Android7.0或以上，切换网路，流量和wifi同时存在的情况，单独强制走Mobile network（流量），进行Socket的访问
    if (android.os.Build.VERSION.SDK_INT > 23) {
      // The binding is process-wide, so every later socket and HTTP request made by this process
      // goes over that network until it is changed.
      ConnectivityManager.setProcessDefaultNetwork(SocketUtils.mobileNetwork);
    }

    recorderEditLayout.downloadTv.setBackgroundResource(R.mipmap.download_enable_true);
    recorderEditLayout.deleteTv.setBackgroundResource(R.mipmap.delete_enable_true);
    recorderEditLayout.shareTv.setBackgroundResource(R.mipmap.share_enable_true);
    type = getIntent().getStringExtra("type");

    /**地图设置**/
    if (MyApplication.typeMap == 1) {
      // With the GoogleMapView branch, the map is set up asynchronously. The track helper is
      // created in mapSettingCompleted, and any drawTrack before then does nothing.
      mapView = new GoogleMapView(this, mapContainerRl, MyApplication.getLocationClient());
      ((GoogleMapView) mapView).mapSetting(this);
    } else {
      // With the GaodeMapView branch, the map is usable at once, so the track helper exists
      // immediately after this branch.
      mapView = new GaodeMapView(this, mapContainerRl, MyApplication.getLocationClient());
      //地图设置
      mapView.mapSetting(null);
      //实例化轨迹的操作类
      trackOption = new GaodeTrackOption(((GaodeMapView) mapView).getMap(), this);
    }
    // The live position of the phone is turned off because the map shows only recorded tracks.
    mapView.setLocationEnable(false);

    //视频列表横向布局
    videoListRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
  }


  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    mapView.onSaveInstanceState(outState);
  }

  @Override
  protected void onPause() {
    super.onPause();
    mapView.onPause();
    playerVideoView.onPause();
  }

  @Override
  protected void onStop() {
    super.onStop();
    mapView.onStop();
  }

  @Override
  protected void onDestroy() {
    // The player is released before the base teardown, and the map's onDestroy runs before
    // stopTrackPlay. The timer's UI runnable still checks playerVideoView, which is never set to
    // null here.
    if (playerVideoView != null) {
      playerVideoView.releasePlayer();
    }
    super.onDestroy();
    if (warningDialog != null) {
      if (warningDialog.isShowing()) {
        warningDialog.dismiss();
      }
      warningDialog = null;
    }
    if (downloadProgressDialog != null) {
      downloadProgressDialog = null;
    }

    if (getHighResolutionPlayAlertDialog().isShowing()) {
      getHighResolutionPlayAlertDialog().dismiss();
    }
    if (getOnlinePlayAlertDialog().isShowing()) {
      getOnlinePlayAlertDialog().dismiss();
    }
    mapView.onDestroy();
    stopTrackPlay();
    EventBus.getDefault().unregister(this);
    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  }

  @OnClick(R.id.iv_back_arrow)
  public void back() {
    // A pending auto-play is removed so that it cannot start the released player after finish.
    handler.removeCallbacks(delayPlayRunnable);
    playerVideoView.releasePlayer();
    stopTrackPlay();
    finish();
  }

  @OnClick(R.id.rl_speed_container)
  public void switchSpeedUnit() {
    setSpeed();
  }

  /**
   * Toggles the unit preference and redraws the current speed in the new unit. With stored unit 0
   * and mSpeed 50, it shows "31.00 mi/h" and stores 1. The next tap shows "50.00 km/h" and stores
   * 0 again.
   */
  private void setSpeed() {
    String speed;
    int speedUnit = SpUtils.getInt("speed_uint", 0);
    if (speedUnit == 0) {
      speed = String.format("%.2f", (float) (mSpeed * 0.62)) + " " + getString(R.string.mile_hour);
      SpUtils.putInt("speed_uint", 1);
    } else {
      speed = String.format("%.2f", mSpeed) + " " + getString(R.string.km_hour);
      SpUtils.putInt("speed_uint", 0);
    }
    speedTv.setText(speed);
  }


  /**
   * Sticky on the main thread, so a list posted before this activity registered still arrives. The
   * position comes from the launching intent as a string and is parsed into an int.
   */
  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void onMessageEvent(PlayVideoDataEvent event) {
    videoBeanList = event.bean;
    currentPosition = Integer.valueOf(getIntent().getStringExtra("position"));
    autoPlayPosition = currentPosition;
    //初始化SlideSelectView
    slideSelectView = new SlideSelectView(this, videoListRv, 9, videoBeanList.size(), currentPosition);
    // The adapter and the slide view share the same list, so removals in OnCommandCallback change
    // what both see.
    thumbnailListAdapter = new RecorderThumbnailListAdapter(this, videoBeanList, slideSelectView);
    thumbnailListAdapter.setOnThumbnailListItemClickListener(this);
    videoListRv.addItemDecoration(new DividerItemDecoration(LinearLayoutManager.HORIZONTAL));
    videoListRv.setAdapter(thumbnailListAdapter);
    slideSelectView.setOnOnGetThumbnailListener(this);
    slideSelectView.setOnScrollSelectListener(this);
    listContainerFL.addView(slideSelectView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));

    LogUtil.e(TAG, "------------videoUrl-------:" + getVideoPath(currentPosition));
    playerVideoView.setDataSource(getVideoPath(currentPosition));
    updateTitleAndTrackAndThumbnail(currentPosition);
  }

  /**
   * 显示权限对话框
   *
   * @param permissions 权限
   */
  private void showStorageDialog(List<String> permissions) {
    // The dialog is built once. Its negative button opens the system permission page for the
    // denied permissions through XXPermissions.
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
          XXPermissions.startPermissionActivity(RecorderPlayVideoOfMediaPlayerActivity.this, permissions);
        }
      }).createStoragePermissionDialog();
    }
    mStorageDialog.setCancelable(true);
    mStorageDialog.setCanceledOnTouchOutside(false);
    mStorageDialog.show();
  }

  @Override
  public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    // KeyEvent code 4 is KEYCODE_BACK. Back on the download progress dialog cancels the download
    // and resumes playback. Returning false lets the dialog still handle the key itself.
    if (keyCode == 4) {
      downloadCancel();
    }
    return false;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {

  }

  /**
   * This is the OK button of the disconnect warning. It leaves for MainActivity without finishing
   * this activity.
   */
  @Override
  public void onClick(View v) {
    warningDialog.dismiss();
    Intent intent = new Intent(this, MainActivity.class);
    startActivity(intent);
  }

  @Override
  public void OnHeartBeatConnectOK() {

  }

  @Override
  public void OnHeartBeatDisconnect() {
    // On a lost heartbeat, the stream is stopped at once and the warning is shown unless the
    // activity is already finishing.
    playerVideoView.releasePlayer();
    if (!isFinishing()) {
      if (warningDialog != null) {
        warningDialog.setHint(getString(R.string.tip_cardv_disconnect)).show();
      }
    }
  }

  @Override
  public void OnHeartBeatConnectFail() {

  }

  @Override
  public void OnThumbnailGetted(int position) {
    if (!isDestroyed()) {
      //当当前选中的Item没有加载，并且下载的缩略图是当前选中的Item，那么就加载该缩略图
      if (!selectedIsLoadThumbnail && position == currentPosition) {
        // A thumbnail that has just arrived for the selected item supplies the media info that was
        // missing, so the title, track and auto-play check are run again for it.
        updateTitleAndTrackAndThumbnail(position);
      }
      //将加载的缩略图的position转换成实际的position来刷新adapter
      thumbnailListAdapter.notifyItemChanged(slideSelectView.getRealItemPosition(position));
    }
  }

  @Override
  public void mapSettingCompleted() {
    //实例化轨迹的操作类
    trackOption = new GoogleTrackOption(((GoogleMapView) mapView).getMap(), this);
    // Now that trackOption exists, the track for the item already shown is drawn. drawTrack
    // re-reads currentPosition, so a selection change made during map setup is respected.
    drawTrack();
  }

  @Override
  public void mapSettingError() {
    delayPlay();
  }

  @Override
  public void onDrawComplete() {
    delayPlay();
  }

  /**
   * The check is repeated when the runnable fires, because during the 280 ms delay the user may
   * have scrolled to another item.
   */
  class DelayPlayRunnable implements Runnable {
    @Override
    public void run() {
      if (autoPlayPosition == currentPosition) {
        isNoPlayVideoDirectly();
      }
    }
  }

  /**
   * Built once and cached. "Resume play" starts playback despite the warning and clears
   * autoPlayPosition; "download" calls download().
   */
  public Dialog getHighResolutionPlayAlertDialog() {
    if (highResolutionPlayAlertDialog != null) {
      return highResolutionPlayAlertDialog;
    }
    highResolutionPlayAlertDialog = dialogUtils.getAlertDialog(this).setCancelable(true)
        .setMessage(getString(R.string.high_resolution_play_hint))
        .setNegativeButton(getString(R.string.resume_play), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            startPlayVideoAndTrack();
            // Set to -1 after playback starts, so the next refresh of this item does not prompt
            // again.
            autoPlayPosition = -1;

          }
        }).setPositiveButton(getString(R.string.download_video), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            download();

          }
        }).create();
    return highResolutionPlayAlertDialog;
  }

  /**
   * Shown when the item is not downloaded and the device reports online_play 0. Its only way to
   * watch is to download.
   */
  public Dialog getOnlinePlayAlertDialog() {
    if (onlinePlayAlertDialog != null) {
      return onlinePlayAlertDialog;
    }
    onlinePlayAlertDialog = dialogUtils.getAlertDialog(this).setCancelable(true)
        .setMessage(getString(R.string.high_resolution_online_play_hint))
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
    return onlinePlayAlertDialog;
  }


  /**
   * Starts the video and restarts the one-second marker timer. startTrackPlay does nothing when
   * trackOption is null.
   */
  private void startPlayVideoAndTrack() {
    if (playerVideoView != null) {
      playerVideoView.start();
    }
    startTrackPlay();
  }

  /**
   * The slide view asks for an inclusive index range, and loadVideoThumbs requests only the items
   * whose thumbnails are not yet cached.
   */
  @Override
  public void getThumbnail(int startPosition, int endPosition) {
    loadVideoThumbs(startPosition, endPosition);
  }

  @Override
  public void stopGetThumbnail() {
    CarControl.doStopGetThumbnail();
  }

  /**
   * A tap marks the item for auto-play, so it starts automatically. A scroll selection in
   * onItemSelected changes only currentPosition and does not auto-play a new item.
   */
  @Override
  public void onItemClick(int position) {
    LogUtil.e("llcTest0113", "-------------onItemClick-:" + position);
    if (position != currentPosition) {
      currentPosition = position;
      autoPlayPosition = position;
      slideSelectView.setSelectItem(position);
      resetPlayerAndRefreshUi(position);
    }
  }

  /**
   * Reselecting the same position is ignored, so scrolling back and forth onto the playing item
   * does not reload it.
   */
  @Override
  public void onItemSelected(int position, boolean isSelectedLeft) {
    LogUtil.e("llcTest0113", "-------------onItemSelected-:" + position);
    if (position != currentPosition) {
      currentPosition = position;
      resetPlayerAndRefreshUi(position);
    }
  }

  /**
   * 重置播放器，并且刷新界面，比如地图轨迹，时间等信息
   *
   * @param position 要播放的position
   */
  private void resetPlayerAndRefreshUi(int position) {
    // The old player is released before the new source is set, then the title, track and auto-play
    // check are refreshed for the new position.
    playerVideoView.releasePlayer();
    playerVideoView.setDataSource(getVideoPath(position));
    updateTitleAndTrackAndThumbnail(position);
  }

  /**
   * 根据position获取合适的播放Url
   *
   * @param position position
   * @return 返回合适的播放Url
   */
  private String getVideoPath(int position) {
    // The remote path is mapped to a local path, using 1 for "type_normal" and 2 for any other
    // type. A file found at that local path is played without any network access.
    VideoBean videoBean = videoBeanList.get(position);
    String downloadPathByRemotePath = DownLoadManager.getInstance().getDownloadPathByRemotePath("type_normal".equals(type) ? 1 : 2,
        videoBean.getPath());
    //下载了的话
    if (new File(downloadPathByRemotePath).exists()) {
      return downloadPathByRemotePath;
    }
    //未下载的话
    LogUtil.e("llcTest", "----666--------:路径:" + ParamManager.CarServerParam.http_base_url + videoBean.getPath());
    // For a file that is not downloaded, the camera URL goes through the application's proxy, and
    // the returned URL is what the player opens.
    return MyApplication.getProxy(this).getProxyUrl(ParamManager.CarServerParam.http_base_url + videoBean.getPath(),
        false);
  }

  /**
   * 更新标题，缩略图加载轨迹
   *
   * @param position 要更新的位置
   */
  private void updateTitleAndTrackAndThumbnail(int position) {
    LogUtil.e("llcTest1212", "-------------updateTitleAndTrackAndThumbnail-:" + currentPosition);
    // The thumbnail cache file doubles as the media-info source. Without it, the title, speed and
    // track are left unchanged until OnThumbnailGetted reports this position.
    String cachePath = CacheManager.getCachePath(videoBeanList.get(position).getPath());
    File file = new File(cachePath);
    // Speed is reset to 0 before the new track is drawn, so the previous item's speed is not
    // shown.
    if (file.exists()) {
      selectedIsLoadThumbnail = true;
      mediaInfo = CacheManager.getMediaInfoFromExif(cachePath);
      setSpeed(0.0);
      updateTitle(position);
      drawTrack();

    } else {
      selectedIsLoadThumbnail = false;
    }
    // The controller is given the cache path even when the file does not exist yet.
    playerController.setThumbnail(file.getAbsolutePath());
    // The counter is 1-based: position 0 of 12 items shows "1/12".
    rightTextTv.setText((position + 1) + "/" + videoBeanList.size());
    // Runs on both branches. When the media info is missing, isNoPlayVideoDirectly returns false
    // before starting anything, so auto-play waits until the thumbnail arrives.
    delayPlay();

  }


  /**
   * 更新时间标题
   *
   * @param position 要更新的位置
   */
  private void updateTitle(int position) {
    // The EXIF is read again here instead of using mediaInfo. Without info, the title is set to a
    // single space, which keeps the view's height.
    CarControl.CarDvThumbnailMediaInfo info =
        CacheManager.getMediaInfoFromExif(CacheManager.getCachePath(videoBeanList.get(position).getPath()));
    if (info != null) {
      titleTv.setText(info.file_time);
    } else {
      titleTv.setText(" ");
    }

  }

  /**
   * 加载缩略图列表
   *
   * @param startPosition 开始位置
   * @param endPosition   结束位置
   */
  private void loadVideoThumbs(int startPosition, int endPosition) {
    // The range is inclusive at both ends. An empty list is still passed on to CarControl.
    List<Integer> locations = new ArrayList<>();
    for (int i = startPosition; i <= endPosition; i++) {
      // 没有下载的缩略图，添加到下载列表里
      if (!CacheManager.checkCacheExist(videoBeanList.get(i).getPath())) {
        locations.add(i);
      }
    }
    CarControl.doGetVideoThumbnail(videoBeanList, locations, this);
  }

  /**
   * 绘制轨迹
   */
  private void drawTrack() {
    // Any running marker timer is stopped first so that it cannot move the old item's marker over
    // the new track.
    stopTrackPlay();
    if (trackOption == null) {
      return;
    }
    if (videoBeanList.get(currentPosition).getPath() == null) {
      return;
    }
    // A map file downloaded earlier is drawn through the handler without going to the network.
    if (trackOption.isExistCacheMapFile("type_normal".equals(type) ? 1 : 2, videoBeanList.get(currentPosition).getPath())) {
      LogUtil.e("llcTest", "-------2019102211--drawTrack---:有map文件");
      handler.sendEmptyMessage(MSG_LOAD_CACHE_FILE);
    } else {
      // Works out which remote GPS file belongs to this video and downloads it into the map cache.
      // Completion posts MSG_LOAD_CACHE_FILE, and failure or cancel posts MSG_LOAD_APP_LOCATION.
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          try {
            String appUrl = null;
            String mapUrl = null;
            //判断是否是前后录的R.MP4文件 并且是从前开始录的时间 ，是的话，就找到前录对应的时间，找到R.MP4_GPS 的地址
            boolean isMoving = false;
            // Only names ending in "R.MP4" but not in "FR.MP4" are taken as rear recordings that
            // borrow GPS from a front "F.MP4" file. Every other video uses its own GPS path.
            if (videoBeanList.get(currentPosition).getPath() != null && !videoBeanList.get(currentPosition).getPath().endsWith("FR.MP4")){
              if (videoBeanList.get(currentPosition).getPath().endsWith("R.MP4")) {
                isMoving = true;
              }
            }
            if (isMoving) {
              List<VideoBean> listF = new ArrayList<>();
              for (int i = 0; i < videoBeanList.size(); i++) {
                if (videoBeanList.get(i).getPath().endsWith("F.MP4")) {
                  listF.add(videoBeanList.get(i));
                }
              }

              // The item name is parsed as "yyyy-MM-dd HH:mm:ss", so the front and rear files can
              // be matched by time.
              long time = DateUtils.parseDate(videoBeanList.get(currentPosition).getName(), "yyyy-MM-dd HH:mm:ss").getTime();
              // The first pass looks for a front file with exactly the same name. With several
              // matches, the last one wins, because the loop does not break.
              for (int i = 0; i < listF.size(); i++) {
                if (listF.get(i).getPath().endsWith("F.MP4")) {
                  if (videoBeanList.get(currentPosition).getName().equals(listF.get(i).getName())) {
                    appUrl = DownLoadManager.getInstance().getGpsPathPathByDownloadPath(listF.get(i).getPath());
                    mapUrl = DownLoadManager.getInstance().getGpsPathPathByDownloadPath(videoBeanList.get(currentPosition).getPath());
                  }
                }
              }

              // The two clocks may differ by a second. A rear file named ...12:00:05 with no exact
              // match is next compared with front files named ...12:00:04, and then with
              // ...12:00:06.
              if (appUrl == null) {
                long timeF = time - 1000;
                String tempTimeF = DateUtils.formatDateTime(timeF, "yyyy-MM-dd HH:mm:ss");
                LogUtil.e("llcTest1126", "-------------还存在没有匹配的值-:" + timeF);
                for (int i = 0; i < listF.size(); i++) {
                  if (listF.get(i).getPath().endsWith("F.MP4")) {
                    if (tempTimeF.equals(listF.get(i).getName())) {
                      appUrl = DownLoadManager.getInstance().getGpsPathPathByDownloadPath(listF.get(i).getPath());
                      mapUrl = DownLoadManager.getInstance().getGpsPathPathByDownloadPath(videoBeanList.get(currentPosition).getPath());
                      LogUtil.e("llcTest1126", "--------------还存在没有匹配的值-----减一秒匹配成功--:" + mapUrl);
                    }
                  }

                }
              }

              if (appUrl == null) {
                long timeB = time + 1000;
                String tempTimeB = DateUtils.formatDateTime(timeB, "yyyy-MM-dd HH:mm:ss");
                LogUtil.e("llcTest1126", "-------------还存在没有匹配的值-:" + timeB);
                for (int i = 0; i < listF.size(); i++) {
                  if (listF.get(i).getPath().endsWith("F.MP4")) {
                    if (tempTimeB.equals(listF.get(i).getName())) {
                      appUrl = DownLoadManager.getInstance().getGpsPathPathByDownloadPath(listF.get(i).getPath());
                      mapUrl = DownLoadManager.getInstance().getGpsPathPathByDownloadPath(videoBeanList.get(currentPosition).getPath());
                      LogUtil.e("llcTest1126", "---------还存在没有匹配的值----------加一秒匹配成功--:" + mapUrl);
                    }
                  }
                }
              }
            } else {
              // For front or single-channel videos, the GPS path is derived from the video's own
              // path, and that path also names the cache file.
              appUrl = DownLoadManager.getInstance().getGpsPathPathByDownloadPath(videoBeanList.get(currentPosition).getPath());
              mapUrl = DownLoadManager.getInstance().getGpsPathPathByDownloadPath(videoBeanList.get(currentPosition).getPath());
            }


            // With no pair found, the app's own locations are drawn instead.
            if (appUrl == null || mapUrl == null) {
              handler.sendEmptyMessage(MSG_LOAD_APP_LOCATION);
              return;
            }
            // The GPS file comes from appUrl, but the cache name is keyed on the current video's
            // GPS path, so isExistCacheMapFile finds it for this video later.
            if ("type_normal".equals(type)) {
              //下载轨迹到本地
              DownLoadManager.getInstance().download(appUrl, CacheManager.getMapCachePathByRemotePath(1, mapUrl),
                  mapCacheDownloadCallBack);
            } else {
              DownLoadManager.getInstance().download(appUrl, CacheManager.getMapCachePathByRemotePath(2, mapUrl),
                  mapCacheDownloadCallBack);
            }
          } catch (Exception e) {
          }
        }
      });
    }
  }

  /**
   * Debounces auto-play. Each call cancels the pending runnable and posts it again, so quick
   * successive refreshes start playback once, 280 ms after the last one.
   */
  private void delayPlay() {
    LogUtil.e("llcTest1212", "-------------delayPlay-:" + autoPlayPosition);
    //如果需要自动播放的position，和当前的选中的相同，那么就开始自动播放
    if (autoPlayPosition == currentPosition) {
      handler.removeCallbacks(delayPlayRunnable);
      handler.postDelayed(delayPlayRunnable, 280);
    }
  }

  private void startTrackPlay() {
    if (trackOption == null) return;
    // The previous timer is cancelled before a new one is created, so repeated play clicks never
    // stack timers.
    stopTrackPlay();
    trackPlayTimer = new Timer();
    trackPlayTimer.schedule(new TimerTask() {
      @Override
      public void run() {
        // This runs on the Timer thread. mediaInfo is copied to a local so that a change during
        // this tick cannot split one reading into two objects.
        CarControl.CarDvThumbnailMediaInfo info = mediaInfo;
        if (info == null || info.file_time == null) return;
        final Date date = DateUtils.getDate(info.file_time, true, true, true, true, 0);
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            if (playerVideoView != null) {
              // The marker position is the file start plus the player position in ms. A file
              // starting at time T that has played 15000 ms moves the marker to T + 15 s, and the
              // speed label follows the track's speed at that point.
              trackOption.playbackCarMoveTrack(date.getTime() + playerVideoView.getCurrentPosition());
              setSpeed(trackOption.getCurrentPlaybackCarSpeed());
            }
          }
        });
      }
    }, 0, 1000L);
  }

  /**
   * This is idempotent. It is safe to call with no timer, and it leaves trackPlayTimer null so
   * that startTrackPlay builds a fresh one.
   */
  private void stopTrackPlay() {
    if (trackPlayTimer != null) {
      trackPlayTimer.cancel();
      trackPlayTimer = null;
    }
  }

  /**
   * 更新地图显示模式
   *
   * @param isShowAppLocationPager 是否显示地图界面
   */
  private void updateMapVisibility(boolean isShowAppLocationPager) {
    // The map and the speed label are shown only together. Without a track, the default background
    // replaces both.
    if (isShowAppLocationPager) {
      mapContainerRl.setVisibility(View.VISIBLE);
      mapDefaultBgLL.setVisibility(View.GONE);
      speedTv.setVisibility(View.VISIBLE);
    } else {
      mapContainerRl.setVisibility(View.GONE);
      mapDefaultBgLL.setVisibility(View.VISIBLE);
      speedTv.setVisibility(View.GONE);
    }
  }

  /**
   * Stores km/h in mSpeed and formats by the saved unit. With unit 1, speed 40 becomes "24.80"
   * followed by the mile string, using a factor of 0.62.
   */
  private void setSpeed(double speed) {
    mSpeed = (float) speed;
    String speedText;
    int speedUnit = SpUtils.getInt("speed_uint", 0);
    if (speedUnit == 0) {
      speedText = String.format("%.2f", speed) + getString(R.string.km_hour);
    } else {
      //speed * 0.62得到英里单位
      speedText = String.format("%.2f", speed * 0.62) + getString(R.string.mile_hour);
    }
    speedTv.setText(speedText);
  }

  //全屏的点击回调
  PlayerController.OnFullScreenClickListener onFullScreenClickListener = new PlayerController.OnFullScreenClickListener() {
    // On entering full screen, the controller shows the item name. Exiting full screen clears it
    // again in onVideoBackListener and in onKeyDown.
    @Override
    public void onFullScreenClick() {
      if (playerController != null && playerVideoView != null) {
        playerVideoView.fullScreen();
        playerController.setTitle(videoBeanList.get(currentPosition).getName());
      }
    }
  };

  //全屏切换正常屏幕的点击回调
  PlayerController.OnVideoBackListener onVideoBackListener = new PlayerController.OnVideoBackListener() {
    @Override
    public void back() {
      if (playerController != null && playerVideoView != null) {
        playerVideoView.exitFullScreen();
        playerController.setTitle("");
        resetAdapterAndScrollToCurrentPosition();
      }
    }
  };

  //播放回调
  PlayerController.OnPlayStatusListener onPlayStatusListener = new PlayerController.OnPlayStatusListener() {
    @Override
    public void onPlayStatus(int play_status) {
      // A status of 2 clears the controller title. Other statuses are ignored.
      if (play_status == 2) {
        if (playerController != null) {
          playerController.setTitle("");
        }
      }
    }
  };

  /**
   * 播放点击回调
   */
  PlayerController.OnPlayClickListener playClickListener = new PlayerController.OnPlayClickListener() {
    @Override
    public boolean onPlayClick() {
      //如果本地已经下载好的话，我们就播放本地的
      if (videoBeanList.get(currentPosition).getDownloadStatus() == 3) {
        // A downloaded file plays without any prompt. The track timer is started here, and false
        // is returned to the controller.
        startTrackPlay();
        return false;
      }
      return isNoPlayVideoDirectly();
    }
  };

  /**
   * 播放完成的
   */
  MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
    // At the end of playback, the screen and UI are reset: full screen is exited, the speed goes
    // to 0, the timer stops, the player is released, and the strip is reattached and scrolled back
    // to the item.
    @Override
    public void onCompletion(MediaPlayer mp) {
      if (playerController != null && playerVideoView != null) {
        playerVideoView.exitFullScreen();
        playerController.setTitle("");
        setSpeed(0.0);
        stopTrackPlay();
        playerVideoView.releasePlayer();
        resetAdapterAndScrollToCurrentPosition();

      }
    }
  };

  public void saveMediaInfoToVideoThumb(Uri uri) {
    if (uri == null || mediaInfo == null) return;
    if (mediaInfo == null) return;
    ContentValues values = new ContentValues();
    // The media info's toString is written into the TAGS column of the saved video's MediaStore
    // row. Nothing is written when the uri or the media info is null.
    values.put(MediaStore.Video.Media.TAGS, mediaInfo.toString());
    getContentResolver().update(uri, values, null, null);
  }

  /**
   * 下载发生错误
   *
   * @param msg 原因
   */
  private void downloadError(String msg) {
    LogUtil.e("llcTest", "-----------msg-----------:" + msg);
    isSharing = false;
    Toast.makeText(MyApplication.getInstance(), msg, Toast.LENGTH_LONG).show();
    // A failed download returns the item to status 0, so download() and share() will start it
    // again, and the released player is resumed.
    videoBeanList.get(currentPosition).setDownloadStatus(0);
    downloadProgressDialog.dismiss();
    playerVideoView.onResume();
  }

  /**
   * Drives the progress dialog and finishes the work after a full video download started by
   * downloadGo.
   */
  public class VideoDownLoadCallBack extends DownLoadCallBack {

    @Override
    public void onStart() {
      super.onStart();
    }

    @Override
    public void onCancel() {
      LogUtil.e("llcTest", "----666--------:取消下载:");
      // On cancel, the status goes back to 0 and the player resumes. The partial file is deleted
      // only through downloadCancel.
      videoBeanList.get(currentPosition).setDownloadStatus(0);
      downloadProgressDialog.dismiss();
      playerVideoView.onResume();
    }

    @Override
    public void onCompleted(String path, Uri uri) {
      // A share request that started this download continues into the editor with the local file.
      if (isSharing) {
        playerVideoView.releasePlayer();
        startActivity(VideoEditActivity.class, new String[]{"video_url",
            DownLoadManager.getInstance().getDownloadPathByRemotePath("type_normal".equals(type) ? 1 : 2, videoBeanList.get(currentPosition).getPath()),
            "type", "recorder"});
      }
      saveMediaInfoToVideoThumb(uri);

      try {
        String appUrl = null;
        String mapUrl = null;
        //判断是否是前后录的R.MP4文件 并且是从前开始录的时间 ，是的话，就找到前录对应的时间，找到R.MP4_GPS 的地址
        boolean isMoving = false;
        if (videoBeanList.get(currentPosition).getPath() != null && !videoBeanList.get(currentPosition).getPath().endsWith("FR.MP4")){
          if (videoBeanList.get(currentPosition).getPath().endsWith("R.MP4")) {
            isMoving = true;
          }
        }
        // The same front/rear name matching as in drawTrack, with exact, minus one second and plus
        // one second tried in that order. Here it decides which GPS file to save next to the
        // downloaded video.
        if (isMoving) {
          List<VideoBean> listF = new ArrayList<>();
          for (int i = 0; i < videoBeanList.size(); i++) {
            if (videoBeanList.get(i).getPath().endsWith("F.MP4")) {
              listF.add(videoBeanList.get(i));
            }
          }

          long time = DateUtils.parseDate(videoBeanList.get(currentPosition).getName(), "yyyy-MM-dd HH:mm:ss").getTime();
          for (int i = 0; i < listF.size(); i++) {
            if (listF.get(i).getPath().endsWith("F.MP4")) {
              if (videoBeanList.get(currentPosition).getName().equals(listF.get(i).getName())) {
                appUrl = DownLoadManager.getInstance().getGpsPathPathByDownloadPath(listF.get(i).getPath());
                mapUrl = DownLoadManager.getInstance().getGpsPathPathByDownloadPath(videoBeanList.get(currentPosition).getPath());
                LogUtil.e("llcTest1126", "---------还存在没有匹配的值----------相同匹配成功--:" + mapUrl);
              }
            }
          }
          if (appUrl == null) {
            long timeF = time - 1000;
            String tempTimeF = DateUtils.formatDateTime(timeF, "yyyy-MM-dd HH:mm:ss");
            for (int i = 0; i < listF.size(); i++) {
              if (listF.get(i).getPath().endsWith("F.MP4")) {
                if (tempTimeF.equals(listF.get(i).getName())) {
                  appUrl = DownLoadManager.getInstance().getGpsPathPathByDownloadPath(listF.get(i).getPath());
                  mapUrl = DownLoadManager.getInstance().getGpsPathPathByDownloadPath(videoBeanList.get(currentPosition).getPath());
                  LogUtil.e("llcTest1126", "--------------还存在没有匹配的值-----减一秒匹配成功--:" + mapUrl);
                }
              }
            }
          }
          if (appUrl == null) {
            long timeB = time + 1000;
            String tempTimeB = DateUtils.formatDateTime(timeB, "yyyy-MM-dd HH:mm:ss");
            for (int i = 0; i < listF.size(); i++) {
              if (listF.get(i).getPath().endsWith("F.MP4")) {
                if (tempTimeB.equals(listF.get(i).getName())) {
                  appUrl = DownLoadManager.getInstance().getGpsPathPathByDownloadPath(listF.get(i).getPath());
                  mapUrl = DownLoadManager.getInstance().getGpsPathPathByDownloadPath(videoBeanList.get(currentPosition).getPath());
                  LogUtil.e("llcTest1126", "---------还存在没有匹配的值----------加一秒匹配成功--:" + mapUrl);
                }
              }
            }
          }
        } else {
          appUrl = DownLoadManager.getInstance().getGpsPathPathByDownloadPath(videoBeanList.get(currentPosition).getPath());
          mapUrl = DownLoadManager.getInstance().getGpsPathPathByDownloadPath(videoBeanList.get(currentPosition).getPath());
        }



        // The GPS file is fetched only when a match was found. Its subscription replaces sub, so a
        // later downloadCancel unsubscribes this GPS download.
        if (appUrl != null && mapUrl != null) {
          if ("type_normal".equals(type)) {
            sub = DownLoadManager.getInstance().download(appUrl, DownLoadManager.getInstance()
                .getGpsDownloadPathByRemotePath(1, mapUrl), gpsAlbumDownloadCallBack);
          } else {

            sub = DownLoadManager.getInstance().download(appUrl, DownLoadManager.getInstance()
                .getGpsDownloadPathByRemotePath(2, mapUrl), gpsAlbumDownloadCallBack);
          }
        }
      } catch (Exception e) {

      }

      isSharing = false;
      // Status 3 marks the item as local. From now on, getVideoPath returns the local file and
      // play clicks skip the prompts.
      videoBeanList.get(currentPosition).setDownloadStatus(3);
      if (downloadProgressDialog != null) {
        downloadProgressDialog.dismiss();
      }
      // Result 200 is also set after a successful delete, telling the caller that the list's state
      // has changed.
      setResult(200);
      // The source is switched to the local file just written, then playback and the track timer
      // start. autoPlayPosition is cleared so that a later refresh does not prompt.
      playerVideoView.setDataSource(getVideoPath(currentPosition));
      playerVideoView.onResume();
      startPlayVideoAndTrack();

      autoPlayPosition = -1;
    }

    @Override
    public void onError(String path, String error) {
      LogUtil.e("llcTest", "----666--------:错误下载:");
      downloadError(error);
    }

    @Override
    public void onProgress(long fileSizeDownloaded, long totalSize) {
      // The percentage is computed in long before the cast: 512 of 2048 bytes gives 25.
      downloadProgressDialog.setProgress((int) (fileSizeDownloaded * 100 / totalSize));
    }
  }

  /**
   * The GPS file download only logs its events. Its result is used later through the map cache
   * lookups.
   */
  public class GPSAlbumDownloadCallBack extends DownLoadCallBack {
    @Override
    public void onCancel() {
      LogUtil.e("llcTest", "------------:MAP下载onCancel");
    }

    @Override
    public void onError(String path, String error) {
      LogUtil.e("llcTest", "------------:MAP下载onError:" + error);
    }

    @Override
    public void onProgress(long fileSizeDownloaded, long totalSize) {
      LogUtil.e("llcTest", "------------:MAP下载onProgress----totalSize:" + totalSize);
      LogUtil.e("llcTest", "------------:MAP下载onProgress----fileSizeDownloaded:" + fileSizeDownloaded);
    }

    @Override
    public void onCompleted(String path, Uri uri) {
      LogUtil.e("llcTest", "------------:MAP下载onCompleted");
    }

    @Override
    public void onStart() {
      LogUtil.e("llcTest", "------------:MAP下载onStart");
    }
  }

  /**
   * Every end of the map-cache download returns to the UI thread through handler. Completion draws
   * from the file, and cancel or error fall back to the app's own records.
   */
  public class MapCacheDownloadCallBack extends DownLoadCallBack {
    @Override
    public void onCancel() {
      LogUtil.e("llcTest", "-------2019102211--DownLoadCallBack---onCancel:");
      handler.sendEmptyMessage(MSG_LOAD_APP_LOCATION);
    }

    @Override
    public void onError(String path, String error) {
      LogUtil.e("llcTest", "-------2019102211--DownLoadCallBack---onError:");
      handler.sendEmptyMessage(MSG_LOAD_APP_LOCATION);
    }

    @Override
    public void onProgress(long fileSizeDownloaded, long totalSize) {
    }

    @Override
    public void onCompleted(String path, Uri uri) {
      LogUtil.e("llcTest", "-------2019102211--DownLoadCallBack---onCompleted:");
      handler.sendEmptyMessage(MSG_LOAD_CACHE_FILE);
    }

    @Override
    public void onStart() {
      LogUtil.e("llcTest", "-------2019102211--DownLoadCallBack---onStart:");
    }
  }

  private void downloadCancel() {
    if (sub != null) {
      // The unsubscribe stops whichever download sub last referred to. Playback resumes before the
      // dialog closes.
      sub.unsubscribe();
    }
    startPlayVideoAndTrack();
    isSharing = false;
    downloadProgressDialog.dismiss();

    videoBeanList.get(currentPosition).setDownloadStatus(0);
    //取消下载，删除缓存
    File file = new File(DownLoadManager.getInstance()
        .getDownloadPathByRemotePath("type_normal".equals(type) ? 1 : 2, videoBeanList.get(currentPosition).getPath()));
    // The partial local file is removed, so a later getVideoPath goes back to the proxied remote
    // URL.
    file.delete();

  }

  @Override
  public void OnCommandCallback(int error_code, CarControl.CommandResponseInfo commandResponseInfo) {
    // Only msg_id 11 is handled. It is acted on only when the command succeeded and the activity
    // is alive. Any other failure just closes the progress dialog.
    if (error_code == 0 && commandResponseInfo.rval >= 0 && !isDestroyed()) {
      if (commandResponseInfo.msg_id == 11) {
        setResult(200);
        //删除成功后，在缓存中也删除
        new File(CacheManager.getCachePath(videoBeanList.get(currentPosition).getPath())).delete();

        // The item's cached thumbnail is deleted before the item is removed from the list.
        // Removing shifts later items left, so currentPosition now points at the next item.
        videoBeanList.remove(currentPosition);
        // The adapter counts in the slide view's own item positions, so list indexes are converted
        // before the removal and range-changed notifications.
        int startItemAddWaterSpacingPosition = slideSelectView.getRealItemPosition(currentPosition);
        int rightItemCount = slideSelectView.getRealItemCount(videoBeanList.size());
        thumbnailListAdapter.notifyItemRemoved(startItemAddWaterSpacingPosition);
        thumbnailListAdapter.notifyItemRangeChanged(startItemAddWaterSpacingPosition, rightItemCount - startItemAddWaterSpacingPosition);
        slideSelectView.setRightItemCount(videoBeanList.size());
        if (videoBeanList.size() > 0) {
          // 删除时，需要判断删除的Item左右两边是否还有未缓存的Item,如果有就需要重新加载。
          LinearLayoutManager layoutManager = (LinearLayoutManager) videoListRv.getLayoutManager();
          int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
          int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

          int startItemPosition = slideSelectView.getRightStartItem(firstVisibleItemPosition);
          int endItemPosition = slideSelectView.getRightEndItem(lastVisibleItemPosition);

          // When the last item was deleted, currentPosition equals the new size and is decremented
          // to the new last item. For example, deleting index 4 of 5 loads thumbnails from the
          // left edge to 3, and currentPosition becomes 3.
          if (currentPosition == videoBeanList.size()) {
            loadVideoThumbs(startItemPosition, --currentPosition);
          } else {
            // Otherwise, thumbnails load from the new current item up to the visible end, clamped
            // to the last index.
            if ((videoBeanList.size() - 1) >= endItemPosition) {
              loadVideoThumbs(currentPosition, endItemPosition);

            } else {
              loadVideoThumbs(currentPosition, videoBeanList.size() - 1);
            }
          }
          resetPlayerAndRefreshUi(currentPosition);
          // The map visibility is refreshed from the new item's media info when one was read.
          if (trackOption != null && mediaInfo != null) {
            boolean isExit = trackOption.isExitTrackRecord(mediaInfo.file_time);
            updateMapVisibility(isExit);
          }
        } else {
          // With no items left, the player and timer are stopped and the screen closes.
          playerVideoView.releasePlayer();
          stopTrackPlay();
          finish();
        }

        progressDialog.dismiss();
        Toast.makeText(MyApplication.getInstance(), getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
      }
    } else if (!isDestroyed()) {
      progressDialog.dismiss();
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // In landscape, Back only leaves full screen and is consumed. In portrait, it stops the
      // pending auto-play, the timer and the player before the default back handling.
      if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        playerVideoView.exitFullScreen();
        playerVideoView.getMediaController().setTitle("");
        return true;
      }
      handler.removeCallbacks(delayPlayRunnable);
      stopTrackPlay();
      playerVideoView.releasePlayer();
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void delete() {
    // Asks for confirmation, then sends the delete for the current item to the car under "normal"
    // or "event". The outcome arrives in OnCommandCallback.
    dialogUtils.getAlertDialog(this).setMessage(getString(R.string.play_delete_hint))
        .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        }).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            progressDialog.setMessage(getString(R.string.recorder_album_delete_file_hint));
            progressDialog.show();
            String remoteVideoPath = videoBeanList.get(currentPosition).getPath();
            List<String> paths = new ArrayList<>();
            paths.add(remoteVideoPath);
            if ("type_normal".equals(type)) {
              CarControl.doDeleteFile("normal", paths, RecorderPlayVideoOfMediaPlayerActivity.this);
            } else {
              CarControl.doDeleteFile("event", paths, RecorderPlayVideoOfMediaPlayerActivity.this);
            }
          }
        }).show();
  }

  /**
   * Acts only on status 0 (start a download) and status 3 (toast that it is already downloaded). A
   * download in progress at status 2 is ignored.
   */
  @Override
  public void download() {
    if (videoBeanList.get(currentPosition) == null) {
      return;
    }
    if (videoBeanList.get(currentPosition).getDownloadStatus() == 0) {
      playerVideoView.releasePlayer();
      // With storage access already granted, the download starts at once. Otherwise XXPermissions
      // asks, and a permanent refusal leads to the settings dialog.
      if (PermissionUtil.checkExternalStorage(this)) {
        downloadGo();
        return;
      }
      XXPermissions.with(this)
          .permission(mExternalStoragePremission)
          .request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
              downloadGo();
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
              if (never) {
                showStorageDialog(permissions);
              }
            }
          });
    } else if (videoBeanList.get(currentPosition).getDownloadStatus() == 3) {
      Toast.makeText(MyApplication.getInstance(), getString(R.string.recorder_album_downloaded), Toast.LENGTH_SHORT)
          .show();
    }
  }

  /**
   * Sets status 2 and downloads the remote path to its local path, keyed 1 or 2 by type. The
   * subscription is kept in sub for downloadCancel.
   */
  void downloadGo() {
    playerVideoView.releasePlayer();
    videoBeanList.get(currentPosition).setDownloadStatus(2);
    String path = videoBeanList.get(currentPosition).getPath();
    if ("type_normal".equals(type)) {
      sub = DownLoadManager.getInstance().download(path, DownLoadManager.getInstance().getDownloadPathByRemotePath(1,
          path), videoDownLoadCallBack);

    } else {
      sub = DownLoadManager.getInstance().download(path, DownLoadManager.getInstance().getDownloadPathByRemotePath(2,
          path), videoDownLoadCallBack);
    }

    downloadProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    // The dialog message is the file name after the last "/": "/a/b/c.MP4" shows "c.MP4".
    downloadProgressDialog.setMessage(path.substring(path.lastIndexOf("/") + 1, path.length()));
    downloadProgressDialog.setCancelable(true);
    downloadProgressDialog.show();
  }

  /**
   * 分享
   */
  @Override
  public void share() {
    // isSharing is set before the status checks. At status 2, it stays true, so the download
    // already running opens the editor when it completes.
    isSharing = true;
    if (videoBeanList.get(currentPosition) == null) {
      return;
    }
    if (videoBeanList.get(currentPosition).getDownloadStatus() == 0) {
      downloadGo();
    } else if (videoBeanList.get(currentPosition).getDownloadStatus() == 3) {
      // An already downloaded file goes straight to the editor after playback and the timer are
      // stopped.
      isSharing = false;
      stopTrackPlay();
      playerVideoView.releasePlayer();
      startActivity(VideoEditActivity.class, new String[]{"video_url",
          DownLoadManager.getInstance().getDownloadPathByRemotePath("type_normal".equals(type) ? 1 : 2, videoBeanList.get(currentPosition).getPath()),
          "type", "recorder"});
    }
  }

  /**
   * 判断是否不直接播放：未下载且不支持在线播放，或分辨率过高时弹出提示，否则开始播放
   *
   * @return true表示弹出了提示，不直接播放
   */
  private boolean isNoPlayVideoDirectly() {
    // Without media info or a resolution, nothing is started and false is returned, so the caller
    // treats it as not blocked.
    if (mediaInfo == null) return false;
    String resolution = mediaInfo.resolution;
    if (TextUtils.isEmpty(resolution)) return false;
    // The height is the text after the last "x": "1920x1080" gives "1080" and "3840x2160" gives
    // "2160".
    String height = resolution.substring(resolution.lastIndexOf("x") + 1, resolution.length());
    VideoBean videoBean = videoBeanList.get(currentPosition);
    // The online-play check comes first. When the device reports online_play 0, any file that is
    // not downloaded gets the download-only prompt, whatever its resolution.
    if (videoBean.getDownloadStatus() != 3 && CarControl.DeviceInfo.online_play == 0) {
      handler.post(new Runnable() {
        @Override
        public void run() {
          getOnlinePlayAlertDialog().show();
        }
      });
      return true;
    }
    // Not downloaded and either taller than 1080, or exactly 1080 at 60 fps, shows the prompt.
    // 1920x1080 at 30 fps plays directly. The dialogs are posted through handler, so they show
    // after the current call returns.
    if (videoBean.getDownloadStatus() != 3 && (Integer.valueOf(height) > 1080
        || Integer.valueOf(height) == 1080 && mediaInfo.fps == 60)) {
      handler.post(new Runnable() {
        @Override
        public void run() {
          getHighResolutionPlayAlertDialog().show();
        }
      });
      return true;
    }
    // The normal path starts the video and the track timer, then clears autoPlayPosition so that
    // this item does not auto-start again.
    startPlayVideoAndTrack();
    autoPlayPosition = -1;
    return false;
  }

  /**
   * Waits 200 ms, then sets the same adapter again and scrolls to the current item, rebuilding the
   * strip after full screen or completion. A negative position is skipped.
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

}
