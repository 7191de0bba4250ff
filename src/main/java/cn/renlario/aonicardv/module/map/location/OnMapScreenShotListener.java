package cn.renlario.aonicardv.module.map.location;

import android.graphics.Bitmap;

/**
 * Receives a picture of the map; null when none could be taken.
 */
public interface OnMapScreenShotListener {
    void onMapScreenShot(Bitmap bitmap);
}
