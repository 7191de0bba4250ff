/*
 * Turns AMap location callbacks into the app's Location objects and hands them on through
 * LocationClient. locationSetting builds the AMap client once and asks for high-accuracy,
 * repeating fixes that carry an address. startLocation runs that setup if needed, then starts.
 * Each successful fix is timestamped, converted to km/h and passed on.
 */
package cn.renlario.aonicardv.module.map.location;

import android.content.Context;

import cn.renlario.aonicardv.bean.Location;
import cn.renlario.aonicardv.util.LogUtil;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * LocationClient over the AMap location service: continuous fixes every second. The AMap client
 * is made in locationSetting, not in the constructor, because the constructor runs when the app
 * starts, before the user has agreed to anything or granted location.
 */
public class GaodeLocationClient extends LocationClient implements AMapLocationListener {
    private static final String TAG = "GaodeLocationClient";

    private Context mContext;
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;

    public GaodeLocationClient(Context context) {
        // The application context is kept when there is one, so the AMap client does not hold on
        // to an Activity.
        this.mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public void locationSetting() {
        if (mLocationClient == null) {
            // If building the client throws, the error is logged and nothing is configured.
            // mLocationClient stays null, so the next locationSetting or startLocation tries
            // again.
            try {
                mLocationClient = new AMapLocationClient(mContext);
            } catch (Exception e) {
                LogUtil.e(TAG, "locationSetting: " + e.getMessage());
                return;
            }
            mLocationClient.setLocationListener(this);
        }
        // Options are rebuilt on every call and replace the client's earlier ones, while the
        // listener is set only when the client is made.
        mLocationOption = new AMapLocationClientOption();
        // 高精度定位模式, 连续定位, 间隔1秒
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setOnceLocation(false);
        mLocationOption.setInterval(1000);
        mLocationOption.setNeedAddress(true);
        mLocationClient.setLocationOption(mLocationOption);
    }

    @Override
    public void startLocation() {
        if (mLocationClient == null) {
            // Lazy setup for callers that skip locationSetting. If it fails, the null check below
            // means no start and no fixes.
            locationSetting();
        }
        if (mLocationClient != null) {
            mLocationClient.startLocation();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation == null) {
            return;
        }
        // Failed fixes are logged and dropped, so listeners only see successful ones.
        if (aMapLocation.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
            LogUtil.e(TAG, "location error, code:" + aMapLocation.getErrorCode() + " info:" + aMapLocation.getErrorInfo());
            return;
        }
        // A fix time of zero or less falls back to the phone's clock, which is formatted in the US
        // locale so the digits stay ASCII.
        long time = aMapLocation.getTime() > 0 ? aMapLocation.getTime() : System.currentTimeMillis();
        String currentTrackTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
        // AMap reports m/s; the app works in km/h.
        double speed = aMapLocation.getSpeed() * 3.6;
        // Example: 12.5 m/s becomes 45.0 km/h before it goes into Location.
        Location location = new Location(aMapLocation.getAddress(), aMapLocation.getLatitude(),
                aMapLocation.getLongitude(), speed, currentTrackTime, aMapLocation.getAccuracy());
        notifyLocationChanged(location);
    }
}
