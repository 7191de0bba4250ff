// Stand-in for the AMap location SDK (served, but its location service needs Android natives and the
// network): the callback of AMapLocationClient.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
