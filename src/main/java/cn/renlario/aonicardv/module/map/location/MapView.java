package cn.renlario.aonicardv.module.map.location;

import android.app.Activity;
import android.os.Bundle;

import cn.renlario.aonicardv.bean.Location;

import java.util.List;

/**
 * The map shown by the app's screens, over either map SDK. The screen forwards its life cycle to
 * it; the map shows the phone's position from the LocationClient it was given.
 */
public abstract class MapView {

    /**
     * Zoom used when the camera goes to the phone's position.
     */
    protected static final float LOCATION_ZOOM = 17;

    /**
     * Space kept free around a track when the camera fits it, in pixels.
     */
    protected static final int TRACK_PADDING = 150;

    protected LocationClient mLocationClient;

    protected MapView(LocationClient locationClient) {
        this.mLocationClient = locationClient;
    }

    /**
     * Applies the map settings; callBack (may be null) is told when the map is ready for use.
     */
    public abstract void mapSetting(MapSettingCompleteCallBack callBack);

    public abstract void onCreate(Activity activity, Bundle savedInstanceState);

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onStop();

    public abstract void onDestroy();

    public abstract void onSaveInstanceState(Bundle outState);

    /**
     * Shows or hides the phone's position on the map.
     */
    public abstract void setLocationEnable(boolean enable);

    /**
     * Moves the camera to the phone's newest position, if there is one.
     */
    public abstract void location();

    public abstract void setMapVisibility(int visibility);

    /**
     * Fits the camera to all the points, then tells listener.
     */
    public abstract void zoomByLocationList(List<Location> locationList, OnCameraUpdateListener listener);

    public abstract void getMapScreenShot(OnMapScreenShotListener listener);

    /**
     * The phone's newest position, or null.
     */
    protected Location getCurrentLocation() {
        return mLocationClient == null ? null : mLocationClient.getLastLocation();
    }

    /**
     * The phone's position as the map SDKs' location sources take it.
     */
    protected static android.location.Location toAndroidLocation(Location location) {
        android.location.Location androidLocation = new android.location.Location("app");
        androidLocation.setLatitude(location.getLatitude());
        androidLocation.setLongitude(location.getLongitude());
        androidLocation.setSpeed((float) (location.getSpeed() / 3.6));
        androidLocation.setAccuracy(location.getAccuracy());
        return androidLocation;
    }
}
