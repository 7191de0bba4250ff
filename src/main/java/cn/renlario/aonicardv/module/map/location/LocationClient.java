package cn.renlario.aonicardv.module.map.location;

import cn.renlario.aonicardv.bean.Location;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The phone's location source. Every fix goes to all registered listeners at once (the track
 * recorder and an open recorder screen), and the newest one is kept for the map views.
 */
public abstract class LocationClient {

    private final List<OnLocationListener> locationListeners = new CopyOnWriteArrayList<>();

    private Location lastLocation;

    /**
     * A listener already registered is not added twice.
     */
    public void addLocationListener(OnLocationListener listener) {
        if (listener != null && !locationListeners.contains(listener)) {
            locationListeners.add(listener);
        }
    }

    public void removeLocationListener(OnLocationListener listener) {
        locationListeners.remove(listener);
    }

    /**
     * The newest fix, or null before the first one.
     */
    public Location getLastLocation() {
        return lastLocation;
    }

    protected void notifyLocationChanged(Location location) {
        lastLocation = location;
        for (OnLocationListener listener : locationListeners) {
            listener.onLocationChanged(location);
        }
    }

    /**
     * Sets up the location options. Called before startLocation.
     */
    public abstract void locationSetting();

    public abstract void startLocation();
}
