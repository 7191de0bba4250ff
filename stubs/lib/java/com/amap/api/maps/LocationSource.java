// Stand-in for the AMap 3D map SDK (served, but its map engine is native and Android-only):
// where the map's my-location dot takes its positions from.
package com.amap.api.maps;

public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(android.location.Location location);
    }
}
