// Stand-in for the AMap 3D map SDK's offline maps (served, but its map engine is native and Android-only).
// It keeps a small list of provinces and cities (the national base map, three municipalities and
// two provinces) and their states in memory, and fetches nothing: a download goes waiting, then
// loading 0-100 % in steps of 10, then unzip, then success, one city at a time, a step every
// 200 ms on the main looper, reporting each step to the listener as the SDK does. Pause, remove and
// update checks change the state the same way and report too.
package com.amap.api.maps.offlinemap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapException;

import java.util.ArrayList;
import java.util.List;

public class OfflineMapManager {

    public interface OfflineMapDownloadListener {
        void onDownload(int status, int completeCode, String downName);

        void onCheckUpdate(boolean hasNew, String name);

        void onRemove(boolean success, String name, String describe);
    }

    private static final long STEP_MILLIS = 200;

    private final OfflineMapDownloadListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayList<OfflineMapProvince> provinces = new ArrayList<>();
    private final List<OfflineMapCity> queue = new ArrayList<>();
    private OfflineMapCity current;
    private boolean destroyed;

    /**
     * Each tick here only advances a counter, and no tick ever sets ERROR or an exception status,
     * so every started download ends in SUCCESS; the SDK sends real download and network or
     * storage failures through the same onDownload.
     */
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            if (current == null || destroyed) {
                return;
            }
            OfflineMapCity city = current;
            // The percentages are made up on a fixed clock, not from bytes received. From 0, ten
            // ticks raise LOADING to 100, the eleventh switches to UNZIP at 0, two more reach 100,
            // and the fourteenth sets SUCCESS. That is about 2.8 s per city at 200 ms a tick.
            if (city.getState() == OfflineMapStatus.LOADING) {
                if (city.getcompleteCode() < 100) {
                    city.setCompleteCode(Math.min(100, city.getcompleteCode() + 10));
                } else {
                    city.setState(OfflineMapStatus.UNZIP);
                    city.setCompleteCode(0);
                }
            } else if (city.getState() == OfflineMapStatus.UNZIP) {
                if (city.getcompleteCode() < 100) {
                    city.setCompleteCode(Math.min(100, city.getcompleteCode() + 50));
                } else {
                    city.setState(OfflineMapStatus.SUCCESS);
                    city.setCompleteCode(100);
                }
            }
            report(city);
            if (city.getState() == OfflineMapStatus.SUCCESS) {
                current = null;
                startNext();
            } else {
                handler.postDelayed(this, STEP_MILLIS);
            }
        }
    };

    /**
     * The context is ignored and the province and city list is fixed in code here, with sizes
     * given as byte strings; the SDK reads its city list through the context.
     */
    public OfflineMapManager(Context context, OfflineMapDownloadListener listener) {
        this.listener = listener;
        addProvince("全国概要图", "000000", new String[][]{{"全国概要图", "000", "100000", "63438848"}});
        addProvince("北京市", "110000", new String[][]{{"北京市", "010", "110000", "96468992"}});
        addProvince("上海市", "310000", new String[][]{{"上海市", "021", "310000", "71303168"}});
        addProvince("天津市", "120000", new String[][]{{"天津市", "022", "120000", "44040192"}});
        addProvince("广东省", "440000", new String[][]{
                {"广州市", "020", "440100", "58720256"},
                {"深圳市", "0755", "440300", "52428800"},
                {"珠海市", "0756", "440400", "16777216"}});
        addProvince("浙江省", "330000", new String[][]{
                {"杭州市", "0571", "330100", "50331648"},
                {"宁波市", "0574", "330200", "33554432"}});
    }

    private void addProvince(String name, String code, String[][] cities) {
        OfflineMapProvince province = new OfflineMapProvince(name, code);
        for (String[] c : cities) {
            province.getCityList().add(new OfflineMapCity(c[0], c[1], c[2], name, Long.parseLong(c[3])));
        }
        provinces.add(province);
    }

    public ArrayList<OfflineMapProvince> getOfflineMapProvinceList() {
        return new ArrayList<>(provinces);
    }

    public ArrayList<OfflineMapCity> getOfflineMapCityList() {
        ArrayList<OfflineMapCity> cities = new ArrayList<>();
        for (OfflineMapProvince province : provinces) {
            cities.addAll(province.getCityList());
        }
        return cities;
    }

    /**
     * Cities waiting, loading, unzipping, paused or failed.
     */
    public ArrayList<OfflineMapCity> getDownloadingCityList() {
        ArrayList<OfflineMapCity> cities = new ArrayList<>();
        for (OfflineMapCity city : getOfflineMapCityList()) {
            int state = city.getState();
            if (state != OfflineMapStatus.CHECKUPDATES && state != OfflineMapStatus.SUCCESS
                    && state != OfflineMapStatus.NEW_VERSION) {
                cities.add(city);
            }
        }
        return cities;
    }

    /**
     * Cities downloaded (or downloaded with a newer version on offer).
     */
    public ArrayList<OfflineMapCity> getDownloadOfflineMapCityList() {
        ArrayList<OfflineMapCity> cities = new ArrayList<>();
        for (OfflineMapCity city : getOfflineMapCityList()) {
            if (city.getState() == OfflineMapStatus.SUCCESS || city.getState() == OfflineMapStatus.NEW_VERSION) {
                cities.add(city);
            }
        }
        return cities;
    }

    public OfflineMapCity getItemByCityCode(String cityCode) {
        for (OfflineMapCity city : getOfflineMapCityList()) {
            if (city.getCode().equals(cityCode)) {
                return city;
            }
        }
        return null;
    }

    public OfflineMapCity getItemByCityName(String cityName) {
        for (OfflineMapCity city : getOfflineMapCityList()) {
            if (city.getCity().equals(cityName)) {
                return city;
            }
        }
        return null;
    }

    public OfflineMapProvince getItemByProvinceName(String provinceName) {
        for (OfflineMapProvince province : provinces) {
            if (province.getProvinceName().equals(provinceName)) {
                return province;
            }
        }
        return null;
    }

    public void downloadByCityCode(String cityCode) throws AMapException {
        OfflineMapCity city = getItemByCityCode(cityCode);
        if (city == null) {
            throw new AMapException(AMapException.ERROR_ILLEGAL_VALUE);
        }
        download(city);
    }

    public void downloadByCityName(String cityName) throws AMapException {
        OfflineMapCity city = getItemByCityName(cityName);
        if (city == null) {
            throw new AMapException(AMapException.ERROR_ILLEGAL_VALUE);
        }
        download(city);
    }

    public void downloadByProvinceName(String provinceName) throws AMapException {
        OfflineMapProvince province = getItemByProvinceName(provinceName);
        if (province == null) {
            throw new AMapException(AMapException.ERROR_ILLEGAL_VALUE);
        }
        for (OfflineMapCity city : province.getCityList()) {
            download(city);
        }
    }

    /**
     * Queues the city (a paused one goes on from its percentage). A city downloaded already, or
     * already queued, is left as it is.
     */
    private void download(OfflineMapCity city) {
        int state = city.getState();
        if (state == OfflineMapStatus.SUCCESS || state == OfflineMapStatus.WAITING
                || state == OfflineMapStatus.LOADING || state == OfflineMapStatus.UNZIP) {
            return;
        }
        if (state != OfflineMapStatus.PAUSE) {
            city.setCompleteCode(0);
        }
        city.setState(OfflineMapStatus.WAITING);
        queue.add(city);
        report(city);
        startNext();
    }

    private void startNext() {
        if (current != null || queue.isEmpty() || destroyed) {
            return;
        }
        current = queue.remove(0);
        current.setState(OfflineMapStatus.LOADING);
        report(current);
        handler.postDelayed(step, STEP_MILLIS);
    }

    /**
     * Pauses a waiting or loading city.
     */
    public void pauseByName(String name) {
        OfflineMapCity city = getItemByCityName(name);
        if (city == null) {
            return;
        }
        if (city == current && city.getState() == OfflineMapStatus.LOADING) {
            handler.removeCallbacks(step);
            current = null;
            city.setState(OfflineMapStatus.PAUSE);
            report(city);
            startNext();
        } else if (queue.remove(city)) {
            city.setState(OfflineMapStatus.PAUSE);
            report(city);
        }
    }

    /**
     * Pauses the city now loading.
     */
    public void pause() {
        if (current != null) {
            pauseByName(current.getCity());
        }
    }

    /**
     * Deletes a city's map (or stops its download). onRemove follows on the main looper.
     */
    public void remove(final String name) {
        final OfflineMapCity city = getItemByCityName(name);
        if (city != null) {
            queue.remove(city);
            if (city == current) {
                handler.removeCallbacks(step);
                current = null;
            }
            city.setState(OfflineMapStatus.CHECKUPDATES);
            city.setCompleteCode(0);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRemove(city != null, name, city != null ? "" : "no such city");
                }
                startNext();
            }
        });
    }

    /**
     * Asks whether a newer map of the city exists. This stand-in holds one version of each map, so
     * the answer (on the main looper) is always no.
     */
    public void updateOfflineCityByCode(String cityCode) throws AMapException {
        final OfflineMapCity city = getItemByCityCode(cityCode);
        if (city == null) {
            throw new AMapException(AMapException.ERROR_ILLEGAL_VALUE);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onCheckUpdate(false, city.getCity());
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacks(step);
    }

    private void report(OfflineMapCity city) {
        if (listener != null) {
            listener.onDownload(city.getState(), city.getcompleteCode(), city.getCity());
        }
    }
}
