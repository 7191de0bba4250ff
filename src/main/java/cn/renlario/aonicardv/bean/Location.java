package cn.renlario.aonicardv.bean;

/**
 * One location fix of the phone or of a recorder GPS track. Track files store one Gson line per
 * fix, so the field names are the file format.
 */
public class Location {

    private String address;
    private double latitude;
    private double longitude;
    /**
     * km/h.
     */
    private double speed;
    /**
     * "yyyy-MM-dd HH:mm:ss".
     */
    private String currentTrackTime;
    /**
     * Metres.
     */
    private float accuracy;

    public Location(String address, double latitude, double longitude, double speed, String currentTrackTime, float accuracy) {
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
        this.speed = speed;
        this.currentTrackTime = currentTrackTime;
        this.accuracy = accuracy;
    }

    public Location(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getSpeed() {
        return speed;
    }

    public String getCurrentTrackTime() {
        return currentTrackTime;
    }

    public float getAccuracy() {
        return accuracy;
    }

    @Override
    public String toString() {
        return "Location{" +
                "address='" + address + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", speed=" + speed +
                ", currentTrackTime='" + currentTrackTime + '\'' +
                ", accuracy=" + accuracy +
                '}';
    }
}
