/*
 * Walks the recorder's settings screens end to end under Robolectric. openSettings starts a
 * recorder on a temporary SD folder, opens the home screen, joins the recorder's Wi-Fi and follows
 * the launches through the live screen to the settings screen. Each sub-screen is then reached by
 * catching its launch intent with waitForStarted and building it with open, which records its
 * controller so tearDown can destroy screens newest first. Results are checked on the recorder's
 * side (setting values, received commands, files and firmware) and through toasts, polling the
 * main looper with waitFor because replies arrive off the main thread. tearDown also clears static
 * state the tests share: ShadowCarControl, the SocketUtils networks and the EventBus default
 * instance.
 */
package cn.renlario.aonicardv.module.ui.recorder;

import static cn.renlario.aonicardv.module.ui.recorder.LiveScreenPath.click;
import static cn.renlario.aonicardv.module.ui.recorder.LiveScreenPath.idle;
import static cn.renlario.aonicardv.module.ui.recorder.LiveScreenPath.joinWifi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.bean.RecorderConnectListBean;
import cn.renlario.aonicardv.module.adpter.recorder.RecorderSettingAdapter;
import cn.renlario.aonicardv.module.ui.MainActivity;
import cn.renlario.aonicardv.util.SpUtils;
import cn.renlario.aonicardv.widget.FirmwareUpdateDialog;
import cn.renlario.httpcontrolutil.CarControl;
import cn.renlario.httpcontrolutil.CarControlSettings;
import cn.renlario.httpcontrolutil.SocketUtils;
import standin.firmware.FirmwareStandIn;
import standin.recorder.RecorderStandIn;
import standin.recorder.ShadowCarControl;

/**
 * The recorder's settings, reached from the home screen through the live screen's settings button, against
 * the recorder stand-in on 127.0.71.1 and the firmware stand-in (api.firmware-host.example).
 */
@RunWith(RobolectricTestRunner.class)
public class RecorderSettingActivityTest {

    private static final String RECORDER_IP = "127.0.71.1";
    private static final String PHONE_IP = "127.0.71.20";
    /**
     * The Wi-Fi network joined in openSettings; the Wi-Fi password screen must show it back, and
     * it becomes the first entry of the saved recorder list.
     */
    private static final String SSID = "DV-100-0001";

    /**
     * Gives each test its own SD card folder, deleted afterwards, so files written in one test are
     * gone in the next.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every screen opened through open, in opening order; tearDown walks it backwards and
     * controllerOf searches it.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private RecorderStandIn recorder;
    private FirmwareStandIn firmwareHost;

    @Before
    public void setUp() {
        // Grants location and storage before any screen opens, so the screens' permission checks
        // pass without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // launches are debounced against a static time, and each test's clock starts anew
        ReflectionHelpers.setStaticField(RecorderFragment.class, "lastClickTime", 0L);
    }

    @After
    public void tearDown() {
        // Drains tasks still queued on the main looper before the screens are taken down.
        idle();
        // Newest screen first, the way a back stack unwinds, so no screen is destroyed while one
        // it launched is still alive.
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).pause().stop().destroy();
        }
        ShadowCarControl.reset();
        if (recorder != null) {
            recorder.stop();
        }
        if (firmwareHost != null) {
            firmwareHost.stop();
        }
        // Unbinds the networks handed to SocketUtils so the next test doesn't start with this
        // test's Wi-Fi or mobile network.
        SocketUtils.setWifiNetwork(null);
        SocketUtils.setMobileNetWork(null);
        // EventBus keeps its default bus in a static field; nulling it makes the next
        // EventBus.getDefault() build a new bus, dropping subscribers left by destroyed screens.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    // ---- the way there ----

    /** Runs the main looper until done says so, for up to 10 s. */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        // The condition is checked before each round, so one that already holds returns at once.
        // Otherwise each round runs pending main-looper tasks and sleeps 20 ms, giving background
        // threads time to post their replies.
        for (int i = 0; i < 500 && !done.call(); i++) {
            idle();
            Thread.sleep(20);
        }
        // One last idle runs whatever was posted during the final sleep; the condition then
        // decides, so a timeout fails with "timed out" instead of hanging.
        idle();
        assertTrue("timed out", done.call());
    }

    private Intent waitForStarted(final Class<? extends Activity> screen) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peek does not consume. A launch of some other class is thrown away, so the queue
                // moves one intent per poll: with a home-screen intent queued ahead of the wanted
                // one, the first poll drops it and a later poll sees the match.
                Intent next = shadowOf(app).peekNextStartedActivity();
                if (next != null && !next.getComponent().getClassName().equals(screen.getName())) {
                    shadowOf(app).getNextStartedActivity();
                }
                return next != null && next.getComponent().getClassName().equals(screen.getName());
            }
        });
        // Consumes the matching intent and returns it, so open can build the screen exactly as the
        // program launched it.
        return shadowOf(app).getNextStartedActivity();
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start, postCreate, resume and visible, so the
        // returned screen is showing.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        idle();
        return controller.get();
    }

    private <T extends Activity> T openNext(Class<T> screen) throws Exception {
        return open(screen, waitForStarted(screen));
    }

    /** The firmware update dialog of the settings screen (the live screen may offer its own). */
    private static Dialog waitForUpdateDialog(final Activity settings) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                // Dialog contexts wrap their activity; comparing the base context with settings
                // rejects an update dialog belonging to another screen.
                return dialog instanceof FirmwareUpdateDialog && dialog.isShowing()
                        && ((ContextWrapper) dialog.getContext()).getBaseContext() == settings;
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    private ActivityController<?> controllerOf(Activity screen) {
        for (ActivityController<?> controller : screens) {
            if (controller.get() == screen) {
                return controller;
            }
        }
        // Only controllers created by open are kept, so asking for any other screen fails at once.
        throw new AssertionError(screen + " not opened here");
    }

    /**
     * Home screen, Recorder page, connect, the live screen, its settings button: the settings screen as the program
     * opens it. networksAvailable: the recorder's Wi-Fi and the mobile data network that the connect asked for come
     * up (the firmware check needs the latter).
     */
    private RecorderSettingActivity openSettings(boolean networksAvailable) throws Exception {
        // The recorder reports firmware version 1.0.0, the version that the firmware tests publish
        // against.
        recorder = new RecorderStandIn(tmp.newFolder("sd"), RECORDER_IP).setPorts(80, 3333, 9999, 0)
                .setFirmware("1.0.0", "2024-05-01 10:00:00").start();
        MainActivity home = open(MainActivity.class, null);
        joinWifi(SSID, PHONE_IP);
        // The home screen's fragment tagged "recorder" holds the connect button.
        home.getSupportFragmentManager().findFragmentByTag("recorder").getView()
                .findViewById(R.id.tv_enter_recorder).performClick();
        // Advances the main looper's clock by 600 ms so that delayed work posted by the click runs
        // before the live screen's launch is looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        RecorderActivity live = openNext(RecorderActivity.class);
        if (networksAvailable) {
            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network network = ShadowNetwork.newInstance(100);
            // Walks a copy of the registered callbacks, so a callback that unregisters itself
            // inside onAvailable doesn't change the list being iterated.
            for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(cm).getNetworkCallbacks())) {
                callback.onAvailable(network);
            }
        }
        // Drops the launches queued so far, so waitForStarted below picks up only what the
        // settings button starts.
        shadowOf(app).clearNextStartedActivities();
        live.findViewById(R.id.tv_right_image).performClick();
        return openNext(RecorderSettingActivity.class);
    }

    private static RecyclerView list(Activity screen) {
        return (RecyclerView) screen.findViewById(R.id.rv_recorder_setting);
    }

    private static List<String> keys(RecorderSettingActivity settings) {
        List<String> keys = new ArrayList<>();
        for (CarControlSettings.SettingItem item : ((RecorderSettingAdapter) list(settings).getAdapter()).getSettingItemList()) {
            keys.add(item.settingItemKey);
        }
        return keys;
    }

    /** The row of the setting key on the tab shown, scrolled into view. */
    private static View row(RecorderSettingActivity settings, String key) {
        // indexOf returns -1 for a key missing from the tab currently shown, failing the assertion
        // with the key named.
        int position = keys(settings).indexOf(key);
        assertTrue(key + " listed", position >= 0);
        RecyclerView list = list(settings);
        list.scrollToPosition(position);
        // Measuring and laying out the list at its present size binds a holder for the scrolled-to
        // position; without it findViewHolderForAdapterPosition can return null and itemView would
        // throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }


    private static void clickTab(RecorderSettingActivity settings, int id) {
        click(settings.findViewById(id));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private void waitForSetting(final String key, final String value) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Calls equals on the expected value, so a setting the recorder doesn't hold yet
                // (null) just keeps the wait going.
                return value.equals(recorder.settingValue(key));
            }
        });
    }

    private static void waitUntilFinishing(final Activity screen) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
    }

    /** The value the recorder got in the last set command for key. */
    private String lastSent(String key) throws Exception {
        // Scans every command and overwrites value on each match, so the last set command for key
        // wins; null when none was sent. A command matches when msg_id is 8 and param1 names the
        // key, and param2 holds the value.
        String value = null;
        for (String command : recorder.getReceivedCommands()) {
            JSONObject request = new JSONObject(command);
            if (request.getInt("msg_id") == 8 && key.equals(request.optString("param1"))) {
                value = request.getString("param2");
            }
        }
        return value;
    }

    @Test
    public void eachKindOfSettingReachesTheRecorder() throws Exception {
        // false: no network callback fires, so nothing is offered a mobile network.
        RecorderSettingActivity settings = openSettings(false);
        // The first tab is longer than these eight keys, hence containsAll; the other tabs are
        // compared whole and in order.
        assertTrue(keys(settings).containsAll(Arrays.asList("resolution", "mic", "stamp", "ev", "driver_id",
                "edog_types", "format_sd_card", "restore_factory_settings")));
        clickTab(settings, R.id.rl_car_setting);
        assertEquals(Arrays.asList("gsensor", "parking_mode", "tired_tip"), keys(settings));
        clickTab(settings, R.id.rl_wifi_setting);
        assertEquals(Arrays.asList("wifi_password_modify", "wifi_auto"), keys(settings));
        clickTab(settings, R.id.rl_recorder_setting);
        assertEquals(Arrays.asList("sd_card_size", "fw_version", "device_number",
                "setting_item_firmware_update", "help"), keys(settings));
        // Back to the first tab, where the remaining rows live.
        clickTab(settings, R.id.rl_system_setting);

        // a switch
        click(row(settings, "mic").findViewById(R.id.switch_button));
        waitForSetting("mic", "off");

        // a single choice: set, and the list closes
        click(row(settings, "loop_recording"));
        SettingSelectActivity select = openNext(SettingSelectActivity.class);
        assertEquals("loop_recording", select.getIntent().getStringExtra("setting_key"));
        RecyclerView options = (RecyclerView) select.findViewById(R.id.rv_setting_select);
        // Option 2 of loop_recording is the one the recorder must then hold as "5min".
        click(options.findViewHolderForAdapterPosition(2).itemView);
        waitForSetting("loop_recording", "5min");
        waitUntilFinishing(select);

        // multiple choices, joined with commas: the stamp list stays, the e-dog list closes
        click(row(settings, "stamp"));
        select = openNext(SettingSelectActivity.class);
        options = (RecyclerView) select.findViewById(R.id.rv_setting_select);
        click(options.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.switch_button));   // gps
        waitForSetting("stamp", "date,time,gps");
        // Unlike the single choice above, toggling one stamp option leaves the list open.
        assertFalse(select.isFinishing());
        click(row(settings, "edog_types"));
        select = openNext(SettingSelectActivity.class);
        options = (RecyclerView) select.findViewById(R.id.rv_setting_select);
        click(options.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.switch_button));   // kcc
        waitForSetting("edog_types", "static_camera,mobile_camera,kcc");
        waitUntilFinishing(select);

        // the EV meter, drawn, then touched at the lowest mark on the left of its arc
        click(row(settings, "ev"));
        EVActivity ev = openNext(EVActivity.class);
        View meter = ev.findViewById(R.id.ev);
        // Draws the meter once into an off-screen bitmap, since nothing else draws views here,
        // before the touch lands on it.
        meter.draw(new Canvas(Bitmap.createBitmap(meter.getWidth(), meter.getHeight(), Bitmap.Config.ARGB_8888)));
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and instant form a tap; the recorder must then hold
        // -2.0.
        meter.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 118, 198, 0));
        meter.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 118, 198, 0));
        waitForSetting("ev", "-2.0");

        // the driver number, padded to nine characters
        click(row(settings, "driver_id"));
        DriverNumberActivity driver = openNext(DriverNumberActivity.class);
        ((EditText) driver.findViewById(R.id.edit_driver_number)).setText("AB12");
        click(driver.findViewById(R.id.tv_ok));
        // "AB12" is four characters, so five trailing spaces bring it to nine.
        waitForSetting("driver_id", "AB12     ");
        waitUntilFinishing(driver);
    }

    @Test
    public void manualTimeIsTheOnePickedAutoTimeIsThePhones() throws Exception {
        RecorderSettingActivity settings = openSettings(false);
        click(row(settings, "time"));
        TimeSettingActivity time = openNext(TimeSettingActivity.class);
        click(time.findViewById(R.id.rl_manual));
        // the year wheel one down: a year from now
        View years = time.findViewById(R.id.year);
        long now = SystemClock.uptimeMillis();
        // Half the height plus a seventh is a point one seventh of the wheel's height below its
        // centre, where the test expects the row for the next year.
        float below = years.getHeight() / 2f + years.getHeight() / 7f;
        years.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, years.getWidth() / 2f, below, 0));
        years.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, years.getWidth() / 2f, below, 0));
        // Lets a second of main-looper time pass so the wheel settles on the tapped year before
        // submitting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(time.findViewById(R.id.btnSubmit));
        waitForSetting("time", "manual");
        String sent = lastSent("time");
        // The set command for time carries "manual," followed by the picked moment as
        // yyyy-MM-dd_HH:mm:ss.
        assertTrue(sent, sent.matches("manual,\\d{4}-\\d{2}-\\d{2}_\\d{2}:\\d{2}:\\d{2}"));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.US);
        Calendar picked = Calendar.getInstance();
        picked.setTime(format.parse(sent.substring("manual,".length())));
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) + 1, picked.get(Calendar.YEAR));
        // The recorder's clock must be within one minute of the picked moment.
        assertEquals(picked.getTimeInMillis(), recorder.now(), 60000);
        // The manual choice is also remembered in preferences under is_sett_time_of_manual.
        assertTrue(SpUtils.getBoolean("is_sett_time_of_manual", false));
        waitUntilFinishing(time);

        click(row(settings, "time"));
        time = openNext(TimeSettingActivity.class);
        click(time.findViewById(R.id.rl_auto));
        waitForSetting("time", "auto");
        // Auto sends "auto," with the phone's time; only the first ten characters, the date, are
        // compared, so seconds passing between sending and checking don't matter.
        assertTrue(lastSent("time").startsWith("auto," + format.format(new Date()).substring(0, 10)));
        // Auto time leaves the recorder's clock within one minute of the phone's.
        assertEquals(System.currentTimeMillis(), recorder.now(), 60000);
        assertTrue(time.isFinishing());
    }

    @Test
    public void newWifiPasswordReachesTheRecorderAndTheKnownList() throws Exception {
        RecorderSettingActivity settings = openSettings(false);
        clickTab(settings, R.id.rl_wifi_setting);
        click(row(settings, "wifi_password_modify"));
        WifiSettingActivity wifi = openNext(WifiSettingActivity.class);
        assertEquals(SSID, text(wifi.getWindow().getDecorView(), R.id.tv_wifi_ssd));

        ((EditText) wifi.findViewById(R.id.edit_wifi_password)).setText("abc123");
        click(wifi.findViewById(R.id.tv_ok));
        // "abc123" is refused with the same hint that the 17-character password gets in a later
        // test, and the screen stays.
        assertEquals(app.getString(R.string.my_wifi_password_setting_hint3), ShadowToast.getTextOfLatestToast());
        ((EditText) wifi.findViewById(R.id.edit_wifi_password)).setText("road2024trip");
        click(wifi.findViewById(R.id.tv_ok));

        // A valid password sends the program back to the home screen; waitForStarted skips any
        // other launches on the way.
        Intent home = waitForStarted(MainActivity.class);
        assertNotNull(home);
        assertEquals("road2024trip", recorder.getWifiPassword());
        assertEquals(SSID, recorder.getWifiSsid());
        // The known-recorder list is stored as a JSON array of RecorderConnectListBean; the "[]"
        // default makes a missing entry an empty list, so get(0) would then fail the test.
        List<RecorderConnectListBean> known = new Gson().fromJson(SpUtils.getString("recorder_connect_list", "[]"),
                new TypeToken<List<RecorderConnectListBean>>() {
                }.getType());
        assertEquals(SSID, known.get(0).getWifiSSID());
        assertEquals("road2024trip", known.get(0).getWifiPassword());
        // Changing the password also ends the connection and turns the phone's Wi-Fi off.
        assertFalse(CarControl.IsConnected.get());
        assertFalse(((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled());
        assertEquals(app.getString(R.string.my_wifi_password_setting_hint4), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void formatRestoreDefaultsAndCardSpace() throws Exception {
        RecorderSettingActivity settings = openSettings(false);
        clickTab(settings, R.id.rl_recorder_setting);
        String space = text(row(settings, "sd_card_size"), R.id.tv_value);
        // Two numbers with two decimals each, such as 12.34G/29.81G, the same text as the setting
        // item's own value.
        assertTrue(space, space.matches("\\d+\\.\\d\\dG/\\d+\\.\\d\\dG"));
        assertEquals(CarControlSettings.getSettingItem("sd_card_size").settingItemValue, space);

        clickTab(settings, R.id.rl_system_setting);
        // The card must start with normal clips, otherwise an empty folder after formatting would
        // prove nothing.
        assertFalse(recorder.listFiles("normal").isEmpty());
        click(row(settings, "format_sd_card"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.getString(R.string.my_format_sd_card_hint2).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertTrue(recorder.listFiles("normal").isEmpty());
        assertTrue(recorder.listFiles("event").isEmpty());
        assertTrue(recorder.listFiles("photo").isEmpty());

        // Turns mic off first, so restoring factory settings has a changed value to put back.
        click(row(settings, "mic").findViewById(R.id.switch_button));
        waitForSetting("mic", "off");
        click(row(settings, "restore_factory_settings"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Restoring drops the connection, seen as the recorder's phone count reaching zero.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return recorder.getPhoneCount() == 0;
            }
        });
        // mic is back to its factory value.
        assertEquals("on", recorder.settingValue("mic"));
        assertEquals(app.getString(R.string.my_restore_factory_settings_hint2), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewerBuildIsOfferedDownloadedCheckedAndUploaded() throws Exception {
        // The payload whose md5, in upper case, the recorder must later receive along with the
        // bytes themselves.
        byte[] firmware = "DV-100 firmware 1.1.0\n".getBytes(StandardCharsets.UTF_8);
        firmwareHost = new FirmwareStandIn(FirmwareStandIn.DEFAULT_ADDRESS, FirmwareStandIn.DEFAULT_PORT).start();
        // Publishes version 1.1.0 for model DV-100, newer than the 1.0.0 the recorder reports.
        firmwareHost.publish("DV-100", "1.1.0", "2024-06-01 08:00:00", "DV100_1.1.0.bin", firmware, "Faster start");
        // true: the mobile network comes up, which the firmware check needs.
        final RecorderSettingActivity settings = openSettings(true);
        // the tab checks in the background and marks the row
        clickTab(settings, R.id.rl_recorder_setting);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The row's icon turning visible is the mark of an available update found by the
                // background check.
                return row(settings, "setting_item_firmware_update").findViewById(R.id.tv_icon).getVisibility() == View.VISIBLE;
            }
        });
        click(row(settings, "setting_item_firmware_update"));
        final Dialog offer = waitForUpdateDialog(settings);
        // The offer comes from the model's config.json, fetched by path per model.
        assertTrue(firmwareHost.getRequests().contains("/cardv/static/default/ota/DV-100/config.json"));
        assertEquals("Faster start", text(offer.getWindow().getDecorView(), R.id.tv_firmware_log));
        offer.findViewById(R.id.tv_firmware_update).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.getString(R.string.widget_firmware_update_success)
                        .equals(text(offer.getWindow().getDecorView(), R.id.tv_firmware_status));
            }
        });
        // Accepting the offer downloads the named file from the same model folder.
        assertTrue(firmwareHost.getRequests().contains("/cardv/static/default/ota/DV-100/DV100_1.1.0.bin"));
        assertEquals(FirmwareStandIn.md5(firmware).toUpperCase(), recorder.getFirmwareUrlMd5());
        assertEquals(new String(firmware, StandardCharsets.UTF_8),
                new String(Files.readAllBytes(recorder.getFirmwareFile().toPath()), StandardCharsets.UTF_8));
    }

    // ---- the rules they rest on ----

    @Test
    public void driverNumberAndWifiPasswordAreCheckedBeforeSending() throws Exception {
        // Runs the input rules on both screens and checks that refused input never reaches the
        // recorder.
        RecorderSettingActivity settings = openSettings(false);
        click(row(settings, "driver_id"));
        DriverNumberActivity driver = openNext(DriverNumberActivity.class);
        EditText number = (EditText) driver.findViewById(R.id.edit_driver_number);
        // The hyphen makes "AB-12" invalid: a hint toast, no set command for driver_id, and the
        // screen stays open.
        number.setText("AB-12");
        click(driver.findViewById(R.id.tv_ok));
        assertEquals(app.getString(R.string.my_driver_number_setting_hint), ShadowToast.getTextOfLatestToast());
        assertNull(lastSent("driver_id"));
        assertFalse(driver.isFinishing());
        number.setText("AB 12");                            // spaces inside are kept, and the rest padded
        click(driver.findViewById(R.id.tv_ok));
        waitForSetting("driver_id", "AB 12    ");
        click(row(settings, "driver_id"));
        driver = openNext(DriverNumberActivity.class);
        // Reopening shows the number as stored, without its padding spaces.
        assertEquals("AB 12", text(driver.getWindow().getDecorView(), R.id.edit_driver_number));
        ((EditText) driver.findViewById(R.id.edit_driver_number)).setText("DRIVER0042X");
        click(driver.findViewById(R.id.tv_ok));
        waitForSetting("driver_id", "DRIVER0042X");         // nine or more: sent as typed

        clickTab(settings, R.id.rl_wifi_setting);
        click(row(settings, "wifi_password_modify"));
        WifiSettingActivity wifi = openNext(WifiSettingActivity.class);
        EditText password = (EditText) wifi.findViewById(R.id.edit_wifi_password);
        password.setText("abcdefgh12345678x");               // 17
        click(wifi.findViewById(R.id.tv_ok));
        assertEquals(app.getString(R.string.my_wifi_password_setting_hint3), ShadowToast.getTextOfLatestToast());
        password.setText("abcdefghij");                      // no digit
        click(wifi.findViewById(R.id.tv_ok));
        assertEquals(app.getString(R.string.my_wifi_password_setting_hint2), ShadowToast.getTextOfLatestToast());
        // Neither refused password produced a message with msg_id 18, and the recorder keeps its
        // initial password.
        for (String command : recorder.getReceivedCommands()) {
            assertFalse(command, command.contains("\"msg_id\":18"));
        }
        assertEquals("12345678", recorder.getWifiPassword());
    }

    @Test
    public void formatErrorsShowTheirMessages() throws Exception {
        RecorderSettingActivity settings = openSettings(false);
        // With no card, formatting ends in the no-SD-card toast.
        recorder.setSdCardPresent(false);
        click(row(settings, "format_sd_card"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.getString(R.string.recorder_no_sd_card).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Each rval is fed as a msg_id 4 reply; -32 and -44 each have a message of their own,
        // while -5 and 1 both show hint3.
        int[] rvals = {-32, -44, -5, 1};
        int[] messages = {R.string.recorder_format_error_sd_card, R.string.recorder_format_error_new_sd_card,
                R.string.my_format_sd_card_hint3, R.string.my_format_sd_card_hint3};
        for (int i = 0; i < rvals.length; i++) {
            CarControl.CommandResponseInfo reply = new CarControl.CommandResponseInfo();
            reply.msg_id = 4;
            reply.rval = rvals[i];
            // Calls the screen's callback directly on the test thread, so no recorder round trip
            // is involved and the toast is checked at once.
            settings.OnCommandCallback(0, reply);
            assertEquals(app.getString(messages[i]), ShadowToast.getTextOfLatestToast());
        }
    }

    private void waitForCheck(final RecorderSettingActivity settings) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Reads the screen's private isChecking flag and waits until it is false, meaning
                // the firmware check has finished.
                return !(Boolean) ReflectionHelpers.getField(settings, "isChecking");
            }
        });
    }

    private void checkByHand(RecorderSettingActivity settings) throws Exception {
        // Clears earlier toasts so the next toast assertion sees only this check's result.
        ShadowToast.reset();
        click(row(settings, "setting_item_firmware_update"));
        waitForCheck(settings);
    }

    @Test
    public void onlyALaterBuildOfTheSameModelIsOfferedAndAFileThatFailsItsMd5IsNotUploaded() throws Exception {
        firmwareHost = new FirmwareStandIn(FirmwareStandIn.DEFAULT_ADDRESS, FirmwareStandIn.DEFAULT_PORT).start();
        byte[] firmware = "DV-100 firmware\n".getBytes(StandardCharsets.UTF_8);
        // the build the recorder runs
        firmwareHost.publish("DV-100", "1.0.0", "2024-05-01 10:00:00", "DV100_1.0.0.bin", firmware, "");
        RecorderSettingActivity settings = openSettings(true);
        clickTab(settings, R.id.rl_recorder_setting);
        waitForCheck(settings);
        // Only one request was made, the config, so no firmware file was fetched for an equal
        // build.
        assertEquals(1, firmwareHost.getRequests().size());
        assertEquals(View.GONE, row(settings, "setting_item_firmware_update").findViewById(R.id.tv_icon).getVisibility());
        checkByHand(settings);
        assertEquals(app.getString(R.string.no_enable_update), ShadowToast.getTextOfLatestToast());

        // A config for a different model with a higher version and later build is still not
        // offered, so a matching model is required.
        firmwareHost.putFile("DV-100", "config.json", ("{\"model\":\"DV-200\",\"version\":\"2.0.0\","
                + "\"build_time\":\"2025-01-01 00:00:00\",\"firmware_name\":\"DV200.bin\",\"firmware_md5\":\"0\"}")
                .getBytes(StandardCharsets.UTF_8));
        checkByHand(settings);
        assertEquals(app.getString(R.string.no_enable_update), ShadowToast.getTextOfLatestToast());

        // one second later: offered; but the file served is not the one published
        firmwareHost.publish("DV-100", "1.0.1", "2024-05-01 10:00:01", "DV100_1.0.1.bin", firmware, "");
        // Overwrites the served file after publishing, so its md5 no longer matches the published
        // one.
        firmwareHost.putFile("DV-100", "DV100_1.0.1.bin", "something else".getBytes(StandardCharsets.UTF_8));
        checkByHand(settings);
        final Dialog offer = waitForUpdateDialog(settings);
        offer.findViewById(R.id.tv_firmware_update).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.getString(R.string.widget_firmware_update_md5_error)
                        .equals(text(offer.getWindow().getDecorView(), R.id.tv_firmware_status));
            }
        });
        // The file is downloaded, but the md5 mismatch stops the upload, leaving the recorder
        // without a firmware file.
        assertTrue(firmwareHost.getRequests().contains("/cardv/static/default/ota/DV-100/DV100_1.0.1.bin"));
        assertNull(recorder.getFirmwareFile());
    }

    @Test
    public void settingScreensKeepWorkingAfterThePhoneLeftThemAndCameBack() throws Exception {
        RecorderSettingActivity settings = openSettings(false);
        ActivityController<?> settingsScreen = controllerOf(settings);

        // a multiple choice list, left and come back to before choosing
        click(row(settings, "stamp"));
        // Pauses the settings screen before the select screen opens, as a real launch would.
        settingsScreen.pause();
        SettingSelectActivity select = openNext(SettingSelectActivity.class);
        // Leaving the select screen and coming back before choosing must not break its toggles.
        controllerOf(select).pause().resume();
        RecyclerView options = (RecyclerView) select.findViewById(R.id.rv_setting_select);
        click(options.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.switch_button));   // gps
        waitForSetting("stamp", "date,time,gps");
        // The multiple-choice list stays open, so the test finishes it and resumes the settings
        // screen itself.
        select.finish();
        settingsScreen.resume();

        // a single choice far down the first tab: set, and the list closes
        click(row(settings, "language"));
        settingsScreen.pause();
        select = openNext(SettingSelectActivity.class);
        controllerOf(select).pause().resume();
        options = (RecyclerView) select.findViewById(R.id.rv_setting_select);
        // Option 1 of the language list is the one the recorder must then hold as "German".
        click(options.findViewHolderForAdapterPosition(1).itemView);
        waitForSetting("language", "German");
        waitUntilFinishing(select);
        settingsScreen.resume();

        // the two-row Wi-Fi tab, then away and back
        clickTab(settings, R.id.rl_wifi_setting);
        click(row(settings, "wifi_auto").findViewById(R.id.switch_button));
        waitForSetting("wifi_auto", "off");
        // After a pause and resume, the Wi-Fi tab still shows its two rows.
        settingsScreen.pause().resume();
        assertEquals(Arrays.asList("wifi_password_modify", "wifi_auto"), keys(settings));
    }

    @Test
    public void eachSettingAndOptionHasItsOwnName() {
        // Fills the tables that map setting keys and options to string resources; the lookups
        // below read them, and no screen is opened here to do it.
        CarControlSettings.initGuiResource();
        assertEquals("Polish", app.getString(
                CarControlSettings.getSettingOptionGuiResourceByKey("language", "Polish").settingOptionDisplayStrId));
        // The wdr option "on" shares the generic on text, while auto_mute and smart_mute each map
        // to their own item name.
        assertEquals(app.getString(R.string.car_setting_option_on), app.getString(
                CarControlSettings.getSettingOptionGuiResourceByKey("wdr", "on").settingOptionDisplayStrId));
        assertEquals(app.getString(R.string.setting_item_auto_mute),
                app.getString(CarControlSettings.getSettingItemGuiResource("auto_mute").settingItemDisplayStrId));
        assertEquals(app.getString(R.string.setting_item_smart_mute),
                app.getString(CarControlSettings.getSettingItemGuiResource("smart_mute").settingItemDisplayStrId));
    }
}
