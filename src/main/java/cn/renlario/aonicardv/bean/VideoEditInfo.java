package cn.renlario.aonicardv.bean;

/**
 * One frame taken from a video for the trim strip.
 */
public class VideoEditInfo {

    /**
     * The frame's image file.
     */
    public String path;
    /**
     * Position of the frame in the video, in milliseconds.
     */
    public long time;

    @Override
    public String toString() {
        return "VideoEditInfo{" +
                "path='" + path + '\'' +
                ", time=" + time +
                '}';
    }
}
