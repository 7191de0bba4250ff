package cn.renlario.aonicardv.bean;

/**
 * Common part of a photo or video in an album, local or on the recorder. path is the local file
 * path for local albums and the recorder-side path for recorder albums.
 */
public class FileBean {

    private String name;
    public String path;
    /**
     * Day the file belongs to, "yyyy-MM-dd"; album groups are built from it.
     */
    private String date;
    /**
     * "WxH", e.g. "1920x1080".
     */
    private String resolution;
    /**
     * "yyyy-MM-dd HH:mm:ss".
     */
    public String fileCreateTime;
    private boolean check;
    /**
     * True once the thumbnail has been loaded for this item.
     */
    private boolean loadStatus;
    /**
     * 0 none, 1 queued, 2 downloading, 3 downloaded.
     */
    private int downloadStatus;
    /**
     * Index of this item in the list its adapter shows.
     */
    private int itemPosition;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getFileCreateTime() {
        return fileCreateTime;
    }

    public void setFileCreateTime(String fileCreateTime) {
        this.fileCreateTime = fileCreateTime;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isLoadStatus() {
        return loadStatus;
    }

    public void setLoadStatus(boolean loadStatus) {
        this.loadStatus = loadStatus;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public int getItemPosition() {
        return itemPosition;
    }

    public void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" +
                "name='" + name + '\'' +
                ", path='" + path + '\'' +
                ", date='" + date + '\'' +
                ", resolution='" + resolution + '\'' +
                ", fileCreateTime='" + fileCreateTime + '\'' +
                ", check=" + check +
                ", loadStatus=" + loadStatus +
                ", downloadStatus=" + downloadStatus +
                ", itemPosition=" + itemPosition +
                '}';
    }
}
