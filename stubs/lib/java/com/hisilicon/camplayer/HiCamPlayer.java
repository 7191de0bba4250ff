// Stand-in for the HiSilicon camplayer SDK (not served by the registry; its player is native).
// A plain player that keeps its display and data source, goes through the MediaPlayer-like states
// and reports each state change to its listener from the main looper. It opens no stream, so it
// never learns a video size.
package com.hisilicon.camplayer;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class HiCamPlayer {

    private static final String TAG = "HiCamPlayer";

    public enum HiCamPlayerState {
        IDLE,
        INITIALIZED,
        PREPARED,
        STARTED,
        END
    }

    public interface HiCamPlayerStateListener {
        void onStateChange(HiCamPlayer mp, HiCamPlayerState newState);

        void onBufferingUpdate(HiCamPlayer mp, int percent);

        void onASRChange(HiCamPlayer mp);

        void onFinish(HiCamPlayer mp);

        void onError(HiCamPlayer mp, String errStr, int errCode);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private HiCamPlayerState mState = HiCamPlayerState.IDLE;
    private HiCamPlayerStateListener mListener;
    private SurfaceHolder mSurfaceHolder;
    private String mDataSource;

    public HiCamPlayer() {
    }

    public void setDisplay(SurfaceHolder holder) {
        checkNotReleased();
        this.mSurfaceHolder = holder;
    }

    public void setHiCamPlayerListener(HiCamPlayerStateListener listener) {
        this.mListener = listener;
    }

    /**
     * Takes the stream URL (or a local file path). A local file that does not exist throws
     * FileNotFoundException.
     */
    public void setDataSource(String path) throws IOException, IllegalArgumentException, IllegalStateException {
        if (mState != HiCamPlayerState.IDLE) {
            throw new IllegalStateException("setDataSource called in state " + mState);
        }
        if (TextUtils.isEmpty(path)) {
            throw new IllegalArgumentException("empty data source");
        }
        String localPath = null;
        if (path.startsWith("/")) {
            localPath = path;
        } else if (path.startsWith("file:")) {
            localPath = Uri.parse(path).getPath();
        }
        if (localPath != null && !new File(localPath).isFile()) {
            throw new FileNotFoundException(localPath);
        }
        this.mDataSource = path;
        changeState(HiCamPlayerState.INITIALIZED);
    }

    public void prepare() throws IOException, IllegalStateException {
        if (mState != HiCamPlayerState.INITIALIZED) {
            throw new IllegalStateException("prepare called in state " + mState);
        }
        changeState(HiCamPlayerState.PREPARED);
    }

    public void start() throws IllegalStateException {
        if (mState != HiCamPlayerState.PREPARED && mState != HiCamPlayerState.STARTED) {
            throw new IllegalStateException("start called in state " + mState);
        }
        Log.d(TAG, "start " + mDataSource);
        changeState(HiCamPlayerState.STARTED);
    }

    public void reset() {
        checkNotReleased();
        mDataSource = null;
        changeState(HiCamPlayerState.IDLE);
    }

    public void release() {
        mDataSource = null;
        mSurfaceHolder = null;
        changeState(HiCamPlayerState.END);
        mListener = null;
    }

    /** Width of the decoded video; 0 until a frame has been decoded, which this player never does. */
    public int getVideoWidth() {
        return 0;
    }

    /** Height of the decoded video; 0 until a frame has been decoded, which this player never does. */
    public int getVideoHeight() {
        return 0;
    }

    public String getDataSource() {
        return mDataSource;
    }

    public SurfaceHolder getDisplay() {
        return mSurfaceHolder;
    }

    public HiCamPlayerState getState() {
        return mState;
    }

    public boolean isPlaying() {
        return mState == HiCamPlayerState.STARTED;
    }

    private void checkNotReleased() {
        if (mState == HiCamPlayerState.END) {
            throw new IllegalStateException("player released");
        }
    }

    private void changeState(final HiCamPlayerState state) {
        if (mState == state) {
            return;
        }
        mState = state;
        final HiCamPlayerStateListener listener = mListener;
        if (listener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onStateChange(HiCamPlayer.this, state);
                }
            });
        }
    }
}
