package cn.renlario.aonicardv.module.ui.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import cn.renlario.aonicardv.module.map.track.TrackSaveManager;
import cn.renlario.aonicardv.module.ui.MediaFixtures;
import cn.renlario.aonicardv.net.download.DownLoadManager;

/**
 * What the album tests put into the app's download and track folders (their paths are computed
 * once per JVM, so each test empties them first), and waiting for work the screens hand to other
 * threads.
 */
final class AlbumFiles {

    private AlbumFiles() {
    }

    /**
     * Empties the folders. The app computed its download and track paths in the first test of
     * the JVM; the phone's external storage is set back to that one, so that the paths that the
     * system hands out (FileProvider) cover them again.
     */
    static void clear() {
        String root = DownLoadManager.DOWNLOAD_PATH_ROOT;
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(root.substring(0, root.indexOf("/Android/data/"))));
        MediaFixtures.forgetFileProviderRoots();
        for (String dir : new String[]{DownLoadManager.NORMAL_VIDEO_PATH, DownLoadManager.URGENT_VIDEO_PATH,
                DownLoadManager.PHOTO_PATH, TrackSaveManager.TRACK_INFO_DIR}) {
            File[] files = new File(dir).listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                files[i].delete();
            }
            new File(dir).mkdirs();
        }
    }

    /** A clip of the given seconds made by ffmpeg. */
    static File clip(String dir, String name, int seconds) throws Exception {
        return ffmpeg(new File(dir, name), "testsrc=d=" + seconds + ":s=160x120", "-pix_fmt", "yuv420p");
    }

    /** A photo made by ffmpeg. */
    static File photo(String name) throws Exception {
        return ffmpeg(new File(DownLoadManager.PHOTO_PATH, name), "testsrc=s=160x120", "-frames:v", "1");
    }

    private static File ffmpeg(File out, String source, String... options) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", source));
        command.addAll(Arrays.asList(options));
        command.add(out.getPath());
        Process process = new ProcessBuilder(command).inheritIO().start();
        assertEquals(0, process.waitFor());
        return out;
    }

    static File write(File file, String... lines) throws IOException {
        file.getParentFile().mkdirs();
        FileWriter writer = new FileWriter(file);
        for (String line : lines) {
            writer.write(line + "\n");
        }
        writer.close();
        return file;
    }

    /** The phone's track file of a day ("yyyy-MM-dd"), one Location JSON a line. */
    static File track(String day, String... lines) throws IOException {
        return write(new File(TrackSaveManager.TRACK_INFO_DIR, day + ".txt"), lines);
    }

    /** A fix of the phone's track: time "yyyy-MM-dd HH:mm:ss", speed km/h. */
    static String fix(String time, double latitude, double longitude, double speed) {
        return "{\"address\":\"\",\"latitude\":" + latitude + ",\"longitude\":" + longitude + ",\"speed\":" + speed
                + ",\"currentTrackTime\":\"" + time + "\",\"accuracy\":5.0}";
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (work done on other threads posts back). */
    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }
}
