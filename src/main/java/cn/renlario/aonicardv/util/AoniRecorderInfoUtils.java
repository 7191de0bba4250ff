package cn.renlario.aonicardv.util;

import android.text.TextUtils;

import cn.renlario.aonicardv.bean.RecorderConnectListBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The list of recorders the phone has connected to, kept under the preference key
 * "recorder_connect_list" as a Gson JSON array of RecorderConnectListBean.
 */
public class AoniRecorderInfoUtils {
    private static final String TAG = "AoniRecorderInfoUtils";
    private static final String KEY_RECORDER_CONNECT_LIST = "recorder_connect_list";

    /**
     * Adds or replaces the entry for ssid and makes it the last connected one (isLast true, all
     * others false). The list is kept oldest first, so the newest entry goes at its end.
     */
    public static void saveConnectedRecorderInfo(String ssid, String password, String model) {
        List<RecorderConnectListBean> list = getList();
        List<RecorderConnectListBean> result = new ArrayList<>();
        for (RecorderConnectListBean bean : list) {
            if (TextUtils.equals(ssid, bean.getWifiSSID())) {
                continue;
            }
            bean.setLast(false);
            result.add(bean);
        }
        result.add(new RecorderConnectListBean(ssid, model, true, password));
        saveList(result);
    }

    /**
     * Sets one field (by its name in RecorderConnectListBean, e.g. "wifiPassword") of the entry
     * for ssid. Nothing changes when there is no such entry.
     */
    public static void modifyConnectedRecorderInfo(String ssid, String fieldName, String value) {
        List<RecorderConnectListBean> list = getList();
        boolean changed = false;
        for (RecorderConnectListBean bean : list) {
            if (TextUtils.equals(ssid, bean.getWifiSSID())) {
                try {
                    Field field = RecorderConnectListBean.class.getDeclaredField(fieldName);
                    field.setAccessible(true);
                    field.set(bean, value);
                    changed = true;
                } catch (NoSuchFieldException | IllegalAccessException e) {
                    LogUtil.e(TAG, "modifyConnectedRecorderInfo: " + e.getMessage());
                }
            }
        }
        if (changed) {
            saveList(list);
        }
    }

    private static List<RecorderConnectListBean> getList() {
        String json = SpUtils.getString(KEY_RECORDER_CONNECT_LIST, null);
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        List<RecorderConnectListBean> list = new Gson().fromJson(json, new TypeToken<List<RecorderConnectListBean>>() {
        }.getType());
        return list == null ? new ArrayList<RecorderConnectListBean>() : list;
    }

    private static void saveList(List<RecorderConnectListBean> list) {
        SpUtils.putString(KEY_RECORDER_CONNECT_LIST, new Gson().toJson(list));
    }
}
