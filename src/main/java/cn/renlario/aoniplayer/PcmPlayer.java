/*
 * Queues raw PCM resources on one background thread, where each sound is read whole into memory,
 * copied into a static-mode AudioTrack sized to it, played, and released once its duration has
 * elapsed. The format in force when playPcmFile is called is captured for that sound.
 */
package cn.renlario.aoniplayer;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Plays short raw PCM sounds (headerless, little-endian) from res/raw through AudioTrack. Sounds
 * are played one after another on a worker thread, so the caller's thread is never held up.
 */
public class PcmPlayer {

    private static String TAG = PcmPlayer.class.getSimpleName();

    private static PcmPlayer instance;

    private int sampleRate = 16000;
    private int channelConfig = AudioFormat.CHANNEL_OUT_MONO;
    private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

    /**
     * One worker thread, and play blocks until its sound ends, so queued sounds never overlap.
     */
    private final ExecutorService playExecutor = Executors.newSingleThreadExecutor();

    private PcmPlayer() {
    }

    /**
     * Lazily creates the shared instance; synchronized so concurrent first calls get the same
     * object.
     */
    public static synchronized PcmPlayer getInstance() {
        if (instance == null) {
            instance = new PcmPlayer();
        }
        return instance;
    }

    /**
     * 16 kHz, mono, 16-bit.
     */
    public PcmPlayer setDefaultParam() {
        sampleRate = 16000;
        channelConfig = AudioFormat.CHANNEL_OUT_MONO;
        audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        return this;
    }

    public void playPcmFile(Context context, final int rawResId) {
        // The queued task keeps the application context, when one exists, instead of the caller's.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Snapshot of the format fields, so a later setDefaultParam call cannot change a sound
        // already queued.
        final int rate = sampleRate;
        final int channel = channelConfig;
        final int format = audioFormat;
        playExecutor.execute(new Runnable() {
            @Override
            public void run() {
                play(appContext, rawResId, rate, channel, format);
            }
        });
    }

    private void play(Context context, int rawResId, int rate, int channel, int format) {
        byte[] data;
        try {
            data = readRaw(context, rawResId);
        } catch (Exception e) {
            Log.e(TAG, "playPcmFile read: " + e.getMessage());
            return;
        }
        if (data.length == 0) {
            return;
        }
        // Any mask other than mono counts as two channels, and any encoding other than 8-bit as
        // two bytes per sample.
        int channelCount = channel == AudioFormat.CHANNEL_OUT_MONO ? 1 : 2;
        int bytesPerSample = format == AudioFormat.ENCODING_PCM_8BIT ? 1 : 2;
        // Example: 16-bit mono gives frameSize 2, so 32001 bytes are trimmed to 32000.
        int frameSize = channelCount * bytesPerSample;
        // Static mode needs whole frames.
        int length = data.length - data.length % frameSize;
        // A resource shorter than one frame leaves nothing to play.
        if (length == 0) {
            return;
        }
        AudioTrack audioTrack = null;
        try {
            audioTrack = new AudioTrack.Builder()
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .build())
                    .setAudioFormat(new AudioFormat.Builder()
                            .setSampleRate(rate)
                            .setChannelMask(channel)
                            .setEncoding(format)
                            .build())
                    .setTransferMode(AudioTrack.MODE_STATIC)
                    .setBufferSizeInBytes(length)
                    .build();
            audioTrack.write(data, 0, length);
            audioTrack.play();
            // Release only once the whole sound has been played.
            long durationMs = (long) (length / frameSize) * 1000L / rate;
            // Example: 32000 bytes of 16-bit mono at 16000 Hz are 16000 frames, 1000 ms, so the
            // thread sleeps 1050 ms before stopping the track.
            Thread.sleep(durationMs + 50);
            audioTrack.stop();
        } catch (Exception e) {
            Log.e(TAG, "playPcmFile: " + e.getMessage());
        } finally {
            if (audioTrack != null) {
                // Released on every path, including a failed build or an interrupted sleep.
                audioTrack.release();
            }
        }
    }

    /**
     * Reads in 4096-byte chunks until end of stream and closes the resource even when a read
     * throws.
     */
    private static byte[] readRaw(Context context, int rawResId) throws IOException {
        InputStream in = context.getResources().openRawResource(rawResId);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
