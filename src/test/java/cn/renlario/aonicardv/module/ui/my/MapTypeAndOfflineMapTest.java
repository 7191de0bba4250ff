/*
 * Checks two settings flows under Robolectric. The first chooses Google or Gaode as the map type
 * and confirms that the track screen builds that map with the three recorded points. The second
 * downloads, pauses, resumes and deletes offline city maps. setUp destroys location clients left
 * by earlier tests, empties the track-info folder and drops OfflineMapDownloadManager's single
 * instance, because all of these are static state shared by tests in one JVM. start launches each
 * screen from the intent the previous one recorded, then idles; click and steps advance the main
 * looper so queued work and download progress run in order.
 */
package cn.renlario.aonicardv.module.ui.my;

import static cn.renlario.aonicardv.module.ui.MediaFixtures.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import cn.renlario.aonicardv.MyApplication;
import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.bean.TrackInfoBean;
import cn.renlario.aonicardv.event.TrackInfoEvent;
import cn.renlario.aonicardv.module.map.download.OfflineMapDownloadManager;
import cn.renlario.aonicardv.module.map.track.TrackSaveManager;
import cn.renlario.aonicardv.module.ui.MainActivity;
import cn.renlario.aonicardv.module.ui.recorder.NewTrackDetailActivity;
import cn.renlario.aonicardv.util.SpUtils;
import cn.renlario.aonicardv.util.permission.PermissionUtil;

/** The map type chosen in the app settings, and the offline city maps. */
@RunWith(RobolectricTestRunner.class)
public class MapTypeAndOfflineMapTest {

    /**
     * Every screen started through start, destroyed in start order by tearDown.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() {
        // Location clients of earlier tests in this JVM still take fixes; only this test's may.
        List<AMapLocationClient> clients = ReflectionHelpers.getStaticField(AMapLocationClient.class, "CLIENTS");
        // Walks a copy, so the loop does not depend on any change onDestroy makes to the static
        // CLIENTS list.
        for (AMapLocationClient client : new ArrayList<>(clients)) {
            client.onDestroy();
        }
        // listFiles returns null when the folder does not exist, and the loop condition covers
        // that case.
        File[] days = new File(TrackSaveManager.TRACK_INFO_DIR).listFiles();
        for (int i = 0; days != null && i < days.length; i++) {
            days[i].delete();
        }
        // The offline maps of earlier tests in this JVM are kept by the manager's single instance.
        ReflectionHelpers.setStaticField(OfflineMapDownloadManager.class, "instance", null);
    }

    @After
    public void tearDown() {
        idle();
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    private <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        controllers.add(controller);
        idle();
        return controller.get();
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    private static Intent started(Activity from, Class<?> screen) {
        // Robolectric records the next intent instead of launching it. The target class is
        // asserted here and the intent is returned so start can launch it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The track screen as the live screen opens it after a recording, and the map it shows. */
    private View trackScreenMap(TrackInfoBean track) throws InterruptedException {
        // Posted sticky before the screen starts, so the track is still there when the detail
        // screen subscribes.
        EventBus.getDefault().postSticky(new TrackInfoEvent(track));
        NewTrackDetailActivity detail = start(NewTrackDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), NewTrackDetailActivity.class));
        // The map view is the first child of the map container, and the caller checks which map
        // type it is.
        return ((ViewGroup) detail.findViewById(R.id.rl_map_track)).getChildAt(0);
    }

    /**
     * Polls up to 250 times, sleeping 20 ms and idling each time (about five seconds), and returns
     * 0 on timeout so the assertion reports a count.
     */
    private static int drawnPoints(View map) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            // An AMap MapView exposes its polylines through getMap. The Google MapView's map is
            // read from its private field "map", and getPoints is called reflectively because the
            // two polyline types differ.
            List<?> lines = map instanceof com.amap.api.maps.MapView
                    ? ((com.amap.api.maps.MapView) map).getMap().getPolylines()
                    : ReflectionHelpers.<com.google.android.gms.maps.GoogleMap>getField(map, "map").getPolylines();
            if (!lines.isEmpty()) {
                Object line = lines.get(0);
                return ReflectionHelpers.<List<?>>callInstanceMethod(line, "getPoints").size();
            }
            Thread.sleep(20);
            idle();
        }
        return 0;
    }

    @Test
    public void mapTypeChosenFromTheSettingsIsTheMapOfTheTrackScreen() throws Exception {
        // Location permission is granted before initAndPermissions so that the fixes delivered
        // below are accepted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtil.locations);
        MyApplication.initAndPermissions();
        long start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse("2024-05-03 09:00:00").getTime();
        // Three fixes one second apart, at latitudes 22.541, 22.542 and 22.543. Each track screen
        // below must draw all three.
        for (int i = 1; i <= 3; i++) {
            AMapLocation fix = new AMapLocation("gps");
            fix.setLatitude(22.54 + i * 0.001);
            fix.setLongitude(114.05);
            fix.setSpeed(10);
            fix.setAccuracy(5);
            fix.setTime(start + i * 1000);
            AMapLocationClient.deliver(fix);
        }
        idle();
        TrackInfoBean track = new TrackInfoBean(start, "00:10", 0.2f, 72f, null);

        MainActivity home = start(MainActivity.class, null);
        click(home.findViewById(R.id.ll_navigation3));
        MineFragment mine = (MineFragment) home.getSupportFragmentManager().findFragmentByTag("mine");
        click(mine.getView().findViewById(R.id.cil_mine_app_setting));
        SettingActivity settings = start(SettingActivity.class, started(home, SettingActivity.class));
        click(settings.findViewById(R.id.rl_map));
        MapTypeSettingActivity mapType = start(MapTypeSettingActivity.class, started(settings, MapTypeSettingActivity.class));
        // Gaode is the selected default, and the offline-map row is shown with it.
        assertEquals(View.VISIBLE, mapType.findViewById(R.id.tv_select_gaode).getVisibility());
        assertEquals(View.VISIBLE, mapType.findViewById(R.id.rl_offline_map).getVisibility());

        click(mapType.findViewById(R.id.rl_baidu));                      // the Google row
        // Choosing the Google row stores type_map 1 and hides the offline-map row.
        assertEquals(1, SpUtils.getInt("type_map", -1));
        assertEquals(View.VISIBLE, mapType.findViewById(R.id.tv_select_baidu).getVisibility());
        assertEquals(View.GONE, mapType.findViewById(R.id.rl_offline_map).getVisibility());
        View map = trackScreenMap(track);
        assertTrue(map instanceof com.google.android.gms.maps.MapView);
        assertEquals(3, drawnPoints(map));

        // Switching back stores type_map 0, and the next track screen builds an AMap MapView
        // instead.
        click(mapType.findViewById(R.id.rl_gaode));
        assertEquals(0, SpUtils.getInt("type_map", -1));
        map = trackScreenMap(track);
        assertTrue(map instanceof com.amap.api.maps.MapView);
        assertEquals(3, drawnPoints(map));
    }

    private static View row(RecyclerView list, int position) {
        // The list is measured and laid out at 1080×2000 before each lookup; without a layout pass
        // the view holder lookup returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void steps(int count) {
        // Each step is 200 ms of looper time, so steps(3) advances 600 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200L * count));
    }

    @Test
    public void offlineCityDownloadsPausesResumesAndIsDeleted() throws Exception {
        MapTypeSettingActivity mapType = start(MapTypeSettingActivity.class, null);
        click(mapType.findViewById(R.id.rl_offline_map));
        OffLineMapActivity offline = start(OffLineMapActivity.class, started(mapType, OffLineMapActivity.class));
        RecyclerView hot = offline.findViewById(R.id.rv_map_hot_city);
        ExpandableListView all = offline.findViewById(R.id.elv_map_all_city);
        assertEquals(5, hot.getAdapter().getItemCount());
        // Position 1 of the five hot cities is Beijing.
        assertEquals("北京市", text(row(hot, 1), R.id.tv_map_name));
        assertEquals(6, all.getExpandableListAdapter().getGroupCount());
        // getChildView builds the row for group 4, child 1 (Shenzhen) without expanding the list.
        // The download status is later checked on a freshly built row.
        View shenzhen = all.getExpandableListAdapter().getChildView(4, 1, false, null, all);
        assertEquals("深圳市", text(shenzhen, R.id.tv_map_name));

        click(shenzhen.findViewById(R.id.tv_download_icon));              // starts at once
        click(row(hot, 1).findViewById(R.id.tv_download_icon));           // queued behind it
        click(offline.findViewById(R.id.tv_map_tab_download_manager));
        RecyclerView downloading = offline.findViewById(R.id.rv_map_downloading);
        RecyclerView downloaded = offline.findViewById(R.id.rv_map_downloaded);
        steps(3);
        // Both cities are listed, with Beijing at position 0 and Shenzhen at position 1. After 600
        // ms Shenzhen has reached 30% and Beijing is still waiting.
        assertEquals(2, downloading.getAdapter().getItemCount());
        assertEquals("Downloading:30%", text(row(downloading, 1), R.id.tv_progress));
        assertEquals("Waiting", text(row(downloading, 0), R.id.tv_progress));

        click(row(downloading, 1).findViewById(R.id.tv_start_pause));     // pause Shenzhen: Beijing goes on
        assertEquals("Paused", text(row(downloading, 1), R.id.tv_progress));
        assertEquals("Downloading:0%", text(row(downloading, 0), R.id.tv_progress));
        click(row(downloading, 1).findViewById(R.id.tv_start_pause));     // resume: after Beijing, from 30 %
        assertEquals("Waiting", text(row(downloading, 1), R.id.tv_progress));
        // After 16 more steps Beijing has finished and moved to the downloaded list. Shenzhen
        // finishes from 30% within the next 20 steps.
        steps(16);
        assertEquals(1, downloaded.getAdapter().getItemCount());
        steps(20);
        assertEquals(0, downloading.getAdapter().getItemCount());
        assertEquals(2, downloaded.getAdapter().getItemCount());
        // Shenzhen's row in the all-cities list now reads Downloaded.
        assertEquals("Downloaded", text(all.getExpandableListAdapter().getChildView(4, 1, false, null, all), R.id.tv_download_status));

        // Beijing, which finished first, is at position 0 of the downloaded list.
        View beijing = row(downloaded, 0);
        assertEquals("北京市", text(beijing, R.id.tv_map_name));
        long down = SystemClock.uptimeMillis();
        beijing.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Thread.sleep(650);                                                 // a long press, timed by the wall clock
        // Looper time is advanced too, so the long-press callback runs and opens the actions
        // popup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(650));
        PopupWindow actions = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(actions.getContentView().findViewById(R.id.tv_map_delete));
        assertEquals(1, downloaded.getAdapter().getItemCount());
        assertEquals("深圳市", text(row(downloaded, 0), R.id.tv_map_name));
        // After the delete, Beijing's hot-city row shows no download status again.
        assertEquals("", text(row(hot, 1), R.id.tv_download_status));
    }
}
