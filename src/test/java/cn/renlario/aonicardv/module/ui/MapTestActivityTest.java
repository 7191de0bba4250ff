/*
 * Checks that MapTestActivity centres the map picked by MyApplication.typeMap on the last location
 * fix. For 0 the first child is an AMap MapView, and for 1 a view whose GoogleMap is read from its
 * field named map. The same fix is delivered once before both activities are built.
 */
package cn.renlario.aonicardv.module.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import cn.renlario.aonicardv.MyApplication;
import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.util.permission.PermissionUtil;

/** MapTestActivity, which only a test starts, opens the chosen map on the phone's position. */
@RunWith(RobolectricTestRunner.class)
public class MapTestActivityTest {

    @Test
    public void opensTheChosenMapAtThePhonesPosition() {
        // Clients left by earlier tests stay in the static CLIENTS list. Each is destroyed over a
        // copy of the list, in case onDestroy changes the list, before initAndPermissions makes
        // new clients.
        List<AMapLocationClient> clients = ReflectionHelpers.getStaticField(AMapLocationClient.class, "CLIENTS");
        for (AMapLocationClient client : new ArrayList<>(clients)) {
            client.onDestroy();
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtil.locations);
        MyApplication.initAndPermissions();
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(22.543);
        fix.setLongitude(114.057);
        // The fix goes to the clients that initAndPermissions created, so it must be delivered
        // after that call and before the activities start.
        AMapLocationClient.deliver(fix);

        for (int type = 0; type <= 1; type++) {
            MyApplication.typeMap = type;
            ActivityController<MapTestActivity> controller = Robolectric.buildActivity(MapTestActivity.class).setup();
            shadowOf(Looper.getMainLooper()).idle();
            Object view = ((ViewGroup) controller.get().findViewById(R.id.rl_map_test)).getChildAt(0);
            Object target;
            if (type == 0) {
                target = ((com.amap.api.maps.MapView) view).getMap().getCameraPosition().target;
                assertEquals(new com.amap.api.maps.model.LatLng(22.543, 114.057), target);
            } else {
                com.google.android.gms.maps.GoogleMap map = ReflectionHelpers.getField(view, "map");
                assertEquals(new com.google.android.gms.maps.model.LatLng(22.543, 114.057), map.getCameraPosition().target);
            }
            // Each activity is torn down before the next type is tried, so only one map screen is
            // alive at a time.
            controller.pause().stop().destroy();
        }
    }
}
