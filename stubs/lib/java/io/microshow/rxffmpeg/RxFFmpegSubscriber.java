/*
 * Stand-in for the RxFFmpeg library (not served by the registry): receives the progress and the
 * end of one ffmpeg run, always on the main thread.
 */
package io.microshow.rxffmpeg;

public abstract class RxFFmpegSubscriber {

    public abstract void onFinish();

    /**
     * @param progress     percent done, 0-100
     * @param progressTime how far ffmpeg got in the output, in microseconds
     */
    public abstract void onProgress(int progress, long progressTime);

    public abstract void onCancel();

    public abstract void onError(String message);
}
