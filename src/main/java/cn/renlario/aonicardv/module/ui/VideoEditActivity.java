/*
 * Lets the user pick a clip of at most 15 s from a video file, previews it in a looping player,
 * then cuts and re-encodes it with FFmpeg before opening the music screen. onCreate reads the
 * intent extras and probes the duration, then starts a thumbnail thread whose frames come back
 * through MainHandler into the RecyclerView strip, and adds a RangeSeekBar for the window. The
 * chosen range in ms (leftProgress, rightProgress) is the bar's values plus scrollPos, the time
 * offset of the scrolled strip. Both listeners update the range and seek the player, and a
 * runnable repeating every 500 ms refreshes the labels and loops playback back to the range start.
 * Tapping next runs the cut command, whose success starts the compression command and then
 * AddMusicToVideoActivity; busy marks that this chain is running.
 */
package cn.renlario.aonicardv.module.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.bean.VideoEditInfo;
import cn.renlario.aonicardv.module.adpter.VideoEditAdapter;
import cn.renlario.aonicardv.module.ui.base.BaseActivity;
import cn.renlario.aonicardv.net.download.DownLoadManager;
import cn.renlario.aonicardv.param.ParamManager;
import cn.renlario.aonicardv.util.DataClearManager;
import cn.renlario.aonicardv.util.DateUtils;
import cn.renlario.aonicardv.util.DeviceUtils;
import cn.renlario.aonicardv.util.DialogUtils;
import cn.renlario.aonicardv.util.FileUtils;
import cn.renlario.aonicardv.util.LogUtil;
import cn.renlario.aonicardv.util.ui.ExtractFrameWorkThread;
import cn.renlario.aonicardv.util.ui.ExtractVideoInfoUtil;
import cn.renlario.aonicardv.util.ui.UIUtil;
import cn.renlario.aonicardv.util.ui.UiTool;
import cn.renlario.aonicardv.widget.EmptyControlVideo;
import cn.renlario.aonicardv.widget.RangeSeekBar;

import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.player.SystemPlayerManager;

import io.microshow.rxffmpeg.RxFFmpegCommandList;
import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Date;

/**
 * Also acts as the key listener of the saving dialog, so that pressing back while it is shown
 * stops FFmpeg.
 */
public class VideoEditActivity extends BaseActivity implements View.OnClickListener, DialogInterface.OnKeyListener {
    private static String TAG = VideoEditActivity.class.getSimpleName();

    private EmptyControlVideo videoEditPlayer;
    private TextView durationTv;
    private TextView nextTv;
    private TextView titleTv;
    private ImageView backTv;

    //申明对话框
    private Dialog roundProgressDialog;
    private ProgressDialog progressDialog;
    private DialogUtils dialogUtils;
    /**
     * Destination path in the normal video folder; set by nextToShare and read by the media scan
     * callback.
     */
    private String dstVideoPath;

    private String _video_url = null;
    private String type = null;
    private String video_resolution;

    /**
     * Set true when the cut starts. Cleared on compression finish, cancel or error, and on a cut
     * error. While true, onResume does not resume the player.
     */
    private volatile boolean busy = false;
    private ExtractFrameWorkThread mExtractFrameWorkThread = null;
    private RecyclerView mRecyclerView = null;
    private LinearLayout seekBarLayout = null;

    private RangeSeekBar seekBar = null;
    private VideoEditAdapter videoEditAdapter = null;
    /**
     * Receives thumbnail messages from the extraction thread, and is also used to delay the start
     * of the cut after tapping next.
     */
    private final MainHandler mUIHandler = new MainHandler(this);
    private int thumbnailsCount = 0;
    /**
     * Starts at 1 ms rather than 0 and is replaced by the probed length in getVideoParam.
     */
    private long videoDuration = 1L;    /*1 毫秒*/
    private int mScrollWidth = 0;
    /**
     * Milliseconds of video per pixel of the thumbnail strip; turns scroll distance into
     * scrollPos.
     */
    private float averageMsPx = 0;
    private TextView txtCutStartTime = null;
    private TextView txtCutCurTime = null;
    private TextView txtCutEndTime = null;

    /**
     * With a 15 s maximum window, a video longer than 15 s gets about one thumbnail per second,
     * and 15 of them fill one screen.
     */
    private static final int MAX_COUNT_RANGE = 15;  // 一屏显示的缩略图数量
    private static final int mScrollMargin = 1; //图片左右边距

    /**
     * Output of the cut step, which is the input of the compression step; out_video_path is the
     * compressed result. Both live in the temp dir that getCutFFmpeg empties first.
     */
    public String transcode_video_path = ParamManager.TRANS_CODE_VIDEO_TMP_DIR + "cut.mp4";
    public String out_video_path = ParamManager.TRANS_CODE_VIDEO_TMP_DIR + "out.mp4";
    /**
     * Path of the first thumbnail that arrives with a non-null path; passed on to the next screen.
     */
    public String transcode_thumb_path = null;

    /**
     * 滑动距离是否超过系统最小滑动距离
     */
    private boolean isOverScaledTouchSlop = false;

    private static final long MIN_CUT_DURATION = 5000L;// 最小剪辑时间5s
    private static final long MAX_CUT_DURATION = 15 * 1000L;// 视频最多剪切多长时间15s

    /**
     * Absolute positions in the source video, in ms, unlike the seek bar values, which are
     * relative to the scrolled strip.
     */
    private long leftProgress = 0;
    private long rightProgress = 0;
    private long curProgress = 0;
    /**
     * Time offset in ms of the scrolled thumbnail strip; added to both seek bar values.
     */
    private long scrollPos = 0;
    private int mScaledTouchSlop = 0;
    private int lastScrollX = 0;
    private boolean isSeeking = false;
    /**
     * Set when the player reports prepared and cleared when onPlayError restarts playback, so an
     * error gives at most one restart per preparation.
     */
    private boolean playPrepared = false;

    /**
     * nanoTime stamps used only to log how long the cut and the compression took.
     */
    private long startTime;
    private long endTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.e("--------------", "----------------------onCreate-");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_edit);

        videoEditPlayer = findViewById(R.id.vpv_video_edit_player);
        durationTv = findViewById(R.id.tv_duration);
        nextTv = findViewById(R.id.tv_next);
        titleTv = findViewById(R.id.tv_title);
        backTv = findViewById(R.id.tv_back);
        titleTv.setText(getString(R.string.title_activity_video_edit));
        nextTv.setOnClickListener(this);
        backTv.setOnClickListener(this);

        dialogUtils = new DialogUtils();
        roundProgressDialog = dialogUtils.getCustomProgressDialog(this);
        roundProgressDialog.setCancelable(false);
        progressDialog = dialogUtils.getProgressDialog(this);
        progressDialog.setCancelable(true);
        progressDialog.setMessage(getString(R.string.saving_video));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setOnKeyListener(this);

        mRecyclerView = findViewById(R.id.id_rv);
        seekBarLayout = findViewById(R.id.id_seekBarLayout);
        txtCutStartTime = findViewById(R.id.txtCutStartTime);
        txtCutCurTime = findViewById(R.id.txtCutCurTime);
        txtCutEndTime = findViewById(R.id.txtCutEndTime);

        // 让recyclerView横向滚动
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);

        _video_url = getIntent().getStringExtra("video_url");
        type = getIntent().getStringExtra("type");
        video_resolution = getIntent().getStringExtra("video_resolution");

        // Must run before the adapter is built, because it sets mScrollWidth and rightProgress. On
        // failure it returns -1 and the rest of setup, including the player and the seek bar, is
        // skipped.
        int res = getVideoParam(_video_url);
        if (res < 0) return;
        // Fills the labels with 0 to 15 s before playback; the repeating runnable rewrites them
        // later from leftProgress and rightProgress.
        updateCutTime(0, MAX_CUT_DURATION);

        // Each item is a fifteenth of the strip width, so 15 thumbnails fill it exactly.
        videoEditAdapter = new VideoEditAdapter(this, mScrollWidth / MAX_COUNT_RANGE);
        mRecyclerView.setAdapter(videoEditAdapter);

        mRecyclerView.addOnScrollListener(mOnScrollListener);

        // Minutes are not wrapped at 60. For example, 125000 ms gives 125000/60000 = 2 and 125 %
        // 60 = 5, shown as "02:05".
        durationTv.setText(String.format("%02d:%02d", videoDuration / 60000, videoDuration / 1000 % 60));
        LogUtil.e("llcTest0807", "-------------_video_url:" + _video_url);

        // Chooses the player engine before the builder creates the player: IJK for .mov files, the
        // system player for everything else.
        if (_video_url.toLowerCase().endsWith("mov")) {
            PlayerFactory.setPlayManager(IjkPlayerManager.class);//ijk模式
        } else {
            PlayerFactory.setPlayManager(SystemPlayerManager.class);//系统模式
        }

        // Playback is cached and looped, so reaching the end of the file restarts it.
        new GSYVideoOptionBuilder()
                .setUrl(_video_url)
                .setCacheWithPlay(true)
                .setLooping(true)
                .setVideoAllCallBack(new GSYSampleCallBack() {
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        playPrepared = true;
                    }

                    @Override
                    public void onPlayError(String url, Object... objects) {
                        super.onPlayError(url, objects);
                        LogUtil.e("luolc0513", "-------------onPlayError:");
                        // Restarts playback after an error, unless the video has not been
                        // prepared since the last restart.
                        if (playPrepared) {
                            playPrepared = false;
                            videoEditPlayer.getCurrentPlayer().startPlayLogic();
                        }
                    }
                })
                .build(videoEditPlayer);

        // 启动播放
        videoEditPlayer.getCurrentPlayer().startPlayLogic();

        // The bar covers the first 15 s of the visible strip, or the whole video if it is shorter.
        // For a 40 s video the bar is 0 to 15000 and starts fully selected; scrolling the strip
        // shifts which part of the video these values map to.
        if (videoDuration > 15000L) {
            seekBar = new RangeSeekBar(this, 0L, MAX_CUT_DURATION);
            seekBar.setSelectedMinValue(0L);
            seekBar.setSelectedMaxValue(MAX_CUT_DURATION);
        } else {
            seekBar = new RangeSeekBar(this, 0L, videoDuration);
            seekBar.setSelectedMinValue(0L);
            seekBar.setSelectedMaxValue(videoDuration);
        }
        // Stops the two thumbs from being dragged closer together than 5 s.
        seekBar.setMin_cut_time(MIN_CUT_DURATION);//设置最小裁剪时间
        seekBar.setNotifyWhileDragging(true);
        seekBar.setOnRangeSeekBarChangeListener(mOnRangeSeekBarChangeListener);

        seekBarLayout.addView(seekBar);
    }

    @Override
    public void initVariable() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void setListener() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips resuming while the FFmpeg chain runs, so returning to the screen mid-save does not
        // restart the preview.
        if (!busy) {
            Log.e(TAG, "onResume: ");
            videoResume();
        }
        UiTool.setScreenKeepOn(this);
    }

    @Override
    protected void onDestroy() {
        // Releases the player, stops thumbnail extraction and removes the 500 ms runnable. Without
        // that last step the runnable would keep reposting itself and calling the released player.
        super.onDestroy();
        if (videoEditPlayer != null) {
            Log.e(TAG, "onDestroy: ");
            videoEditPlayer.release();
        }
        if (mExtractFrameWorkThread != null) {
            mExtractFrameWorkThread.stopExtract();
        }
        handler.removeCallbacks(run);

        UiTool.setCancelScreenKeepOn(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:      //返回
                finish();
                break;

            case R.id.tv_next:
                // Pauses the preview and shows the non-cancelable spinner, then starts the cut 800
                // ms later on the main thread.
                videoEditPlayer.onVideoPause();

                roundProgressDialog.show();
                mUIHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runFFmpegRxJava();
                    }
                }, 800);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only pauses the player; the 500 ms runnable keeps running.
        videoEditPlayer.onVideoPause();
    }

    /**
     * Called after the media scan of dstVideoPath. It switches to the UI thread to open
     * VideoShareActivity with the copied file and thumbnail, then closes this screen.
     */
    MediaScannerConnection.OnScanCompletedListener onScanCompletedListener = new MediaScannerConnection.OnScanCompletedListener() {
        @Override
        public void onScanCompleted(String path, Uri uri) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startActivity(VideoShareActivity.class, new String[]{
                            "file_path", dstVideoPath,
                            "thumb_path", transcode_thumb_path,
                            "type", type});

                    finish();
                }
            });
        }
    };

    /**
     * Second stage, run after the cut succeeds. Any running FFmpeg job is stopped first, and the
     * horizontal progress dialog is reset to 0 and then driven by FFmpeg progress.
     */
    private void videoCompressor() {
        RxFFmpegInvoke.getInstance().exit();
        // 压缩分辨率
        // 压缩码率
        progressDialog.setMessage(getString(R.string.tip_transcode_start));
        progressDialog.show();
        progressDialog.setProgress(0);

        File ncFile = new File(out_video_path);
        // Removes a previous result; -y in the command also allows overwriting.
        if (ncFile.exists()) {
            ncFile.delete();
        }

        // Re-encodes to H.264 video and AAC audio at 1080 px height. Width -2 keeps the aspect
        // ratio, rounded to an even number. It uses the superfast preset, 10000k video bitrate and
        // 128k audio bitrate.
        String[] commands1 = new String[]{"ffmpeg", "-i", transcode_video_path, "-y",
                "-c:v", "libx264", "-c:a", "aac",
                "-vf", "scale=-2:1080",
                "-preset", "superfast",
                "-b:v", "10000k",
                "-b:a", "128k",
                out_video_path
        };

        RxFFmpegInvoke.getInstance()
                .runCommandRxJava(commands1)
                .subscribe(new RxFFmpegSubscriber() {
                    @Override
                    public void onFinish() {
                        busy = false;
                        endTime = System.nanoTime();
                        // Divides the nanoTime difference by 1000 to get microseconds for
                        // DateUtils.
                        LogUtil.e(TAG, "-------------------Compressor Time:" + DateUtils.convertUsToTime((endTime - startTime) / 1000, false));

                        // Success clears the dialog and hands out_video_path to the music screen.
                        progressDialog.dismiss();
                        // 跳转到添加音乐页面
                        nextToEdit();
                    }

                    @Override
                    public void onProgress(int progress, long progressTime) {
                        LogUtil.e(TAG, "-------------------Compressor progress:" + progress);
                        progressDialog.setProgress(progress);
                    }

                    @Override
                    public void onCancel() {
                        LogUtil.e(TAG, "-------------------onCancel:");
                        busy = false;
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onError(String message) {
                        busy = false;
                        progressDialog.dismiss();
                        UiTool.showToast(VideoEditActivity.this, "Compressor Error:" + message);
                    }
                });
    }

    // 剪辑视频
    private void runFFmpegRxJava() {
        // First stage: marks the chain busy and cuts the current range into transcode_video_path.
        // A successful finish chains into videoCompressor; an error clears busy and shows a toast.
        busy = true;
        startTime = System.nanoTime();
        LogUtil.e(TAG, "-------------------_video_url:" + _video_url);
        String[] commands = getCutFFmpeg(_video_url, leftProgress, rightProgress, transcode_video_path);
        RxFFmpegInvoke.getInstance()
                .runCommandRxJava(commands)
                .subscribe(new RxFFmpegSubscriber() {
                    @Override
                    public void onFinish() {
                        endTime = System.nanoTime();
                        LogUtil.e(TAG, "-------------------onFinish:");
                        LogUtil.e(TAG, "-------------------cutTime:" + DateUtils.convertUsToTime((endTime - startTime) / 1000, false));

                        roundProgressDialog.dismiss();
                        videoCompressor();
                    }

                    @Override
                    public void onProgress(int progress, long progressTime) {
                    }

                    @Override
                    public void onCancel() {
                        roundProgressDialog.dismiss();
                        LogUtil.e(TAG, "-------------------onCancel:");
                    }

                    @Override
                    public void onError(String message) {
                        roundProgressDialog.dismiss();
                        busy = false;
                        UiTool.showToast(VideoEditActivity.this, "Cut onError:" + message);
                        LogUtil.e(TAG, "-------------------onError:" + message);
                    }

                });
    }

    /**
     * Empties and recreates the temp dir, which removes any earlier cut.mp4 and out.mp4; failures
     * there are ignored. The duration is end minus start. For example, a range of 12000 to 27000
     * gives -ss from 12000 and -t from 15000, both formatted by DateUtils.
     */
    private String[] getCutFFmpeg(String src_path, long start_mills, long end_mills, String out_path) {
        try {
            File ncFile = new File(ParamManager.TRANS_CODE_VIDEO_TMP_DIR);
            if (ncFile.exists()) {
                DataClearManager.deleteFolderFile(ncFile.getAbsolutePath(), true);
            }
            if (!ncFile.exists()) {
                ncFile.mkdirs();
            }
        } catch (Exception e) {
        }

        String start_str = DateUtils.convertUsToTime(start_mills);
        String end_str = DateUtils.convertUsToTime(end_mills - start_mills);

        RxFFmpegCommandList cmdlist = new RxFFmpegCommandList();

        // 从起始时间截取指定时长，视频流直接拷贝，音频转为aac
        cmdlist.append("-ss");
        cmdlist.append(start_str);
        cmdlist.append("-i");
        cmdlist.append(src_path);
        cmdlist.append("-t");
        cmdlist.append(end_str);
        cmdlist.append("-vcodec");
        cmdlist.append("copy");
        cmdlist.append("-acodec");
        cmdlist.append("aac");
        cmdlist.append(out_path);
        return cmdlist.build();
    }

    /**
     * Called from an FFmpeg callback, so it switches to the UI thread before starting
     * AddMusicToVideoActivity. The compressed file, the first thumbnail and the original type
     * extra are passed on, then this screen closes.
     */
    private void nextToEdit() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(VideoEditActivity.this, AddMusicToVideoActivity.class);
                intent.putExtra("file_path", out_video_path);
                intent.putExtra("thumb_path", transcode_thumb_path);
                intent.putExtra("type", type);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Copies the file to a date-named .mp4 in the normal video folder, then scans it so the media
     * store lists it. The scan callback opens the share screen. A failed copy is only logged, and
     * the scan still runs.
     */
    private void nextToShare(String path) {
        LogUtil.e("ldm", "----------cutVideoPath-----:" + path);
        long currentTime = new Date().getTime();
        String fileName = DateUtils.getDate(currentTime, true, true, true, true, 2);
        dstVideoPath = DownLoadManager.NORMAL_VIDEO_PATH + "/" + fileName + ".mp4";
        try {
            FileInputStream fis = new FileInputStream(path);
            FileUtils.writeFile(dstVideoPath, fis);
        } catch (IOException e) {
            LogUtil.e("ldm", "----------e-----:" + e.getMessage());
            e.printStackTrace();
        }

        //重新扫描媒体库
        MediaScannerConnection.scanFile(this,
                new String[]{dstVideoPath}, null,
                onScanCompletedListener);
    }

    // 获取视频信息
    private int getVideoParam(String filepath) {
        LogUtil.e("luolc0520", "----------------filepath:" + filepath);
        // Probes the duration and lays out the thumbnail strip: thumbnail count, total width and
        // ms per pixel. Then it starts the extraction thread. Any exception returns -1.
        int cuts = 0;
        try {
            ExtractVideoInfoUtil util = new ExtractVideoInfoUtil(filepath);
            videoDuration = Long.valueOf(util.getVideoLength());
            LogUtil.e("luolc0520", "----------------videoDuration:" + videoDuration);
            util.release();
            // Screen width minus 1 dp of margin on each side.
            mScrollWidth = UIUtil.getScreenWidth(this) - UIUtil.dip2px(this, 2 * 1);
            // 所有缩略图的总宽度
            int totalWidth = mScrollWidth;

            // A short video gets 15 thumbnails across one screen. A longer one gets
            // duration/15000*15, truncated. For example, 40000 ms gives 2.667*15 = 40 thumbnails,
            // and the strip becomes 40 item widths wide.
            if (videoDuration <= MAX_CUT_DURATION) {
                cuts = MAX_COUNT_RANGE;
                rightProgress = videoDuration;
            } else {
                cuts = (int) ((videoDuration * 1.0f / (MAX_CUT_DURATION * 1.0f)) * MAX_COUNT_RANGE);
                rightProgress = MAX_CUT_DURATION;
                totalWidth = mScrollWidth / MAX_COUNT_RANGE * cuts;
            }

            thumbnailsCount = cuts;
            // Example: 1080 px screen at density 3 gives mScrollWidth 1074 and item width 1074/15
            // = 71. Forty items give 2840 px, so 40000/2840 ≈ 14.08 ms per pixel.
            averageMsPx = videoDuration * 1.0f / totalWidth * 1.0f;
            mScaledTouchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
            LogUtil.e("luolc0520", "----------------thumbnailsCount:" + videoDuration);
            // Extracts thumbnailsCount frames between 0 and the duration, each one item wide and
            // 55 dp high, into the thumbnail temp dir. Each result is posted to mUIHandler.
            mExtractFrameWorkThread = new ExtractFrameWorkThread(
                    mScrollWidth / MAX_COUNT_RANGE,
                    DeviceUtils.dip2px(this, 55),
                    mUIHandler, filepath,
                    ParamManager.ThumbnailTmpDir,
                    0, videoDuration, thumbnailsCount);
            mExtractFrameWorkThread.start();

        } catch (Exception e) {
            Log.e(TAG, "getVideoThumbNails: " + e.getMessage());
            return -1;
        }
        return 0;
    }

    /**
     * Holds the activity weakly, so queued thumbnail messages do not keep a finished screen alive.
     * Only what == 0 messages are handled: each VideoEditInfo is appended to the strip, and the
     * first non-null path is kept as the thumbnail for later screens.
     */
    private class MainHandler extends Handler {
        private final WeakReference<VideoEditActivity> mActivity;

        MainHandler(VideoEditActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoEditActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            if (msg.what == 0 && activity.videoEditAdapter != null) {
                VideoEditInfo info = (VideoEditInfo) msg.obj;
                if (transcode_thumb_path == null && info.path != null) {
                    transcode_thumb_path = info.path;
                    LogUtil.e("luolc0520", "----------------transcode_thumb_path:" + transcode_thumb_path);
                }
                if(info.path != null) {
                    LogUtil.e("luolc0520", "----------------info.path:" + info.path);
                } else {
                    LogUtil.e("luolc0520", "----------------info.path: == null");
                }
                activity.videoEditAdapter.addItemVideoInfo(info);
            }
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Stops the running FFmpeg job on back. Returning false lets the dialog still handle the
        // key itself.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            RxFFmpegInvoke.getInstance().exit();
        }
        return false;
    }

    // 自定义回调函数
    private final RangeSeekBar.OnRangeSeekBarChangeListener mOnRangeSeekBarChangeListener = new RangeSeekBar.OnRangeSeekBarChangeListener() {

        @Override
        public void onRangeSeekBarValuesChanged(RangeSeekBar bar,
                                                long minValue,
                                                long maxValue,
                                                int action,
                                                boolean isMin,
                                                RangeSeekBar.Thumb pressedThumb) {
            // Converts the bar's strip-relative values to absolute times. For example, scrollPos
            // 10000 and a bar of 2000 to 12000 give a range of 12000 to 22000.
            leftProgress = minValue + scrollPos;
            rightProgress = maxValue + scrollPos;

            /*
             * 根据滑块的触摸动作处理：按下停止进度更新，抬起恢复播放，拖动时更新预览
             */
            switch (action) {
                // Stops the 500 ms loop, so it cannot jump playback back to the range start while
                // a thumb is held.
                case MotionEvent.ACTION_DOWN:
                    handler.removeCallbacks(run);
                    break;

                // Restarts the loop (removed first so only one copy is queued) and plays from the
                // new start.
                case MotionEvent.ACTION_UP:
                    handler.removeCallbacks(run);
                    handler.post(run);
                    videoEditPlayer.seekTo(leftProgress);
                    break;

                case MotionEvent.ACTION_MOVE:
                    // 更新视频预览时间
                    updateCutTime(leftProgress, rightProgress);
                    // Previews the frame under the thumb being dragged, the start for MIN and the
                    // end for MAX.
                    videoEditPlayer.seekTo(pressedThumb == RangeSeekBar.Thumb.MIN ? leftProgress : rightProgress);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * recyclerView的滑动监听
     */
    private final RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // When scrolling settles, the loop restarts. During a scroll it is stopped only if the
            // last onScrolled moved past the touch slop.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                isSeeking = false;
                handler.removeCallbacks(run);
                handler.post(run);

            } else {
                isSeeking = true;
                if (isOverScaledTouchSlop) {
                    handler.removeCallbacks(run);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            isSeeking = false;

            int scrollX = getScrollXDistance();
            //未达到最小滑动距离
            if (Math.abs(lastScrollX - scrollX) < mScaledTouchSlop) {
                isOverScaledTouchSlop = false;
                return;
            }
            isOverScaledTouchSlop = true;

            Log.d(TAG, "-------scrollX:>>>>>" + scrollX);
            // A scroll position equal to minus the margin means the strip is at its very start, so
            // the offset is zero.
            if (scrollX == -UIUtil.dip2px(VideoEditActivity.this, mScrollMargin)) {
                scrollPos = 0;
            } else {
                handler.removeCallbacks(run);
                isSeeking = true;
                /**
                 * (滑动的距离 + 左边距) * 每像素对应的毫秒数
                 */
                scrollPos = (long) (averageMsPx * (UIUtil.dip2px(VideoEditActivity.this, mScrollMargin) + scrollX));
                leftProgress = seekBar.getSelectedMinValue() + scrollPos;
                rightProgress = seekBar.getSelectedMaxValue() + scrollPos;
                //更新视频预览时间
                updateCutTime(leftProgress, rightProgress);
                videoEditPlayer.seekTo(leftProgress);
            }

            // Remembers the accepted position for the next slop comparison.
            lastScrollX = scrollX;

        }
    };

    private Handler handler = new Handler();
    /**
     * Self-repeating every 500 ms. Callers remove it before posting, so only one copy stays
     * queued.
     */
    private Runnable run = new Runnable() {
        @Override
        public void run() {
            videoProgressUpdate();
            handler.postDelayed(run, 500);
        }
    };

    /**
     * 水平滚动的距离
     *
     * @return
     */
    private int getScrollXDistance() {
        // Assumes all items share the first visible item's width. For example, position 9, width
        // 71 and left -20 give 9*71 + 20 = 659 px scrolled.
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstVisiableChildView = layoutManager.findViewByPosition(position);

        int itemWidth = firstVisiableChildView.getWidth();
        return (position) * itemWidth - firstVisiableChildView.getLeft();
    }

    private void videoProgressUpdate() {

        curProgress = videoEditPlayer.getCurrentPositionWhenPlaying();

        // 更新视频预览时间
        updateCutTime(leftProgress, rightProgress);

        // Compares whole seconds. With a range end of 22500, a position of 22000 already gives 22
        // >= 22 and jumps back to the range start.
        if (curProgress / 1000 >= (rightProgress / 1000)) {
            videoEditPlayer.seekTo(leftProgress);
        }
    }

    /**
     * Pauses the player and stops the 500 ms loop together.
     */
    private void videoPause() {
        videoEditPlayer.onVideoPause();
        handler.removeCallbacks(run);
    }

    private void videoResume() {
        videoEditPlayer.onVideoResume();
        // Removes the runnable before posting it, so resuming twice does not start two loops.
        handler.removeCallbacks(run);
        handler.post(run);
    }

    /**
     * Sets three labels as mm:ss: the start, the length and the end. Hours are dropped by % 3600.
     * For example, 12000 and 27000 show 00:12, 00:15 and 00:27.
     */
    private void updateCutTime(long start, long end) {
        long ts = start / 1000;
        long te = (end - start) / 1000;
        long ll = end / 1000;
        txtCutStartTime.setText(String.format("%02d:%02d", ts % 3600 / 60, ts % 60));
        txtCutCurTime.setText(String.format("%02d:%02d", te % 3600 / 60, te % 60));
        txtCutEndTime.setText(String.format("%02d:%02d", ll % 3600 / 60, ll % 60));
    }
}
