package cn.renlario.aonicardv.module.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.core.content.FileProvider;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Media files made with ffmpeg for the tests, what ffprobe reads of them, the folders the app serves them from, and
 * waiting for work that reports on the main looper (ffmpeg runs, uploads).
 */
public final class MediaFixtures {
    /** Band filters that keep the clip's own sound (3 kHz) or the music (the presets are low tones). */
    public static final String HIGH_BAND = "highpass=f=2500,highpass=f=2500";
    public static final String LOW_BAND = "lowpass=f=1500,lowpass=f=1500";
    /** Quieter than this (dB) counts as not there. */
    public static final double SILENT = -40;

    private static final Pattern MAX_VOLUME = Pattern.compile("max_volume: (-?[0-9.]+|-inf) dB");

    private MediaFixtures() {
    }

    /** A test picture of the given seconds, 10 fps with a key frame each second, and a 3 kHz tone as its sound. */
    public static File clip(File file, int seconds) throws IOException {
        run("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "testsrc=d=" + seconds + ":s=160x120:r=10",
                "-f", "lavfi", "-i", "sine=f=3000:d=" + seconds, "-pix_fmt", "yuv420p", "-g", "10", "-c:a", "aac",
                "-shortest", file.getPath());
        return file;
    }

    /** A low tone, as a chosen music file. */
    public static File tone(File file, int seconds) throws IOException {
        run("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "sine=f=500:d=" + seconds, file.getPath());
        return file;
    }

    public static File photo(File file) throws IOException {
        run("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "testsrc=s=160x120", "-frames:v", "1",
                file.getPath());
        return file;
    }

    /** Length in seconds, as ffprobe reads it. */
    public static double duration(File file) throws IOException {
        return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of",
                "csv=p=0", file.getPath()).trim());
    }

    /** The kinds of the streams ("video", "audio"). */
    public static List<String> streams(File file) throws IOException {
        return Arrays.asList(run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", "-of",
                "csv=p=0", file.getPath()).trim().split("\\s+"));
    }

    /** The video's height in pixels. */
    public static int height(File file) throws IOException {
        return Integer.parseInt(run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                "stream=height", "-of", "csv=p=0", file.getPath()).trim());
    }

    /** Loudest level (dB) of the sound through the filter. */
    public static double level(File file, String filter) throws IOException {
        String out = run("ffmpeg", "-hide_banner", "-i", file.getPath(), "-vn", "-af", filter + ",volumedetect",
                "-f", "null", "-");
        Matcher matcher = MAX_VOLUME.matcher(out);
        if (!matcher.find()) {
            fail("no sound in " + file);
        }
        return "-inf".equals(matcher.group(1)) ? Double.NEGATIVE_INFINITY : Double.parseDouble(matcher.group(1));
    }

    /** FileProvider keeps the folders it serves from its first use in the JVM (another test's). */
    public static void forgetFileProviderRoots() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /**
     * The same download folder under this test's own app folders: the static download paths point at the folders
     * of the first test of this JVM.
     */
    public static String inOwnAppFolder(String downloadPath) {
        return RuntimeEnvironment.getApplication().getExternalFilesDir(null)
                + downloadPath.substring(downloadPath.indexOf("/gosure/"));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for at most timeoutMs. */
    public static void idleUntil(Callable<Boolean> condition, long timeoutMs) throws Exception {
        long end = System.nanoTime() + timeoutMs * 1000000L;
        while (true) {
            idle();
            if (condition.call()) {
                return;
            }
            if (System.nanoTime() > end) {
                fail("not done within " + timeoutMs + " ms");
            }
            Thread.sleep(20);
        }
    }

    /** Files of the folder that the set before did not hold. */
    public static List<File> newFiles(File dir, List<File> before) {
        List<File> added = new ArrayList<>();
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (!before.contains(files[i])) {
                added.add(files[i]);
            }
        }
        return added;
    }

    public static List<File> list(File dir) {
        File[] files = dir.listFiles();
        return files == null ? new ArrayList<File>() : new ArrayList<>(Arrays.asList(files));
    }

    private static String run(String... command) throws IOException {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = process.getInputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        String text = new String(out.toByteArray(), StandardCharsets.UTF_8);
        try {
            assertEquals(text, 0, process.waitFor());
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        return text;
    }
}
