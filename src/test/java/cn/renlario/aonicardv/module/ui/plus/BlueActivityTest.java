/*
 * Drives the Bluetooth settings screen the way a user reaches it: from the home screen's quick
 * menu, either with a BleRecorderStandIn advertising before the screen opens or with nothing in
 * range. Every controller built is kept in controllers, so tearDown can close both screens.
 * Statics that outlive a test, ShadowCarControl and EventBus's default bus, are reset there too.
 * Rows are read after a forced layout. Each tap is followed by a run of the main looper, so the
 * screen's posted work has finished before the asserts.
 */
package cn.renlario.aonicardv.module.ui.plus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.module.ui.MainActivity;
import standin.ble.BleRecorderStandIn;
import standin.recorder.ShadowCarControl;

@RunWith(RobolectricTestRunner.class)
public class BlueActivityTest {

    /**
     * Controllers in build order; tearDown walks the list backwards, so BlueActivity is destroyed
     * before the MainActivity that opened it.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Both runtime Bluetooth permissions are granted and the adapter is switched on before any
        // screen is built. The screen therefore meets a permitted, enabled adapter from its first
        // start.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
    }

    @After
    public void tearDown() {
        // The looper is drained first, so work posted by the test's last step runs before the
        // screens are destroyed.
        idle();
        for (int i = controllers.size() - 1; i >= 0; i--) {
            controllers.get(i).pause().stop().destroy();
        }
        ShadowCarControl.reset();
        // Clearing the default instance gives the next test a new bus, with no subscribers left
        // over from these screens.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the Bluetooth helper from the home screen's quick menu. */
    private BlueActivity openFromQuickMenu() {
        // MainActivity's controller is kept too, because the home screen stays alive under
        // BlueActivity and must be destroyed as well.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class);
        controllers.add(main);
        MainActivity home = main.setup().get();
        home.findViewById(R.id.tv_center).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_blue).performClick();
        idle();
        // BlueActivity is built from the intent MainActivity actually started, so it receives the
        // same component and extras as in the app.
        Intent intent = shadowOf(home).getNextStartedActivity();
        ActivityController<BlueActivity> blue = Robolectric.buildActivity(BlueActivity.class, intent);
        controllers.add(blue);
        blue.setup();
        idle();
        return blue.get();
    }

    private static String status(BlueActivity screen) {
        return ((TextView) screen.findViewById(R.id.blue_tv_status)).getText().toString();
    }

    private static RecyclerView laidOutRows(BlueActivity screen) {
        RecyclerView rv = screen.findViewById(R.id.blue_rv_settings);
        // A fixed 1080x2400 measure and layout makes the RecyclerView create views for the rows
        // that fit; without it getChildCount is 0. Child indexes equal adapter positions only
        // while the list is unscrolled, which holds in these tests.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 2400);
        return rv;
    }

    /** Each row as "name: value", a switch as "name: on/off". */
    private static List<String> rows(BlueActivity screen) {
        RecyclerView rv = laidOutRows(screen);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            Switch sw = row.findViewById(R.id.blue_sw_value);
            // A visible switch marks a toggle row, whose checked state is its value; any other
            // row's value is its text.
            String value = sw.getVisibility() == View.VISIBLE ? (sw.isChecked() ? "on" : "off")
                    : ((TextView) row.findViewById(R.id.blue_tv_value)).getText().toString();
            rows.add(((TextView) row.findViewById(R.id.blue_tv_name)).getText() + ": " + value);
        }
        return rows;
    }

    @Test
    public void quickMenuListsTheRecordersSettingsAndChangesThem() {
        BleRecorderStandIn recorder = new BleRecorderStandIn("DVR-BLE", "00:11:22:33:44:55", 30535680L, 12345678L);
        recorder.advertise(app);
        BlueActivity screen = openFromQuickMenu();

        assertEquals("Connected to DVR-BLE", status(screen));
        assertEquals(Arrays.asList("Date and time: Sync with phone", "Button sound: on", "Language: English",
                "Sound recording: off", "Auto power off: 60 seconds", "Anti-flicker: 50 Hz", "Stamp: Date",
                "G-sensor: Medium", "Loop recording: 3 minutes", "Resolution: 1080P 30fps",
                "SD card capacity: 11.77GB/29.12GB"), rows(screen));

        // Layout is redone before each tap, so the child views match the current data. Indexes
        // follow the list above: 1 is button sound and 2 is language.
        laidOutRows(screen).getChildAt(1).findViewById(R.id.blue_sw_value).performClick();   // button sound off
        idle();
        assertEquals("0000", recorder.getValue("0200"));
        laidOutRows(screen).getChildAt(2).performClick();                                     // language
        idle();
        // The language row opens an AlertDialog; clicking position 6 of its ListView chooses that
        // option.
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        shadowOf(options).performItemClick(6);                                                // German
        idle();
        assertEquals("0600", recorder.getValue("0300"));
        // The rows are read again to show that the screen redrew both changed rows, not only that
        // the recorder's values changed.
        assertEquals(Arrays.asList("Button sound: off", "Language: German"), rows(screen).subList(1, 3));
    }

    @Test
    public void withNoRecorderInRangeTheScreenSaysSo() {
        BlueActivity screen = openFromQuickMenu();
        assertEquals(app.getString(R.string.blue_searching), status(screen));
        // idleFor moves the main looper's clock 13 seconds ahead and runs every task due in that
        // span. The search must therefore end and report within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
        assertEquals(app.getString(R.string.blue_not_found), status(screen));
        // With no recorder found, the settings list stays empty.
        assertEquals(0, laidOutRows(screen).getChildCount());
    }
}
