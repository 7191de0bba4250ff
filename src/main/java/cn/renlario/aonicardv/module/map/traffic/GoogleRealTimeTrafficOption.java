package cn.renlario.aonicardv.module.map.traffic;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;

/**
 * Live traffic on a GoogleMap.
 */
public class GoogleRealTimeTrafficOption extends BaseRealTimeTrafficOption {

    private GoogleMap mGoogleMap;

    public GoogleRealTimeTrafficOption(Context context, GoogleMap googleMap) {
        this.mGoogleMap = googleMap;
    }

    @Override
    public void startRealTimeTraffic() {
        mGoogleMap.setTrafficEnabled(true);
    }

    @Override
    public void stopRealTimeTraffic() {
        mGoogleMap.setTrafficEnabled(false);
    }
}
