// Stand-in for the AMap 3D map SDK (served, but its map engine is native and Android-only):
// icons are kept as their resource ids (no bitmap is decoded).
package com.amap.api.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
