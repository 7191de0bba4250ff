package cn.renlario.aonicardv.module.map.traffic;

import android.content.Context;

import com.amap.api.maps.AMap;

/**
 * Live traffic on an AMap.
 */
public class GaodeRealTimeTrafficOption extends BaseRealTimeTrafficOption {

    private AMap mAMap;

    public GaodeRealTimeTrafficOption(Context context, AMap aMap) {
        this.mAMap = aMap;
    }

    @Override
    public void startRealTimeTraffic() {
        mAMap.setTrafficEnabled(true);
    }

    @Override
    public void stopRealTimeTraffic() {
        mAMap.setTrafficEnabled(false);
    }
}
