// Stand-in for the AMap 3D map SDK (served, but its map engine is native and Android-only):
// an icon, kept as the resource it was made from.
package com.amap.api.maps.model;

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
