/*
 * Records the device's location history and carries track summaries inside photos. Each location
 * fix is appended as one JSON line to a text file named after the day part of the fix time. A
 * TrackInfoBean is stored as JSON in an image's EXIF user-comment tag and read back from it.
 * setLocationClient must be called before startTrackRecord, which uses the client it stores.
 */
package cn.renlario.aonicardv.module.map.track;

import cn.renlario.aonicardv.MyApplication;
import cn.renlario.aonicardv.bean.Location;
import cn.renlario.aonicardv.bean.TrackInfoBean;
import cn.renlario.aonicardv.module.map.location.LocationClient;
import cn.renlario.aonicardv.module.map.location.OnLocationListener;
import cn.renlario.aonicardv.util.FileUtils;
import cn.renlario.aonicardv.util.SpUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import it.sephiroth.android.library.exif2.ExifInterface;

import java.io.File;
import java.io.IOException;

public class TrackSaveManager implements OnLocationListener {

    public LocationClient locationClient;

    /**
     * Both paths are computed once when the class loads, so the application instance must already
     * exist by then.
     */
    public static final String TRACK_INFO_DIR =
            FileUtils.getSDPath(MyApplication.getInstance()) + "/gosure/track_info";

    public static final String TRACK_IMAGE_DIR =
            FileUtils.getSDPath(MyApplication.getInstance()) + "/gosure/track_image";

    private TrackSaveManager() {
    }

    private static TrackSaveManager trackSaveManager;
    /**
     * The lazy creation is not synchronized, so first use should come from a single thread.
     */
    public static TrackSaveManager getInstance() {
        if (trackSaveManager == null) {
            trackSaveManager = new TrackSaveManager();
        }
        return trackSaveManager;
    }

    /**
     * Registers this object for fixes and applies the client's location settings before any
     * recording starts.
     */
    public void setLocationClient(LocationClient locationClient) {
        this.locationClient = locationClient;
        this.locationClient.addLocationListener(this);
        this.locationClient.locationSetting();
    }

    /**
     * 启动轨迹记录
     */
    public void startTrackRecord() {
        this.locationClient.startLocation();
    }

    @Override
    public void onLocationChanged(Location location) {
        try {
            // The file name is the fix time up to its last space, so "<day> <time>" goes to
            // "<day>.txt". A time without a space makes substring throw, and that exception is not
            // caught here.
            String markDate = location.getCurrentTrackTime().substring(0, location.getCurrentTrackTime().lastIndexOf(" "));
            String filePath = TRACK_INFO_DIR + "/" + markDate+".txt";
            String locationStr = new Gson().toJson(location) + "\n";
            FileUtils.writeFile(filePath, locationStr, true);
            // The first stored fix clears the first-location flag, both in memory and in saved
            // preferences.
            if (MyApplication.isFirstLocation) {
                MyApplication.isFirstLocation = false;
                SpUtils.putBoolean("is_first_location", false);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void saveTrackInfoToImage(String imagePath, TrackInfoBean trackInfoBean) {
        try {
            // If the image file does not exist, the call does nothing and writes no EXIF.
            if (new File(imagePath).exists()) {
                ExifInterface exifInterface = new ExifInterface();
                String trackInfoJson = new Gson().toJson(trackInfoBean);
                exifInterface.setTag(exifInterface.buildTag(ExifInterface.TAG_USER_COMMENT, trackInfoJson));
                exifInterface.writeExif(imagePath);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when reading or parsing fails. It also returns null when the tag is absent,
     * because Gson returns null for null input.
     */
    public static TrackInfoBean getTrackInfoFromImage(String imagePath) {
        TrackInfoBean trackInfoBean;
        try {
            ExifInterface exifInterface = new ExifInterface();
            exifInterface.readExif(imagePath, ExifInterface.Options.OPTION_ALL);
            String trackInfoJson = exifInterface.getTagStringValue(ExifInterface.TAG_USER_COMMENT);
            trackInfoBean = new Gson().fromJson(trackInfoJson, TrackInfoBean.class);
        } catch (IOException | JsonParseException e) {
            e.printStackTrace();
            return null;
        }

        return trackInfoBean;
    }
}
