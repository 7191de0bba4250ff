package cn.renlario.aonicardv.module.map.track;

import android.text.TextUtils;

import cn.renlario.aonicardv.bean.Location;
import cn.renlario.httpcontrolutil.cache.CacheManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Track drawing on a map, shared by the Gaode and Google options. Two sources feed it:
 * <p>
 * 1. The phone's own track: TrackSaveManager appends one Location JSON per fix to
 * TRACK_INFO_DIR/yyyy-MM-dd.txt, one file per day.
 * <p>
 * 2. A recorder clip's GPS file: "&lt;clip name&gt;.map" beside the clip, plain text, one line per
 * second of the clip, 11 comma separated fields (spaces are ignored):
 * <pre>
 * [0] record number, from 0
 * [1] date, yyyy-MM-dd        (recorder clock, local time)
 * [2] time, HH:mm:ss          (recorder clock, local time)
 * [3] latitude, decimal degrees without sign (WGS-84)
 * [4] N or S, or 0 when there is no fix
 * [5] longitude, decimal degrees without sign (WGS-84)
 * [6] E or W, or 0 when there is no fix
 * [7] speed, km/h
 * [8] altitude, metres
 * [9] course, degrees clockwise from north
 * [10] satellites in use
 * </pre>
 * e.g. {@code 12,2024-05-01,08:30:12,22.543096,N,114.057865,E,36.5,20.0,90.0,9}. A line without a
 * fix keeps its number, date and time and has 0 in fields 3 to 10.
 */
public abstract class BaseTrackOption {

    protected OnTrackCallBack mOnTrackCallBack;

    /**
     * The newest live fix; null until one arrives after startRealTimeTrackDraw.
     */
    protected Location lastLocation;

    /**
     * 1: 轨迹绘制中, 2: 轨迹绘制已停止 (also before the first track starts, so fixes only move the car)
     */
    protected int mTrackState = 2;

    public interface OnTrackCallBack {
        /**
         * A whole track has been drawn and the camera fitted to it.
         */
        void onDrawComplete();
    }

    /**
     * Adds a live fix to the track being recorded.
     */
    public abstract void updateRealTimeTrackDraw(Location location);

    /**
     * Marks where the phone was at time (a photo's time), from the day's track file.
     */
    public abstract void markerTakePhotoLocation(long time);

    /**
     * Moves the car to the track point of the given play time.
     */
    public abstract void playbackCarMoveTrack(long currentPlayTime);

    /**
     * Draws the track of a recorder GPS file.
     */
    public abstract void drawTrackOfMap(String mapPath);

    /**
     * Draws the phone's track between start and end (millis).
     */
    public abstract void drawTrack(long start, long end);

    public abstract void clearTrackAndLocation();

    /**
     * km/h
     */
    public abstract double getCurrentPlaybackCarSpeed();

    /**
     * km
     */
    public abstract float getTrackDistance();

    public abstract List<Location> getLocationList();

    public void startRealTimeTrackDraw() {
    }

    public void stopRealTimeTrackDraw() {
    }

    /**
     * Whether the phone recorded a track on the day of fileCreateTime ("yyyy-MM-dd HH:mm:ss").
     */
    public boolean isExitTrackRecord(String fileCreateTime) {
        if (TextUtils.isEmpty(fileCreateTime)) {
            return false;
        }
        int spaceIndex = fileCreateTime.lastIndexOf(" ");
        String day = spaceIndex < 0 ? fileCreateTime : fileCreateTime.substring(0, spaceIndex);
        return new File(getTrackInfoPath(day)).exists();
    }

    /**
     * Whether the GPS file of a downloaded clip is there.
     */
    public boolean isExistMapFile(String gpsPath) {
        return !TextUtils.isEmpty(gpsPath) && new File(gpsPath).isFile();
    }

    /**
     * Whether the GPS file of a recorder clip is in the cache (type as in
     * CacheManager.getMapCachePathByRemotePath: 1 normal video, 2 event video).
     */
    public boolean isExistCacheMapFile(int type, String remotePath) {
        String mapCachePath = CacheManager.getMapCachePathByRemotePath(type, remotePath);
        return !TextUtils.isEmpty(mapCachePath) && new File(mapCachePath).isFile();
    }

    /**
     * The lines of the phone's track file of that day, one Location JSON each; null when the day
     * has none.
     */
    protected List<String> readGpsInfoFromLocal(Date date) throws IOException {
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
        return readLines(getTrackInfoPath(day));
    }

    /**
     * The lines of a recorder GPS file (format above); null when there is no such file.
     */
    protected List<String> readGpsInfoFromLocalMap(String mapPath) throws IOException {
        if (TextUtils.isEmpty(mapPath)) {
            return null;
        }
        return readLines(mapPath);
    }

    /**
     * Heading from one point to the next, in degrees clockwise from north (0 north, 90 east),
     * for turning the car icon. 0 when both points are the same.
     */
    protected double getAngle(Location from, Location to) {
        double dLat = to.getLatitude() - from.getLatitude();
        double dLng = (to.getLongitude() - from.getLongitude())
                * Math.cos(Math.toRadians((from.getLatitude() + to.getLatitude()) / 2));
        if (dLat == 0 && dLng == 0) {
            return 0;
        }
        double angle = Math.toDegrees(Math.atan2(dLng, dLat));
        return angle < 0 ? angle + 360 : angle;
    }

    private String getTrackInfoPath(String day) {
        return TrackSaveManager.TRACK_INFO_DIR + "/" + day + ".txt";
    }

    private List<String> readLines(String path) throws IOException {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        List<String> lines = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.trim().isEmpty()) {
                    lines.add(line);
                }
            }
        } finally {
            reader.close();
        }
        return lines;
    }
}
