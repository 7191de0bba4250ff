package cn.renlario.aonicardv.module.map.location;

import cn.renlario.aonicardv.bean.Location;

/**
 * Receives every location fix of a LocationClient, on the main thread.
 */
public interface OnLocationListener {
    void onLocationChanged(Location location);
}
