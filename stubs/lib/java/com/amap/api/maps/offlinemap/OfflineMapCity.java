// Stand-in for the AMap 3D map SDK's offline maps (served, but its map engine is native and Android-only):
// one city's map package with its download state and percentage.
package com.amap.api.maps.offlinemap;

public class OfflineMapCity {

    private String city;
    private String code;
    private String adcode;
    private String province;
    private long size;
    private int state = OfflineMapStatus.CHECKUPDATES;
    private int completeCode;

    public OfflineMapCity(String city, String code, String adcode, String province, long size) {
        this.city = city;
        this.code = code;
        this.adcode = adcode;
        this.province = province;
        this.size = size;
    }

    public String getCity() {
        return city;
    }

    public String getCode() {
        return code;
    }

    public String getAdcode() {
        return adcode;
    }

    public String getProvince() {
        return province;
    }

    /** Bytes. */
    public long getSize() {
        return size;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /** Percent of the current step (download or unzip). */
    public int getcompleteCode() {
        return completeCode;
    }

    public void setCompleteCode(int completeCode) {
        this.completeCode = completeCode;
    }
}
