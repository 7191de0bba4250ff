// Stand-in for the com.ffmpeg.player SDK (not served by the registry; its RTSP player is native).
// A plain player that keeps the stream URL, and reports the start (0, or -1 when it has no URL)
// and the stop to its listeners from the main looper. It opens no stream.
package com.ffmpeg.player;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

public class RtspPlayer {

    private static final String TAG = "RtspPlayer";

    public interface OnPlayStartListener {
        void playStarted(int errorCode);
    }

    public interface OnPlayStoppedListener {
        void playStopped();
    }

    private static RtspPlayer sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private OnPlayStartListener mPlayListener;
    private String mPlayUrl;
    private boolean mPlaying;

    public static synchronized RtspPlayer getInstance() {
        if (sInstance == null) {
            sInstance = new RtspPlayer();
        }
        return sInstance;
    }

    public void setPlayListener(OnPlayStartListener listener) {
        this.mPlayListener = listener;
    }

    public void setPlayUrl(String url) {
        this.mPlayUrl = url;
    }

    /**
     * Starts the stream of the URL set last; a stream already playing is replaced.
     */
    public void startPlay() {
        final int errorCode;
        if (TextUtils.isEmpty(mPlayUrl)) {
            errorCode = -1;
            mPlaying = false;
        } else {
            errorCode = 0;
            mPlaying = true;
        }
        Log.d(TAG, "startPlay " + mPlayUrl + " -> " + errorCode);
        final OnPlayStartListener listener = mPlayListener;
        if (listener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.playStarted(errorCode);
                }
            });
        }
    }

    public void stopPlay() {
        mPlaying = false;
    }

    public void stopPlay(final OnPlayStoppedListener listener) {
        stopPlay();
        if (listener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.playStopped();
                }
            });
        }
    }

    public String getPlayUrl() {
        return mPlayUrl;
    }

    public boolean isPlaying() {
        return mPlaying;
    }
}
