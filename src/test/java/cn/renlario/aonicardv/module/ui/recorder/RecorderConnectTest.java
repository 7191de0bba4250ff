/*
 * Drives the whole connect flow from MainActivity's Recorder page against a RecorderStandIn server
 * bound to a per-run loopback network. Each test starts the server, simulates joining a Wi-Fi
 * network with joinWifi, taps the enter button, and polls with waitFor until the next activity
 * starts, a toast appears or CarControl's static connection state changes. The tests cover a first
 * connection, missing or silent recorders, a recorder held by another phone, a recorder-side
 * disconnect, auto-connect on a known SSID, and the known-recorders list stored in
 * SharedPreferences. CarControl state, RecorderFragment's launch throttle and EventBus are static,
 * so setUp and tearDown reset them around every test.
 */
package cn.renlario.aonicardv.module.ui.recorder;

import static cn.renlario.aonicardv.module.ui.recorder.LiveScreenPath.idle;
import static cn.renlario.aonicardv.module.ui.recorder.LiveScreenPath.joinWifi;
import static cn.renlario.aonicardv.module.ui.recorder.LiveScreenPath.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ffmpeg.player.RtspPlayer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

import cn.renlario.aonicardv.MyApplication;
import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.bean.RecorderConnectListBean;
import cn.renlario.aonicardv.module.ui.MainActivity;
import cn.renlario.aonicardv.util.AoniRecorderInfoUtils;
import cn.renlario.aonicardv.util.SpUtils;
import cn.renlario.aonicardv.widget.ConnectRecorderWifiDialog;
import cn.renlario.httpcontrolutil.CarControl;
import cn.renlario.httpcontrolutil.CarControlSettings;
import standin.recorder.RecorderStandIn;
import standin.recorder.ShadowCarControl;

/**
 * Connecting to the recorder from the home screen's Recorder page, and the known recorders, against the
 * recorder stand-in on 127.4.x.1.
 */
@RunWith(RobolectricTestRunner.class)
public class RecorderConnectTest {

    /** A network of its own per run (copies of the tree run their suites side by side on one machine). */
    private static final String NETWORK = "127.4." + new Random().nextInt(256) + ".";
    /**
     * The recorder takes host 1 and the phone host 20 of that network, so several parallel runs
     * can each bind their own recorder ports.
     */
    private static final String RECORDER_IP = NETWORK + "1";
    private static final String PHONE_IP = NETWORK + "20";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The Robolectric application; its shadow records started activities, broadcasts and granted
     * permissions.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private RecorderStandIn recorder;
    private ActivityController<MainActivity> home;

    @Before
    public void setUp() {
        // Both location permissions are granted before each test, and the launch throttle is
        // cleared so the first tap of every test can open the live screen.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        allowNextLaunch();
    }

    @After
    public void tearDown() {
        // Pending main-looper work runs before the home screen is torn down. Then CarControl's
        // shadow is reset and the server is stopped, so its ports are free for the next test.
        idle();
        if (home != null) {
            home.pause().stop().destroy();
        }
        ShadowCarControl.reset();
        if (recorder != null) {
            recorder.stop();
        }
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    /** The live screen opens at most once in 2 s (a static time): the tests open it more often. */
    private static void allowNextLaunch() {
        // Zero makes the last open look long past, so the next tap passes the 2 s check.
        ReflectionHelpers.setStaticField(RecorderFragment.class, "lastClickTime", 0L);
    }

    private void startRecorder(boolean hisilicon) throws Exception {
        // The server gets the SD folder from the JUnit temp folder. Port 3333 is the heartbeat
        // port that otherPhone connects to; the other ports are passed as given.
        recorder = new RecorderStandIn(tmp.newFolder("sd"), RECORDER_IP).setHiSilicon(hisilicon)
                .setPorts(80, 3333, 9999, 0).start();
    }

    /** The home screen on its Recorder page. */
    private MainActivity openHome() {
        home = Robolectric.buildActivity(MainActivity.class).setup();
        return home.get();
    }

    /** A view of the home screen's Recorder page. */
    private static View recorderPage(MainActivity main, int id) {
        // The Recorder page is looked up by its fragment tag "recorder"; each helper reads a view
        // from that fragment's own view tree.
        return main.getSupportFragmentManager().findFragmentByTag("recorder").getView().findViewById(id);
    }

    private static void tapEnterRecorder(MainActivity main) {
        recorderPage(main, R.id.tv_enter_recorder).performClick();
        idle();
    }

    private Intent waitForStartedScreen() throws Exception {
        // Activities are started from background connect work, so the test polls until the shadow
        // application records one. peek leaves it in place and getNext then removes it, so later
        // null checks only see newer starts.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(app).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(app).getNextStartedActivity();
    }

    private static List<RecorderConnectListBean> savedRecorders() {
        // Reads the known-recorders JSON straight from preferences, with "[]" when nothing is
        // saved yet.
        return new Gson().fromJson(SpUtils.getString("recorder_connect_list", "[]"),
                new TypeToken<List<RecorderConnectListBean>>() {
                }.getType());
    }

    @Test
    public void enterRecorderConnectsSavesTheRecorderAndOpensItsLiveScreen() throws Exception {
        startRecorder(false);
        MainActivity main = openHome();
        joinWifi("DV-100-0001", PHONE_IP);
        tapEnterRecorder(main);

        // One tap must connect, fill CarControl.DeviceInfo from the recorder, take the Wi-Fi
        // password, save the recorder as the last one used and start RecorderActivity.
        Intent started = waitForStartedScreen();
        assertEquals(RecorderActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(CarControl.IsConnected.get());
        assertEquals("DV-100", CarControl.DeviceInfo.model);
        assertEquals("rtsp://" + RECORDER_IP + "/live/front", CarControl.DeviceInfo.rtsp_url);
        assertEquals("12345678", MyApplication.wifiPassword);
        List<RecorderConnectListBean> saved = savedRecorders();
        assertEquals(1, saved.size());
        assertEquals("DV-100-0001", saved.get(0).getWifiSSID());
        assertEquals("DV-100", saved.get(0).getModel());
        assertEquals("12345678", saved.get(0).getWifiPassword());
        assertTrue(saved.get(0).isLast());

        // The recorder's settings have also been fetched by the time the live screen is launched.
        assertEquals("on", CarControlSettings.getSettingItem("mic").settingItemValue);

        // The live screen is built from the started intent, so its title comes from the connected
        // SSID and the player is pointed at the recorder's front RTSP URL.
        ActivityController<RecorderActivity> live = Robolectric.buildActivity(RecorderActivity.class, started).setup();
        idle();
        assertEquals("DV-100-0001", ((TextView) live.get().findViewById(R.id.tv_title)).getText().toString());
        assertEquals("rtsp://" + RECORDER_IP + "/live/front", RtspPlayer.getInstance().getPlayUrl());
        live.pause().stop().destroy();
    }

    @Test
    public void startedOnTheRecordersWifiTheRecorderPageKnowsItsAddress() throws Exception {
        startRecorder(false);
        // The latest Wi-Fi broadcast is re-sent as sticky, so a receiver registered when the app
        // starts gets it at once. IP is cleared so the address has to come from that broadcast.
        joinWifi("DV-100-0001", PHONE_IP);             // before the app starts: the system keeps the state sticky
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        app.sendStickyBroadcast(sent.get(sent.size() - 1));
        MyApplication.IP = null;
        MainActivity main = openHome();
        tapEnterRecorder(main);
        // No join-Wi-Fi dialog appears, because the page already knows it is on a recorder
        // network.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(RecorderActivity.class.getName(), waitForStartedScreen().getComponent().getClassName());
    }

    @Test
    public void withoutAReachableRecorderTheUserIsToldSo() throws Exception {
        // not on a recorder's Wi-Fi: a dialog asks to join it and opens the Wi-Fi settings
        MainActivity main = openHome();
        tapEnterRecorder(main);
        Dialog join = ShadowDialog.getLatestDialog();
        assertTrue(join instanceof ConnectRecorderWifiDialog);
        // The dialog's negative button leads to the system Wi-Fi settings, shown by the action of
        // the started intent.
        join.findViewById(R.id.tv_custom_dialog_negative).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        // nothing listens on the recorder's address: the heartbeat link fails at once
        joinWifi("DV-100-0001", PHONE_IP);
        tapEnterRecorder(main);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        // After the failure the button is enabled again and no screen starts, so the user can
        // retry.
        assertEquals(app.getString(R.string.tip_cardv_connect_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(CarControl.IsConnected.get());
        assertTrue(recorderPage(main, R.id.tv_enter_recorder).isEnabled());
        assertNull(shadowOf(app).getNextStartedActivity());

        // a recorder that keeps the link but answers no command: the 15 s watchdog gives up
        ShadowToast.reset();
        // The server listens on 81 in place of 80, which keeps the heartbeat link on 3333 but
        // leaves the app's commands unanswered.
        recorder = new RecorderStandIn(tmp.newFolder("sd"), RECORDER_IP).setPorts(81, 3333, 9999, 0).start();
        tapEnterRecorder(main);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return CarControl.IsConnected.get();
            }
        });
        // While connecting, the enter button stays disabled, which blocks a second attempt.
        assertFalse(recorderPage(main, R.id.tv_enter_recorder).isEnabled());
        // Moves the main looper clock 15 s ahead so the connect watchdog fires without a real
        // wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(app.getString(R.string.tip_cardv_connect_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(recorderPage(main, R.id.tv_enter_recorder).isEnabled());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Another phone holding the recorder's heartbeat link (it beats every second, as the recorder wants). */
    private Socket otherPhone() throws Exception {
        // Connects within 3 s and reads with a 10 s timeout. A readLine on this socket therefore
        // ends either at end of stream or by throwing after 10 s of silence from the recorder.
        final Socket socket = new Socket();
        socket.connect(new InetSocketAddress(RECORDER_IP, 3333), 3000);
        socket.setSoTimeout(10000);
        final OutputStream out = socket.getOutputStream();
        // The hello line, with id "other", registers this socket as a phone before any heartbeat.
        out.write("{\"type\":\"hello\",\"id\":\"other\",\"data\":\"other\"}\n".getBytes(StandardCharsets.UTF_8));
        // Heartbeats go out every second until the socket is closed, when write throws and the
        // loop ends.
        Thread beats = new Thread() {
            @Override
            public void run() {
                try {
                    while (true) {
                        out.write("{\"type\":\"heartbeat\"}\n".getBytes(StandardCharsets.UTF_8));
                        Thread.sleep(1000);
                    }
                } catch (Exception e) {
                    // the link is closed
                }
            }
        };
        // A daemon thread, so a beat loop that is never stopped cannot keep the JVM alive.
        beats.setDaemon(true);
        beats.start();
        // The helper returns only after the recorder counts this socket as its one phone.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return recorder.getPhoneCount() == 1;
            }
        });
        return socket;
    }

    private static AlertDialog waitForDialog() throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The dialog is shown from background work, so the test waits until it is both
                // created and showing.
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                return dialog != null && dialog.isShowing();
            }
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void aRecorderHeldByAnotherPhoneAsksBeforeTakingItOver() throws Exception {
        startRecorder(false);
        Socket other = otherPhone();
        MainActivity main = openHome();
        joinWifi("Car-DVR-0001", PHONE_IP);        // these recorders are asked first whether the phone may connect

        // the recorder answers rval 0: declining leaves it to the other phone
        tapEnterRecorder(main);
        // The recorder reports it is held, and the app asks the user first. Declining keeps the
        // other phone as the only one, and this phone stays disconnected with no screen started.
        AlertDialog ask = waitForDialog();
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return recorder.getPhoneCount() == 1;
            }
        });
        assertFalse(CarControl.IsConnected.get());
        assertNull(shadowOf(app).getNextStartedActivity());

        // taking it over: the other phone is told to disconnect and this one goes on into the recorder
        tapEnterRecorder(main);
        ask = waitForDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent started = waitForStartedScreen();
        assertEquals(RecorderActivity.class.getName(), started.getComponent().getClassName());
        // Reads the other phone's link to end of stream, which needs the recorder to close it; if
        // it stays open, the 10 s read timeout throws and the test fails.
        BufferedReader otherIn = new BufferedReader(new InputStreamReader(other.getInputStream(), StandardCharsets.UTF_8));
        String line;
        boolean toldToDisconnect = false;
        while ((line = otherIn.readLine()) != null) {
            toldToDisconnect |= line.contains("\"disconnect\"");
        }
        assertTrue(toldToDisconnect);
        // After the takeover the recorder still counts a single phone, now this one.
        assertEquals(1, recorder.getPhoneCount());
        other.close();
    }

    @Test
    public void aDisconnectFromTheRecorderEndsTheLinkAndTheNextTapConnectsAgain() throws Exception {
        startRecorder(false);
        MainActivity main = openHome();
        joinWifi("DV-100-0001", PHONE_IP);
        tapEnterRecorder(main);
        assertNotNull(waitForStartedScreen());

        // The recorder drops every phone. The app must then clear its connected flag and device
        // model and enable the button again.
        recorder.disconnectPhones();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !CarControl.IsConnected.get();
            }
        });
        assertNull(CarControl.DeviceInfo.model);
        assertTrue(recorderPage(main, R.id.tv_enter_recorder).isEnabled());

        // The first launch set the 2 s throttle time, so it is cleared before tapping again.
        allowNextLaunch();
        tapEnterRecorder(main);
        Intent started = waitForStartedScreen();
        assertEquals(RecorderActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(CarControl.IsConnected.get());
        assertEquals("DV-100", CarControl.DeviceInfo.model);
    }

    @Test
    public void joiningAKnownRecordersWifiConnectsByItselfWhenAutoConnectIsOn() throws Exception {
        // A HiSilicon-type server makes the app open RecorderHicamActivity rather than
        // RecorderActivity.
        startRecorder(true);
        // Saved in advance, so the recorder's SSID is already a known one before any Wi-Fi is
        // joined.
        AoniRecorderInfoUtils.saveConnectedRecorderInfo(recorder.getWifiSsid(), "12345678", recorder.getModel());
        MainActivity main = openHome();
        View enter = recorderPage(main, R.id.tv_enter_recorder);

        // Each join is a Wi-Fi change. Only a known SSID with auto-connect on starts a connection,
        // which shows as the button becoming disabled.
        joinWifi("Home-WiFi", PHONE_IP);                               // not a known recorder
        assertTrue(enter.isEnabled());
        MyApplication.isAutoConnectRecorder = false;         // as the app settings' switch sets it
        joinWifi(recorder.getWifiSsid(), PHONE_IP);
        assertTrue(enter.isEnabled());
        MyApplication.isAutoConnectRecorder = true;
        joinWifi(recorder.getWifiSsid(), PHONE_IP);
        assertFalse(enter.isEnabled());                      // connecting

        Intent started = waitForStartedScreen();
        assertEquals(RecorderHicamActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(recorder.getModel(), CarControl.DeviceInfo.model);
    }

    /** The row of the known-recorders list at an adapter position (its swipe layout). */
    private static ViewGroup row(RecyclerView rows, int position) {
        // Reads the view holder already bound at that position, so the list must be laid out
        // (idled) first.
        return (ViewGroup) rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowName(RecyclerView rows, int position) {
        return ((TextView) row(rows, position).findViewById(R.id.tv_recorder_name)).getText().toString();
    }

    private static boolean rowMarkedConnected(RecyclerView rows, int position) {
        return row(rows, position).findViewById(R.id.tv_recorder_connect_status).getVisibility() == View.VISIBLE;
    }

    private static String passwordShownOnLongPress(RecyclerView rows, int position) {
        // Child 0 of the swipe layout is the row's content, which takes the long press.
        row(rows, position).getChildAt(0).performLongClick();         // the row's own view, under its swipe menu
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        dialog.dismiss();
        // The password is the word after the message's last space.
        return message.substring(message.lastIndexOf(' ') + 1);
    }

    @Test
    public void knownRecordersAreListedNewestFirstWithTheConnectedOneMarkedShowTheirPasswordAndAreDeletedBySwipe() throws Exception {
        startRecorder(false);
        // Saved in this order, so CarDV-0042 is the newer of the two.
        AoniRecorderInfoUtils.saveConnectedRecorderInfo("CarDV-0001", "11112222", "DV-90");    // connected before,
        AoniRecorderInfoUtils.saveConnectedRecorderInfo("CarDV-0042", "87654321", "DV-90");    // this one later
        MainActivity main = openHome();
        joinWifi("DV-100-0001", PHONE_IP);
        tapEnterRecorder(main);
        // Connecting adds DV-100-0001 as the newest entry and the current connection, giving three
        // rows.
        waitForStartedScreen();

        recorderPage(main, R.id.tv_right_image).performClick();
        idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(RecorderConnectListActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<RecorderConnectListActivity> list = Robolectric.buildActivity(RecorderConnectListActivity.class, intent).setup();
        RecyclerView rows = list.get().findViewById(R.id.rv_recorder_connect_list);
        idle();
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals("DV-100-0001", rowName(rows, 0));
        assertTrue(rowMarkedConnected(rows, 0));
        assertEquals("CarDV-0042", rowName(rows, 1));
        assertFalse(rowMarkedConnected(rows, 1));
        assertEquals("CarDV-0001", rowName(rows, 2));
        assertEquals("87654321", passwordShownOnLongPress(rows, 1));

        // Child 2 of the row's swipe layout is its right menu, and that menu's first child is the
        // delete button.
        ViewGroup rightMenu = (ViewGroup) row(rows, 0).getChildAt(2);
        rightMenu.getChildAt(0).performClick();                      // its delete button
        // Advances the main looper by a second so the work posted by the delete runs before the
        // counts are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("CarDV-0042", rowName(rows, 0));
        assertEquals("87654321", passwordShownOnLongPress(rows, 0));
        // The delete also removes the entry from preferences, not only from the adapter.
        assertEquals(2, savedRecorders().size());
        list.pause().stop().destroy();

        // Built again from the same intent, the list reads back the saved entries in the same
        // newest-first order.
        list = Robolectric.buildActivity(RecorderConnectListActivity.class, intent).setup();     // opened again: the same order
        rows = list.get().findViewById(R.id.rv_recorder_connect_list);
        idle();
        assertEquals("CarDV-0042", rowName(rows, 0));
        assertEquals("CarDV-0001", rowName(rows, 1));
        list.pause().stop().destroy();
    }
}
