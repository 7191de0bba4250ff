// Stand-in for the GSYVideoPlayer library (not served by the registry; its decoders are native).
// A plain renderer: it keeps the URL and title it is given, shows the cover view, reports the
// prepare callbacks, keeps a play position from the time spent playing, and moves itself into the
// activity's content view for window fullscreen. It decodes no video.
package com.shuyu.gsyvideoplayer.video;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

import java.io.File;

public class StandardGSYVideoPlayer extends FrameLayout {

    private static final String TAG = "StandardGSYVideoPlayer";

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_ERROR = 7;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private FrameLayout mThumbImageViewLayout;
    private TextView mTitleTextView;
    private ImageView mBackButton;
    private ImageView mFullscreenButton;
    private ImageView mStartButton;

    private String mUrl;
    private String mTitle;
    private boolean mCacheWithPlay;
    private boolean mLooping;
    private VideoAllCallBack mVideoAllCallBack;
    private LockClickListener mLockClickListener;

    private int mCurrentState = CURRENT_STATE_NORMAL;
    /** Position reached before the current stretch of playing, in ms. */
    private long mBasePosition;
    /** Clock value when the current stretch of playing began. */
    private long mPlayStartClock;
    private boolean mPauseBeforePrepared;
    private Runnable mPrepareRunnable;

    private boolean mIfCurrentIsFullscreen;
    private ViewGroup mSmallParent;
    private int mSmallIndex;
    private ViewGroup.LayoutParams mSmallLayoutParams;
    private boolean mHidActionBar;
    private boolean mHidStatusBar;

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(Color.BLACK);

        mThumbImageViewLayout = new FrameLayout(context);
        addView(mThumbImageViewLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        int barHeight = dp(40);
        LinearLayout topBar = new LinearLayout(context);
        topBar.setOrientation(LinearLayout.HORIZONTAL);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        mBackButton = new ImageView(context);
        mBackButton.setImageResource(android.R.drawable.ic_menu_revert);
        topBar.addView(mBackButton, new LinearLayout.LayoutParams(barHeight, barHeight));
        mTitleTextView = new TextView(context);
        mTitleTextView.setTextColor(Color.WHITE);
        mTitleTextView.setSingleLine(true);
        topBar.addView(mTitleTextView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        addView(topBar, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight, Gravity.TOP));

        mStartButton = new ImageView(context);
        mStartButton.setImageResource(android.R.drawable.ic_media_play);
        mStartButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickStartIcon();
            }
        });
        addView(mStartButton, new LayoutParams(dp(56), dp(56), Gravity.CENTER));

        mFullscreenButton = new ImageView(context);
        mFullscreenButton.setImageResource(android.R.drawable.ic_menu_zoom);
        addView(mFullscreenButton, new LayoutParams(barHeight, barHeight, Gravity.BOTTOM | Gravity.END));
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    // ---------------------------------------------------------------- options (set by the builder)

    public void setUp(String url, boolean cacheWithPlay, String title) {
        this.mUrl = url;
        this.mCacheWithPlay = cacheWithPlay;
        this.mTitle = title;
        mTitleTextView.setText(title);
    }

    public void setThumbImageView(View view) {
        mThumbImageViewLayout.removeAllViews();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        mThumbImageViewLayout.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setLooping(boolean looping) {
        this.mLooping = looping;
    }

    public void setVideoAllCallBack(VideoAllCallBack videoAllCallBack) {
        this.mVideoAllCallBack = videoAllCallBack;
    }

    public void setLockClickListener(LockClickListener lockClickListener) {
        this.mLockClickListener = lockClickListener;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public boolean isLooping() {
        return mLooping;
    }

    public boolean isCacheWithPlay() {
        return mCacheWithPlay;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    // ---------------------------------------------------------------- views

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public View getBackButton() {
        return mBackButton;
    }

    public View getFullscreenButton() {
        return mFullscreenButton;
    }

    /**
     * The player that shows the video now. Window fullscreen moves this same player, so it is
     * always this one.
     */
    public StandardGSYVideoPlayer getCurrentPlayer() {
        // In the library, window fullscreen builds a separate player, and this returns that copy
        // while fullscreen is shown; the stub has a single player, so callers get the original
        // view in both states.
        return this;
    }

    // ---------------------------------------------------------------- playing

    /**
     * Prepares the URL from the start: onStartPrepared now, then onPrepared from the main looper,
     * or onPreparedError when the URL is a local file that does not exist.
     */
    public void startPlayLogic() {
        cancelPrepare();
        mBasePosition = 0;
        setState(CURRENT_STATE_PREPAREING);
        Log.d(TAG, "startPlayLogic: " + mUrl);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onStartPrepared(mUrl, mTitle, this);
        }
        mPrepareRunnable = new Runnable() {
            @Override
            public void run() {
                mPrepareRunnable = null;
                if (!sourceExists(mUrl)) {
                    Log.e(TAG, "cannot open " + mUrl);
                    setState(CURRENT_STATE_ERROR);
                    if (mVideoAllCallBack != null) {
                        mVideoAllCallBack.onPreparedError(mUrl, mTitle, StandardGSYVideoPlayer.this);
                    }
                    return;
                }
                if (mPauseBeforePrepared) {
                    mPauseBeforePrepared = false;
                    setState(CURRENT_STATE_PAUSE);
                } else {
                    mPlayStartClock = SystemClock.elapsedRealtime();
                    setState(CURRENT_STATE_PLAYING);
                }
                if (mVideoAllCallBack != null) {
                    mVideoAllCallBack.onPrepared(mUrl, mTitle, StandardGSYVideoPlayer.this);
                }
            }
        };
        // The stub opens nothing. After one main-looper turn, a remote URL is always taken as
        // prepared, and only a missing local file fails. The library opens and decodes the stream
        // and reports its real errors.
        mHandler.post(mPrepareRunnable);
    }

    private static boolean sourceExists(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String path = null;
        if (url.startsWith("/")) {
            path = url;
        } else if (url.startsWith("file:")) {
            path = Uri.parse(url).getPath();
        }
        return path == null || new File(path).isFile();
    }

    private void cancelPrepare() {
        if (mPrepareRunnable != null) {
            mHandler.removeCallbacks(mPrepareRunnable);
            mPrepareRunnable = null;
        }
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            mBasePosition = getCurrentPositionWhenPlaying();
            setState(CURRENT_STATE_PAUSE);
        } else if (mCurrentState == CURRENT_STATE_PREPAREING) {
            mPauseBeforePrepared = true;
        }
    }

    public void onVideoResume() {
        onVideoResume(true);
    }

    /**
     * The seek argument is ignored here. In the library, true seeks back to the position saved at
     * pause; the stub simply carries on counting from mBasePosition.
     */
    public void onVideoResume(boolean seek) {
        mPauseBeforePrepared = false;
        if (mCurrentState == CURRENT_STATE_PAUSE) {
            mPlayStartClock = SystemClock.elapsedRealtime();
            setState(CURRENT_STATE_PLAYING);
        }
    }

    /**
     * Only moves the counted position, with no upper bound, since the stub knows no duration; the
     * library seeks the decoder.
     */
    public void seekTo(long position) {
        mBasePosition = Math.max(0, position);
        mPlayStartClock = SystemClock.elapsedRealtime();
    }

    /**
     * The play position in ms while playing or paused, otherwise 0.
     */
    public long getCurrentPositionWhenPlaying() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            // Counted from elapsed time rather than read from a decoder, so it keeps rising past
            // any video length. Looping and onAutoComplete, which the library handles at the end
            // of a video, never happen in the stub.
            return mBasePosition + (SystemClock.elapsedRealtime() - mPlayStartClock);
        }
        if (mCurrentState == CURRENT_STATE_PAUSE) {
            return mBasePosition;
        }
        return 0;
    }

    public void release() {
        cancelPrepare();
        mPauseBeforePrepared = false;
        mBasePosition = 0;
        setState(CURRENT_STATE_NORMAL);
    }

    private void clickStartIcon() {
        if (mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR) {
            startPlayLogic();
        } else if (mCurrentState == CURRENT_STATE_PLAYING) {
            onVideoPause();
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            onVideoResume();
        }
    }

    private void setState(int state) {
        mCurrentState = state;
        mStartButton.setImageResource(state == CURRENT_STATE_PLAYING
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    // ---------------------------------------------------------------- fullscreen

    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }

    /**
     * Moves this player over the whole content view of the activity, hiding the action bar and
     * the status bar if asked, and reports onEnterFullscreen. Returns the fullscreen player.
     */
    public StandardGSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        Activity activity = scanForActivity(context);
        if (mIfCurrentIsFullscreen || activity == null) {
            return this;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return this;
        }
        // The library adds a separate fullscreen player over the content view. The stub detaches
        // this view itself and keeps its parent, index and layout params for
        // clearFullscreenLayout.
        mSmallParent = (ViewGroup) getParent();
        if (mSmallParent != null) {
            mSmallIndex = mSmallParent.indexOfChild(this);
            mSmallLayoutParams = getLayoutParams();
            mSmallParent.removeView(this);
        }
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mHidActionBar = actionBar && setActionBarShown(activity, false);
        mHidStatusBar = statusBar;
        if (statusBar) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        mIfCurrentIsFullscreen = true;
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onEnterFullscreen(mUrl, mTitle, this);
        }
        return this;
    }

    /**
     * Puts a fullscreen player back where it was and reports onQuitFullscreen.
     */
    public void clearFullscreenLayout() {
        if (!mIfCurrentIsFullscreen) {
            return;
        }
        Activity activity = scanForActivity(getContext());
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (mSmallParent != null) {
            mSmallParent.addView(this, Math.min(mSmallIndex, mSmallParent.getChildCount()), mSmallLayoutParams);
        }
        mSmallParent = null;
        mSmallLayoutParams = null;
        if (activity != null) {
            if (mHidStatusBar) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            if (mHidActionBar) {
                setActionBarShown(activity, true);
            }
        }
        mHidStatusBar = false;
        mHidActionBar = false;
        mIfCurrentIsFullscreen = false;
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onQuitFullscreen(mUrl, mTitle, this);
        }
    }

    private static boolean setActionBarShown(Activity activity, boolean shown) {
        if (activity instanceof AppCompatActivity) {
            androidx.appcompat.app.ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
            if (bar != null) {
                if (shown) bar.show(); else bar.hide();
                return true;
            }
        }
        ActionBar bar = activity.getActionBar();
        if (bar != null) {
            if (shown) bar.show(); else bar.hide();
            return true;
        }
        return false;
    }

    /**
     * Follows a rotation of the activity: landscape enters window fullscreen, portrait leaves it.
     */
    public void onConfigurationChanged(Activity activity, Configuration newConfig, OrientationUtils orientationUtils,
                                       boolean hideActionBar, boolean hideStatusBar) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (!mIfCurrentIsFullscreen) {
                startWindowFullscreen(activity, hideActionBar, hideStatusBar);
            }
        } else if (mIfCurrentIsFullscreen) {
            clearFullscreenLayout();
        }
    }

    private static Activity scanForActivity(Context context) {
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            if (!(context instanceof ContextWrapper)) {
                return null;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
