package cn.renlario.aonicardv.module.map.location;

/**
 * Told when a camera change of the map has finished.
 */
public interface OnCameraUpdateListener {
    void onCameraChangeFinish();
}
