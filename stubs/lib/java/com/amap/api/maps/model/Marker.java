// Stand-in for the AMap 3D map SDK (served, but its map engine is native and Android-only):
// a marker on the map; keeps its place, turn and icon so that a run can read them back. The map
// is told of each change so that it redraws.
package com.amap.api.maps.model;

public final class Marker {

    private final MarkerOptions options;
    private final Runnable onChanged;
    private volatile LatLng position;
    private volatile float rotateAngle;

    public Marker(MarkerOptions options, Runnable onChanged) {
        this.options = options;
        this.onChanged = onChanged;
        this.position = options.getPosition();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        changed();
    }

    /**
     * Degrees; kept as given.
     */
    public void setRotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
        changed();
    }

    public float getRotateAngle() {
        return rotateAngle;
    }

    public MarkerOptions getOptions() {
        return options;
    }

    private void changed() {
        if (onChanged != null) {
            onChanged.run();
        }
    }

    @Override
    public String toString() {
        return "Marker{position=" + position + ", rotateAngle=" + rotateAngle + "}";
    }
}
