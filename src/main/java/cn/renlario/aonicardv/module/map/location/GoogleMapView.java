package cn.renlario.aonicardv.module.map.location;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup;

import cn.renlario.aonicardv.bean.Location;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.List;

/**
 * MapView over a GoogleMap. The Google view is put into the container at once, but the map itself
 * comes asynchronously after onCreate: getMap() is null until the settings callback has reported
 * mapSettingCompleted. The my-location dot is fed from the app's LocationClient.
 */
public class GoogleMapView extends MapView implements OnMapReadyCallback, LocationSource, OnLocationListener {

    private com.google.android.gms.maps.MapView mMapView;
    private GoogleMap mGoogleMap;
    private MapSettingCompleteCallBack mCallBack;
    private LocationSource.OnLocationChangedListener mLocationChangedListener;
    private boolean locationEnable = true;

    public GoogleMapView(Context context, ViewGroup container, LocationClient locationClient) {
        super(locationClient);
        mMapView = new com.google.android.gms.maps.MapView(context);
        container.addView(mMapView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public GoogleMap getMap() {
        return mGoogleMap;
    }

    /**
     * Keeps callBack; the settings are applied, and callBack told, once the map is ready.
     */
    @Override
    public void mapSetting(MapSettingCompleteCallBack callBack) {
        mCallBack = callBack;
        if (mGoogleMap != null) {
            applySetting();
        }
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        mMapView.onCreate(savedInstanceState);
        mMapView.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        applySetting();
    }

    private void applySetting() {
        mGoogleMap.setLocationSource(this);
        mGoogleMap.setMyLocationEnabled(locationEnable);
        if (mCallBack != null) {
            mCallBack.mapSettingCompleted();
        }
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
        mMapView.onStop();
    }

    @Override
    public void onDestroy() {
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
        if (mGoogleMap != null) {
            mGoogleMap.setMyLocationEnabled(enable);
        }
    }

    @Override
    public void location() {
        Location location = getCurrentLocation();
        if (mGoogleMap != null && location != null) {
            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(location.getLatitude(), location.getLongitude()), LOCATION_ZOOM), null);
        }
    }

    @Override
    public void setMapVisibility(int visibility) {
        mMapView.setVisibility(visibility);
    }

    @Override
    public void zoomByLocationList(List<Location> locationList, final OnCameraUpdateListener listener) {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (Location location : locationList) {
            builder.include(new LatLng(location.getLatitude(), location.getLongitude()));
        }
        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), TRACK_PADDING), new GoogleMap.CancelableCallback() {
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
        if (mGoogleMap == null) {
            listener.onMapScreenShot(null);
            return;
        }
        mGoogleMap.snapshot(new GoogleMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(Bitmap bitmap) {
                listener.onMapScreenShot(bitmap);
            }
        });
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        mLocationChangedListener = onLocationChangedListener;
        if (mLocationClient != null) {
            mLocationClient.addLocationListener(this);
        }
        Location location = getCurrentLocation();
        if (location != null) {
            mLocationChangedListener.onLocationChanged(toAndroidLocation(location));
        }
    }

    @Override
    public void deactivate() {
        mLocationChangedListener = null;
        if (mLocationClient != null) {
            mLocationClient.removeLocationListener(this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        if (mLocationChangedListener != null) {
            mLocationChangedListener.onLocationChanged(toAndroidLocation(location));
        }
    }
}
