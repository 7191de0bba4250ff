package cn.renlario.aonicardv.bean;

/**
 * A photo in the local or recorder album.
 */
public class PhotoBean extends FileBean implements Comparable<PhotoBean> {

    public PhotoBean() {
    }

    public PhotoBean(String date, String path, String name) {
        setDate(date);
        setPath(path);
        setName(name);
    }

    public PhotoBean(String date, String path, String name, String resolution, String fileCreateTime) {
        setDate(date);
        setPath(path);
        setName(name);
        setResolution(resolution);
        setFileCreateTime(fileCreateTime);
    }

    /**
     * Newest first by fileCreateTime ("yyyy-MM-dd HH:mm:ss" orders as text), so photos of one day
     * stay next to each other. Photos without a time come last.
     */
    @Override
    public int compareTo(PhotoBean other) {
        String time = fileCreateTime == null ? "" : fileCreateTime;
        String otherTime = other.fileCreateTime == null ? "" : other.fileCreateTime;
        return otherTime.compareTo(time);
    }
}
