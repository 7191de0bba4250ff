/*
 * Wraps one AMap OfflineMapManager behind a lazily made singleton. The list methods copy the
 * manager's current province, hot city, downloading and downloaded entries into
 * OfflineMapProvinceInfo or OfflineMapCityInfo, mapping each state through toAppState. The action
 * methods pass names or codes to the manager. Its callbacks come back to this object, which maps
 * the state again and forwards it to the single listener. A start that throws AMapException is
 * reported to that listener at once as -3.
 */
package cn.renlario.aonicardv.module.map.download;

import cn.renlario.aonicardv.MyApplication;
import cn.renlario.aonicardv.util.LogUtil;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.amap.api.maps.offlinemap.OfflineMapProvince;
import com.amap.api.maps.offlinemap.OfflineMapStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Offline AMap data: the lists for the offline map screen and the download actions. The AMap states
 * are turned into the app's codes, which the lists and adapters use:
 * 0 not downloaded, 1 waiting, 2 downloading, 3 paused, 4 stopped, 5 downloaded, 6 unzipping,
 * 7 new version, -1 error, -2 network error, -3 download failed.
 * Calls and callbacks happen on the main thread.
 */
public class OfflineMapDownloadManager implements OfflineMapManager.OfflineMapDownloadListener {
    private static final String TAG = "OfflineMapDownloadManager";

    /**
     * Every state a list or listener receives is one of these, produced by toAppState or, for a
     * start that throws, by STATE_DOWNLOAD_FAILED.
     */
    private static final int STATE_NOT_DOWNLOAD = 0;
    private static final int STATE_WAITING = 1;
    private static final int STATE_DOWNLOADING = 2;
    private static final int STATE_PAUSE = 3;
    private static final int STATE_STOP = 4;
    private static final int STATE_DOWNLOADED = 5;
    private static final int STATE_UNZIP = 6;
    private static final int STATE_NEW_VERSION = 7;
    private static final int STATE_ERROR = -1;
    private static final int STATE_NETWORK_ERROR = -2;
    private static final int STATE_DOWNLOAD_FAILED = -3;

    /**
     * 热门城市: the national base map and the big cities, in this order.
     */
    private static final String[] HOT_CITY_NAMES = {"全国概要图", "北京市", "上海市", "广州市", "深圳市"};

    /**
     * Told of every state change, with the app's state codes.
     */
    public interface OnOfflineMapDownloadListener {
        /**
         * progress is AMap's completeCode, or 0 when a start failed. name is AMap's download name,
         * or the code or name that the failed call was given.
         */
        void onDownload(int state, int progress, String name);

        void onRemove(boolean success, String name);

        void onCheckUpdate(boolean hasNew, String name);
    }

    /**
     * Made on the first getInstance() call and kept from then on.
     */
    private static OfflineMapDownloadManager instance;

    private OfflineMapManager offlineMapManager;
    /**
     * Only one listener is held; setting another replaces it, and with none set every event is
     * dropped.
     */
    private OnOfflineMapDownloadListener onOfflineMapDownloadListener;

    private OfflineMapDownloadManager() {
        // Registers this object as the AMap download listener, so AMap's callbacks arrive at the
        // overrides below.
        offlineMapManager = new OfflineMapManager(MyApplication.getInstance(), this);
    }

    /**
     * synchronized so that two threads calling at once cannot build two managers, each with its
     * own OfflineMapManager.
     */
    public static synchronized OfflineMapDownloadManager getInstance() {
        if (instance == null) {
            instance = new OfflineMapDownloadManager();
        }
        return instance;
    }

    public void setOnOfflineMapDownloadListener(OnOfflineMapDownloadListener listener) {
        this.onOfflineMapDownloadListener = listener;
    }

    /**
     * All provinces, each with its cities.
     */
    public List<OfflineMapProvinceInfo> getProvinceList() {
        List<OfflineMapProvinceInfo> provinceInfoList = new ArrayList<>();
        // A fresh list is built on each call from the manager's current data, so the result is a
        // snapshot; call again after a state change to see it.
        for (OfflineMapProvince province : offlineMapManager.getOfflineMapProvinceList()) {
            List<OfflineMapCityInfo> cityInfoList = new ArrayList<>();
            for (OfflineMapCity city : province.getCityList()) {
                cityInfoList.add(toCityInfo(city));
            }
            // The province's own state is mapped separately from its cities' states, so a province
            // row and its city rows can show different codes.
            provinceInfoList.add(new OfflineMapProvinceInfo(province.getProvinceName(), province.getSize(),
                    toAppState(province.getState()), cityInfoList));
        }
        return provinceInfoList;
    }

    /**
     * The hot cities, each as a row of its own (no city list); download one with
     * downloadByCityName(getProvince()).
     */
    public List<OfflineMapProvinceInfo> getHotCityList() {
        List<OfflineMapProvinceInfo> hotCityList = new ArrayList<>();
        for (String name : HOT_CITY_NAMES) {
            // Names that AMap does not know give null and are skipped, so the result can have
            // fewer than five rows, still in HOT_CITY_NAMES order.
            OfflineMapCity city = offlineMapManager.getItemByCityName(name);
            if (city != null) {
                // The city's name goes in the province slot, and null is passed for the cities,
                // which OfflineMapProvinceInfo turns into an empty list.
                hotCityList.add(new OfflineMapProvinceInfo(city.getCity(), city.getSize(),
                        toAppState(city.getState()), null));
            }
        }
        return hotCityList;
    }

    /**
     * Cities waiting, downloading, unzipping, paused or failed.
     */
    public List<OfflineMapCityInfo> getDownloadingCityList() {
        List<OfflineMapCityInfo> cityInfoList = new ArrayList<>();
        for (OfflineMapCity city : offlineMapManager.getDownloadingCityList()) {
            cityInfoList.add(toCityInfo(city));
        }
        return cityInfoList;
    }

    /**
     * Cities downloaded.
     */
    public List<OfflineMapCityInfo> getDownloadedCityList() {
        List<OfflineMapCityInfo> cityInfoList = new ArrayList<>();
        for (OfflineMapCity city : offlineMapManager.getDownloadOfflineMapCityList()) {
            cityInfoList.add(toCityInfo(city));
        }
        return cityInfoList;
    }

    /**
     * Starts or resumes a city's download.
     */
    public void downloadByCityCode(String cityCode) {
        try {
            // A thrown AMapException is logged and reported at once as -3 with progress 0 and the
            // code as the name. On success, progress arrives later through onDownload.
            offlineMapManager.downloadByCityCode(cityCode);
        } catch (AMapException e) {
            LogUtil.e(TAG, "downloadByCityCode " + cityCode + ": " + e.getErrorMessage());
            notifyDownload(STATE_DOWNLOAD_FAILED, 0, cityCode);
        }
    }

    public void downloadByCityName(String cityName) {
        try {
            offlineMapManager.downloadByCityName(cityName);
        } catch (AMapException e) {
            LogUtil.e(TAG, "downloadByCityName " + cityName + ": " + e.getErrorMessage());
            notifyDownload(STATE_DOWNLOAD_FAILED, 0, cityName);
        }
    }

    /**
     * Downloads every city of the province.
     */
    public void downloadByProvinceName(String provinceName) {
        try {
            offlineMapManager.downloadByProvinceName(provinceName);
        } catch (AMapException e) {
            LogUtil.e(TAG, "downloadByProvinceName " + provinceName + ": " + e.getErrorMessage());
            notifyDownload(STATE_DOWNLOAD_FAILED, 0, provinceName);
        }
    }

    /**
     * Pauses the city whose code has this numeric value ("0755" is 755).
     */
    public void pause(int cityCode) {
        for (OfflineMapCity city : offlineMapManager.getOfflineMapCityList()) {
            // The first city whose code parses to cityCode is paused by its name and the search
            // stops. If none matches, nothing is paused and nothing is reported.
            if (Integer.valueOf(city.getCode()) == cityCode) {
                offlineMapManager.pauseByName(city.getCity());
                return;
            }
        }
    }

    /**
     * Deletes a city's map, or drops its download.
     */
    public void remove(String cityName) {
        // The outcome arrives later through onRemove, which passes success and name on.
        offlineMapManager.remove(cityName);
    }

    /**
     * Checks for a newer map of a downloaded city; a newer one is downloaded.
     */
    public void update(String cityCode) {
        try {
            // Unlike the download methods, an AMapException here is only logged and the listener
            // gets no call. A found update comes back through onCheckUpdate.
            offlineMapManager.updateOfflineCityByCode(cityCode);
        } catch (AMapException e) {
            LogUtil.e(TAG, "update " + cityCode + ": " + e.getErrorMessage());
        }
    }

    @Override
    public void onDownload(int status, int completeCode, String downName) {
        // Example: an AMap LOADING callback at 40 reaches the listener as onDownload(2, 40, name),
        // and an SD card exception becomes state -3.
        notifyDownload(toAppState(status), completeCode, downName);
    }

    @Override
    public void onCheckUpdate(boolean hasNew, String name) {
        // The download is requested before the listener is called, so onCheckUpdate(true, name)
        // reaches the listener after that request has been made.
        if (hasNew) {
            downloadByCityName(name);
        }
        if (onOfflineMapDownloadListener != null) {
            onOfflineMapDownloadListener.onCheckUpdate(hasNew, name);
        }
    }

    @Override
    public void onRemove(boolean success, String name, String describe) {
        if (!success) {
            // describe is only logged; the listener gets just success and name.
            LogUtil.e(TAG, "remove " + name + ": " + describe);
        }
        if (onOfflineMapDownloadListener != null) {
            onOfflineMapDownloadListener.onRemove(success, name);
        }
    }

    private void notifyDownload(int state, int progress, String name) {
        if (onOfflineMapDownloadListener != null) {
            onOfflineMapDownloadListener.onDownload(state, progress, name);
        }
    }

    private OfflineMapCityInfo toCityInfo(OfflineMapCity city) {
        // progress is the city's completeCode, the same value onDownload passes on.
        return new OfflineMapCityInfo(city.getCity(), city.getCode(), city.getSize(),
                toAppState(city.getState()), city.getcompleteCode());
    }

    /**
     * AMap state to the app's code.
     */
    private static int toAppState(int amapState) {
        // CHECKUPDATES is read as not downloaded. Only the network exception maps to -2, and the
        // AMap, SD card and start failures share -3. ERROR and any status not listed fall to -1,
        // so an unlisted AMap status shows as an error.
        switch (amapState) {
            case OfflineMapStatus.CHECKUPDATES:
                return STATE_NOT_DOWNLOAD;
            case OfflineMapStatus.WAITING:
                return STATE_WAITING;
            case OfflineMapStatus.LOADING:
                return STATE_DOWNLOADING;
            case OfflineMapStatus.PAUSE:
                return STATE_PAUSE;
            case OfflineMapStatus.STOP:
                return STATE_STOP;
            case OfflineMapStatus.SUCCESS:
                return STATE_DOWNLOADED;
            case OfflineMapStatus.UNZIP:
                return STATE_UNZIP;
            case OfflineMapStatus.NEW_VERSION:
                return STATE_NEW_VERSION;
            case OfflineMapStatus.EXCEPTION_NETWORK_LOADING:
                return STATE_NETWORK_ERROR;
            case OfflineMapStatus.EXCEPTION_AMAP:
            case OfflineMapStatus.EXCEPTION_SDCARD:
            case OfflineMapStatus.START_DOWNLOAD_FAILD:
                return STATE_DOWNLOAD_FAILED;
            case OfflineMapStatus.ERROR:
            default:
                return STATE_ERROR;
        }
    }
}
