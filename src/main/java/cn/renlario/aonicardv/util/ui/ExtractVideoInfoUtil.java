package cn.renlario.aonicardv.util.ui;

import android.text.TextUtils;

import wseemann.media.FFmpegMediaMetadataRetriever;

import java.io.File;

/**
 * Reads facts of a local video file.
 */
public class ExtractVideoInfoUtil {
    private final FFmpegMediaMetadataRetriever mMetadataRetriever;

    /**
     * Throws IllegalArgumentException when the file is missing or cannot be read as a video.
     */
    public ExtractVideoInfoUtil(String videoPath) {
        if (TextUtils.isEmpty(videoPath) || !new File(videoPath).exists()) {
            throw new IllegalArgumentException("video file not found: " + videoPath);
        }
        mMetadataRetriever = new FFmpegMediaMetadataRetriever();
        try {
            mMetadataRetriever.setDataSource(videoPath);
        } catch (RuntimeException e) {
            mMetadataRetriever.release();
            throw e;
        }
    }

    /**
     * Duration in milliseconds, as text.
     */
    public String getVideoLength() {
        return mMetadataRetriever.extractMetadata(FFmpegMediaMetadataRetriever.METADATA_KEY_DURATION);
    }

    public void release() {
        mMetadataRetriever.release();
    }
}
