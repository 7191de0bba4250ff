/*
 * Stand-in for the RxFFmpeg library (not served by the registry): what runCommandRxJava returns
 * (the real one is an RxJava 2 Flowable). subscribe() starts `ffmpeg` off the main thread, turns
 * its "Duration:" and "time=" output into onProgress, and ends with onFinish, onCancel (after
 * exit()) or onError (non-zero exit), all posted to the main looper.
 */
package io.microshow.rxffmpeg;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RxFFmpegTask {

    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+:\\d+:\\d+(?:\\.\\d+)?)");
    private static final Pattern TIME = Pattern.compile("time=\\s*(-?\\d+:\\d+:\\d+(?:\\.\\d+)?)");

    private final RxFFmpegInvoke mInvoke;
    private final String[] mCommand;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private Process mProcess;
    private boolean mCancelled;

    RxFFmpegTask(RxFFmpegInvoke invoke, String[] command) {
        mInvoke = invoke;
        mCommand = command.clone();
    }

    /**
     * Subscribing to an RxJava 2 Flowable hands the subscriber a Subscription it can cancel, but
     * this stub gives it none, so the run can only be stopped through RxFFmpegInvoke.exit().
     */
    public void subscribe(final RxFFmpegSubscriber subscriber) {
        mInvoke.started(this);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                execute(subscriber);
            }
        }, "RxFFmpeg");
        thread.start();
    }

    synchronized void cancel() {
        mCancelled = true;
        if (mProcess != null) {
            mProcess.destroy();
        }
    }

    private void execute(final RxFFmpegSubscriber subscriber) {
        mInvoke.log("run: " + Arrays.toString(mCommand));
        long totalUs = outputDurationUs();
        String lastLine = "";
        int exitCode;
        try {
            Process process;
            synchronized (this) {
                if (mCancelled) {
                    finish(subscriber, Result.CANCEL, null);
                    return;
                }
                ProcessBuilder builder = new ProcessBuilder(Arrays.asList(mCommand));
                builder.redirectErrorStream(true);
                process = builder.start();
                mProcess = process;
            }
            process.getOutputStream().close();
            Reader reader = new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8);
            StringBuilder line = new StringBuilder();
            int c;
            while ((c = reader.read()) != -1) {
                if (c != '\r' && c != '\n') {
                    line.append((char) c);
                    continue;
                }
                if (line.length() == 0) {
                    continue;
                }
                String text = line.toString();
                line.setLength(0);
                lastLine = text;
                mInvoke.log(text);
                if (totalUs <= 0) {
                    Matcher duration = DURATION.matcher(text);
                    if (duration.find()) {
                        totalUs = parseTimeUs(duration.group(1));
                    }
                }
                Matcher time = TIME.matcher(text);
                if (time.find()) {
                    postProgress(subscriber, parseTimeUs(time.group(1)), totalUs);
                }
            }
            if (line.length() > 0) {
                lastLine = line.toString();
                mInvoke.log(lastLine);
            }
            reader.close();
            exitCode = process.waitFor();
        } catch (IOException e) {
            finish(subscriber, mCancelled ? Result.CANCEL : Result.ERROR, e.toString());
            return;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            finish(subscriber, Result.CANCEL, null);
            return;
        }
        mInvoke.log("exit code " + exitCode);
        synchronized (this) {
            if (mCancelled) {
                finish(subscriber, Result.CANCEL, null);
                return;
            }
        }
        if (exitCode == 0) {
            if (totalUs > 0) {
                postProgress(subscriber, totalUs, totalUs);
            }
            finish(subscriber, Result.FINISH, null);
        } else {
            finish(subscriber, Result.ERROR, lastLine);
        }
    }

    private enum Result { FINISH, CANCEL, ERROR }

    private void finish(final RxFFmpegSubscriber subscriber, final Result result, final String message) {
        // No longer the current run, so an exit() from the callback below stops nothing of ours.
        mInvoke.ended(this);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                switch (result) {
                    case FINISH:
                        subscriber.onFinish();
                        break;
                    case CANCEL:
                        subscriber.onCancel();
                        break;
                    default:
                        subscriber.onError(message);
                        break;
                }
            }
        });
    }

    private void postProgress(final RxFFmpegSubscriber subscriber, final long timeUs, long totalUs) {
        final int percent = totalUs > 0 ? (int) Math.max(0, Math.min(100, timeUs * 100 / totalUs)) : 0;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                subscriber.onProgress(percent, Math.max(0, timeUs));
            }
        });
    }

    /** The output length when the command limits it with -t, otherwise 0 (taken from the input). */
    private long outputDurationUs() {
        for (int i = 1; i < mCommand.length - 1; i++) {
            if ("-t".equals(mCommand[i])) {
                return parseTimeUs(mCommand[i + 1]);
            }
        }
        return 0;
    }

    /** "HH:MM:SS.frac", "MM:SS.frac" or plain seconds, to microseconds. */
    static long parseTimeUs(String value) {
        try {
            boolean negative = value.startsWith("-");
            String[] parts = (negative ? value.substring(1) : value).split(":");
            double seconds = 0;
            for (String part : parts) {
                seconds = seconds * 60 + Double.parseDouble(part);
            }
            long us = Math.round(seconds * 1000000d);
            return negative ? -us : us;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
