/*
 * Plays a list of local video files handed over through a sticky PlayVideoDataEvent, starting at
 * the intent's "position" extra, with a horizontal thumbnail strip for switching, delete and share
 * actions, and a map that shows the GPS track recorded with each clip. Each switch of video goes
 * through resetPlayerAndRefreshUi, which releases the player, loads the new path and redraws the
 * title, speed and track. Playback itself starts only through DelayPlayRunnable, which delayPlay
 * posts when autoPlayPosition matches currentPosition. While a video plays, a one-second Timer
 * maps the player position onto the track to move the car marker and refresh the speed label. The
 * Gaode track helper exists as soon as initData runs, but the Google one is created only in
 * mapSettingCompleted, so until then trackOption is null and the track code skips itself.
 */
package cn.renlario.aonicardv.module.ui.album;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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
import cn.renlario.aonicardv.module.adpter.album.ThumbnailListAdapter;
import cn.renlario.aonicardv.module.adpter.listener.OnThumbnailListItemClickListener;
import cn.renlario.aonicardv.module.map.location.GaodeMapView;
import cn.renlario.aonicardv.module.map.location.GoogleMapView;
import cn.renlario.aonicardv.module.map.location.MapSettingCompleteCallBack;
import cn.renlario.aonicardv.module.map.location.MapView;
import cn.renlario.aonicardv.module.map.track.BaseTrackOption;
import cn.renlario.aonicardv.module.map.track.GaodeTrackOption;
import cn.renlario.aonicardv.module.map.track.GoogleTrackOption;
import cn.renlario.aonicardv.module.ui.VideoEditActivity;
import cn.renlario.aonicardv.module.ui.base.BaseActivity;
import cn.renlario.aonicardv.net.download.DownLoadManager;
import cn.renlario.aonicardv.util.DateUtils;
import cn.renlario.aonicardv.util.DialogUtils;
import cn.renlario.aonicardv.util.LogUtil;
import cn.renlario.aonicardv.util.SpUtils;
import cn.renlario.aonicardv.widget.AutoScrollRecycleView;
import cn.renlario.aonicardv.widget.DividerItemDecoration;
import cn.renlario.aonicardv.widget.EditLayout;
import cn.renlario.aonicardv.widget.SlideSelectView;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * When a user clicks on a video on the gallery screen, we jump to the video playback screen
 */
public class PlayVideoOfMediaPlayerActivity extends BaseActivity implements View.OnClickListener,
        EditLayout.OnEditListener,
        MediaScannerConnection.OnScanCompletedListener,
        BaseTrackOption.OnTrackCallBack,
        MapSettingCompleteCallBack,
        SlideSelectView.OnScrollSelectListener,
        OnThumbnailListItemClickListener {

    @BindView(R.id.rl_title)
    RelativeLayout titleRl;

    @BindView(R.id.tv_title)
    TextView titleTv;

    @BindView(R.id.fl_list_container)
    FrameLayout listContainerFL;

    @BindView(R.id.rl_edit_layout)
    EditLayout editLayout;

    /**
     * Shows the "index/total" counter that updateTitle writes, such as "2/7".
     */
    @BindView(R.id.tv_right_text)
    TextView rightTv3;

    @BindView(R.id.rl_map_container)
    RelativeLayout mapContainerRl;

    @BindView(R.id.player)
    MediaPlayerVideoView playerVideoView;

    @BindView(R.id.ll_map_default_bg)
    LinearLayout mapDefaultBgLL;

    @BindView(R.id.rv_video_list)
    AutoScrollRecycleView videoListRv;

    /**
     * Tapping this label flips the stored speed unit through switchSpeedUnit.
     */
    @BindView(R.id.tv_speed)
    TextView speedTv;

    private DialogUtils dialogUtils;
    private ProgressDialog progressDialog;

    /**
     * Index into videoBeanList of the loaded video; it becomes -1 once the last remaining video is
     * deleted.
     */
    private int currentPosition;
    private Handler handler;
    private DelayPlayRunnable delayPlayRunnable;
    private PlayerController playerController;

    private List<VideoBean> videoBeanList;
    private SlideSelectView slideSelectView;
    private ThumbnailListAdapter thumbnailListAdapter;

    private MapView mapView;
    /**
     * Non-null only while track playback ticks are scheduled; stopTrackPlay cancels it and sets it
     * back to null.
     */
    private Timer trackPlayTimer;
    /**
     * Index that may start playing on its own. It is set to the start position and to each clicked
     * item, and DelayPlayRunnable resets it to -1 after starting.
     */
    private int autoPlayPosition;
    /**
     * Current speed in km/h, shown by setCurrentSpeed and setSpeed; reset to 0 on every video
     * switch and at completion.
     */
    private float mSpeed = 0;
    /**
     * Null until a map is ready: for Gaode it is set in initData, for Google only in
     * mapSettingCompleted.
     */
    public BaseTrackOption trackOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and mapView is assigned only in initData, so
        // initData must have run by the next line or mapView would still be null.
        setContentView(R.layout.activity_play_video_of_media);
        super.onCreate(savedInstanceState);
        mapView.onCreate(this, savedInstanceState);
        // Registering delivers the already-posted sticky PlayVideoDataEvent to onMessageEvent,
        // which loads the list and the first video. It comes after mapView.onCreate, so the map
        // already exists when the first track is drawn.
        EventBus.getDefault().register(this);
        // Keeps the screen on during playback; onDestroy clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onResume() {
        LogUtil.e("llcTest", "------------------:" + "playerVideoView");
        super.onResume();
        mapView.onResume();
        playerVideoView.onResume();
    }

    @Override
    public void initVariable() {
        dialogUtils = new DialogUtils();
        progressDialog = dialogUtils.getProgressDialog(PlayVideoOfMediaPlayerActivity.this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.recorder_album_loading_data_hint));
        progressDialog.setCancelable(false);
        handler = new Handler();
        delayPlayRunnable = new DelayPlayRunnable();
        playerController = new PlayerController(this);
        ProgressBar progressBar = new ProgressBar(this);
        // A 150 by 150 centered spinner that the video view shows while buffering.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                150,
                150,
                Gravity.CENTER
        );
        playerVideoView.setMediaController(playerController);
        playerVideoView.setMediaBufferingIndicator(progressBar, lp);
    }

    @Override
    public void setListener() {
        editLayout.setOnEditListenr(this);
        playerController.setOnFullScreenClickListener(onFullScreenClickListener);
        playerController.setOnVideoBackListener(onVideoBackListener);
        playerController.setOnPlayStatusListener(onPlayStatusListener);
        playerVideoView.setOnCompletionListener(onCompletionListener);
        playerController.setOnPlayClickListener(playClickListener);
    }

    @Override
    public void initData() {
        editLayout.shareTv.setBackgroundResource(R.mipmap.share_enable_true);
        editLayout.deleteTv.setBackgroundResource(R.mipmap.delete_enable_true);
        // typeMap 1 selects the Google map, whose mapSetting(this) reports back through
        // mapSettingCompleted or mapSettingError; any other value selects Gaode.
        if (MyApplication.typeMap == 1){
            mapView = new GoogleMapView(this, mapContainerRl, MyApplication.getLocationClient());
            ((GoogleMapView)mapView).mapSetting(this);
        }else {
            mapView = new GaodeMapView(this, mapContainerRl, MyApplication.getLocationClient());
            ((GaodeMapView)mapView).mapSetting(null);
            // With Gaode the track helper can be built at once, so drawTrack works from the first
            // video.
            trackOption = new GaodeTrackOption(((GaodeMapView) mapView).getMap(), this);
        }
        mapView.setLocationEnable(false);
        // Thumbnails scroll horizontally, left to right.
        videoListRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Shows either the map with the speed label or the default background; showing the map also
     * refreshes the speed text.
     */
    private void updateMapVisibility(boolean showMap) {
        if (showMap) {
            mapContainerRl.setVisibility(View.VISIBLE);
            mapDefaultBgLL.setVisibility(View.GONE);
            speedTv.setVisibility(View.VISIBLE);
            setCurrentSpeed();
        } else {
            mapContainerRl.setVisibility(View.GONE);
            mapDefaultBgLL.setVisibility(View.VISIBLE);
            speedTv.setVisibility(View.GONE);
        }
    }

    /* 监听activity生命周期方法 start */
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
        //在activity执行onStop时执行mMapView.onStop()，实现地图生命周期管理
        mapView.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mapView.onDestroy();
        // Cancels the track timer, which would otherwise keep posting UI updates after the
        // activity is gone.
        stopTrackPlay();
        EventBus.getDefault().unregister(this);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    /* 监听activity生命周期方法 end */

    @OnClick(R.id.iv_back)
    public void back() {
        // Drops any pending delayed start, so the player cannot be started after it is released.
        handler.removeCallbacks(delayPlayRunnable);
        playerVideoView.releasePlayer();
        stopTrackPlay();
        finish();
    }

    @OnClick(R.id.tv_speed)
    public void switchSpeedUnit() {
        setSpeed();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PlayVideoDataEvent playVideoDataEvent) {
        videoBeanList = playVideoDataEvent.bean;
        // Both indices start equal, so the first video is allowed to start by itself through
        // delayPlay.
        currentPosition = autoPlayPosition = getIntent().getIntExtra("position", 0);
        // SlideSelectView is given the list size and starts selected at currentPosition; it is
        // then laid over the strip to report scroll selections.
        slideSelectView = new SlideSelectView(this, videoListRv, 9, videoBeanList.size(), currentPosition);
        thumbnailListAdapter = new ThumbnailListAdapter(this, videoBeanList, slideSelectView);
        thumbnailListAdapter.setOnThumbnailListItemClickListener(this);
        videoListRv.addItemDecoration(new DividerItemDecoration(Color.TRANSPARENT));
        videoListRv.setAdapter(thumbnailListAdapter);
        slideSelectView.setOnScrollSelectListener(this);
        listContainerFL.addView(slideSelectView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Loads the first video's path; drawTrack, reached through the next call, schedules its
        // start.
        playerVideoView.setDataSource(videoBeanList.get(currentPosition).getPath());
        updateTitleAndTrackAndThumbnail(currentPosition);
    }

    @Override
    public void delete() {
        // Deletion happens only after the user confirms in this dialog.
        dialogUtils.getAlertDialog(PlayVideoOfMediaPlayerActivity.this)
                .setMessage(getString(R.string.play_delete_hint))
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                //删除mp4文件
                String path = videoBeanList.get(currentPosition).getPath();
                File file = new File(path);
                // Only the mp4 delete result decides what follows; the result of deleting the GPS
                // file is ignored.
                boolean delete_file = file.delete();

                //删除gps文件
                File gpsFile = new File(DownLoadManager.getInstance().getGpsPathPathByDownloadPath(path));
                gpsFile.delete();

                //删除成功
                if (delete_file) {
                    // The list changes only after the file is gone, so a failed delete leaves the
                    // list and the UI untouched and shows no message.
                    videoBeanList.remove(currentPosition);
                    //刷新适配器
                    int itemPosition = slideSelectView.getRealItemPosition(currentPosition);
                    int itemCount = slideSelectView.getRealItemCount(videoBeanList.size());
                    thumbnailListAdapter.notifyItemRemoved(itemPosition);
                    thumbnailListAdapter.notifyItemRangeChanged(itemPosition, itemCount - itemPosition);

                    slideSelectView.setRightItemCount(videoBeanList.size());
                    // When the scan finishes, onScanCompleted sets the result and closes the
                    // screen if the list is now empty.
                    MediaScannerConnection.scanFile(PlayVideoOfMediaPlayerActivity.this, new String[]{path}, null, PlayVideoOfMediaPlayerActivity.this);

                    //防止删除的是最后面一个item后播放器退出崩溃情况的处理
                    if (currentPosition == videoBeanList.size()) {
                        // For example, with 3 videos, deleting index 2 leaves size 2, so the index
                        // moves to 1; deleting the only video leaves size 0 and the index becomes
                        // -1.
                        currentPosition--;
                    }
                    LogUtil.e("llcTest0218", "--------删除----currentPosition---------:" + currentPosition);

                    /* 删除完初始化播放器 */
                    if (currentPosition != -1) {
                        // Loads the neighbouring video; it starts by itself only if
                        // autoPlayPosition still equals the new index.
                        resetPlayerAndRefreshUi(currentPosition);
                        //删除成功后如果下个视频有轨迹继续展示轨迹
                        if (trackOption != null) {
                            // After a delete, the map shows only if the video now selected has
                            // a GPS file or track records.
                            boolean exitTrackRecord = trackOption.isExistMapFile(DownLoadManager.getInstance().getGpsPathPathByDownloadPath(videoBeanList.get(currentPosition).getPath()))
                                    || trackOption.isExitTrackRecord(videoBeanList.get(currentPosition).getFileCreateTime());
                            updateMapVisibility(exitTrackRecord);
                        }
                    }

                    // The toast appears only when the mp4 was actually deleted.
                    Toast.makeText(PlayVideoOfMediaPlayerActivity.this, getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
                }
            }
        }).show();
    }

    @Override
    public void share() {
        //停止轨迹回放
        stopTrackPlay();
        // The player is released before the edit screen opens.
        playerVideoView.releasePlayer();

        if (videoBeanList.get(currentPosition).getPath() != null) {
            // The extras are passed as alternating key and value strings: path, then resolution.
            startActivity(VideoEditActivity.class,
                    new String[]{"video_url", videoBeanList.get(currentPosition).getPath(),
                            "video_resolution", videoBeanList.get(currentPosition).getResolution()});
        }
    }

    /**
     * 显示轨迹数据
     */
    private void drawTrack() {
        // Stops the previous video's timer so it cannot move the car along the new track.
        stopTrackPlay();
        VideoBean videoBean = videoBeanList.get(currentPosition);
        //延时播放
        delayPlay();

        if (trackOption != null) {
            // The GPS file path is derived from the video path by DownLoadManager.
            boolean bFindTrackFile = trackOption.isExistMapFile(DownLoadManager.getInstance().getGpsPathPathByDownloadPath(videoBean.getPath()));
            if (bFindTrackFile) {
                updateMapVisibility(bFindTrackFile);
                String gpsFilePath = DownLoadManager.getInstance().getGpsPathPathByDownloadPath(videoBean.getPath());
                //绘制全程轨迹
                trackOption.drawTrackOfMap(gpsFilePath);
            } else {
                //轨迹显示逻辑:如果没有相应的轨迹文件，根据文件创建时间和视频时长展示动态轨迹
                boolean isExitTrackRecord = trackOption.isExitTrackRecord(videoBean.getFileCreateTime());
                //Determine whether the GPS data needs to be displayed
                updateMapVisibility(isExitTrackRecord);

                if (isExitTrackRecord) {
                    // The creation-time string is parsed to a Date; if it cannot be parsed, no
                    // dynamic track is drawn and the map stays visible.
                    Date startTime = DateUtils.getDate(videoBean.getFileCreateTime(), true, true, true, true, 0);
                    if (startTime != null) {
                        long startTimeLongValue = startTime.getTime();
                        //Draw the trajectory of dynamic video playback
                        long endTime = startTimeLongValue + videoBean.getDuration();
                        trackOption.drawTrack(startTimeLongValue, endTime);
                    }
                }
            }
        }
    }

    /**
     * 延时播放
     */
    private void delayPlay() {
        // Only the autoPlayPosition video is started, after 100 ms; videos reached by scrolling or
        // by a delete that moves to another index load but stay paused.
        if (autoPlayPosition == currentPosition) {
            handler.postDelayed(delayPlayRunnable, 100);
        }
    }

    /**
     * 停止轨迹回放
     */
    private void stopTrackPlay() {
        if (trackPlayTimer != null) {
            trackPlayTimer.cancel();
            trackPlayTimer = null;
        }
    }

    /**
     * 播放轨迹
     */
    private void startTrackPlay() {
        if (trackOption == null) {
            return;
        }
        // Any running timer is replaced, so at most one ticks at a time.
        stopTrackPlay();
        trackPlayTimer = new Timer();
        // The first tick runs immediately and then once every 1000 ms.
        trackPlayTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Timer ticks run off the main thread, so the list read and the map and speed
                // updates run through runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A delete can have shrunk the list or set currentPosition to -1, so the
                        // index is checked on every tick.
                        if (currentPosition >= 0 && currentPosition < videoBeanList.size()) {
                            String fileName = videoBeanList.get(currentPosition).getFileCreateTime();
                            final Date date = DateUtils.getDate(fileName, true, true, true, true, 0);
                            if (date != null) {
                                if (playerVideoView != null) {
                                    // The playback moment on the track is the creation timestamp
                                    // plus the player's current position, so the marker follows
                                    // the video as it plays or seeks.
                                    trackOption.playbackCarMoveTrack(date.getTime() + playerVideoView.getCurrentPosition());
                                    /* 更新速度 */
                                    mSpeed = (float) trackOption.getCurrentPlaybackCarSpeed();
                                    setCurrentSpeed();
                                }
                            }
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * Shows mSpeed in the stored unit without changing that unit.
     */
    private void setCurrentSpeed() {
        String speed;

        // mSpeed holds km/h, because flag 0 shows it without conversion.
        if (SpUtils.getInt("speed_uint", 0) != 0) {
            // Any other flag shows miles per hour, converted from the stored km/h. For example,
            // 100 km/h shows as "62.00".
            speed = String.format("%.2f", (float) (mSpeed * 0.62)) + " " + getString(R.string.mile_hour);
        } else {
            speed = String.format("%.2f", mSpeed) + " " + getString(R.string.km_hour);
        }
        speedTv.setText(speed);
    }

    /**
     * Flips the stored unit and shows the new one. For example, with flag 0 and mSpeed 50 it shows
     * "31.00" miles per hour and stores 1; the next tap shows "50.00" km/h and stores 0.
     */
    private void setSpeed() {
        String speed;
        if (SpUtils.getInt("speed_uint", 0) == 0) {
            speed = String.format("%.2f", (float) (mSpeed * 0.62)) + " " + getString(R.string.mile_hour);
            SpUtils.putInt("speed_uint", 1);
        } else {
            speed = String.format("%.2f", mSpeed) + " " + getString(R.string.km_hour);
            SpUtils.putInt("speed_uint", 0);
        }
        speedTv.setText(speed);
    }

    /**
     * 当列表滑动选择切换视频时
     *
     * @param position currentPosition
     */
    private void updateTitle(int position) {
        // The title is the creation time. If that field is null, the file name without its
        // extension is used, so "clip01.mp4" shows "clip01".
        VideoBean videoBean = videoBeanList.get(position);
        String title = videoBean.fileCreateTime;

        if (title == null) {
            title = videoBeanList.get(currentPosition).getName();
            title = title.substring(0, title.lastIndexOf("."));
        }
        // The counter is one-based: index 0 of 5 shows "1/5".
        rightTv3.setText((position + 1) + "/" + videoBeanList.size());
        titleTv.setText(title);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        // Result code 200 tells the caller that files changed; once the list is empty there is
        // nothing left to play, so the screen closes.
        setResult(200);
        if (videoBeanList.isEmpty()) {
            finish();
        }
    }

    ///----------------------------------回调监听---------------------------------///
    PlayerController.OnFullScreenClickListener onFullScreenClickListener = new PlayerController.OnFullScreenClickListener() {
        @Override
        public void onFullScreenClick() {
            // In full screen the controller shows the file name as its title.
            playerVideoView.fullScreen();
            playerController.setTitle(videoBeanList.get(currentPosition).getName());
        }
    };

    PlayerController.OnVideoBackListener onVideoBackListener = new PlayerController.OnVideoBackListener() {
        @Override
        public void back() {
            /* 退出全屏后重新设置缩略图列表并滚动到当前位置 */
            playerVideoView.exitFullScreen();
            playerController.setTitle("");
            // Leaving full screen rebinds the thumbnail strip and scrolls it back to the current
            // video.
            resetAdapterAndScrollToCurrentPosition();
        }
    };

    PlayerController.OnPlayStatusListener onPlayStatusListener = new PlayerController.OnPlayStatusListener() {
        @Override
        public void onPlayStatus(int currentPlaybackState) {
            //根据播放状态，设置播放标题的显示或不显示
            if (currentPlaybackState == 2) {
                // Playback state value 2 hides the controller title.
                playerController.setTitle("");
            }
        }
    };

    PlayerController.OnPlayClickListener playClickListener = new PlayerController.OnPlayClickListener() {

        @Override
        public boolean onPlayClick() {
            LogUtil.e("llcTest", "---20191021---------:" + "onPlayClick");
            // Every play click starts or restarts the track timer, so the marker follows the video
            // again after a pause.
            startTrackPlay();
            return false;
        }
    };

    MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // At the end of the video the view leaves full screen, the speed returns to 0 and the
            // track timer stops.
            playerVideoView.exitFullScreen();
            playerController.setTitle("");
            //数据复位
            mSpeed = 0;
            setCurrentSpeed();
            //停止轨迹回放
            stopTrackPlay();

            // The thumbnail strip is rebound once the full-screen layout is gone.
            resetAdapterAndScrollToCurrentPosition();
        }
    };
    ///----------------------------------回调监听---------------------------------///

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In landscape the back key only leaves full screen and is consumed. In portrait the
            // delayed start, the timer and the player are cleaned up before the default back
            // handling runs.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                playerVideoView.exitFullScreen();
                playerVideoView.getMediaController().setTitle("");
                return true;
            } else {
                handler.removeCallbacks(delayPlayRunnable);
                stopTrackPlay();
                playerVideoView.releasePlayer();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void mapSettingCompleted() {
        // The Google track helper exists only from here, so the track for the already loaded video
        // is drawn now.
        trackOption = new GoogleTrackOption(((GoogleMapView) mapView).getMap(), this);
        drawTrack();
    }

    @Override
    public void mapSettingError() {
        // Without a usable map, playback is still scheduled.
        delayPlay();
    }

    @Override
    public void onDrawComplete() {
        //轨迹绘制完后再执行视频播放
        delayPlay();
    }

    /**
     * Called when user scroll manually over item in list
     *
     * @param currentPosition currentPosition
     * @param isFling         is fling or not
     */
    @Override
    public void onItemSelected(int currentPosition, boolean isFling) {
        /* 当改变item的选择项时，currentPosition改变，此时要重新记录currentPosition，并更新右上角当前位置位置和总数 */
        if (currentPosition != this.currentPosition) {
            this.currentPosition = currentPosition;
            resetPlayerAndRefreshUi(currentPosition);
        }
    }

    /**
     * 滑动列表视频方法实现
     *
     * @param currentPosition currentPosition
     */
    public void updateTitleAndTrackAndThumbnail(int currentPosition) {
        // drawTrack runs first: it stops the old timer, posts the delayed start and decides
        // whether the map is shown.
        drawTrack();

        //数据初始化
        mSpeed = 0;
        setCurrentSpeed();

        updateTitle(currentPosition);
        //Update background thumbnail
        playerController.setThumbnail(videoBeanList.get(currentPosition).getPath());
    }

    /**
     * Called when a thumbnail item is clicked
     *
     * @param currentPosition currentPosition
     */
    @Override
    public void onItemClick(int currentPosition) {
        // A click sets autoPlayPosition, so the clicked video starts by itself, and moves the
        // strip's selection to it.
        if (currentPosition != this.currentPosition) {
            this.currentPosition = currentPosition;
            autoPlayPosition = currentPosition;
            slideSelectView.setSelectItem(currentPosition);
            resetPlayerAndRefreshUi(currentPosition);
            delayPlay();
        }
    }

    private void resetPlayerAndRefreshUi(int currentPosition) {
        // The old player is released before the new path is set.
        playerVideoView.releasePlayer();
        playerVideoView.setDataSource(videoBeanList.get(currentPosition).getPath());
        updateTitleAndTrackAndThumbnail(currentPosition);
    }

    private void resetAdapterAndScrollToCurrentPosition() {
        // Runs 200 ms later and reads currentPosition at that moment, skipping -1. Setting the
        // adapter again makes the strip rebind every thumbnail.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int position = currentPosition;
                if (position >= 0) {
                    videoListRv.setAdapter(thumbnailListAdapter);
                    videoListRv.scrollToPosition(position);
                }
            }
        }, 200);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 延时播放
     */
    class DelayPlayRunnable implements Runnable {

        @Override
        public void run() {
            // Starts the video, then the track timer. Resetting autoPlayPosition to -1 keeps later
            // delayPlay calls from restarting the same video.
            if (playerVideoView != null) {
                playerVideoView.start();
                startTrackPlay();
                autoPlayPosition = -1;
            }
        }
    }
}
