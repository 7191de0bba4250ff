/*
 * Streams one ResponseBody to disk on the thread that delivers it. It reports start, progress,
 * completion, error or cancel to the callback through the main looper. The volatile finished flag
 * picks the outcome. Cancel and successful completion test and set it under this object's lock, so
 * either the file is kept and completion is reported, or it is deleted and cancel is reported. The
 * preference key holding the in-progress path is written before the file is opened and is removed
 * again on every outcome.
 */
package cn.renlario.aonicardv.net.download;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import cn.renlario.aonicardv.Constant;
import cn.renlario.aonicardv.util.LogUtil;
import cn.renlario.aonicardv.util.SpUtils;

import okhttp3.ResponseBody;
import rx.Subscriber;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

/**
 * Writes a streamed response body to savePath + saveName and reports to the callback on the main
 * thread. The file being written is kept under LAST_CACHE_DOWNLOAD_PATH, so a download cut off
 * by the process dying is deleted at the next start. Unsubscribing before the end deletes the
 * partial file and reports onCancel.
 */
public class DownLoadSubscriber<T> extends Subscriber<T> {
    private static final String TAG = "DownLoadSubscriber";
    private static final int BUFFER_SIZE = 8192;
    /** At most one progress report per this many ms, plus the last one. */
    private static final long PROGRESS_INTERVAL = 200;

    private final String url;
    private final String savePath;
    private final String saveName;
    private final DownLoadCallBack callBack;
    private final Context context;
    /**
     * Used by postToMain to bring reports from the io thread, and from the media scanner's
     * listener, onto the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set once an outcome has been chosen. It is volatile because onNext, the unsubscribe action
     * and onError can run on different threads.
     */
    private volatile boolean finished;

    public DownLoadSubscriber(String url, String savePath, String saveName, DownLoadCallBack callBack, Context context) {
        this.url = url;
        this.savePath = savePath;
        this.saveName = saveName;
        this.callBack = callBack;
        // Keeps the application context, so a download outliving its screen does not hold on to
        // that activity.
        this.context = context.getApplicationContext();
        // Runs when this subscriber is unsubscribed. After a finished write or a reported error,
        // finished is already true, so a later unsubscribe deletes nothing and reports no cancel.
        add(Subscriptions.create(new Action0() {
            @Override
            public void call() {
                synchronized (DownLoadSubscriber.this) {
                    if (!finished) {
                        finished = true;
                        deleteFile(getFilePath());
                        postCancel();
                    }
                }
            }
        }));
    }

    @Override
    public void onStart() {
        if (callBack != null) {
            postToMain(new Runnable() {
                @Override
                public void run() {
                    callBack.onStart();
                }
            });
        }
    }

    @Override
    public void onNext(T t) {
        // Only ResponseBody items are expected; any other T fails this cast.
        ResponseBody body = (ResponseBody) t;
        final String filePath = getFilePath();
        // Saved before the file is opened. Each outcome below removes the key again, except a
        // cancel noticed at the end of this method, where postCancel has already removed it.
        SpUtils.putString(Constant.SpKeyParam.LAST_CACHE_DOWNLOAD_PATH, filePath);
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            // contentLength is -1 when the size is unknown. In that case total is not positive and
            // no progress is ever reported.
            final long total = body.contentLength();
            long downloaded = 0;
            long lastReport = 0;
            byte[] buffer = new byte[BUFFER_SIZE];
            inputStream = body.byteStream();
            outputStream = new FileOutputStream(new File(filePath));
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                // Checked after each read, so a cancel stops the loop before the next chunk of up
                // to 8192 bytes is written.
                if (isUnsubscribed()) {
                    break;
                }
                outputStream.write(buffer, 0, read);
                downloaded += read;
                long now = System.currentTimeMillis();
                // lastReport starts at 0, so the first chunk is always reported. Example: 20000
                // bytes arriving as 8192, 8192 and 3616 within 50 ms. The first read is reported,
                // the second is skipped, and the third is reported because downloaded equals
                // total.
                if (total > 0 && (now - lastReport >= PROGRESS_INTERVAL || downloaded == total)) {
                    lastReport = now;
                    postProgress(downloaded, total);
                }
            }
            outputStream.flush();
        } catch (final IOException e) {
            // The partial file is removed on any IO failure. If the subscriber is already
            // unsubscribed, the cancel action has already reported, so no error is added.
            deleteFile(filePath);
            if (!isUnsubscribed()) {
                finished = true;
                SpUtils.remove(Constant.SpKeyParam.LAST_CACHE_DOWNLOAD_PATH);
                postError(e.getMessage());
            }
            return;
        } finally {
            closeQuietly(inputStream);
            closeQuietly(outputStream);
        }
        // Shares the lock with the unsubscribe action. Either the cancel is seen here and the file
        // removed, or finished is set first and a later unsubscribe leaves the file alone.
        synchronized (this) {
            if (isUnsubscribed()) {
                // cancelled while the body was written: what was written goes too
                deleteFile(filePath);
                return;
            }
            finished = true;
        }
        SpUtils.remove(Constant.SpKeyParam.LAST_CACHE_DOWNLOAD_PATH);
        LogUtil.e(TAG, "download finished: " + filePath);
        // Completion is reported only after the media scan, so the callback receives the scanned
        // uri.
        MediaScannerConnection.scanFile(context, new String[]{filePath}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(final String path, final Uri uri) {
                        postToMain(new Runnable() {
                            @Override
                            public void run() {
                                if (callBack != null) {
                                    // Passes this class's filePath rather than the scanner's path
                                    // argument.
                                    callBack.onCompleted(filePath, uri);
                                }
                            }
                        });
                    }
                });
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // Ignores a stream error once a write error, completion or cancel has been decided.
        if (finished) {
            return;
        }
        finished = true;
        deleteFile(getFilePath());
        SpUtils.remove(Constant.SpKeyParam.LAST_CACHE_DOWNLOAD_PATH);
        postError(e.getMessage());
    }

    /**
     * Plain concatenation, so savePath must end with a separator. For example, "/sdcard/DCIM/"
     * plus "a.MP4" gives "/sdcard/DCIM/a.MP4".
     */
    private String getFilePath() {
        return savePath + saveName;
    }

    private void postProgress(final long downloaded, final long total) {
        if (callBack == null) {
            return;
        }
        postToMain(new Runnable() {
            @Override
            public void run() {
                callBack.onProgress(downloaded, total);
            }
        });
    }

    private void postError(final String msg) {
        LogUtil.e(TAG, "download failed: " + url + " " + msg);
        if (callBack == null) {
            return;
        }
        postToMain(new Runnable() {
            @Override
            public void run() {
                callBack.onError(url, msg);
            }
        });
    }

    private void postCancel() {
        // Removed here because the cancel branch in onNext returns without clearing the key.
        SpUtils.remove(Constant.SpKeyParam.LAST_CACHE_DOWNLOAD_PATH);
        if (callBack == null) {
            return;
        }
        postToMain(new Runnable() {
            @Override
            public void run() {
                callBack.onCancel();
            }
        });
    }

    private void postToMain(Runnable runnable) {
        // Runs inline when already on the main thread; otherwise it queues the runnable on the
        // main looper, where posts keep their order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    /**
     * A missing file is skipped, and the result of delete is not checked.
     */
    private static void deleteFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Close failures are dropped so that closing both streams in finally cannot change an outcome
     * already decided.
     */
    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
