package cn.renlario.aonicardv.bean;

/**
 * Summary of one recorded track. Stored as Gson text in the EXIF user comment of the track's map
 * screenshot, so the field names are the stored format.
 */
public class TrackInfoBean {

    /**
     * Start of the recording, in milliseconds.
     */
    private long startRecordTime;
    /**
     * "mm:ss" or "HH:mm:ss".
     */
    private String duration;
    /**
     * km.
     */
    private float mileage;
    /**
     * km/h.
     */
    private float averageSpeed;
    private String trackImagePath;
    /**
     * Set by the track list for the last track of a month; not stored.
     */
    private transient boolean lastDayOfMonth;

    public TrackInfoBean(long startRecordTime, String duration, float mileage, float averageSpeed, String trackImagePath) {
        this.startRecordTime = startRecordTime;
        this.duration = duration;
        this.mileage = mileage;
        this.averageSpeed = averageSpeed;
        this.trackImagePath = trackImagePath;
    }

    public long getStartRecordTime() {
        return startRecordTime;
    }

    public String getDuration() {
        return duration;
    }

    public float getMileage() {
        return mileage;
    }

    public float getAverageSpeed() {
        return averageSpeed;
    }

    public String getTrackImagePath() {
        return trackImagePath;
    }

    public boolean isLastDayOfMonth() {
        return lastDayOfMonth;
    }

    public void setLastDayOfMonth(boolean lastDayOfMonth) {
        this.lastDayOfMonth = lastDayOfMonth;
    }

    @Override
    public String toString() {
        return "TrackInfoBean{" +
                "startRecordTime=" + startRecordTime +
                ", duration='" + duration + '\'' +
                ", mileage=" + mileage +
                ", averageSpeed=" + averageSpeed +
                ", trackImagePath='" + trackImagePath + '\'' +
                '}';
    }
}
