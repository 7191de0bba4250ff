/*
 * Runs the track feature end to end. Locations passed to AMapLocationClient.deliver are written to
 * a per-day text file, and stopping a recording writes a track image to
 * TrackSaveManager.TRACK_IMAGE_DIR. The history screen then lists, deletes and opens those images,
 * and the detail screen draws and shares them. The track folders are static paths fixed once per
 * JVM, so setUp moves Robolectric's storage under them, empties them and stops location clients
 * left by earlier tests. Helpers start each screen from the intent the previous one launched, run
 * the main looper after every step and force list layout, so rows can be read by adapter position.
 */
package cn.renlario.aonicardv.module.ui.plus;

import static cn.renlario.aonicardv.module.ui.MediaFixtures.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import cn.renlario.aonicardv.MyApplication;
import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.bean.TrackInfoBean;
import cn.renlario.aonicardv.module.map.track.TrackSaveManager;
import cn.renlario.aonicardv.module.ui.MainActivity;
import cn.renlario.aonicardv.module.ui.MediaFixtures;
import cn.renlario.aonicardv.module.ui.PermissionsActivity;
import cn.renlario.aonicardv.module.ui.my.MineFragment;
import cn.renlario.aonicardv.module.ui.recorder.NewTrackDetailActivity;
import cn.renlario.aonicardv.module.ui.recorder.RecorderActivity;
import cn.renlario.aonicardv.util.SpUtils;
import cn.renlario.aonicardv.util.TrackUtils;
import cn.renlario.aonicardv.util.permission.PermissionUtil;
import standin.recorder.ShadowCarControl;

/** The phone's locations become a track; the history lists, deletes, shows and shares it. */
@RunWith(RobolectricTestRunner.class)
public class TrackHistoryTest {

    /**
     * Every controller started, destroyed in tearDown in start order.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() {
        // The track folders are fixed when TrackSaveManager is first loaded in this JVM, as on a phone: this test's
        // storage is put where they are, and the file provider made to read its roots again.
        File appFiles = new File(TrackSaveManager.TRACK_IMAGE_DIR).getParentFile().getParentFile();
        // appFiles lies two levels above the image folder, and the public storage root is set
        // three levels above appFiles. The fixed track paths therefore fall inside the storage
        // this test's application sees.
        ShadowEnvironment.setExternalStoragePublicDirectory(appFiles.getParentFile().getParentFile().getParentFile().toPath());
        MediaFixtures.forgetFileProviderRoots();
        // Location clients of earlier tests in this JVM still take fixes; only this test's may.
        List<AMapLocationClient> clients = ReflectionHelpers.getStaticField(AMapLocationClient.class, "CLIENTS");
        // A copy is iterated because onDestroy may remove the client from the static CLIENTS list
        // while the loop runs.
        for (AMapLocationClient client : new ArrayList<>(clients)) {
            client.onDestroy();
        }
        // Both folders are emptied so each test starts with no track files. listFiles returns null
        // when a folder doesn't exist yet, which the loop condition allows for.
        for (String dir : new String[]{TrackSaveManager.TRACK_INFO_DIR, TrackSaveManager.TRACK_IMAGE_DIR}) {
            File[] files = new File(dir).listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                files[i].delete();
            }
        }
    }

    @After
    public void tearDown() {
        idle();
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        // ShadowCarControl and EventBus's default bus are statics shared by every test in the JVM,
        // so both are reset here.
        ShadowCarControl.reset();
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

    /**
     * Pops the next started intent, checks that it targets the given screen and returns it, ready
     * for starting that screen. Each call consumes one intent.
     */
    private static Intent started(Activity from, Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Builds a "gps" location with the given values and passes it to AMapLocationClient.deliver.
     * It then runs the main looper, so whatever the delivery posts is handled before the next
     * location arrives. Speed is in metres per second.
     */
    private static void deliver(double latitude, double longitude, float metresPerSecond, float accuracy, long time) {
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setSpeed(metresPerSecond);
        fix.setAccuracy(accuracy);
        fix.setTime(time);
        AMapLocationClient.deliver(fix);
        idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Lays the list out at 1080x4000, so every row that fits in that height gets a bound holder;
     * the lookup returns null for a position that isn't laid out.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Grants location on the permissions screen, which starts the track recording. */
    private void grantLocation() {
        // Started with no intent, as at a first launch.
        PermissionsActivity permissions = start(PermissionsActivity.class, null);
        click(permissions.findViewById(R.id.tv_permission_ok));
        ShadowActivity.PermissionsRequest request = shadowOf(permissions).getLastRequestedPermission();
        // The permissions the screen asked for are granted in the shadow application and then
        // reported as granted through onRequestPermissionsResult, the call that follows a user
        // accepting.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        permissions.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle();
        // The intents started along the way are dropped, so later started calls see only intents
        // from the test's own taps.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /**
     * Records on the live screen's track button (the screen RecorderFragment opens with a plain intent) the fixes
     * {latitude, longitude, m/s, accuracy}, all stamped with one whole second well inside the record (whose start
     * and length count in whole seconds); returns that second.
     */
    private long record(double[][] fixes) throws InterruptedException {
        RecorderActivity live = start(RecorderActivity.class, null);
        deliver(fixes[0][0], fixes[0][1], 0, 5, 0);          // a fix before the track starts: kept, but in no track
        click(live.findViewById(R.id.tv_track_record));
        // This is the next whole second after now, in milliseconds: at 12,345,678 ms it is
        // 12,346,000. One future whole second puts every location after the start tap and inside
        // the record's whole-second span.
        long second = (System.currentTimeMillis() / 1000 + 1) * 1000;
        for (double[] fix : fixes) {
            deliver(fix[0], fix[1], (float) fix[2], (float) fix[3], second);
        }
        // Sleeps until 1.5 s past the stamp, so the stop tap comes more than a second after it and
        // the recorded length is at least one second. Math.max keeps the sleep at zero if that
        // moment has already passed.
        Thread.sleep(Math.max(0, second + 1500 - System.currentTimeMillis()));
        // A second tap on the same button stops the recording.
        click(live.findViewById(R.id.tv_track_record));
        return second;
    }

    /**
     * Returns the map in the screen's rl_map_track container. It waits up to 250 x 20 ms = 5 s,
     * running the looper after each wait, until a polyline exists. If none appears it still
     * returns, and the caller's get(0) then fails.
     */
    private static AMap mapOf(Activity screen) throws InterruptedException {
        ViewGroup container = screen.findViewById(R.id.rl_map_track);
        AMap map = ((com.amap.api.maps.MapView) container.getChildAt(0)).getMap();
        for (int i = 0; i < 250 && map.getPolylines().isEmpty(); i++) {
            Thread.sleep(20);
            idle();
        }
        return map;
    }

    @Test
    public void locationsBecomeATrackThatTheHistoryListsShowsOnTheMapAndShares() throws Exception {
        grantLocation();
        double[][] fixes = {{22.540, 114.05, 10, 5}, {22.541, 114.05, 10, 5}, {22.542, 114.05, 10, 5},
                {22.543, 114.05, 10, 5}, {22.544, 114.05, 10, 5}};
        long second = record(fixes);

        String dayFile = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(second);
        List<String> lines = Files.readAllLines(new File(TrackSaveManager.TRACK_INFO_DIR, dayFile + ".txt").toPath());
        // Six lines: the location delivered before recording plus the five recorded ones, the last
        // at 22.544. A speed of 10 m/s is stored as 36.0, that is 10 x 3.6 km/h.
        assertEquals(6, lines.size());
        assertTrue(lines.get(5).contains("\"latitude\":22.544"));
        assertTrue(lines.get(5).contains("\"speed\":36.0"));

        MainActivity home = start(MainActivity.class, null);
        click(home.findViewById(R.id.tv_center));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_histroy_track));
        SelectTrackActivity history = start(SelectTrackActivity.class, started(home, SelectTrackActivity.class));
        RecyclerView list = history.findViewById(R.id.rv_track);
        assertEquals(1, list.getAdapter().getItemCount());
        // The track data is read back from the only image in the folder, the one written when
        // recording stopped.
        TrackInfoBean track = TrackSaveManager.getTrackInfoFromImage(new File(TrackSaveManager.TRACK_IMAGE_DIR).listFiles()[0].getPath());
        // Each 0.001 degree of latitude is about 111.2 m, so four steps give 4 x 111.2 = 444.8 m,
        // or 0.4448 km.
        assertEquals(0.4448, track.getMileage(), 0.001);                   // four steps of 0.001 degree
        String[] minutesSeconds = track.getDuration().split(":");           // the record's whole seconds
        int seconds = Integer.parseInt(minutesSeconds[0]) * 60 + Integer.parseInt(minutesSeconds[1]);
        assertTrue(seconds >= 1);
        // Average speed must equal mileage over the record's seconds, in km/h. For example, 0.4448
        // km over 2 s gives 0.4448 / 2 x 3600 = 800.64.
        assertEquals(track.getMileage() / seconds * 3600, track.getAverageSpeed(), 0.01);
        View row = row(list, 0);
        // The list shows mileage to one decimal, so 0.4448 reads 0.4. The only row is the first of
        // its month, so its month header is shown.
        assertEquals("0.4", text(row, R.id.tv_mileage));
        assertEquals(track.getDuration(), text(row, R.id.tv_duration));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_year_month).getVisibility());

        click(row);
        NewTrackDetailActivity detail = start(NewTrackDetailActivity.class, started(history, NewTrackDetailActivity.class));
        View shown = detail.getWindow().getDecorView();
        // The detail screen shows the stored minutes:seconds duration with an hours part, "00:",
        // in front.
        assertEquals("00:" + track.getDuration(), text(shown, R.id.tv_duration));
        assertEquals("0.4", text(shown, R.id.tv_mileage));
        assertEquals(String.format("%.1f", track.getAverageSpeed()), text(shown, R.id.tv_average_speed));
        assertEquals("km/h", text(shown, R.id.tv_speed_unit));
        List<LatLng> drawn = mapOf(detail).getPolylines().get(0).getPoints();
        // All five recorded locations are drawn, ending at the last one; the location delivered
        // before recording is not part of the line.
        assertEquals(5, drawn.size());
        assertEquals(new LatLng(22.544, 114.05), drawn.get(4));

        click(detail.findViewById(R.id.tv_right_image));
        GridView platforms = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.gv_share);
        // A null view with position 0 picks the system share entry. The chooser it starts wraps a
        // send of the track's JPEG.
        platforms.performItemClick(null, 0, 0);                          // "System"
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        // The shared URI's path ends with the track image's file name, which ties the share to
        // this track.
        assertTrue(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith(new File(track.getTrackImagePath()).getName()));
    }

    @Test
    public void stillAndInaccurateFixesAreLeftOutSoAShortTrackIsNotSaved() throws Exception {
        // A later start with location held starts the recording at once (MyApplication.onCreate).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtil.locations);
        MyApplication.initAndPermissions();
        // The second location is still (0 m/s) and the third inaccurate (30 against 5), so both
        // are left out of the track.
        long second = record(new double[][]{{22.54, 114.05, 10, 5}, {22.60, 114.05, 0, 5}, {22.60, 114.10, 10, 30},
                {22.5405, 114.05, 10, 5}});
        String dayFile = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(second) + ".txt";
        // The day file still gets all four locations plus the one before recording, five lines,
        // even though two are left out of the track.
        assertEquals(5, Files.readAllLines(new File(TrackSaveManager.TRACK_INFO_DIR, dayFile).toPath()).size());
        // Only the first and the last fix make the track: 55 m, too short to keep.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.tip_record_distance_short), ShadowToast.getTextOfLatestToast());
        // 0.0005 degree of latitude is about 55.6 m, so only the short-distance toast appears and
        // no track image is written.
        assertEquals(0, TrackUtils.getTrack(TrackSaveManager.TRACK_IMAGE_DIR).size());
    }

    /**
     * Writes a 16x16 JPEG named by the start time in milliseconds and stores the track data in it.
     * The fixed average of 40 is the value the detail screen later shows.
     */
    private static void saveTrack(String start, String duration, float mileage) throws Exception {
        long startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(start).getTime();
        File image = new File(TrackSaveManager.TRACK_IMAGE_DIR, startTime + ".jpg");
        image.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        TrackSaveManager.saveTrackInfoToImage(image.getPath(), new TrackInfoBean(startTime, duration, mileage, 40f, image.getPath()));
    }

    @Test
    public void historyIsNewestFirstWithMonthHeadersDeletesBySwipeAndShowsTheChosenUnit() throws Exception {
        saveTrack("2024-05-03 09:00", "10:00", 5f);
        saveTrack("2024-04-28 10:00", "01:00:00", 40f);
        saveTrack("2024-05-20 08:00", "30:00", 20f);
        // A JPEG not named by a time must be left out of the list, giving three rows, not four.
        File notATrack = new File(TrackSaveManager.TRACK_IMAGE_DIR, "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(notATrack)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }

        MainActivity home = start(MainActivity.class, null);
        // This tab shows the fragment tagged "mine", whose cil_share_track entry opens the same
        // history screen.
        click(home.findViewById(R.id.ll_navigation3));
        MineFragment mine = (MineFragment) home.getSupportFragmentManager().findFragmentByTag("mine");
        click(mine.getView().findViewById(R.id.cil_share_track));
        SelectTrackActivity history = start(SelectTrackActivity.class, started(home, SelectTrackActivity.class));
        RecyclerView list = history.findViewById(R.id.rv_track);
        assertEquals(3, list.getAdapter().getItemCount());
        // Rows run newest first, so the days read 20, 03, 28. A month header is visible only on a
        // month's first row and GONE on the rest.
        String[] days = {"20", "03", "28"};
        String[] headers = {"2024.05", null, "2024.04"};
        for (int i = 0; i < 3; i++) {
            View row = row(list, i);
            assertEquals(days[i], text(row, R.id.tv_day));
            assertEquals(headers[i] == null ? View.GONE : View.VISIBLE, row.findViewById(R.id.tv_year_month).getVisibility());
            if (headers[i] != null) {
                assertEquals(headers[i], text(row, R.id.tv_year_month));
            }
        }

        // Child 2 of a row holds the swipe-revealed buttons, and its child 0 deletes the track;
        // this tap removes the top one.
        click(((ViewGroup) ((ViewGroup) row(list, 0)).getChildAt(2)).getChildAt(0));
        assertEquals(2, list.getAdapter().getItemCount());
        // The folder still holds photo.jpg, hence the minus one: two track images remain on disk.
        assertEquals(2, new File(TrackSaveManager.TRACK_IMAGE_DIR).list().length - 1);
        View first = row(list, 0);
        assertEquals("03", text(first, R.id.tv_day));
        // With the newest track gone, the 03 row is now the first of its month and shows the
        // 2024.05 header.
        assertEquals("2024.05", text(first, R.id.tv_year_month));

        // Set before the tap, so the detail screen built next reads it; 1 is expected to give the
        // mph unit.
        SpUtils.putInt("speed_uint", 1);
        click(first);
        View shown = start(NewTrackDetailActivity.class, started(history, NewTrackDetailActivity.class)).getWindow().getDecorView();
        assertEquals("00:10:00", text(shown, R.id.tv_duration));
        assertEquals("2024.05.03", text(shown, R.id.tv_departure_ymd));
        assertEquals("09:00:00", text(shown, R.id.tv_departure_hms));
        // The average comes from the stored 40, not from 5 km in 10 minutes, which would give 30;
        // in mph it reads 24.8.
        assertEquals("24.8", text(shown, R.id.tv_average_speed));
        assertEquals("mph", text(shown, R.id.tv_speed_unit));

        // The two remaining tracks are deleted from the top, one at a time. row lays the list out
        // again before each tap, so position 0 is always the current first track.
        for (int left = 2; left > 0; left--) {
            click(((ViewGroup) ((ViewGroup) row(list, 0)).getChildAt(2)).getChildAt(0));
        }
        assertEquals(0, list.getAdapter().getItemCount());
        // With no tracks left, the screen shows its empty view.
        assertEquals(View.VISIBLE, history.findViewById(R.id.ll_empty).getVisibility());
    }
}
