package cn.renlario.aonicardv.net.download;

import android.net.Uri;

/**
 * Reports one download of DownLoadManager. Every method is called on the main thread.
 */
public abstract class DownLoadCallBack {

    public void onStart() {
    }

    /**
     * The file is complete at path; uri is its media store entry (null when the scan gave none).
     */
    public abstract void onCompleted(String path, Uri uri);

    public abstract void onError(String url, String msg);

    public abstract void onProgress(long downloaded, long total);

    /**
     * The download was unsubscribed before it finished; the partial file is gone.
     */
    public abstract void onCancel();
}
