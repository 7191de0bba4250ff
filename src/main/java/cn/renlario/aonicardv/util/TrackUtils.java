package cn.renlario.aonicardv.util;

import cn.renlario.aonicardv.bean.TrackInfoBean;
import cn.renlario.aonicardv.module.map.track.TrackSaveManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Reads the saved tracks: each track is a map screenshot (.jpg) in dir whose EXIF user comment
 * holds its TrackInfoBean.
 */
public class TrackUtils {

    /**
     * All readable tracks in dir, oldest start first (the track list shows them reversed).
     */
    public static List<TrackInfoBean> getTrack(String dir) {
        List<TrackInfoBean> list = new ArrayList<>();
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return list;
        }
        for (File file : files) {
            if (!file.isFile() || !file.getName().toLowerCase().endsWith(".jpg")) {
                continue;
            }
            TrackInfoBean trackInfoBean = TrackSaveManager.getTrackInfoFromImage(file.getAbsolutePath());
            if (trackInfoBean != null) {
                list.add(trackInfoBean);
            }
        }
        Collections.sort(list, new Comparator<TrackInfoBean>() {
            @Override
            public int compare(TrackInfoBean o1, TrackInfoBean o2) {
                return Long.compare(o1.getStartRecordTime(), o2.getStartRecordTime());
            }
        });
        return list;
    }
}
