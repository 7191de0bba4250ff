/*
 * Stand-in for the RxFFmpeg library (not served by the registry, and its engine is native): runs
 * the same arguments with the machine's `ffmpeg` program. One run at a time is the current one;
 * exit() stops it.
 */
package io.microshow.rxffmpeg;

import android.util.Log;

public class RxFFmpegInvoke {

    static final String TAG = "RxFFmpeg";

    private static volatile RxFFmpegInvoke sInstance;

    private volatile boolean mDebug;
    private RxFFmpegTask mCurrent;

    private RxFFmpegInvoke() {
    }

    public static RxFFmpegInvoke getInstance() {
        if (sInstance == null) {
            synchronized (RxFFmpegInvoke.class) {
                if (sInstance == null) {
                    sInstance = new RxFFmpegInvoke();
                }
            }
        }
        return sInstance;
    }

    public void setDebug(boolean debug) {
        mDebug = debug;
    }

    /**
     * The command runs when the returned task is subscribed to. command[0] is the program name.
     */
    public RxFFmpegTask runCommandRxJava(String[] command) {
        return new RxFFmpegTask(this, command);
    }

    /** Stops the running command, whose subscriber then gets onCancel. */
    public void exit() {
        RxFFmpegTask current;
        synchronized (this) {
            current = mCurrent;
        }
        if (current != null) {
            current.cancel();
        }
    }

    synchronized void started(RxFFmpegTask task) {
        mCurrent = task;
    }

    synchronized void ended(RxFFmpegTask task) {
        if (mCurrent == task) {
            mCurrent = null;
        }
    }

    void log(String line) {
        if (mDebug) {
            Log.d(TAG, line);
        }
    }
}
