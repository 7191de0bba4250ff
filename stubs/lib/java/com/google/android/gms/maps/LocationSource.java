// Stand-in for Google Maps (play-services-maps is served, but it needs Google Play services):
// where the map's my-location dot takes its positions from.
package com.google.android.gms.maps;

public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(android.location.Location location);
    }
}
