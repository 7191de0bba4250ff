package cn.renlario.aonicardv.module.map.download;

import java.util.ArrayList;
import java.util.List;

/**
 * A province (or a single map package such as the national base map) with its cities, as the
 * lists show it. state uses the app's codes.
 */
public class OfflineMapProvinceInfo {

    private String province;
    private long size;
    private int state;
    private List<OfflineMapCityInfo> mapCityInfoList;

    public OfflineMapProvinceInfo(String province, long size, int state, List<OfflineMapCityInfo> mapCityInfoList) {
        this.province = province;
        this.size = size;
        this.state = state;
        this.mapCityInfoList = mapCityInfoList != null ? mapCityInfoList : new ArrayList<OfflineMapCityInfo>();
    }

    public String getProvince() {
        return province;
    }

    /**
     * Bytes.
     */
    public long getSize() {
        return size;
    }

    public int getState() {
        return state;
    }

    /**
     * Never null.
     */
    public List<OfflineMapCityInfo> getMapCityInfoList() {
        return mapCityInfoList;
    }
}
