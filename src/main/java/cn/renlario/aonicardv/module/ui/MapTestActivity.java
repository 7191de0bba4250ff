package cn.renlario.aonicardv.module.ui;

import android.os.Bundle;
import android.widget.RelativeLayout;

import cn.renlario.aonicardv.MyApplication;
import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.module.map.location.GaodeMapView;
import cn.renlario.aonicardv.module.map.location.GoogleMapView;
import cn.renlario.aonicardv.module.map.location.MapSettingCompleteCallBack;
import cn.renlario.aonicardv.module.map.location.MapView;
import cn.renlario.aonicardv.module.ui.base.BaseActivity;

/**
 * Map test screen: the chosen map (Google or Gaode) filling the screen, showing the phone's
 * position and moving the camera to it once the map is ready.
 */
public class MapTestActivity extends BaseActivity implements MapSettingCompleteCallBack {

    private RelativeLayout mapContainerRl;
    private MapView mapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_map_test);
        super.onCreate(savedInstanceState);
        // mapView is made in initData.
        mapView.onCreate(this, savedInstanceState);
    }

    @Override
    public void initVariable() {
        mapContainerRl = findViewById(R.id.rl_map_test);
    }

    @Override
    public void setListener() {

    }

    @Override
    public void initData() {
        if (MyApplication.typeMap == 1) {
            mapView = new GoogleMapView(this, mapContainerRl, MyApplication.getLocationClient());
        } else {
            mapView = new GaodeMapView(this, mapContainerRl, MyApplication.getLocationClient());
        }
        mapView.setLocationEnable(true);
        mapView.mapSetting(this);
    }

    @Override
    public void mapSettingCompleted() {
        mapView.location();
    }

    @Override
    public void mapSettingError() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mapView.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
