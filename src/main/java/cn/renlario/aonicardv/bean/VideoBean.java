package cn.renlario.aonicardv.bean;

/**
 * A video in the local or recorder album.
 */
public class VideoBean extends FileBean {

    /**
     * Length of the video in milliseconds.
     */
    private long duration;

    public VideoBean() {
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
