/*
 * Puts an AMap view into a container and adapts it to the app's MapView. Lifecycle calls are
 * forwarded to the view, and camera moves and screenshots go through its AMap. This object is also
 * the AMap's location source: mapSetting registers it, and activate subscribes to the location
 * client and pushes the last known fix. Each later fix is converted and passed to AMap until
 * deactivate, or onDestroy, unsubscribes.
 */
package cn.renlario.aonicardv.module.map.location;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup;

import cn.renlario.aonicardv.bean.Location;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

import java.util.List;

/**
 * MapView over an AMap. The AMap view is made and put into the container at once, so getMap() can
 * be used right after construction. The my-location dot is fed from the app's LocationClient.
 */
public class GaodeMapView extends MapView implements LocationSource, OnLocationListener {

    private com.amap.api.maps.MapView mMapView;
    private AMap mAMap;
    /**
     * Set only while AMap has this source active; while it is null, incoming fixes are ignored.
     */
    private LocationSource.OnLocationChangedListener mLocationChangedListener;
    /**
     * Kept so that mapSetting applies the latest choice even if setLocationEnable ran first.
     */
    private boolean locationEnable = true;

    public GaodeMapView(Context context, ViewGroup container, LocationClient locationClient) {
        super(locationClient);
        mMapView = new com.amap.api.maps.MapView(context);
        container.addView(mMapView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mAMap = mMapView.getMap();
    }

    public AMap getMap() {
        return mAMap;
    }

    @Override
    public void mapSetting(MapSettingCompleteCallBack callBack) {
        // The source is set first so that enabling my-location has a source to activate.
        mAMap.setLocationSource(this);
        mAMap.setMyLocationEnabled(locationEnable);
        if (callBack != null) {
            callBack.mapSettingCompleted();
        }
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // The owner must forward the lifecycle calls in the usual Activity order, starting with
        // this one, for the AMap view to work.
        mMapView.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        mMapView.onPause();
    }

    @Override
    public void onStop() {
        // The AMap view has no stop state; onPause covers it.
    }

    @Override
    public void onDestroy() {
        // Unsubscribing before the view is destroyed stops later fixes from being pushed into a
        // destroyed map.
        deactivate();
        mMapView.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void setLocationEnable(boolean enable) {
        locationEnable = enable;
        // Applied now as well as stored, so a change after mapSetting takes effect at once.
        mAMap.setMyLocationEnabled(enable);
    }

    @Override
    public void location() {
        // With no fix yet, the camera stays where it is.
        Location location = getCurrentLocation();
        if (location != null) {
            mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(location.getLatitude(), location.getLongitude()), LOCATION_ZOOM));
        }
    }

    @Override
    public void setMapVisibility(int visibility) {
        mMapView.setVisibility(visibility);
    }

    @Override
    public void zoomByLocationList(List<Location> locationList, final OnCameraUpdateListener listener) {
        // Every point of the track goes into one bounds box, which the camera fits with
        // TRACK_PADDING around it.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Location location : locationList) {
            builder.include(new LatLng(location.getLatitude(), location.getLongitude()));
        }
        // onFinish and onCancel both report the finish, so the caller hears once whether the
        // animation completes or is interrupted.
        mAMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), TRACK_PADDING), new AMap.CancelableCallback() {
            @Override
            public void onFinish() {
                if (listener != null) {
                    listener.onCameraChangeFinish();
                }
            }

            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onCameraChangeFinish();
                }
            }
        });
    }

    @Override
    public void getMapScreenShot(final OnMapScreenShotListener listener) {
        mAMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap bitmap) {
                listener.onMapScreenShot(bitmap);
            }

            @Override
            public void onMapScreenShot(Bitmap bitmap, int status) {
                // Answered by onMapScreenShot(Bitmap).
            }
        });
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        // The listener is stored before subscribing, so a fix that arrives straight away has
        // somewhere to go.
        mLocationChangedListener = onLocationChangedListener;
        if (mLocationClient != null) {
            mLocationClient.addLocationListener(this);
        }
        // The last known fix is sent at once, so the dot appears without waiting for the next
        // update.
        Location location = getCurrentLocation();
        if (location != null) {
            mLocationChangedListener.onLocationChanged(toAndroidLocation(location));
        }
    }

    @Override
    public void deactivate() {
        // Cleared before unsubscribing; onLocationChanged checks it, so a fix already on its way
        // is dropped.
        mLocationChangedListener = null;
        if (mLocationClient != null) {
            mLocationClient.removeLocationListener(this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each app Location is converted with toAndroidLocation before AMap gets it.
        if (mLocationChangedListener != null) {
            mLocationChangedListener.onLocationChanged(toAndroidLocation(location));
        }
    }
}
