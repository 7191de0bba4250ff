// Stand-in for the AMap 3D map SDK's offline maps (served, but its map engine is native and Android-only):
// a province with its cities; its size, state and percentage follow from its cities.
package com.amap.api.maps.offlinemap;

import java.util.ArrayList;

public class OfflineMapProvince {

    private String provinceName;
    private String provinceCode;
    private ArrayList<OfflineMapCity> cityList = new ArrayList<>();

    public OfflineMapProvince(String provinceName, String provinceCode) {
        this.provinceName = provinceName;
        this.provinceCode = provinceCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public ArrayList<OfflineMapCity> getCityList() {
        return cityList;
    }

    public long getSize() {
        long size = 0;
        for (OfflineMapCity city : cityList) {
            size += city.getSize();
        }
        return size;
    }

    /**
     * The most active state among the cities: loading, unzip, waiting, pause, error; success when
     * every city is downloaded; otherwise not downloaded.
     */
    public int getState() {
        int[] order = {OfflineMapStatus.LOADING, OfflineMapStatus.UNZIP, OfflineMapStatus.WAITING,
                OfflineMapStatus.PAUSE, OfflineMapStatus.ERROR};
        for (int state : order) {
            for (OfflineMapCity city : cityList) {
                if (city.getState() == state) {
                    return state;
                }
            }
        }
        boolean allDownloaded = !cityList.isEmpty();
        for (OfflineMapCity city : cityList) {
            if (city.getState() != OfflineMapStatus.SUCCESS) {
                allDownloaded = false;
            }
        }
        return allDownloaded ? OfflineMapStatus.SUCCESS : OfflineMapStatus.CHECKUPDATES;
    }

    public int getcompleteCode() {
        if (cityList.isEmpty()) {
            return 0;
        }
        int sum = 0;
        for (OfflineMapCity city : cityList) {
            sum += city.getState() == OfflineMapStatus.SUCCESS ? 100 : city.getcompleteCode();
        }
        return sum / cityList.size();
    }
}
