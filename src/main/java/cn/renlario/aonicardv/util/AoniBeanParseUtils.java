package cn.renlario.aonicardv.util;

import android.text.TextUtils;

import cn.renlario.aonicardv.bean.PhotoBean;
import cn.renlario.aonicardv.bean.VideoBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Turns the recorder's file-list reply into beans.
 * <p>
 * Wire format: the {@code param} of the reply to command 0x09 (get file list, types "normal",
 * "event" and "photo") is a JSON array, sent either as the JSON value itself or as a string
 * holding that array's text, with one object per file:
 * <pre>
 * [{"path":"/tmp/SD0/REC/20240501_101500_F.MP4"},
 *  {"path":"/tmp/SD0/REC/20240501_101500_R.MP4"},
 *  {"path":"/tmp/SD0/REC/clip01.MP4","time":"2024-05-01 10:16:00"}]
 * </pre>
 * <ul>
 * <li>"path" (string, required): the file's absolute path on the recorder; it is also the URL
 * path on the recorder's file server. Objects without it are skipped. Rear-camera videos end in
 * "R.MP4" and front ones in "F.MP4".</li>
 * <li>"time" (string "yyyy-MM-dd HH:mm:ss", optional): the recording time. It is only read when
 * the file name holds no time stamp. A stamp is 14 digits yyyyMMddHHmmss in the name, with any
 * separators in between (e.g. "20240501_101500_F"); without stamp and "time" the file gets
 * 2000-01-01 00:00:00.</li>
 * <li>Other keys are ignored. An empty array, or a param that is not such an array, gives an
 * empty list.</li>
 * </ul>
 * Each bean gets path, name = fileCreateTime = the time as "yyyy-MM-dd HH:mm:ss", date
 * "yyyy-MM-dd", download status 0, not checked, thumbnail not loaded.
 */
public class AoniBeanParseUtils {
    private static final String TAG = "AoniBeanParseUtils";
    private static final String DEFAULT_TIME = "20000101000000";

    public static List<VideoBean> getVideoListByVideoMediaInfo(String param) {
        List<VideoBean> list = new ArrayList<>();
        JSONArray array = getArray(param);
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null || TextUtils.isEmpty(item.optString("path", null))) {
                continue;
            }
            String[] info = getFileInfo(item);
            VideoBean videoBean = new VideoBean();
            videoBean.setPath(info[0]);
            videoBean.setName(info[1]);
            videoBean.setFileCreateTime(info[1]);
            videoBean.setDate(info[2]);
            videoBean.setDownloadStatus(0);
            videoBean.setCheck(false);
            videoBean.setLoadStatus(false);
            list.add(videoBean);
        }
        return list;
    }

    public static List<PhotoBean> getPhotoListByPhotoMediaInfo(String param) {
        List<PhotoBean> list = new ArrayList<>();
        JSONArray array = getArray(param);
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null || TextUtils.isEmpty(item.optString("path", null))) {
                continue;
            }
            String[] info = getFileInfo(item);
            PhotoBean photoBean = new PhotoBean();
            photoBean.setPath(info[0]);
            photoBean.setName(info[1]);
            photoBean.setFileCreateTime(info[1]);
            photoBean.setDate(info[2]);
            photoBean.setDownloadStatus(0);
            photoBean.setCheck(false);
            photoBean.setLoadStatus(false);
            list.add(photoBean);
        }
        return list;
    }

    private static JSONArray getArray(String param) {
        if (TextUtils.isEmpty(param)) {
            return new JSONArray();
        }
        try {
            return new JSONArray(param);
        } catch (JSONException e) {
            LogUtil.e(TAG, "file list is not a JSON array: " + e.getMessage());
            return new JSONArray();
        }
    }

    /**
     * {path, time "yyyy-MM-dd HH:mm:ss", date "yyyy-MM-dd"} of one list entry.
     */
    private static String[] getFileInfo(JSONObject item) {
        String path = item.optString("path");
        String fileName = path.substring(path.lastIndexOf("/") + 1);
        if (fileName.contains(".")) {
            fileName = fileName.substring(0, fileName.lastIndexOf("."));
        }
        Date time = null;
        String stamp = DateUtils.getDataString(fileName);
        if (stamp != null) {
            time = DateUtils.parseDate(stamp, "yyyyMMddHHmmss");
        }
        if (time == null && !TextUtils.isEmpty(item.optString("time", null))) {
            time = DateUtils.parseDate(item.optString("time"), "yyyy-MM-dd HH:mm:ss");
        }
        if (time == null) {
            time = DateUtils.parseDate(DEFAULT_TIME, "yyyyMMddHHmmss");
        }
        return new String[]{path,
                DateUtils.formatDateTime(time, "yyyy-MM-dd HH:mm:ss"),
                DateUtils.formatDateTime(time, "yyyy-MM-dd")};
    }
}
