/*
 * Plays one video from a list delivered as a sticky event, shows a horizontal thumbnail strip for
 * choosing another, and replays the matching GPS track on a Google or Gaode map. The event fills
 * videoBeanList and the start index, and every later change of selection (a thumbnail click, a
 * slide selection or a deletion) goes through resetPlayerAndRefreshUi. That method updates the
 * title and counter, rebuilds the player, redraws the track and resets the speed. While a track is
 * shown, a one-second timer moves the car marker to the file's creation time plus the player
 * position and refreshes the speed label. currentPosition is the shared index read by the player,
 * the delete dialog, the timer and the thumbnail list.
 */
package cn.renlario.aonicardv.module.ui.album;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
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

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.player.SystemPlayerManager;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 视频详情界面
 */
public class PlayVideoActivity extends BaseActivity implements EditLayout.OnEditListener,
        MediaScannerConnection.OnScanCompletedListener, BaseTrackOption.OnTrackCallBack, MapSettingCompleteCallBack, SlideSelectView.OnScrollSelectListener, OnThumbnailListItemClickListener {

    @BindView(R.id.rl_title)
    RelativeLayout titleRl;
    /**
     * Shows the 1-based "n/total" counter written in resetPlayerAndRefreshUi.
     */
    @BindView(R.id.tv_right_text)
    TextView rightTv3;
    /**
     * Every pause, resume, release and start in this class goes through getCurrentPlayer() rather
     * than calling this view directly.
     */
    @BindView(R.id.detail_player)
    StandardGSYVideoPlayer playerVideoView;

    /**
     * Horizontal thumbnail strip; its adapter is attached again after leaving fullscreen or
     * finishing a video.
     */
    @BindView(R.id.rv_video_list)
    AutoScrollRecycleView videoListRv;
    @BindView(R.id.rl_edit_layout)
    EditLayout editLayout;
    @BindView(R.id.tv_title)
    TextView titleTv;
    //底部相关
    @BindView(R.id.rl_map_container)
    RelativeLayout mapContainerRl;
    @BindView(R.id.tv_speed)
    TextView speedTv;
    /**
     * Placeholder shown in place of the map when the current video has neither a GPS file nor a
     * stored track record.
     */
    @BindView(R.id.ll_map_default_bg)
    LinearLayout mapDefaultBgLL;
    @BindView(R.id.fl_list_container)
    FrameLayout listContainerFL;

    /**
     * Filled by the sticky event. Delete removes entries from it in place, so its size drives the
     * counter, the slide range and the bounds check in the track timer.
     */
    private List<VideoBean> videoBeanList;
    /**
     * Index of the playing video in videoBeanList. It becomes -1 after the only remaining video is
     * deleted, a value that resetAdapterAndScrollToCurrentPosition and the track timer both check
     * for.
     */
    private int currentPosition;
    private Handler handler;
    /**
     * Overlay on the list container that turns scrolling into a selection and reports it through
     * onItemSelected.
     */
    private SlideSelectView slideSelectView;
    private ThumbnailListAdapter thumbnailListAdapter;
    /**
     * isPlay becomes true once any video is prepared and gates rotation handling and the release
     * in onDestroy; isPause follows onPause and onResume.
     */
    private boolean isPlay, isPause;
    /** 提示 */
    private DialogUtils dialogUtils;

    //地图相关
    private MapView mapView;
    /**
     * Null until a map can take tracks: Gaode creates it in initData, Google only in
     * mapSettingCompleted. drawTrack and startTrackPlay do nothing while it is null.
     */
    public BaseTrackOption trackOption;
    /**
     * Speed in km/h from the track playback; conversion to mph happens only when formatting.
     */
    private float mSpeed = 0;
    /**
     * Ticks the track playback once a second; it is null whenever no track is playing.
     */
    private Timer trackPlayTimer;

    private ProgressDialog progressDialog;
    private int autoPlayPosition;

    private OrientationUtils orientationUtils;
    /**
     * Allows one automatic restart per video after a playback error; playVideo clears it for each
     * new video.
     */
    private boolean playErrorRetried;


    /**
     * The layout is set before super.onCreate. mapView is created only in initData, so it must
     * already exist when the map's onCreate is forwarded here. Registering last means the sticky
     * event, which EventBus delivers on registration, arrives after the views and map are set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_play_video);
        super.onCreate(savedInstanceState);
        mapView.onCreate(this, savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * Prepares the dialog helper, a spinner progress dialog that cannot be cancelled, and the
     * main-thread Handler used for delayed list resets.
     */
    @Override
    public void initVariable() {
        dialogUtils = new DialogUtils();
        progressDialog = dialogUtils.getProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.recorder_album_loading_data_hint));
        progressDialog.setCancelable(false);
        handler = new Handler();
    }

    @Override
    public void setListener() {
        editLayout.setOnEditListenr(this);
    }

    /**
     * The app-wide map type picks the implementation. Type 1 is Google, whose track option waits
     * for the mapSettingCompleted callback passed here. Any other value is Gaode, set up without a
     * callback and given its track option at once. The live location layer is turned off in both
     * cases.
     */
    @Override
    public void initData() {
        editLayout.shareTv.setBackgroundResource(R.mipmap.share_enable_true);
        editLayout.deleteTv.setBackgroundResource(R.mipmap.delete_enable_true);
        //地图初始化
        if (MyApplication.typeMap == 1) {
            mapView = new GoogleMapView(this, mapContainerRl, MyApplication.getLocationClient());
            mapView.mapSetting(this);
        } else {
            mapView = new GaodeMapView(this, mapContainerRl, MyApplication.getLocationClient());
            mapView.mapSetting(null);
            trackOption = new GaodeTrackOption(((GaodeMapView) mapView).getMap(), this);                //初始化track的配置
        }
        mapView.setLocationEnable(false);
        videoListRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        playerVideoView.getTitleTextView().setVisibility(View.GONE);
        playerVideoView.getBackButton().setVisibility(View.GONE);
        // Rotation stays disabled until onPrepared enables it for the first prepared video.
        orientationUtils = new OrientationUtils(this, playerVideoView);
        //初始设为不可点击，视频准备完后恢复，目前默认有一个横竖屏切换按钮
        orientationUtils.setEnable(false);
        //设置全屏按键功能：先切换屏幕方向，再进入窗口全屏
        playerVideoView.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orientationUtils.resolveByClick();
                playerVideoView.startWindowFullscreen(PlayVideoActivity.this, true, true);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Rotation is passed to the player only after a video has been prepared and while the activity
     * is not paused.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isPlay && !isPause) {
            if (playerVideoView != null) {
                playerVideoView.onConfigurationChanged(this, newConfig, orientationUtils, true, true);
            }
        }

    }

    /**
     * The player resumes before super and the map after it; onPause mirrors this order and sets
     * isPause again.
     */
    @Override
    protected void onResume() {
        if (playerVideoView != null) {
            playerVideoView.getCurrentPlayer().onVideoResume(false);
        }
        super.onResume();
        isPause = false;
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        if (playerVideoView != null) {
            playerVideoView.getCurrentPlayer().onVideoPause();
        }
        super.onPause();
        isPause = true;
        mapView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mapView.onStop();
    }

    /**
     * The timer is cancelled before the map is destroyed, so no later tick posts marker updates to
     * a dead map. The player is released only if a video was ever prepared, and unregistering
     * balances the register in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopTrackPlay();
        mapView.onDestroy();
        if (isPlay) {
            if (playerVideoView != null && playerVideoView.getCurrentPlayer() != null) {
                playerVideoView.getCurrentPlayer().release();
            }
        }
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs after the media scanner processes a deleted file. It sets result code 200 for the
     * caller and closes the screen once the list is empty.
     */
    @Override
    public void onScanCompleted(String path, Uri uri) {//删除文件后媒体扫描完成的回调
        setResult(200);
        if (videoBeanList.isEmpty()) {
            finish();
        }
    }

    /**
     * While window fullscreen is open, back only leaves fullscreen and returns. Only a back press
     * in normal mode stops the track timer and closes the screen.
     */
    @Override
    public void onBackPressed() {
        //停止旋转
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        stopTrackPlay();
        super.onBackPressed();
    }

    /**
     * Sticky, so a list posted before this activity registered is still delivered. The start index
     * comes from the "position" intent extra (default 0), so the list must be non-empty and the
     * index in range. The overlay is built over the RecyclerView with 9 and the list size before
     * the first video plays.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PlayVideoDataEvent event) {
        videoBeanList = event.bean;
        currentPosition = getIntent().getIntExtra("position", 0);
        autoPlayPosition = currentPosition;
        slideSelectView = new SlideSelectView(this, videoListRv, 9, videoBeanList.size(), currentPosition);
        thumbnailListAdapter = new ThumbnailListAdapter(this, videoBeanList, slideSelectView);
        thumbnailListAdapter.setOnThumbnailListItemClickListener(this);
        videoListRv.addItemDecoration(new DividerItemDecoration(0));
        videoListRv.setAdapter(thumbnailListAdapter);
        slideSelectView.setOnScrollSelectListener(this);
        // The overlay fills the list container on top of the strip.
        listContainerFL.addView(slideSelectView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        resetPlayerAndRefreshUi(currentPosition);
    }

    //更新文件名称和list数量以及Player视频播放
    private void resetPlayerAndRefreshUi(int currentPosition) {
        titleTv.setText(getTitleName(currentPosition));
        rightTv3.setText((currentPosition + 1) + "/" + videoBeanList.size());
        String videoPath = videoBeanList.get(currentPosition).getPath();
        playVideo(getTitleName(currentPosition), videoPath);
        drawTrack();
        mSpeed = 0;
        setCurrentSpeed();
    }

    @OnClick(R.id.iv_back)
    public void back() {
        onBackPressed();
    }

    @Override
    public void mapSettingError() {

    }

    /**
     * Google only: the track option can be built only on a ready map, so the current video's track
     * is drawn here as well. Any drawTrack that ran earlier did nothing because trackOption was
     * still null.
     */
    @Override
    public void mapSettingCompleted() {
        LogUtil.e("llcTest1031", "----------------mapSettingCompleted:");
        trackOption = new GoogleTrackOption(((GoogleMapView) mapView).getMap(), this);
        drawTrack();
    }

    @Override
    public void onDrawComplete() {

    }

    /**
     * Playback pauses while the dialog is open, and Cancel resumes it. OK deletes the video and
     * the GPS file whose path DownLoadManager derives from it. The list, adapter and slide range
     * change only if the video file itself was removed.
     */
    @Override
    public void delete() {
        //弹出确认框前先暂停播放
        if (playerVideoView != null) {
            playerVideoView.getCurrentPlayer().onVideoPause();
        }
        dialogUtils.getAlertDialog(this).setMessage(getString(R.string.play_delete_hint))
                //取消按钮
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        //取消执行，恢复到播放状态
                        if (playerVideoView != null) {
                            playerVideoView.getCurrentPlayer().onVideoResume(true);
                        }
                    }
                })
                //确定删除按钮
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        String path = videoBeanList.get(currentPosition).getPath();
                        boolean delete = new File(path).delete();
                        File fileByDownloadPath = new File(DownLoadManager.getInstance().getGpsPathPathByDownloadPath(path));
                        fileByDownloadPath.delete();
                        if (delete) {
                            videoBeanList.remove(currentPosition);
                            // Adapter positions come from SlideSelectView rather than from the
                            // list index. The range change covers every item from the removed one
                            // to the new end.
                            int realItemPosition = slideSelectView.getRealItemPosition(currentPosition);                 //原位置
                            int realItemCount = slideSelectView.getRealItemCount(videoBeanList.size());
                            thumbnailListAdapter.notifyItemRemoved(realItemPosition);
                            thumbnailListAdapter.notifyItemRangeChanged(realItemPosition, realItemCount - realItemPosition);
                            slideSelectView.setRightItemCount(videoBeanList.size());                        //刷新右方的item范围
                            MediaScannerConnection.scanFile(PlayVideoActivity.this,
                                    new String[]{path}, null, PlayVideoActivity.this);
                            // Keeps the index in range. Deleting index 4 of 5 leaves size 4, so
                            // the index becomes 3. Deleting the only item gives 0 == 0 and then
                            // -1, so nothing plays and onScanCompleted closes the screen.
                            if (currentPosition == videoBeanList.size()) {
                                currentPosition--;
                            }
                            if (currentPosition != -1) {
                                resetPlayerAndRefreshUi(currentPosition);
                            }

                            Toast.makeText(PlayVideoActivity.this, getString(R.string.delete_success),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .show();
    }

    /**
     * Stops the track timer, then opens VideoEditActivity with the strings "video_url", the path,
     * "video_resolution" and the resolution. Nothing opens when the path is null.
     */
    @Override
    public void share() {
        stopTrackPlay();
        if (videoBeanList.get(currentPosition).getPath() != null) {
            String videoPath = videoBeanList.get(currentPosition).getPath();
            String videoResolution = videoBeanList.get(currentPosition).getResolution();
            startActivity(VideoEditActivity.class, new String[]{"video_url", videoPath, "video_resolution", videoResolution});
        }
    }

    @OnClick(R.id.tv_speed)
    public void switchSpeedUnit() {
        setSpeed();
    }

    /**
     * A path ending in "mov" in any case, such as "A.MOV", uses the Ijk manager; any other path
     * uses the system player. The factory is set before the old player is released and the new one
     * is built. Glide fills the cover ImageView from the video path asynchronously, so the builder
     * may receive it still showing the placeholder.
     */
    private void playVideo(String name, String path) {
        //mov文件使用ijk内核
        if (path.toLowerCase().endsWith("mov")) {
            PlayerFactory.setPlayManager(IjkPlayerManager.class);//ijk模式
        } else {
            PlayerFactory.setPlayManager(SystemPlayerManager.class);//系统内核模式
        }
        playerVideoView.getCurrentPlayer().release();
        playErrorRetried = false;
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        //添加封面
        if (!TextUtils.isEmpty(path)) {
            GlideApp.with(this)
                    .load(path)
                    .placeholder(R.mipmap.image_loading)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            imageView.setImageDrawable(resource);
                        }
                    });
        }
        new GSYVideoOptionBuilder()
                .setThumbImageView(imageView)
                .setUrl(path)
                .setVideoTitle(name)
                .setVideoAllCallBack(new GSYSampleCallBack() {
                    // Rotation and fullscreen become available only once playback is prepared.
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        //开始播放了才能旋转和全屏
                        orientationUtils.setEnable(true);
                        isPlay = true;
                    }

                    // Returns to portrait, then reattaches the thumbnail adapter after a delay and
                    // scrolls to the current item.
                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        if (orientationUtils != null) {
                            orientationUtils.backToProtVideo();
                        }
                        resetAdapterAndScrollToCurrentPosition();
                    }

                    // Reuses the quit-fullscreen handling, so a video that ends in fullscreen also
                    // returns to portrait and the strip is restored.
                    @Override
                    public void onAutoComplete(String url, Object... objects) {
                        Log.e("llcTest", "---------onAutoComplete----:播放完成");
                        super.onAutoComplete(url, objects);
                        onQuitFullscreen(url, objects);
                    }

                    // The first error for a video restarts playback and sets the flag. A second
                    // error for the same video gets only the superclass handling.
                    @Override
                    public void onPlayError(String url, Object... objects) {
                        super.onPlayError(url, objects);
                        LogUtil.e("luolc0513", "-------------onPlayError:");
                        if (!playErrorRetried && playerVideoView != null && playerVideoView.getCurrentPlayer() != null) {
                            playErrorRetried = true;
                            playerVideoView.getCurrentPlayer().startPlayLogic();
                        }
                    }
                }).setLockClickListener(new LockClickListener() {
            // Locking the controls disables rotation and unlocking enables it again, which
            // onConfigurationChanged then respects.
            @Override
            public void onClick(View view, boolean lock) {
                if (orientationUtils != null) {
                    //配合onConfigurationChanged
                    orientationUtils.setEnable(!lock);
                }
            }
        }).build(playerVideoView);
        playerVideoView.getCurrentPlayer().startPlayLogic();
    }

    //延迟重新设置适配器并滚动到当前位置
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

    /**
     * Called when scrolling SlideSelectView lands on an item. Selecting the index already playing
     * does nothing, so the video does not restart.
     */
    @Override
    public void onItemSelected(int position, boolean updateAdapter) {
        LogUtil.e("llcTest0108", "------------onItemSelected---------:" + position);
        if (position != currentPosition) {
            currentPosition = position;
            resetPlayerAndRefreshUi(position);
        }
    }

    /**
     * currentPosition is updated before the overlay moves. Any onItemSelected that setSelectItem
     * triggers then sees the same index and does nothing, so the video is reset only once.
     */
    @Override
    public void onItemClick(int position) {
        if (position != currentPosition) {
            currentPosition = position;
            autoPlayPosition = position;
            slideSelectView.setSelectItem(position);
            resetPlayerAndRefreshUi(position);
        }
    }

    /**
     * Prefers the stored creation time. Otherwise it uses the file name up to its last dot, so
     * "clip.mp4" gives "clip".
     */
    private String getTitleName(int currentPosition) {
        String TitleName = videoBeanList.get(currentPosition).fileCreateTime;
        if (TitleName == null) {
            String fileName = videoBeanList.get(this.currentPosition).getName();
            int dotIndex = fileName.lastIndexOf(".");
            TitleName = fileName.substring(0, dotIndex);
        }
        return TitleName;
    }

    /**
     * 绘制轨迹
     */
    private void drawTrack() {
        LogUtil.e("llcTest1031", "----------------drawTrack:");
        stopTrackPlay();
        VideoBean videoBean = videoBeanList.get(currentPosition);
        if (trackOption != null) {
            boolean mapExist = trackOption.isExistMapFile(DownLoadManager.getInstance().getGpsPathPathByDownloadPath(videoBean.getPath()));
            LogUtil.e("llcTest1031", "----------------mapExist:" + mapExist);
            if (mapExist) {
                updateMapVisibility(mapExist);
                String gpsPath = DownLoadManager.getInstance().getGpsPathPathByDownloadPath(videoBean.getPath());
                trackOption.drawTrackOfMap(gpsPath);
                startTrackPlay();
            } else {
                //地图文件不存在，判断记录是否存在
                boolean recordExist = trackOption.isExitTrackRecord(videoBean.getFileCreateTime());
                LogUtil.e("llcTest1031", "----------------mapExist111:" + mapExist);
                updateMapVisibility(recordExist);
                if (recordExist) {
                    Date date = DateUtils.getDate(videoBean.getFileCreateTime(), true, true, true, true, 0);
                    if (date != null) {
                        long startTime = date.getTime();
                        long stopTime = startTime + videoBean.getDuration();
                        trackOption.drawTrack(startTime, stopTime);
                        startTrackPlay();
                    }
                }
            }
        }
    }

    /**
     * Safe to call repeatedly. Clearing the field lets startTrackPlay create a fresh timer, and
     * startTrackPlay itself never cancels an existing one.
     */
    private void stopTrackPlay() {
        if (trackPlayTimer != null) {
            trackPlayTimer.cancel();
            trackPlayTimer = null;
        }
    }

    /**
     * Runs at once and then every 1000 ms. Each tick places the car at the creation time plus the
     * player position: a player at 12,500 ms shows the point 12,500 ms after the creation time.
     * The speed is read back from the track option.
     */
    private void startTrackPlay() {
        if (trackOption == null) {
            return;
        }
        trackPlayTimer = new Timer();
        trackPlayTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The map and the speed text are view updates, so they are posted from the
                // timer thread to the UI thread, where the list is also read.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Guards against the list shrinking through a delete between ticks,
                        // including the -1 index after the last video is deleted.
                        if (currentPosition < 0 || currentPosition >= videoBeanList.size()) {
                            return;
                        }
                        VideoBean videoBean = videoBeanList.get(currentPosition);
                        Date date = DateUtils.getDate(videoBean.getFileCreateTime(), true, true, true, true, 0);
                        if (date != null) {
                            if (playerVideoView != null) {
                                long realTime = date.getTime() + playerVideoView.getCurrentPlayer().getCurrentPositionWhenPlaying();
                                trackOption.playbackCarMoveTrack(realTime);
                                mSpeed = (float) trackOption.getCurrentPlaybackCarSpeed();
                                setCurrentSpeed();
                            }
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * Swaps the map and the placeholder. Showing the map also redraws the speed label with the
     * current mSpeed.
     */
    private void updateMapVisibility(boolean show) {
        if (show) {
            //显示地图
            mapContainerRl.setVisibility(View.VISIBLE);
            mapDefaultBgLL.setVisibility(View.GONE);
            speedTv.setVisibility(View.VISIBLE);
            setCurrentSpeed();
        } else {
            //地图隐藏
            mapContainerRl.setVisibility(View.GONE);
            mapDefaultBgLL.setVisibility(View.VISIBLE);
            speedTv.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the unit preference without changing it; setSpeed is the method that toggles it.
     */
    private void setCurrentSpeed() {
        String speedStr = "";
        // A stored unit of 0 (also the default) shows km/h. Any other value shows mph using factor
        // 0.62, so 100 km/h shows "62.00". mSpeed itself stays in km/h.
        if (SpUtils.getInt("speed_uint", 0) != 0) {
            speedStr = String.format("%.2f", (float) (mSpeed * 0.62)) + " " + getString(R.string.mile_hour);
        } else {
            speedStr = String.format("%.2f", mSpeed) + " " + getString(R.string.km_hour);
        }
        speedTv.setText(speedStr);
    }

    /**
     * Toggles the stored unit and shows mSpeed in the new unit. A stored 0 becomes 1 and shows
     * mph, so 50 km/h shows "31.00". Any other stored value becomes 0 and shows km/h.
     */
    private void setSpeed() {
        String speedStr = "";
        if (SpUtils.getInt("speed_uint", 0) == 0) {
            speedStr = String.format("%.2f", (float) (mSpeed * 0.62)) + " " + getString(R.string.mile_hour);
            SpUtils.putInt("speed_uint", 1);
        } else {
            speedStr = String.format("%.2f", mSpeed) + " " + getString(R.string.km_hour);
            SpUtils.putInt("speed_uint", 0);
        }
        speedTv.setText(speedStr);
    }
}
