// Stand-in for Google Maps (play-services-maps is served, but it needs Google Play services):
// a marker on the map; keeps its place, turn and icon so that a run can read them back. The map
// is told of each change so that it redraws.
package com.google.android.gms.maps.model;

public final class Marker {

    private final MarkerOptions options;
    private final Runnable onChanged;
    private volatile LatLng position;
    private volatile float rotation;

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
     * Degrees clockwise; kept as given.
     */
    public void setRotation(float rotation) {
        this.rotation = rotation;
        changed();
    }

    public float getRotation() {
        return rotation;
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
        return "Marker{position=" + position + ", rotation=" + rotation + "}";
    }
}
