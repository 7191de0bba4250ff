/*
 * Drives MainActivity under Robolectric: the bottom tabs and their pages, the centre button's
 * quick menu, back in the album's select mode, the bar-hiding event, the map type setting and the
 * Wi-Fi change event. Each test instance owns one ActivityController, which tearDown winds down
 * after idling the looper. tearDown also resets the car-control shadow and EventBus's default
 * instance. visiblePage reports the tab page currently shown.
 */
package cn.renlario.aonicardv.module.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import cn.renlario.aonicardv.MyApplication;
import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.event.HideBottomTabEvent;
import cn.renlario.aonicardv.event.UpdateWifiName;
import cn.renlario.aonicardv.module.ui.album.AlbumFragment;
import cn.renlario.aonicardv.module.ui.my.MapTypeSettingActivity;
import cn.renlario.aonicardv.module.ui.my.MineFragment;
import cn.renlario.aonicardv.module.ui.plus.BlueActivity;
import cn.renlario.aonicardv.module.ui.plus.ChoosePhotoActivity;
import cn.renlario.aonicardv.module.ui.plus.SelectTrackActivity;
import cn.renlario.aonicardv.module.ui.plus.SelectVideoActivity;
import cn.renlario.aonicardv.module.ui.recorder.RecorderFragment;
import cn.renlario.aonicardv.net.download.DownLoadManager;
import cn.renlario.aonicardv.util.SpUtils;
import standin.recorder.ShadowCarControl;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);

    @After
    public void tearDown() {
        // Work the test left queued on the main looper runs while the activity is still alive,
        // before the lifecycle is taken down.
        idle();
        controller.pause().stop().destroy();
        ShadowCarControl.reset();
        // With the default instance null, the next EventBus.getDefault() builds a new bus, so
        // subscribers registered here, the activity or WifiNames, do not receive the next test's
        // events.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    /**
     * Returns the first fragment the manager reports as visible, or null if none is.
     */
    private Fragment visiblePage(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * A full down and up pair goes through dispatchKeyEvent as a real key press would; idling lets
     * any posted reaction run before the caller asserts.
     */
    private static void pressBack(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tabsShowTheirPagesAndTheCentreOpensTheQuickMenu() {
        MainActivity main = controller.setup().get();
        assertTrue(visiblePage(main) instanceof RecorderFragment);
        assertEquals(main.getString(R.string.main_tag_album), ((TextView) main.findViewById(R.id.tv_navigation_name2)).getText().toString());
        assertEquals(main.getString(R.string.main_tag_mine), ((TextView) main.findViewById(R.id.tv_navigation_name3)).getText().toString());
        main.findViewById(R.id.ll_navigation2).performClick();
        assertTrue(visiblePage(main) instanceof AlbumFragment);
        main.findViewById(R.id.ll_navigation3).performClick();
        assertTrue(visiblePage(main) instanceof MineFragment);
        // Pages are kept once added: after all three tabs are visited the manager holds exactly
        // three fragments.
        assertEquals(3, main.getSupportFragmentManager().getFragments().size());
        controller.recreate();   // the mine page was showing: the restored pages come back under the recorder page
        main = controller.get();
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            assertEquals(page instanceof RecorderFragment, page.isVisible());
        }

        Class<?>[] screens = {ChoosePhotoActivity.class, SelectVideoActivity.class, SelectTrackActivity.class, BlueActivity.class};
        int[] entries = {R.id.tv_share_photo, R.id.tv_share_video, R.id.tv_histroy_track, R.id.tv_blue};
        // The quick menu is opened again on each pass because choosing an entry closes it;
        // entries[i] must start screens[i], e.g. the third entry starts SelectTrackActivity.
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(R.id.tv_center).performClick();
            ShadowDialog.getLatestDialog().findViewById(entries[i]).performClick();
            idle();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // getNextStartedActivity takes the intent off the shadow's queue, so each pass sees
            // only what its own click started.
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void backLeavesAlbumEditFirstThenReturnsToTheRecorderPage() throws Exception {
        // A one-second test clip is made with ffmpeg in the normal video folder so the album has
        // something to select; ffmpeg must be on the path, and a nonzero exit fails the test.
        File clip = new File(DownLoadManager.NORMAL_VIDEO_PATH, "20240501101500_F.MP4");
        clip.getParentFile().mkdirs();
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
                "testsrc=d=1:s=160x120", "-pix_fmt", "yuv420p", clip.getPath()).inheritIO().start();
        assertEquals(0, ffmpeg.waitFor());
        MainActivity main = controller.setup().get();
        main.findViewById(R.id.ll_navigation2).performClick();
        idle();
        main.findViewById(R.id.tv_right_text).performClick();       // album select mode
        idle();
        // Select mode hides the bottom bar. The first back ends select mode and shows the bar
        // again without leaving the album. The second back returns to the recorder page without
        // finishing, and only the third back finishes the activity.
        View bar = main.findViewById(R.id.bnb_main);
        assertEquals(View.GONE, bar.getVisibility());

        pressBack(main);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertTrue(visiblePage(main) instanceof AlbumFragment);
        pressBack(main);
        assertTrue(visiblePage(main) instanceof RecorderFragment);
        assertFalse(main.isFinishing());
        pressBack(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void hideBottomTabEventHidesAndShowsTheBar() {
        MainActivity main = controller.setup().get();
        EventBus.getDefault().post(new HideBottomTabEvent(true));
        // The visibility is read right after post without idling, so the activity must handle the
        // event during post itself.
        assertEquals(View.GONE, main.findViewById(R.id.bnb_main).getVisibility());
        EventBus.getDefault().post(new HideBottomTabEvent(false));
        assertEquals(View.VISIBLE, main.findViewById(R.id.bnb_main).getVisibility());
    }

    @Test
    public void mapTypeChosenInSettingsIsKept() {
        controller.setup();
        MapTypeSettingActivity mapType = Robolectric.buildActivity(MapTypeSettingActivity.class).setup().get();
        // Choosing a row sets the static MyApplication.typeMap and stores the same value under
        // "type_map"; the -1 default shows whether anything was stored, and the chosen row's check
        // mark becomes visible.
        mapType.findViewById(R.id.rl_baidu).performClick();        // the Google row
        assertEquals(1, MyApplication.typeMap);
        assertEquals(1, SpUtils.getInt("type_map", -1));
        assertEquals(View.VISIBLE, mapType.findViewById(R.id.tv_select_baidu).getVisibility());
        mapType.findViewById(R.id.rl_gaode).performClick();
        assertEquals(0, MyApplication.typeMap);
        assertEquals(0, SpUtils.getInt("type_map", -1));
    }

    public static class WifiNames {
        final List<UpdateWifiName> received = new ArrayList<>();

        @Subscribe
        public void onEvent(UpdateWifiName event) {
            received.add(event);
        }
    }

    @Test
    public void wifiChangeIsPostedWithTheSsidAndThePhonesAddress() throws Exception {
        controller.setup();
        WifiNames names = new WifiNames();
        EventBus.getDefault().register(names);
        Context app = RuntimeEnvironment.getApplication();
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // The broadcast carries only the NetworkInfo, so the SSID and address the event reports
        // must come from the connection info set on the WifiManager shadow here.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("CARDV-1234");
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.9.20"));
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(wifiManager).setConnectionInfo(info);
        NetworkInfo networkInfo = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, networkInfo));
        // Idling delivers the broadcast to the registered receiver and runs whatever it posts.
        idle();

        // Only the newest event is checked, as the list may also hold events posted earlier; it
        // must report the set SSID and address and not Wi-Fi P2P.
        UpdateWifiName event = names.received.get(names.received.size() - 1);
        assertEquals("CARDV-1234", event.devicesName);
        assertEquals("127.0.9.20", event.deviceIp);
        assertFalse(event.isWifiP2P);
    }
}
