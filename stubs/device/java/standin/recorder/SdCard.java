/*
 * Part of the recorder stand-in (a dash cam is a device, so it gets a plain stand-in): the recorder's SD card,
 * a folder on disk. Clips and photos are real media made with Debian's ffmpeg; each clip has its .map GPS file
 * beside it (format: header comment of module/map/track/BaseTrackOption).
 */
package standin.recorder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * The card holds REC (normal clips), EVENT (event clips and short videos) and DCIM (photos). On the recorder
 * they are seen as /tmp/SD0/REC/..., /tmp/SD0/EVENT/..., /tmp/SD0/DCIM/..., which is also their URL path on
 * the file server. File names carry the 14-digit time stamp: 20240501_101500_F.MP4, 20240501_101500_F.JPG.
 */
public class SdCard {

    public static final String DEVICE_ROOT = "/tmp/SD0/";
    public static final String NORMAL_DIR = "REC";
    public static final String EVENT_DIR = "EVENT";
    public static final String PHOTO_DIR = "DCIM";

    static final int VIDEO_WIDTH = 640;
    static final int VIDEO_HEIGHT = 360;
    static final int VIDEO_FPS = 30;
    static final int PHOTO_WIDTH = 1280;
    static final int PHOTO_HEIGHT = 720;

    /** Where the GPS track of a made-up clip starts (decimal degrees) and how fast it moves east. */
    static final double TRACK_LAT = 22.543096;
    static final double TRACK_LON = 114.057865;
    static final double TRACK_SPEED_KMH = 36.0;

    private final File root;

    public SdCard(File root) {
        this.root = root;
    }

    public File getRoot() {
        return root;
    }

    /** Creates the three folders; returns true when the card held no media yet. */
    public synchronized boolean prepare() {
        new File(root, NORMAL_DIR).mkdirs();
        new File(root, EVENT_DIR).mkdirs();
        new File(root, PHOTO_DIR).mkdirs();
        return list(NORMAL_DIR).isEmpty() && list(EVENT_DIR).isEmpty() && list(PHOTO_DIR).isEmpty();
    }

    /** The folder of a file-list type ("normal", "event", "photo"), or null. */
    public static String dirOfType(String type) {
        if ("normal".equals(type)) {
            return NORMAL_DIR;
        } else if ("event".equals(type)) {
            return EVENT_DIR;
        } else if ("photo".equals(type)) {
            return PHOTO_DIR;
        }
        return null;
    }

    /** Media files of one folder, newest first (names start with the time stamp). */
    public synchronized List<File> list(String dir) {
        File[] files = new File(root, dir).listFiles();
        List<File> list = new ArrayList<File>();
        if (files == null) {
            return list;
        }
        for (File f : files) {
            String name = f.getName();
            // a file still being written is empty and not listed yet
            if (f.isFile() && f.length() > 0 && (name.endsWith(".MP4") || name.endsWith(".JPG"))) {
                list.add(f);
            }
        }
        Collections.sort(list, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return b.getName().compareTo(a.getName());
            }
        });
        return list;
    }

    public static String devicePath(String dir, File file) {
        return DEVICE_ROOT + dir + "/" + file.getName();
    }

    /** The file behind a recorder path or URL path (/tmp/SD0/...), or null when it lies outside the card. */
    public File fileOf(String devicePath) {
        if (devicePath == null || !devicePath.startsWith(DEVICE_ROOT)) {
            return null;
        }
        try {
            File f = new File(root, devicePath.substring(DEVICE_ROOT.length()));
            String rootPath = root.getCanonicalPath() + File.separator;
            if (!f.getCanonicalPath().startsWith(rootPath)) {
                return null;
            }
            return f;
        } catch (IOException e) {
            return null;
        }
    }

    /** Deletes a clip (with its .map) or a photo; false if it was not there. */
    public synchronized boolean delete(File f) {
        if (f == null || !f.isFile()) {
            return false;
        }
        boolean ok = f.delete();
        if (f.getName().endsWith(".MP4")) {
            new File(f.getParentFile(), mapName(f.getName())).delete();
        }
        return ok;
    }

    /** Empties the card: every file in it goes, the three media folders stay. */
    public synchronized void format() {
        deleteChildren(root);
        prepare();
    }

    private static void deleteChildren(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                deleteChildren(f);
            }
            f.delete();
        }
    }

    /** Bytes taken by all files on the card. */
    public synchronized long usedBytes() {
        return sizeOf(root);
    }

    private static long sizeOf(File f) {
        if (f.isFile()) {
            return f.length();
        }
        long total = 0;
        File[] files = f.listFiles();
        if (files != null) {
            for (File c : files) {
                total += sizeOf(c);
            }
        }
        return total;
    }

    // ---- names and times ----

    static String stamp(long time) {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date(time));
    }

    /** "yyyy-MM-dd HH:mm:ss" of a file named with its time stamp, or null. */
    static String timeOf(String fileName) {
        String digits = fileName.replaceAll("[^0-9]", "");
        if (digits.length() < 14) {
            return null;
        }
        try {
            SimpleDateFormat in = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
            in.setLenient(false);
            Date date = in.parse(digits.substring(0, 14));
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
        } catch (ParseException e) {
            return null;
        }
    }

    static String mapName(String clipName) {
        return clipName.substring(0, clipName.lastIndexOf('.')) + ".map";
    }

    /** A free name in dir for a file of the given time: one second later while the name is taken. */
    private File freeFile(String dir, long time, String ext) {
        File folder = new File(root, dir);
        folder.mkdirs();
        long t = time;
        while (true) {
            File f = new File(folder, stamp(t) + "_F" + ext);
            if (!f.exists()) {
                return f;
            }
            t += 1000;
        }
    }

    // ---- making media ----

    /**
     * Records a clip of the given length into dir (REC or EVENT) as if it started at startTime, with sound when
     * mic is on, and its .map file (fixes only when gps is on). Returns the clip.
     */
    public File recordClip(String dir, long startTime, int seconds, boolean mic, boolean gps) throws IOException {
        File clip;
        synchronized (this) {
            clip = freeFile(dir, startTime, ".MP4");
            // reserve the name while ffmpeg runs
            new FileOutputStream(clip).close();
        }
        File tmp = new File(clip.getParentFile(), "." + clip.getName() + ".part.mp4");
        List<String> cmd = new ArrayList<String>(Arrays.asList("ffmpeg", "-y", "-loglevel", "error",
                "-f", "lavfi", "-i", "testsrc2=size=" + VIDEO_WIDTH + "x" + VIDEO_HEIGHT + ":rate=" + VIDEO_FPS
                        + ":duration=" + seconds));
        if (mic) {
            cmd.addAll(Arrays.asList("-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds));
        }
        cmd.addAll(Arrays.asList("-c:v", "libx264", "-preset", "ultrafast", "-crf", "30", "-pix_fmt", "yuv420p",
                "-g", String.valueOf(VIDEO_FPS)));
        if (mic) {
            cmd.addAll(Arrays.asList("-c:a", "aac", "-shortest"));
        }
        cmd.addAll(Arrays.asList("-movflags", "+faststart", "-f", "mp4", tmp.getAbsolutePath()));
        int code = run(cmd, null);
        synchronized (this) {
            if (code != 0 || !tmp.isFile() || !tmp.renameTo(clip)) {
                tmp.delete();
                clip.delete();
                throw new IOException("ffmpeg could not make a clip (exit " + code + ")");
            }
            writeMap(new File(clip.getParentFile(), mapName(clip.getName())), startTime, seconds, gps);
        }
        return clip;
    }

    /** Takes a photo at the given time into DCIM. */
    public File takePhoto(long time) throws IOException {
        File photo;
        synchronized (this) {
            photo = freeFile(PHOTO_DIR, time, ".JPG");
            new FileOutputStream(photo).close();
        }
        File tmp = new File(photo.getParentFile(), "." + photo.getName() + ".part.jpg");
        // each photo gets its own colour cast from its time, so no two look alike
        int hue = (int) ((time / 1000) % 360);
        int code = run(Arrays.asList("ffmpeg", "-y", "-loglevel", "error",
                "-f", "lavfi", "-i", "testsrc2=size=" + PHOTO_WIDTH + "x" + PHOTO_HEIGHT + ":rate=1",
                "-vf", "hue=h=" + hue, "-frames:v", "1", "-q:v", "4",
                "-f", "image2", "-c:v", "mjpeg", tmp.getAbsolutePath()), null);
        synchronized (this) {
            if (code != 0 || !tmp.isFile() || !tmp.renameTo(photo)) {
                tmp.delete();
                photo.delete();
                throw new IOException("ffmpeg could not make a photo (exit " + code + ")");
            }
        }
        return photo;
    }

    /** One line per second: number, date, time, lat, N, lon, E, speed, altitude, course, satellites. */
    private static void writeMap(File map, long startTime, int seconds, boolean gps) throws IOException {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SimpleDateFormat clock = new SimpleDateFormat("HH:mm:ss", Locale.US);
        double metresPerSecond = TRACK_SPEED_KMH / 3.6;
        double metresPerDegreeLon = 111320.0 * Math.cos(Math.toRadians(TRACK_LAT));
        Writer w = new OutputStreamWriter(new FileOutputStream(map), StandardCharsets.UTF_8);
        try {
            for (int i = 0; i < seconds; i++) {
                Date t = new Date(startTime + i * 1000L);
                if (gps) {
                    double lon = TRACK_LON + i * metresPerSecond / metresPerDegreeLon;
                    w.write(String.format(Locale.US, "%d,%s,%s,%.6f,N,%.6f,E,%.1f,%.1f,%.1f,%d\n",
                            i, day.format(t), clock.format(t), TRACK_LAT, lon, TRACK_SPEED_KMH, 20.0, 90.0, 9));
                } else {
                    w.write(String.format(Locale.US, "%d,%s,%s,0,0,0,0,0,0,0,0\n", i, day.format(t), clock.format(t)));
                }
            }
        } finally {
            w.close();
        }
    }

    // ---- thumbnails ----

    /**
     * The thumbnail reply of a file: "type|path|size|resolution|time[|fps|duration]" + "," + image bytes. Videos
     * send their first key frame as a raw H.264 stream (type "h264"), photos a small JPEG (type "jpg") that
     * fits in maxBytes. Null when the file is not there or cannot be read.
     */
    public byte[] thumbnail(String devicePath, int maxBytes) {
        File f = fileOf(devicePath);
        if (f == null || !f.isFile() || f.length() == 0) {
            return null;
        }
        String time = timeOf(f.getName());
        if (time == null) {
            time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(f.lastModified()));
        }
        File tmp = null;
        try {
            boolean video = f.getName().endsWith(".MP4");
            String[] probe = probe(f);
            String resolution = probe[0] + "x" + probe[1];
            String header;
            byte[] image;
            if (video) {
                tmp = File.createTempFile("thumb", ".h264");
                int code = run(Arrays.asList("ffmpeg", "-y", "-loglevel", "error", "-i", f.getAbsolutePath(),
                        "-an", "-c:v", "copy", "-bsf:v", "h264_mp4toannexb", "-frames:v", "1",
                        "-f", "h264", tmp.getAbsolutePath()), null);
                if (code != 0) {
                    return null;
                }
                image = readAll(tmp);
                long durationMs = Math.round(Double.parseDouble(probe[3]) * 1000);
                header = "h264|" + devicePath + "|" + f.length() + "|" + resolution + "|" + time + "|"
                        + probe[2] + "|" + durationMs;
            } else {
                header = "jpg|" + devicePath + "|" + f.length() + "|" + resolution + "|" + time;
                image = null;
                for (int width = 320; width >= 80 && image == null; width /= 2) {
                    tmp = File.createTempFile("thumb", ".jpg");
                    int code = run(Arrays.asList("ffmpeg", "-y", "-loglevel", "error", "-i", f.getAbsolutePath(),
                            "-vf", "scale=" + width + ":-2", "-q:v", "5", "-frames:v", "1",
                            "-f", "image2", "-c:v", "mjpeg", tmp.getAbsolutePath()), null);
                    if (code != 0) {
                        return null;
                    }
                    byte[] bytes = readAll(tmp);
                    tmp.delete();
                    tmp = null;
                    if (bytes.length + header.length() + 1 <= maxBytes) {
                        image = bytes;
                    }
                }
                if (image == null) {
                    return null;
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(header.getBytes(StandardCharsets.UTF_8));
            out.write(',');
            out.write(image);
            return out.toByteArray();
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            if (tmp != null) {
                tmp.delete();
            }
        }
    }

    /** {width, height, fps, duration seconds} of a media file ("0" where it has none). */
    static String[] probe(File f) throws IOException {
        StringBuilder out = new StringBuilder();
        int code = run(Arrays.asList("ffprobe", "-v", "error", "-select_streams", "v:0",
                "-show_entries", "stream=width,height,r_frame_rate:format=duration",
                "-of", "default=noprint_wrappers=1", f.getAbsolutePath()), out);
        if (code != 0) {
            throw new IOException("ffprobe failed on " + f);
        }
        String[] result = {"0", "0", "0", "0"};
        for (String line : out.toString().split("\n")) {
            String[] kv = line.trim().split("=", 2);
            if (kv.length != 2) {
                continue;
            }
            if ("width".equals(kv[0])) {
                result[0] = kv[1];
            } else if ("height".equals(kv[0])) {
                result[1] = kv[1];
            } else if ("r_frame_rate".equals(kv[0])) {
                String[] nd = kv[1].split("/");
                double fps = nd.length == 2 && Double.parseDouble(nd[1]) != 0
                        ? Double.parseDouble(nd[0]) / Double.parseDouble(nd[1]) : Double.parseDouble(nd[0]);
                result[2] = String.valueOf(Math.round(fps));
            } else if ("duration".equals(kv[0]) && !"N/A".equals(kv[1])) {
                result[3] = kv[1];
            }
        }
        return result;
    }

    static byte[] readAll(File f) throws IOException {
        InputStream in = new FileInputStream(f);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** Runs a program, collecting its output into out when given; returns its exit code (-1 if it failed). */
    static int run(List<String> command, StringBuilder out) {
        try {
            Process p = new ProcessBuilder(command).redirectErrorStream(out == null).start();
            p.getOutputStream().close();
            InputStream is = p.getInputStream();
            byte[] buf = new byte[4096];
            ByteArrayOutputStream collected = new ByteArrayOutputStream();
            int n;
            while ((n = is.read(buf)) >= 0) {
                if (out != null) {
                    collected.write(buf, 0, n);
                }
            }
            if (!p.waitFor(60, TimeUnit.SECONDS)) {
                p.destroyForcibly();
                return -1;
            }
            if (out != null) {
                out.append(new String(collected.toByteArray(), StandardCharsets.UTF_8));
            }
            return p.exitValue();
        } catch (IOException e) {
            return -1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return -1;
        }
    }
}
