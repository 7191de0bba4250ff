/*
 * Play requests from the MediaOperation side all go to the one MediaPlayer in mediaPlayer, and the
 * flags isPrepared, startWhenPrepared and pendingSeek carry requests made before preparation into
 * preparedListener, which applies them. Every setter and listener that changes playback reports
 * the new state to the controller through updateControllerState. The surface callback,
 * onSizeChanged and the video size listener all lead to layoutSurface, while fullScreen and
 * exitFullScreen move this view between its layout parent and the activity's content view. The
 * host calls onPause and onResume from its own lifecycle so playback stops and continues with it.
 */
package cn.renlario.aonicardv.media;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import cn.renlario.aonicardv.util.LogUtil;

/**
 * Video view over android.media.MediaPlayer. The player is created and prepared lazily by
 * start() from the data source set last, so releasePlayer() followed by start() plays again. The
 * picture keeps its aspect ratio inside the view; a MediaController set on it is laid over the
 * picture, follows the player's state (0 idle, 1 buffering, 2 playing, 3 resumed, 4 paused) and is
 * shown or hidden by a tap. Without a surface (a view that is never attached) only the sound plays.
 */
public class MediaPlayerVideoView extends FrameLayout implements MediaOperation {
    private static final String TAG = "MediaPlayerVideoView";
    /**
     * Milliseconds the controller stays up after a start or a tap.
     */
    private static final int DEFAULT_SHOW_TIMEOUT = 3000;

    private static final int STATE_IDLE = 0;
    private static final int STATE_BUFFERING = 1;
    private static final int STATE_PLAYING = 2;
    /**
     * Sent only by resume(); start() and onPrepared report STATE_PLAYING instead.
     */
    private static final int STATE_RESUME = 3;
    private static final int STATE_PAUSED = 4;

    private SurfaceView surfaceView;
    /**
     * Non-null only while the surface exists; openPlayer attaches it when present, otherwise
     * surfaceCreated does so later.
     */
    private SurfaceHolder surfaceHolder;
    /**
     * Null until start() opens it, and null again after releasePlayer().
     */
    private MediaPlayer mediaPlayer;
    private MediaController mediaController;
    private MediaPlayer.OnCompletionListener onCompletionListener;

    /**
     * The setters keep at most one of dataPath and dataUri non-null.
     */
    private String dataPath;
    private Uri dataUri;
    private boolean isPrepared;
    /**
     * A start asked for before preparation finished; pause() clears it.
     */
    private boolean startWhenPrepared;
    /**
     * Position to seek to once prepared; -1 means none.
     */
    private long pendingSeek = -1;
    /**
     * looping and volume are kept so that a player opened later gets them too.
     */
    private boolean looping;
    private float volume = 1f;
    private int bufferPercentage;
    private int videoWidth;
    private int videoHeight;
    /**
     * Set only by onPause, so onResume continues only what onPause stopped and never undoes a
     * pause the user made.
     */
    private boolean pausedByLifecycle;

    private boolean isFullScreen;
    /**
     * Parent, child index and layout params from before full screen, used to put the view back.
     */
    private ViewGroup normalParent;
    private int normalIndex;
    private ViewGroup.LayoutParams normalLayoutParams;

    public MediaPlayerVideoView(Context context) {
        super(context);
        init(context);
    }

    public MediaPlayerVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // The surface is added first, so a controller view added later is drawn above it.
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceHolder = holder;
                if (mediaPlayer != null) {
                    // The surface can appear after the player is opened; it is attached to the
                    // player then.
                    mediaPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceHolder = null;
                if (mediaPlayer != null) {
                    // The player keeps running without a picture until a new surface is created.
                    mediaPlayer.setDisplay(null);
                }
            }
        });
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    // ------------------------------------------------------------------ source and settings

    public void setDataSource(String path) {
        // Changing the source frees the current player; the new source plays only on the next
        // start().
        releaseIfSourceChanges();
        dataPath = path;
        dataUri = null;
    }

    public void setDataSource(Uri uri) {
        releaseIfSourceChanges();
        dataUri = uri;
        dataPath = null;
    }

    private void releaseIfSourceChanges() {
        if (mediaPlayer != null) {
            releasePlayer();
        }
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        // Applied at once to an open player; otherwise openPlayer applies the stored value.
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    /**
     * Gives the view itself this size in pixels.
     */
    public void setVideoSize(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Params are null before the view is in a layout, so plain ViewGroup params are made.
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        setLayoutParams(params);
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        this.onCompletionListener = listener;
    }

    /**
     * The controller is laid over the picture; null removes it.
     */
    public void setMediaController(MediaController controller) {
        // The old controller view is removed first, so two controllers never lie over the picture.
        if (mediaController instanceof View) {
            removeView((View) mediaController);
        }
        mediaController = controller;
        if (controller == null) {
            return;
        }
        if (controller instanceof View) {
            View controllerView = (View) controller;
            // The view is taken out of any other parent, since addView throws for a view that
            // already has one.
            if (controllerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) controllerView.getParent()).removeView(controllerView);
            }
            addView(controllerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // A controller set mid-playback is brought in line at once with the full-screen buttons
        // and the play state.
        controller.setMediaPlayer(this);
        controller.setEnabled(true);
        controller.setFullScreenBtnVisibility(!isFullScreen);
        controller.setExitFullScreenBtnVisibility(isFullScreen);
        controller.updateControllerState(currentControllerState());
    }

    public MediaController getMediaController() {
        return mediaController;
    }

    public void setMediaBufferingIndicator(View bufferingIndicator, ViewGroup.LayoutParams params) {
        // Only forwarded, so without a controller the indicator is dropped; set the controller
        // first.
        if (mediaController != null) {
            mediaController.setMediaBufferingIndicator(bufferingIndicator, params);
        }
    }

    /**
     * No player gives idle, an opened player still preparing gives buffering, and a prepared one
     * gives playing or paused.
     */
    private int currentControllerState() {
        if (mediaPlayer == null) {
            return STATE_IDLE;
        }
        if (!isPrepared) {
            return STATE_BUFFERING;
        }
        return mediaPlayer.isPlaying() ? STATE_PLAYING : STATE_PAUSED;
    }

    private void updateControllerState(int state) {
        if (mediaController != null) {
            mediaController.updateControllerState(state);
        }
    }

    // ------------------------------------------------------------------ MediaOperation

    @Override
    public void start() {
        if (mediaPlayer == null) {
            // openPlayer sets startWhenPrepared, so playback begins in onPrepared; with no source
            // nothing happens.
            openPlayer();
            return;
        }
        if (!isPrepared) {
            // While preparing, the request is only remembered.
            startWhenPrepared = true;
            return;
        }
        mediaPlayer.start();
        updateControllerState(STATE_PLAYING);
        if (mediaController != null) {
            mediaController.show(DEFAULT_SHOW_TIMEOUT);
        }
    }

    @Override
    public void pause() {
        // Clearing the flag lets a pause during preparation stick, so onPrepared leaves the video
        // paused.
        startWhenPrepared = false;
        // Only a playing player is paused, so the controller hears STATE_PAUSED only on a real
        // change.
        if (mediaPlayer != null && isPrepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            updateControllerState(STATE_PAUSED);
        }
    }

    @Override
    public void resume() {
        if (mediaPlayer == null) {
            // With no player, after a release or an error, this opens the source again from the
            // beginning.
            start();
            return;
        }
        if (!isPrepared) {
            startWhenPrepared = true;
            return;
        }
        // Unlike start(), this reports STATE_RESUME and does not show the controller.
        mediaPlayer.start();
        updateControllerState(STATE_RESUME);
    }

    @Override
    public void seekTo(long msec) {
        if (mediaPlayer != null && isPrepared) {
            // The milliseconds are narrowed to int for MediaPlayer.seekTo.
            mediaPlayer.seekTo((int) msec);
        } else {
            // Stored for onPrepared, a later call replacing it; seekTo(5000) then start() opens
            // the player and begins at 5 s, unless releasePlayer clears it in between.
            pendingSeek = msec;
        }
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null && isPrepared && mediaPlayer.isPlaying();
    }

    @Override
    public int getCurrentPosition() {
        if (mediaPlayer != null && isPrepared) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public int getDuration() {
        if (mediaPlayer != null && isPrepared) {
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    @Override
    public int getBufferPercentage() {
        // Reported from the buffering callback as soon as a player exists, even before it is
        // prepared.
        return mediaPlayer != null ? bufferPercentage : 0;
    }

    // ------------------------------------------------------------------ player life

    private void openPlayer() {
        // With no source, start() does nothing at all.
        if (dataPath == null && dataUri == null) {
            return;
        }
        mediaPlayer = new MediaPlayer();
        isPrepared = false;
        // A newly opened player always starts once prepared, unless pause() is called before
        // onPrepared.
        startWhenPrepared = true;
        bufferPercentage = 0;
        // Audio attributes are set before preparation, which MediaPlayer requires for them to take
        // effect.
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                .build());
        mediaPlayer.setOnPreparedListener(preparedListener);
        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.setOnErrorListener(errorListener);
        mediaPlayer.setOnInfoListener(infoListener);
        mediaPlayer.setOnBufferingUpdateListener(bufferingUpdateListener);
        mediaPlayer.setOnVideoSizeChangedListener(videoSizeChangedListener);
        try {
            // A Uri needs the context to be resolved, a path does not.
            if (dataUri != null) {
                mediaPlayer.setDataSource(getContext(), dataUri);
            } else {
                mediaPlayer.setDataSource(dataPath);
            }
            if (surfaceHolder != null) {
                mediaPlayer.setDisplay(surfaceHolder);
            }
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.setLooping(looping);
            mediaPlayer.setVolume(volume, volume);
            // prepareAsync returns at once; onPrepared or onError follows later on the player's
            // callbacks.
            mediaPlayer.prepareAsync();
            updateControllerState(STATE_BUFFERING);
        } catch (Exception e) {
            // A source that cannot be opened frees the player and reports idle; the caller is not
            // told otherwise.
            LogUtil.e(TAG, "open " + (dataUri != null ? dataUri : dataPath) + " failed: " + e);
            releasePlayer();
        }
    }

    /**
     * Stops and frees the player; the data source is kept for the next start().
     */
    public void releasePlayer() {
        if (mediaPlayer != null) {
            try {
                // An IllegalStateException from reset is ignored so release() still runs.
                mediaPlayer.reset();
            } catch (IllegalStateException ignored) {
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // The flags are cleared even with no player, so a pending start, seek or lifecycle resume
        // never carries over to the next source.
        isPrepared = false;
        startWhenPrepared = false;
        pausedByLifecycle = false;
        pendingSeek = -1;
        bufferPercentage = 0;
        updateControllerState(STATE_IDLE);
    }

    public void stopPlayback() {
        // stop() is called only on a prepared player; the rest is the same as releasePlayer().
        if (mediaPlayer != null && isPrepared) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException ignored) {
            }
        }
        releasePlayer();
    }

    /**
     * Lifecycle: pauses a playing video; onResume() continues it.
     */
    public void onPause() {
        // A start still waiting on preparation counts too; onPause then makes onPrepared leave the
        // video paused, and onResume starts it.
        if (isPlaying() || startWhenPrepared) {
            pause();
            pausedByLifecycle = true;
        }
    }

    public void onResume() {
        if (pausedByLifecycle) {
            pausedByLifecycle = false;
            resume();
        }
    }

    private final MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            isPrepared = true;
            // The video size read here lets layoutSurface fit the picture before the first frame.
            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();
            layoutSurface();
            // The stored seek is applied before playback starts, so it begins at that position.
            if (pendingSeek >= 0) {
                mp.seekTo((int) pendingSeek);
                pendingSeek = -1;
            }
            if (startWhenPrepared) {
                startWhenPrepared = false;
                mp.start();
                updateControllerState(STATE_PLAYING);
                if (mediaController != null) {
                    mediaController.show(DEFAULT_SHOW_TIMEOUT);
                }
            } else {
                // Prepared with no start request, as after a pause during preparation, is reported
                // as paused.
                updateControllerState(STATE_PAUSED);
            }
        }
    };

    private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // The prepared player stays; start() plays it again from the beginning.
            updateControllerState(STATE_IDLE);
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(mp);
            }
        }
    };

    private final MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            LogUtil.e(TAG, "play error " + what + "/" + extra + ": " + (dataUri != null ? dataUri : dataPath));
            // Returning true keeps MediaPlayer from also calling the completion listener; the next
            // start() opens the source again.
            releasePlayer();
            return true;
        }
    };

    private final MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                updateControllerState(STATE_BUFFERING);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                // When buffering ends the real play state decides what the controller shows.
                updateControllerState(mp.isPlaying() ? STATE_PLAYING : STATE_PAUSED);
            }
            return false;
        }
    };

    private final MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            bufferPercentage = percent;
        }
    };

    private final MediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            videoWidth = width;
            videoHeight = height;
            layoutSurface();
        }
    };

    // ------------------------------------------------------------------ layout and touch

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Posted, so the surface's params change after the current layout pass rather than inside
        // it.
        post(new Runnable() {
            @Override
            public void run() {
                layoutSurface();
            }
        });
    }

    /**
     * Fits the picture into the view with its aspect ratio kept.
     */
    private void layoutSurface() {
        int width = getWidth();
        int height = getHeight();
        LayoutParams params = (LayoutParams) surfaceView.getLayoutParams();
        // With the video or view size unknown the surface simply fills the view.
        if (videoWidth <= 0 || videoHeight <= 0 || width <= 0 || height <= 0) {
            params.width = LayoutParams.MATCH_PARENT;
            params.height = LayoutParams.MATCH_PARENT;
        } else if (videoWidth * height > width * videoHeight) {
            params.width = width;
            params.height = (int) ((long) width * videoHeight / videoWidth);
        } else {
            // A taller video fills the height: 1080x1920 in a 1920x1080 view gives 1080*1080/1920
            // = 607 wide and 1080 high.
            params.width = (int) ((long) height * videoWidth / videoHeight);
            params.height = height;
        }
        params.gravity = Gravity.CENTER;
        surfaceView.setLayoutParams(params);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mediaController == null) {
            // Without a controller touches are handled as in any FrameLayout.
            return super.onTouchEvent(event);
        }
        // A tap toggles the controller on ACTION_UP; every event is consumed, including
        // ACTION_DOWN, which is what lets the UP arrive here.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (mediaController.isShowing()) {
                mediaController.hide();
            } else {
                mediaController.show(DEFAULT_SHOW_TIMEOUT);
            }
        }
        return true;
    }

    // ------------------------------------------------------------------ full screen

    private Activity getActivity() {
        Context context = getContext();
        // The view's context may wrap the activity, so the wrapper chain is walked; with no
        // activity found, full screen does nothing.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Turns the screen to landscape and moves this view over the whole window.
     */
    public void fullScreen() {
        Activity activity = getActivity();
        // Nothing happens when already in full screen, with no activity, or while the view is not
        // inside a ViewGroup.
        if (isFullScreen || activity == null || !(getParent() instanceof ViewGroup)) {
            return;
        }
        isFullScreen = true;
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        normalParent = (ViewGroup) getParent();
        normalIndex = normalParent.indexOfChild(this);
        normalLayoutParams = getLayoutParams();
        normalParent.removeView(this);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Added as the content view's last child, so it is drawn over the rest of the layout.
        content.addView(this, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        if (mediaController != null) {
            mediaController.setFullScreenBtnVisibility(false);
            mediaController.setExitFullScreenBtnVisibility(true);
        }
    }

    /**
     * Back to portrait and to the view's place in the layout; nothing happens when not in full
     * screen.
     */
    public void exitFullScreen() {
        Activity activity = getActivity();
        if (!isFullScreen || activity == null) {
            return;
        }
        isFullScreen = false;
        // Exit always returns to portrait, whatever orientation was asked for before full screen.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (normalParent != null) {
            // The index is clamped in case the old parent lost children meanwhile; a saved index
            // of 3 with 2 children left appends at 2.
            normalParent.addView(this, Math.min(normalIndex, normalParent.getChildCount()), normalLayoutParams);
        }
        // The saved parent and params are dropped so the old parent is not held on to.
        normalParent = null;
        normalLayoutParams = null;

        if (mediaController != null) {
            mediaController.setFullScreenBtnVisibility(true);
            mediaController.setExitFullScreenBtnVisibility(false);
        }
    }
}
