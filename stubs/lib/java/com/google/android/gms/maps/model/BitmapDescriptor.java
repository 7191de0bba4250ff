// Stand-in for Google Maps (play-services-maps is served, but it needs Google Play services):
// an icon, kept as the resource it was made from.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /**
     * The drawable/mipmap id the icon was made from.
     */
    public int getResourceId() {
        return resourceId;
    }
}
