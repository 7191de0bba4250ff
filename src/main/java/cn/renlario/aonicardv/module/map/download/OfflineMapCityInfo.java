package cn.renlario.aonicardv.module.map.download;

/**
 * One city's offline map as the lists show it. state uses the app's codes (see
 * OfflineMapDownloadManager); progress is the percent of the download or unzip step.
 */
public class OfflineMapCityInfo {

    private String city;
    private String code;
    private long size;
    private int state;
    private int progress;

    public OfflineMapCityInfo(String city, String code, long size, int state, int progress) {
        this.city = city;
        this.code = code;
        this.size = size;
        this.state = state;
        this.progress = progress;
    }

    public String getCity() {
        return city;
    }

    public String getCode() {
        return code;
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

    public int getProgress() {
        return progress;
    }
}
