/*
 * One FFmpegMediaMetadataRetriever is opened on the video and the frame times are walked in order;
 * each frame is cropped, scaled, written and posted before the next is read. stopExtract, called
 * from another thread, sets a flag that the loop checks before each frame and again before each
 * post. Any exception ends the whole run after a log line, so no frames after it are posted. The
 * retriever is released in finally in every case.
 */
package cn.renlario.aonicardv.util.ui;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import cn.renlario.aonicardv.bean.VideoEditInfo;
import cn.renlario.aonicardv.util.LogUtil;

import wseemann.media.FFmpegMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes thumbnailsCount evenly spaced frames of a video between startMs and endMs, cut to
 * extractW x extractH, saves each as a JPEG in outDir and posts it to the UI handler as
 * Message{what = MSG_SAVE_SUCCESS, obj = VideoEditInfo(path, time)}, in order. A frame that
 * cannot be taken is posted with a null path.
 */
public class ExtractFrameWorkThread extends Thread {
    private static final String TAG = "ExtractFrameWorkThread";
    private static final int MSG_SAVE_SUCCESS = 0;

    private final int extractW;
    private final int extractH;
    private final Handler mHandler;
    private final String videoPath;
    private final String outDir;
    private final long startMs;
    private final long endMs;
    private final int thumbnailsCount;
    /**
     * Volatile so the loop sees a write made by stopExtract on another thread.
     */
    private volatile boolean stop = false;

    public ExtractFrameWorkThread(int extractW, int extractH, Handler uiHandler, String videoPath, String outDir,
                                  long startMs, long endMs, int thumbnailsCount) {
        this.extractW = extractW;
        this.extractH = extractH;
        this.mHandler = uiHandler;
        this.videoPath = videoPath;
        this.outDir = outDir;
        this.startMs = startMs;
        this.endMs = endMs;
        this.thumbnailsCount = thumbnailsCount;
    }

    @Override
    public void run() {
        super.run();
        // Returns before any folder is made; this also keeps the division by thumbnailsCount below
        // from dividing by zero.
        if (thumbnailsCount <= 0) {
            return;
        }
        File dir = new File(outDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String videoName = new File(videoPath).getName();
        // Only the last extension is removed: "clip.mp4" becomes "clip" and "a.b.mp4" becomes
        // "a.b"; a name without a dot is kept whole.
        if (videoName.contains(".")) {
            videoName = videoName.substring(0, videoName.lastIndexOf("."));
        }
        // Integer division drops the remainder. With start 0, end 10000 and 4 thumbnails the
        // interval is 2500, giving times 0, 2500, 5000 and 7500, so endMs itself is never sampled.
        long interval = (endMs - startMs) / thumbnailsCount;
        FFmpegMediaMetadataRetriever retriever = new FFmpegMediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            for (int i = 0; i < thumbnailsCount && !stop; i++) {
                long time = startMs + interval * i;
                VideoEditInfo info = new VideoEditInfo();
                info.time = time;
                // The retriever takes microseconds, hence the factor 1000; the closest-sync option
                // returns the nearest key frame, so the image can come from a slightly different
                // time than info.time.
                Bitmap frame = retriever.getFrameAtTime(time * 1000, FFmpegMediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (frame != null) {
                    Bitmap thumb = cropAndScale(frame);
                    String path = outDir + File.separator + videoName + "_" + time + ".jpg";
                    // On a failed save info.path stays null, and the message is still sent below.
                    if (saveJpeg(thumb, path)) {
                        info.path = path;
                    }
                    // cropAndScale can return the frame itself, so thumb is recycled only when it
                    // is a separate bitmap.
                    if (thumb != frame) {
                        thumb.recycle();
                    }
                    frame.recycle();
                }
                // Checked again so that nothing is posted after stopExtract, even for a frame that
                // was already finished.
                if (!stop) {
                    Message msg = mHandler.obtainMessage(MSG_SAVE_SUCCESS, info);
                    mHandler.sendMessage(msg);
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "extract frames: " + e.getMessage());
        } finally {
            retriever.release();
        }
    }

    public void stopExtract() {
        stop = true;
    }

    /**
     * Cuts the middle part of the frame with the thumbnail's aspect ratio and scales it to
     * extractW x extractH.
     */
    private Bitmap cropAndScale(Bitmap frame) {
        // Without a target size the frame is passed on uncut and unscaled.
        if (extractW <= 0 || extractH <= 0) {
            return frame;
        }
        int srcW = frame.getWidth();
        int srcH = frame.getHeight();
        int cropW = srcW;
        int cropH = srcH;
        // Compares the two aspect ratios by cross-multiplying in long, so large sizes cannot
        // overflow int. A 1920x1080 frame and a 100x100 target give 192000 > 108000, so cropW =
        // 1080 and the cut starts at x = (1920 - 1080) / 2 = 420. A 1920x1080 frame with a 160x90
        // target gives equal products, so cropH = 1080 and nothing is cut.
        if ((long) srcW * extractH > (long) srcH * extractW) {
            cropW = (int) ((long) srcH * extractW / extractH);
        } else {
            cropH = (int) ((long) srcW * extractH / extractW);
        }
        Bitmap cropped = Bitmap.createBitmap(frame, (srcW - cropW) / 2, (srcH - cropH) / 2,
                Math.max(1, cropW), Math.max(1, cropH));
        Bitmap scaled = Bitmap.createScaledBitmap(cropped, extractW, extractH, true);
        // Either bitmap call can hand back the bitmap it was given, so cropped is recycled only
        // when it is neither the caller's frame nor the result.
        if (cropped != frame && cropped != scaled) {
            cropped.recycle();
        }
        return scaled;
    }

    private boolean saveJpeg(Bitmap bitmap, String path) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
            // True means the file was opened, written and flushed without an IOException.
            return true;
        } catch (IOException e) {
            LogUtil.e(TAG, "save frame: " + e.getMessage());
            return false;
        } finally {
            // The stream is closed whether or not writing failed; an error on close is only logged
            // and does not change the result.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    LogUtil.e(TAG, "close frame: " + e.getMessage());
                }
            }
        }
    }
}
