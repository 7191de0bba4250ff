/*
 * Stand-in for FFmpegMediaMetadataRetriever (the served build's native libraries are Android-only
 * and fail in its static initializer here): reads a file's metadata with the machine's `ffprobe`
 * and takes single frames with `ffmpeg`. Keys are this class's own METADATA_KEY_* names or the
 * numbers of android.media.MediaMetadataRetriever's METADATA_KEY_* constants, as text.
 */
package wseemann.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class FFmpegMediaMetadataRetriever {

    public static final String METADATA_KEY_DURATION = "duration";
    public static final String METADATA_KEY_VIDEO_WIDTH = "video_width";
    public static final String METADATA_KEY_VIDEO_HEIGHT = "video_height";
    public static final String METADATA_KEY_VIDEO_ROTATION = "rotate";

    /** The key frame nearest to the time asked for. */
    public static final int OPTION_CLOSEST_SYNC = 0x02;
    /** The frame nearest to the time asked for, key frame or not. */
    public static final int OPTION_CLOSEST = 0x03;

    private static final String CREATION_TIME = "creation_time";

    private String mPath;
    private final Map<String, String> mMetadata = new HashMap<>();

    public FFmpegMediaMetadataRetriever() {
    }

    /** Reads the file's metadata; a file ffprobe cannot open gives IllegalArgumentException. */
    public void setDataSource(String path) throws IllegalArgumentException {
        // Only a few keys are filled in here: the duration, the creation time and date, and the
        // first video stream's width, height and rotation. Other keys the library reports, such as
        // the video codec or frame rate, give null from extractMetadata in this stub.
        mMetadata.clear();
        mPath = path;
        String json;
        try {
            json = run(Arrays.asList("ffprobe", "-v", "error", "-print_format", "json",
                    "-show_format", "-show_streams", path));
        } catch (IOException e) {
            throw new IllegalArgumentException("ffprobe failed on " + path + ": " + e.getMessage());
        }
        try {
            JSONObject root = new JSONObject(json);
            JSONObject format = root.optJSONObject("format");
            if (format != null) {
                double seconds = format.optDouble("duration");
                if (!Double.isNaN(seconds)) {
                    put(METADATA_KEY_DURATION, MediaMetadataRetriever.METADATA_KEY_DURATION,
                            String.valueOf(Math.round(seconds * 1000)));
                }
                JSONObject tags = format.optJSONObject("tags");
                if (tags != null && tags.has(CREATION_TIME)) {
                    String creationTime = tags.getString(CREATION_TIME);
                    mMetadata.put(CREATION_TIME, creationTime);
                    String date = toRetrieverDate(creationTime);
                    if (date != null) {
                        mMetadata.put(String.valueOf(MediaMetadataRetriever.METADATA_KEY_DATE), date);
                    }
                }
            }
            JSONArray streams = root.optJSONArray("streams");
            for (int i = 0; streams != null && i < streams.length(); i++) {
                JSONObject stream = streams.getJSONObject(i);
                if (!"video".equals(stream.optString("codec_type"))) {
                    continue;
                }
                put(METADATA_KEY_VIDEO_WIDTH, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH,
                        String.valueOf(stream.getInt("width")));
                put(METADATA_KEY_VIDEO_HEIGHT, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT,
                        String.valueOf(stream.getInt("height")));
                put(METADATA_KEY_VIDEO_ROTATION, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION,
                        String.valueOf(rotation(stream)));
                break;
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException("unreadable ffprobe output for " + path + ": " + e.getMessage());
        }
    }

    /** The value for the key, or null when the file has none. */
    public String extractMetadata(String key) {
        return mMetadata.get(key);
    }

    /** A frame near timeUs (microseconds; a negative time means any frame), or null. */
    public Bitmap getFrameAtTime(long timeUs, int option) {
        if (mPath == null) {
            throw new IllegalStateException("setDataSource was not called");
        }
        File frame = null;
        try {
            frame = File.createTempFile("frame", ".png");
            List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-v", "error", "-y"));
            if (timeUs >= 0) {
                // Only OPTION_CLOSEST_SYNC changes the seek here. Any other option value gets an
                // exact seek, including the library's previous-sync and next-sync options, which
                // it handles on their own.
                if (option == OPTION_CLOSEST_SYNC) {
                    command.add("-noaccurate_seek");
                }
                command.add("-ss");
                command.add(String.format(Locale.US, "%.6f", timeUs / 1000000d));
            }
            command.addAll(Arrays.asList("-i", mPath, "-frames:v", "1", "-f", "image2", "-c:v", "png",
                    frame.getAbsolutePath()));
            run(command);
            return frame.length() > 0 ? BitmapFactory.decodeFile(frame.getAbsolutePath()) : null;
        } catch (IOException e) {
            return null;
        } finally {
            if (frame != null) {
                frame.delete();
            }
        }
    }

    public Bitmap getFrameAtTime() {
        return getFrameAtTime(-1, OPTION_CLOSEST_SYNC);
    }

    public void release() {
        mMetadata.clear();
        mPath = null;
    }

    private void put(String ownKey, int retrieverKey, String value) {
        mMetadata.put(ownKey, value);
        mMetadata.put(String.valueOf(retrieverKey), value);
    }

    /** Clockwise degrees, from the "rotate" tag or the display matrix. */
    private static int rotation(JSONObject stream) throws JSONException {
        JSONObject tags = stream.optJSONObject("tags");
        if (tags != null && tags.has("rotate")) {
            return ((tags.getInt("rotate") % 360) + 360) % 360;
        }
        JSONArray sideData = stream.optJSONArray("side_data_list");
        for (int i = 0; sideData != null && i < sideData.length(); i++) {
            JSONObject data = sideData.getJSONObject(i);
            if (data.has("rotation")) {
                return ((-(int) Math.round(data.getDouble("rotation")) % 360) + 360) % 360;
            }
        }
        return 0;
    }

    /** "2024-01-02T03:04:05.000000Z" to MediaMetadataRetriever's form "20240102T030405.000Z". */
    private static String toRetrieverDate(String creationTime) {
        try {
            SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            in.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = in.parse(creationTime);
            SimpleDateFormat out = new SimpleDateFormat("yyyyMMdd'T'HHmmss.SSS'Z'", Locale.US);
            out.setTimeZone(TimeZone.getTimeZone("UTC"));
            return out.format(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /** Runs the command and returns what it printed; a non-zero exit is an IOException. */
    private static String run(List<String> command) throws IOException {
        ProcessBuilder builder = new ProcessBuilder(command);
        builder.redirectError(new File("/dev/null"));
        Process process = builder.start();
        process.getOutputStream().close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = process.getInputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        in.close();
        try {
            int exitCode = process.waitFor();
            if (exitCode != 0) {
                throw new IOException(command.get(0) + " exited with " + exitCode);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
