package cn.renlario.aonicardv.module.ui.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.module.ui.MainActivity;
import standin.recorder.RecorderStandIn;
import standin.recorder.ShadowCarControl;

/**
 * The way the program reaches a live screen: the home screen's Recorder page, the phone on the recorder's Wi-Fi
 * (a 127.x address given through Robolectric's Wi-Fi shadows), location asked for and granted, tv_enter_recorder,
 * and the intent RecorderFragment starts once the stand-in has answered. Also keeps the sounds played. Its static
 * parts (joining the Wi-Fi, the waits on the main looper) serve as well the recorder tests that run a stand-in of
 * their own.
 */
final class LiveScreenPath {

    final RecorderStandIn recorder;
    final String phoneIp;
    final List<byte[]> sounds = Collections.synchronizedList(new ArrayList<byte[]>());
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private final ShadowAudioTrack.OnAudioDataWrittenListener soundListener = (track, data, format) -> sounds.add(data.clone());

    /**
     * A recorder stand-in on net.x.1 (x drawn at random, so that runs side by side do not clash), the phone at
     * net.x.20.
     */
    LiveScreenPath(String net, boolean hiSilicon) throws Exception {
        net = net + "." + new Random().nextInt(256);
        File sd = Files.createTempDirectory("recorder-sd").toFile();
        recorder = new RecorderStandIn(sd, net + ".1").setHiSilicon(hiSilicon).setPorts(80, 3333, 9999, 0);
        phoneIp = net + ".20";
        ShadowAudioTrack.addAudioDataListener(soundListener);
    }

    /** Starts the stand-in, opens the home screen, connects from its Recorder page and returns the intent sent. */
    Intent enterFromHome() throws Exception {
        recorder.start();
        ReflectionHelpers.setStaticField(RecorderFragment.class, "lastClickTime", 0L);   // the 2 s launch debounce
        Application app = RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        MainActivity main = track(Robolectric.buildActivity(MainActivity.class)).setup().get();
        joinWifi(recorder.getWifiSsid(), phoneIp);

        main.findViewById(R.id.tv_enter_recorder).performClick();
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        shadowOf(app).clearNextStartedActivities();     // the permission request
        final Intent[] started = new Intent[1];
        waitFor("the live screen's intent", () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * The screen entered from the home screen, once the stand-in has received the command (a part of its JSON) that
     * the screen sends last on its way up.
     */
    <T extends Activity> ActivityController<T> enter(Class<T> screen, String what, String command) throws Exception {
        ActivityController<T> controller = open(screen, enterFromHome());
        waitFor(what, () -> recorder.getReceivedCommands().stream().anyMatch(c -> c.contains(command)));
        pass(200);
        return controller;
    }

    /** The phone joins the Wi-Fi ssid with the address phoneIp; the system reports it as a broadcast. */
    static void joinWifi(String ssid, String phoneIp) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setInetAddress(InetAddress.getByName(phoneIp));
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(wifiManager).setConnectionInfo(info);
        NetworkInfo networkInfo = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, networkInfo));
        idle();
    }

    /** Builds and shows the screen the way the system does for the intent. */
    <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
        assertNotNull(intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return track(Robolectric.buildActivity(screen, intent)).setup();
    }

    <T extends Activity> ActivityController<T> track(ActivityController<T> controller) {
        controllers.add(controller);
        return controller;
    }

    /** Whether a sound with the bytes of this raw resource has been played. */
    boolean played(int rawId) throws Exception {
        byte[] expected;
        try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(rawId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            expected = out.toByteArray();
        }
        synchronized (sounds) {
            for (byte[] sound : sounds) {
                if (Arrays.equals(expected, sound)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Runs the main looper, its clock kept in step with the real one (the stand-in and the app's timers run on it),
     * until the condition holds, for up to 20 s.
     */
    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long start = System.nanoTime();
        long advanced = 0;
        while (true) {
            long elapsed = (System.nanoTime() - start) / 1000000L;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(elapsed - advanced));
            advanced = elapsed;
            if (condition.call()) {
                return;
            }
            if (elapsed > 20000) {
                fail("waited in vain for " + what);
            }
            Thread.sleep(10);
        }
    }

    /** Lets the given real time pass with the main looper running in step. */
    static void pass(long millis) throws Exception {
        long end = System.nanoTime() + millis * 1000000L;
        waitFor(millis + " ms", () -> System.nanoTime() >= end);
    }

    /**
     * Runs the main looper (its clock first moved past the 600 ms connect delay) until done says so, for up to 15 s.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        for (int i = 0; i < 750 && !done.call(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue("timed out", done.call());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(View view) {
        view.performClick();
        idle();
    }

    static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    void close() {
        idle();
        for (int i = controllers.size() - 1; i >= 0; i--) {
            Activity activity = controllers.get(i).get();
            if (!activity.isDestroyed()) {
                controllers.get(i).pause().stop().destroy();
            }
        }
        ShadowAudioTrack.removeAudioDataListener(soundListener);
        // a short video of the stand-in ends before the screens' 10 s bar, which would resume on the next screen
        for (Class<?> screen : new Class<?>[]{RecorderActivity.class, RecorderHicamActivity.class,
                RecorderTestActivity.class, RecorderTestHicamActivity.class}) {
            ReflectionHelpers.setStaticField(screen, "isSmallVideoRecording", false);
            ReflectionHelpers.setStaticField(screen, "recordingProgress", 0);
        }
        ShadowCarControl.reset();
        recorder.stop();
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }
}
