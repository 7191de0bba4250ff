/*
 * Builds a video control panel over a player: it inflates its own layout, wires the play,
 * fullscreen, back and seek widgets, and forwards user actions to a MediaOperation and to optional
 * listeners. A Handler drives two timed jobs, an auto-hide message and a roughly once-per-second
 * progress refresh, and both are cleared on detach. The host reports player state through
 * updateControllerState, which records playState; doPauseResume then reads it to decide between
 * pause, resume and start. While the panel is shown the seek bar carries progress, and while
 * hidden a thin progress bar does, both on a 0–1000 scale.
 */
package cn.renlario.aonicardv.media;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.renlario.aonicardv.GlideApp;
import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.util.LogUtil;
import cn.renlario.aonicardv.util.SpUtils;
import cn.renlario.aonicardv.util.TimeFormatUtils;
import cn.renlario.aonicardv.widget.VideoDirectLineView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * 视频播放控制面板
 */
public class PlayerController extends FrameLayout implements MediaController {

    /**
     * Log tag passed to LogUtil for every message in this class except the one in doPauseResume.
     */
    private static String TAG = "llc_PlayerController";

    /**
     * Auto-hide delay in milliseconds used by key presses and after a seek ends.
     */
    private static final int sDefaultTimeout = 3000;
    private static final int FADE_OUT = 1;
    private static final int SHOW_PROGRESS = 2;

    private View mRoot;
    private LinearLayout titleLL;
    private RelativeLayout playProgressRl;
    private TextView playOptionTv;
    private ProgressBar playProgressPb;
    private SeekBar playProgressSb;
    private TextView fullScreenTv;
    private TextView exitFullScreenTv;
    private TextView currentTimeTv;
    private TextView endTimeTv;
    private ImageView thumbIv;
    private TextView titleTv;
    private VideoDirectLineView llVdlv;

    private MediaOperation mPlayer;
    private boolean mShowing;//控制面板是否已经显示
    /**
     * True while the user holds the seek bar thumb; it stops the progress loop and makes
     * setProgress skip updating the views.
     */
    private boolean mDragging;
    // 0 空闲, 1 缓冲, 2 播放, 3 恢复播放, 4 暂停
    private int playState = 0;
    private Context mContext;


    //视频播放的总时长
    private long mDuration;
    private String mTitle;

    /**
     * Optional view added as a child by setMediaBufferingIndicator; while it is visible, seek
     * gestures do not re-show the panel.
     */
    private View mMediaBufferingIndicator;
    /**
     * Runs on the thread that creates the view. SHOW_PROGRESS reschedules itself so refreshes land
     * on whole-second boundaries, e.g. pos 2350 gives a delay of 1000 - 350 = 650. The loop stops
     * while dragging and resumes from onStopTrackingTouch.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            long pos;
            switch (msg.what) {
                case FADE_OUT:
                    hide();
                    break;
                case SHOW_PROGRESS:
                    pos = setProgress();
                    if (!mDragging) {
                        msg = obtainMessage(SHOW_PROGRESS);
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Only this constructor inflates the layout and binds the widgets.
     */
    public PlayerController(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Leaves mRoot null, so onFinishInflate binds nothing for instances made this way.
     */
    public PlayerController(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * mContext must be set before makeControllerView, which reads it to get the inflater.
     */
    private void initView(Context context) {
        mContext = context;
        mRoot = makeControllerView();
        initControllerView(mRoot);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        if (mRoot != null) {
            initControllerView(mRoot);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        //移除进度刷新和自动隐藏消息，避免泄露
        mHandler.removeMessages(SHOW_PROGRESS);
        mHandler.removeMessages(FADE_OUT);
    }

    /**
     * Binds widgets by id, so the layout must contain every id below or later calls will fail on
     * null. The seek bar max of 1000 makes its progress a per-mille of the duration.
     */
    private void initControllerView(View root) {

        fullScreenTv = root.findViewById(R.id.tv_fullscreen);
        exitFullScreenTv = root.findViewById(R.id.tv_exit_fullscreen);
        titleTv = root.findViewById(R.id.tv_title);
        playOptionTv = root.findViewById(R.id.tv_play_option);
        currentTimeTv = root.findViewById(R.id.tv_current_time);
        endTimeTv = root.findViewById(R.id.tv_end_time);
        playProgressSb = root.findViewById(R.id.sb_play_progress);
        playProgressPb = root.findViewById(R.id.pb_play_progress);
        playProgressRl = root.findViewById(R.id.rl_play_progress);
        titleLL = root.findViewById(R.id.ll_title);
        thumbIv = (ImageView) root.findViewById(R.id.iv_thumb);
        llVdlv =root.findViewById(R.id.ll_vdlv);


        playProgressSb.setThumbOffset(1);
        playProgressSb.setMax(1000);
        playProgressSb.setOnSeekBarChangeListener(mSeekListener);
        exitFullScreenTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mOnVideoBackListener) {
                    mOnVideoBackListener.back();
                }
            }
        });
        fullScreenTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnFullScreenClickListener) {
                    mOnFullScreenClickListener.onFullScreenClick();
                }
            }
        });
        playOptionTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                doPauseResume();
            }
        });
        // Called last so the focus order runs after all listeners are attached.
        requestOptionBtnFocus();
    }

    /**
     * Inflates with this view as the parent, so the layout is attached here and the returned view
     * is this FrameLayout.
     */
    protected View makeControllerView() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(R.layout.layout_video_player, this);
    }

    /**
     * A timeout of 0 keeps the panel up until hide is called. Only the first call after hidden
     * swaps the thin bar for the full controls and notifies mShownListener; each call restarts the
     * hide timer and kicks a progress refresh.
     */
    @Override
    public void show(int timeout) {
        if (!mShowing) {
            requestOptionBtnFocus();
            // The title row stays hidden when no title is set.
            if (!TextUtils.isEmpty(mTitle)) {
                titleLL.setVisibility(View.VISIBLE);
            }
            playProgressRl.setVisibility(View.VISIBLE);
            playProgressPb.setVisibility(View.GONE);
            mShowing = true;
            if (null != mShownListener) {
                mShownListener.onShown();
            }
        }
        playOptionTv.setVisibility(View.VISIBLE);
        mHandler.removeMessages(FADE_OUT);
        mHandler.sendEmptyMessage(SHOW_PROGRESS);
        if (timeout != 0) {
            mHandler.sendMessageDelayed(mHandler.obtainMessage(FADE_OUT), timeout);
        }

    }

    /**
     * Each requestFocus may take focus from the one before, so when all three can take focus the
     * seek bar ends up focused.
     */
    private void requestOptionBtnFocus() {
        if (null != playOptionTv) {
            playOptionTv.requestFocus();
        }
        if (null != fullScreenTv) {
            fullScreenTv.requestFocus();
        }
        if (null != playProgressSb) {
            playProgressSb.requestFocus();
        }
    }

    /**
     * Does nothing when already hidden. The play button is hidden along with the controls and the
     * thin progress bar takes their place; the listener fires only on a real change.
     */
    @Override
    public void hide() {
        if (mShowing) {
            // An IllegalArgumentException from these visibility changes is caught and ignored, and
            // the hidden state is still recorded.
            try {
                titleLL.setVisibility(View.INVISIBLE);
                playProgressRl.setVisibility(View.INVISIBLE);
                playOptionTv.setVisibility(View.INVISIBLE);
                playProgressPb.setVisibility(View.VISIBLE);
            } catch (IllegalArgumentException ex) {
            }
            mShowing = false;
            if (null != mHiddenListener) {
                mHiddenListener.onHidden();
            }
        }
    }

    @Override
    public boolean isShowing() {
        return mShowing;
    }

    @Override
    public void setMediaPlayer(MediaOperation player) {
        mPlayer = player;
    }

    @Override
    public void setFullScreenBtnVisibility(boolean isShow) {
        if (isShow) {
            fullScreenTv.setVisibility(VISIBLE);
        } else {
            fullScreenTv.setVisibility(GONE);
        }
    }

    @Override
    public void setExitFullScreenBtnVisibility(boolean isShow) {
        if (isShow) {
            exitFullScreenTv.setVisibility(VISIBLE);
        } else {
            exitFullScreenTv.setVisibility(GONE);
        }
    }

    /**
     * 设置缓冲
     *
     * @param mediaBufferingIndicator 缓冲指示视图
     * @param params                  布局参数
     */
    @Override
    public void setMediaBufferingIndicator(View mediaBufferingIndicator, ViewGroup.LayoutParams params) {
        if (mediaBufferingIndicator != null) {
            if (null != mMediaBufferingIndicator) {
                removeView(mMediaBufferingIndicator);
            }
            mMediaBufferingIndicator = mediaBufferingIndicator;
            addView(mediaBufferingIndicator, params);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (null != playOptionTv) {
            playOptionTv.setEnabled(enabled);
        }
        if (null != playProgressSb) {
            playProgressSb.setEnabled(enabled);
        }
    }

    @Override
    public void setTitle(String title) {
        mTitle = title;
        if (!TextUtils.isEmpty(mTitle)) {
            titleLL.setVisibility(View.VISIBLE);
            titleTv.setText(title);
        } else {
            titleLL.setVisibility(View.GONE);
        }
    }

    @Override
    public void setThumbnail(String url) {
        LogUtil.e(TAG, "---------setThumbnail--------:");
        if (!TextUtils.isEmpty(url)) {
            //设置加载占位符
            GlideApp.with(getContext())
                    .load(url)
                    .placeholder(R.mipmap.image_loading)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            thumbIv.setImageDrawable(resource);
                        }
                    });

        }
    }

    @Override
    public void updateControllerState(int state) {
        LogUtil.e(TAG,"---------点击--------:");

        if (state == 2 || state == 3) {
            LogUtil.e(TAG, "------------state == STATE_PLAYING || state == STATE_RESUME-----:" + state);
            if(state == 2){
                LogUtil.e(TAG,"updateControllerState:STATE_PLAYING");
                playState = 2;
            } else {
                playState = 3;
            }
            thumbIv.setVisibility(GONE);
            // The video line overlay is shown or hidden only when the show_video_line preference
            // is on; otherwise its visibility is left as it is.
            if (null!=llVdlv&&SpUtils.getBoolean("show_video_line", false)) {
                llVdlv.setVisibility(View.VISIBLE);
            }
            if (null != playOptionTv) {
                LogUtil.e(TAG,"updateControllerState:pause");
                playOptionTv.setBackgroundResource(R.mipmap.pause);
            }
        } else if (state == 0) {
            LogUtil.e(TAG, "updateControllerState:STATE_IDLE");
            playState = 0;
            thumbIv.setVisibility(VISIBLE);
            playOptionTv.setVisibility(VISIBLE);
            playProgressSb.setProgress(0);
            if (null!=llVdlv&&SpUtils.getBoolean("show_video_line", false)) {
                llVdlv.setVisibility(View.GONE);
            }
            if (null != playOptionTv) {
                playOptionTv.setBackgroundResource(R.mipmap.play);
            }
            if (null != mMediaBufferingIndicator) {
                mMediaBufferingIndicator.setVisibility(GONE);
            }

            mHandler.removeMessages(FADE_OUT);
            show(0);
        }

        // Buffering hides the play button and thumbnail and shows the indicator if one was set;
        // this check runs after the ones above, but each state matches only one branch.
        if (state == 1) {
            playState = 1;
            thumbIv.setVisibility(GONE);
            playOptionTv.setVisibility(GONE);
            if (null != mMediaBufferingIndicator) {
                mMediaBufferingIndicator.setVisibility(VISIBLE);
            }
        } else if (state == 4) {
            playState = 4;
            if (null!=llVdlv&&SpUtils.getBoolean("show_video_line", false)) {
                llVdlv.setVisibility(View.GONE);
            }
            if (null != playOptionTv) {
                playOptionTv.setBackgroundResource(R.mipmap.play);
            }
        }
    }

    /**
     * Returns the position used for the refresh timing, or 0 when there is no player or a drag is
     * in progress. Both position and duration pass through TimeFormatUtils.formatTime before use.
     */
    private long setProgress() {
        if (mPlayer == null || mDragging) {
            return 0;
        }
        int position = TimeFormatUtils.formatTime(mPlayer.getCurrentPosition());
        int duration = TimeFormatUtils.formatTime(mPlayer.getDuration());

        // With a duration of 0 or less the bars keep their previous primary progress, but the
        // buffer and time labels still update.
        if (duration > 0) {
            // use long to avoid overflow
            long pos = 1000L * position / duration;
            if (isShowing()) {
                if (null != playProgressSb) {
                    playProgressSb.setProgress((int) pos);
                }
            }
            if (!isShowing()) {
                if (null != playProgressPb) {
                    playProgressPb.setProgress((int) pos);
                }
            }
        }
        // Buffer percentage 0–100 times 10 matches the 0–1000 bar scale, e.g. 45 gives 450.
        int percent = mPlayer.getBufferPercentage();
        if (isShowing()) {
            if (null != playProgressSb) {
                playProgressSb.setSecondaryProgress(percent * 10);
            }
        }
        if (!isShowing()) {
            if (null != playProgressPb) {
                playProgressPb.setSecondaryProgress(percent * 10);
            }
        }

        // Stored for the seek listener, which turns bar progress back into a position.
        mDuration = duration;

        if (endTimeTv != null) {
            endTimeTv.setText(TimeFormatUtils.formatTime(Long.valueOf(duration)));
        }
        if (currentTimeTv != null) {
            currentTimeTv.setText(TimeFormatUtils.formatTime(Long.valueOf(position)));
        }

        return position;
    }

    /**
     * Reads playState: playing or resumed pauses, paused resumes, and idle (or 5) starts. The
     * listener gets the new state code 4, 3 or 2.
     */
    private void doPauseResume() {
        LogUtil.e("llcTest","--------------:playState"+playState);
        if (playState == 2 || playState == 3) {
            mPlayer.pause();
            if (null != mOnPlayStatusListener) {
                mOnPlayStatusListener.onPlayStatus(4);
            }
        } else if (playState == 4) {
            mPlayer.resume();
            if (null != mOnPlayStatusListener) {
                mOnPlayStatusListener.onPlayStatus(3);
            }
        } else if (playState == 0 || playState == 5) {
            // A play-click listener that returns true has handled the click itself, so start is
            // skipped; with no listener, start runs.
            if (mOnPlayClickListener != null ? !mOnPlayClickListener.onPlayClick() : true) {
                    mPlayer.start();
                    if (null != mOnPlayStatusListener) {
                        mOnPlayStatusListener.onPlayStatus(2);
                    }
            }
        }
    }

    /**
     * 播放/暂停键切换播放状态，停止键暂停并复位，其它按键显示控制面板
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (event.getRepeatCount() == 0 && (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                || keyCode == KeyEvent.KEYCODE_SPACE)) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                doPauseResume();
            }
            show(sDefaultTimeout);
            requestOptionBtnFocus();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
                updateControllerState(0);
            }

            return true;
        } else {
            show(sDefaultTimeout);
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Bridges seek bar gestures to the player. Every callback is first forwarded to
     * mOnSeekChangeListener, and the seek itself happens only when the drag ends.
     */
    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            LogUtil.e(TAG, "---------onStartTrackingTouch--------:");
            if (mOnSeekChangeListener != null) {
                mOnSeekChangeListener.onStartTrackingTouch(bar);
            }
            // By removing these pending progress messages we make sure
            // that a) we won't update the progress while the user adjusts
            // the seekbar and b) once the user is done dragging the thumb
            // we will post one of these messages to the queue again and
            // this ensures that there will be exactly one message queued up.
            mDragging = true;
            // One hour keeps the panel up through a long drag, but only when an indicator exists
            // and is not visible.
            if (mMediaBufferingIndicator != null &&
                    mMediaBufferingIndicator.getVisibility() != View.VISIBLE) {
                show(3600000);
            }
            mHandler.removeMessages(SHOW_PROGRESS);
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (mOnSeekChangeListener != null) {
                mOnSeekChangeListener.onProgressChanged(bar, progress, fromuser);
            }
            // Setting progress from code, as setProgress does, also triggers this callback, so
            // only user drags change the time label.
            if (!fromuser) {
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return;

            }

            // Previews the target time while dragging, e.g. mDuration 120 at progress 250 gives
            // 120 * 250 / 1000 = 30.
            long newposition = (mDuration * progress) / 1000;
            String time = TimeFormatUtils.formatTime(Long.valueOf(newposition));
            if (currentTimeTv != null) currentTimeTv.setText(time);

        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            // Uses the same per-mille conversion as the preview. mPlayer must be set here.
            mPlayer.seekTo((mDuration * bar.getProgress()) / 1000);
            if (mOnSeekChangeListener != null) {
                mOnSeekChangeListener.onStopTrackingTouch(bar);
            }
            if (mMediaBufferingIndicator != null &&
                    mMediaBufferingIndicator.getVisibility() != View.VISIBLE) {
                show(sDefaultTimeout);
            }
            // Any pending refresh is cleared before one new one is queued, so exactly one
            // SHOW_PROGRESS is left, starting a second later.
            mHandler.removeMessages(SHOW_PROGRESS);
            mDragging = false;
            mHandler.sendEmptyMessageDelayed(SHOW_PROGRESS, 1000);
        }
    };

    private OnVideoBackListener mOnVideoBackListener;

    /**
     * Called when the exit-fullscreen button is clicked.
     */
    public interface OnVideoBackListener {
        void back();
    }

    private OnShownListener mShownListener;

    private OnHiddenListener mHiddenListener;

    private OnFullScreenClickListener mOnFullScreenClickListener;

    private OnSeekBarChangeListener mOnSeekChangeListener;

    private OnPlayStatusListener mOnPlayStatusListener;

    private OnPlayClickListener mOnPlayClickListener;

    /**
     * Receives each seek bar callback before this class acts on it.
     */
    public interface OnSeekBarChangeListener {

        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);
    }

    public interface OnShownListener {
        void onShown();
    }

    public interface OnHiddenListener {
        void onHidden();
    }

    /**
     * Receives the state code a click moved to: 2 started, 3 resumed, 4 paused.
     */
    public interface OnPlayStatusListener {
        void onPlayStatus(int status);
    }

    /**
     * Return true to take over a play click from the idle state and skip the built-in start.
     */
    public interface OnPlayClickListener {
        boolean onPlayClick();
    }

    /**
     * Called when the fullscreen button is clicked; the panel itself does not change layout.
     */
    public interface OnFullScreenClickListener {
        void onFullScreenClick();
    }

    /**
     * Fired when the panel goes from hidden to shown.
     */
    public void setOnShownListener(OnShownListener l) {
        mShownListener = l;
    }

    /**
     * Fired when the panel goes from shown to hidden.
     */
    public void setOnHiddenListener(OnHiddenListener l) {
        mHiddenListener = l;
    }

    public void setOnFullScreenClickListener(OnFullScreenClickListener l) {
        mOnFullScreenClickListener = l;
    }

    public void setOnVideoBackListener(OnVideoBackListener l) {
        mOnVideoBackListener = l;
    }

    public void setOnSeekChangeListener(OnSeekBarChangeListener l) {
        mOnSeekChangeListener = l;
    }

    public void setOnPlayStatusListener(OnPlayStatusListener l) {
        mOnPlayStatusListener = l;
    }

    /**
     * Consulted only when a click or key starts play from the idle state.
     */
    public void setOnPlayClickListener(OnPlayClickListener l) {
        mOnPlayClickListener = l;
    }
}
