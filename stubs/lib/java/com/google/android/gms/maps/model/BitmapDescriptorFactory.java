// Stand-in for Google Maps (play-services-maps is served, but it needs Google Play services):
// icons are kept as their resource ids (no bitmap is decoded).
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
