/*
 * Exercises the live recorder screen end to end. Each test builds a fresh LiveScreenPath, which
 * connects from the home screen to a RecorderActivity talking to a recorder on 127.55.x.1. The
 * test then acts on either the recorder or the screen. It waits, with the main looper running in
 * step with real time, until the other side shows the effect. setUp and tearDown bracket every
 * test, so no screen, static field or recorder carries over to the next test.
 */
package cn.renlario.aonicardv.module.ui.recorder;

import static cn.renlario.aonicardv.module.ui.recorder.LiveScreenPath.click;
import static cn.renlario.aonicardv.module.ui.recorder.LiveScreenPath.idle;
import static cn.renlario.aonicardv.module.ui.recorder.LiveScreenPath.pass;
import static cn.renlario.aonicardv.module.ui.recorder.LiveScreenPath.text;
import static cn.renlario.aonicardv.module.ui.recorder.LiveScreenPath.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.ffmpeg.player.RtspPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Locale;

import cn.renlario.aonicardv.MyApplication;
import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.util.SpUtils;
import cn.renlario.httpcontrolutil.CarControl;

@RunWith(RobolectricTestRunner.class)
public class RecorderActivityTest {

    private LiveScreenPath path;

    @Before
    public void setUp() throws Exception {
        path = new LiveScreenPath("127.55", false);
        // Two-second short videos let photoAndShortVideoAreSavedOnTheRecorder see the clip finish
        // well inside waitFor's 20 s limit.
        path.recorder.setShortVideoSeconds(2);
    }

    @After
    public void tearDown() {
        // Destroys the screens, clears the static recording flags and CarControl and EventBus
        // state, and stops the recorder, whether the test passed or failed.
        path.close();
    }

    private ActivityController<RecorderActivity> enter() throws Exception {
        // Returns only after the recorder has received a command containing "msg_id":19, then 200
        // ms more of looper time.
        return path.enter(RecorderActivity.class, "the settings", "\"msg_id\":19");
    }

    private static int background(View view) {
        // Compares backgrounds by the drawable resource they were inflated from, since the
        // drawables themselves cannot be compared by equality.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void liveScreenPlaysTheStreamSwitchesSoundOpensAlbumAndSettingsAndDisconnects() throws Exception {
        RecorderActivity live = enter().get();
        waitFor("the stream", () -> RtspPlayer.getInstance().isPlaying());
        // The live URL is built from the recorder's IP plus the fixed /live/front path.
        assertEquals("rtsp://" + path.recorder.getIp() + "/live/front", RtspPlayer.getInstance().getPlayUrl());

        // the recorder's clock was set to the phone's at connect
        String setTime = path.recorder.getReceivedCommands().stream()
                .filter(c -> c.contains("\"param1\":\"time\"")).findFirst().get();
        // The time command's param2 looks like "auto,2024-05-01_10:15:00". substring(5) drops the
        // five characters of "auto," before parsing.
        String value = new JSONObject(setTime).getString("param2");
        assertTrue(value, value.startsWith("auto,"));
        long sent = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.US).parse(value.substring(5)).getTime();
        assertTrue(Math.abs(sent - System.currentTimeMillis()) < 10000);
        // The recorder's own clock must also have moved to the phone's time, not just received the
        // command.
        assertTrue(Math.abs(path.recorder.now() - System.currentTimeMillis()) < 10000);

        // The sound buttons are only checked after tapping the player area, which is expected to
        // reveal them.
        click(live.findViewById(R.id.rl_recorder_play));
        assertEquals(View.VISIBLE, live.findViewById(R.id.tv_sound_mic).getVisibility());
        click(live.findViewById(R.id.tv_sound_mic));
        click(live.findViewById(R.id.tv_sound_volume));
        // The mic and volume clicks are sent asynchronously, so the test polls the recorder's
        // settings rather than asserting immediately.
        waitFor("mic and beep off", () -> "off".equals(path.recorder.settingValue("mic"))
                && "off".equals(path.recorder.settingValue("beep_sound")));
        assertEquals(R.mipmap.close_sound_recording, background(live.findViewById(R.id.tv_sound_mic)));
        // A second mic tap turns only the mic back on; beep_sound stays off.
        click(live.findViewById(R.id.tv_sound_mic));
        waitFor("mic on", () -> "on".equals(path.recorder.settingValue("mic")));

        click(live.findViewById(R.id.tv_recorder_album));
        Intent album = shadowOf(live).getNextStartedActivity();
        assertEquals(RecorderAlbumActivity.class.getName(), album.getComponent().getClassName());
        // Opening the album must stop the RTSP stream, not just cover it.
        assertFalse(RtspPlayer.getInstance().isPlaying());
        click(live.findViewById(R.id.tv_right_image));
        Intent settings = shadowOf(live).getNextStartedActivity();
        assertEquals(RecorderSettingActivity.class.getName(), settings.getComponent().getClassName());

        // Exactly one phone is registered before disconnecting, so the later drop to zero proves
        // the disconnect ended this phone's heartbeat.
        assertEquals(1, path.recorder.getPhoneCount());
        click(live.findViewById(R.id.tv_right_image2));
        // The disconnect asks for confirmation; the positive button runs it, and idle() lets the
        // resulting work finish.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(live.isFinishing());
        assertFalse(CarControl.IsConnected.get());
        waitFor("the heartbeat to end", () -> path.recorder.getPhoneCount() == 0);
    }

    @Test
    public void notificationsChangeTheRecordingAndDrivingIndicators() throws Exception {
        RecorderActivity live = enter().get();
        View redDot = live.findViewById(R.id.v_red_dot);
        // Off then on, so the red dot's wait below starts from a known not-recording state
        // whatever the recorder reported at connect.
        path.recorder.setNormalRecording(false);
        path.recorder.setNormalRecording(true);
        waitFor("recording start", () -> redDot.getVisibility() == View.VISIBLE);
        path.recorder.setNormalRecording(false);
        waitFor("recording end", () -> redDot.getVisibility() == View.GONE);

        ProgressBar bar = live.findViewById(R.id.pb_recorder_video);
        path.recorder.triggerEvent(2);
        // triggerEvent(2) should show the urgent progress bar with a maximum of 2 and hide it
        // again on its own.
        waitFor("the urgent bar", () -> bar.getVisibility() == View.VISIBLE);
        assertEquals(2, bar.getMax());
        waitFor("the urgent bar's end", () -> bar.getVisibility() == View.GONE);

        View alert = live.findViewById(R.id.tv_record_notication);
        String[] types = {"front_car_move", "driver_time_long", "open_light"};
        int[] icons = {R.mipmap.recording_icon_starting, R.mipmap.recording_icon_fatigue, R.mipmap.recording_icon_lamp};
        // Each notification type is checked against its icon in turn. The alert must be visible
        // with that type's background before the next type is pushed.
        for (int i = 0; i < types.length; i++) {
            path.recorder.pushNotification(types[i], "");
            final int icon = icons[i];
            waitFor(types[i], () -> alert.getVisibility() == View.VISIBLE && background(alert) == icon);
        }
        // Only open_light is expected to also play a voice clip.
        waitFor("the headlight voice", () -> path.played(R.raw.openheadlight));
        waitFor("the alert to hide", () -> alert.getVisibility() == View.GONE);
    }

    @Test
    public void urgentBarEndsWhenTheRecordingTimeIsUpWithoutAnEndNotification() throws Exception {
        RecorderActivity live = enter().get();
        ProgressBar bar = live.findViewById(R.id.pb_recorder_video);
        // A 7 s urgent recording with no end notification. After 6 s the bar must still show; it
        // must then close by its own timer with progress 7.
        path.recorder.pushNotification("event_record_start", "7");
        waitFor("the urgent bar", () -> bar.getVisibility() == View.VISIBLE);
        pass(6000);
        assertEquals(View.VISIBLE, bar.getVisibility());
        waitFor("the urgent bar's end", () -> bar.getVisibility() == View.GONE);
        assertEquals(7, bar.getProgress());
    }

    @Test
    public void fullScreenShowsOnlyThePlayerAndBackReturns() throws Exception {
        ActivityController<RecorderActivity> controller = enter();
        RecorderActivity live = controller.get();
        click(live.findViewById(R.id.tv_fullscreen));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, live.getRequestedOrientation());
        Configuration landscape = new Configuration(live.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The screen keeps the same activity instance across the rotation; the next assertion
        // fails if it is recreated.
        controller.configurationChange(landscape);
        assertEquals(live, controller.get());
        assertEquals(View.GONE, live.findViewById(R.id.rl_map).getVisibility());
        assertEquals(View.GONE, live.findViewById(R.id.rl_title).getVisibility());
        assertEquals(View.VISIBLE, live.findViewById(R.id.layout_fullscreen_option).getVisibility());

        // In full screen, Back returns to portrait instead of finishing the screen.
        live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, live.getRequestedOrientation());
        assertFalse(live.isFinishing());
        Configuration portrait = new Configuration(landscape);
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        controller.configurationChange(portrait);
        assertEquals(View.VISIBLE, live.findViewById(R.id.rl_map).getVisibility());
        assertEquals(View.GONE, live.findViewById(R.id.layout_fullscreen_option).getVisibility());
    }

    @Test
    public void photoAndShortVideoAreSavedOnTheRecorder() throws Exception {
        RecorderActivity live = enter().get();
        int photos = path.recorder.listFiles("photo").size();
        // Counts are taken first because earlier toasts and files from connecting also count.
        int toasts = ShadowToast.shownToastCount();
        click(live.findViewById(R.id.tv_take_photo));
        waitFor("the saved toast", () -> ShadowToast.showedToast(text(R.string.photo_saved)));
        assertEquals(photos + 1, path.recorder.listFiles("photo").size());
        assertFalse(ShadowToast.showedToast(text(R.string.take_photo_fail)));
        waitFor("the shutter beep", () -> path.played(R.raw.beep_take_photo));
        assertTrue(live.findViewById(R.id.tv_take_photo).isEnabled());
        // After 500 ms there must still be exactly one new toast, so the photo produced no second
        // or failure toast.
        pass(500);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        // A take_photo_end pushed by the recorder alone, with no tap in the app, must also toast
        // photo_saved.
        path.recorder.pushNotification("take_photo_end", "/photo/on_the_recorder.JPG");    // taken on the recorder itself
        waitFor("its toast", () -> ShadowToast.shownToastCount() == toasts + 2);
        assertEquals(text(R.string.photo_saved), ShadowToast.getTextOfLatestToast());

        int clips = path.recorder.listFiles("event").size();
        ProgressBar bar = live.findViewById(R.id.pb_recorder_video);
        click(live.findViewById(R.id.tv_video));
        waitFor("the recording bar", () -> bar.getVisibility() == View.VISIBLE);
        // While the short video records, the photo button stays disabled; it and the video button
        // come back when the clip is saved.
        assertFalse(live.findViewById(R.id.tv_take_photo).isEnabled());
        waitFor("the start beep", () -> path.played(R.raw.beep_record_start));
        waitFor("the saved toast", () -> ShadowToast.showedToast(text(R.string.video_saved)));
        assertEquals(clips + 1, path.recorder.listFiles("event").size());
        assertEquals(View.GONE, bar.getVisibility());
        assertTrue(live.findViewById(R.id.tv_video).isEnabled());
        waitFor("the stop beep", () -> path.played(R.raw.beep_record_stop));
    }

    @Test
    public void recorderErrorsShowTheirMessages() throws Exception {
        RecorderActivity live = enter().get();
        int[] faults = {-31, -32, -44, -5};
        int[] messages = {R.string.recorder_no_sd_card, R.string.recorder_format_error_sd_card,
                R.string.recorder_format_error_new_sd_card, R.string.take_photo_fail};
        for (int i = 0; i < faults.length; i++) {
            // -31 is paired with an absent card and no fault code. The other three codes run with
            // a card present and the code set as its fault.
            path.recorder.setSdCardPresent(faults[i] != -31);
            path.recorder.setSdCardFault(faults[i] == -31 ? 0 : faults[i]);
            final String message = text(messages[i]);
            // Reset so getTextOfLatestToast reflects only this click, not the previous round's
            // toast with the same text.
            ShadowToast.reset();
            click(live.findViewById(R.id.tv_take_photo));
            waitFor(message, () -> message.equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(live.findViewById(R.id.tv_take_photo).isEnabled());

            // Only the last round (-5) differs between photo and video: the photo fails with
            // take_photo_fail, the video with record_small_video_fail.
            final String videoMessage = i == 3 ? text(R.string.record_small_video_fail) : message;
            ShadowToast.reset();
            click(live.findViewById(R.id.tv_video));
            waitFor(videoMessage, () -> videoMessage.equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(live.findViewById(R.id.tv_video).isEnabled());
        }
    }

    @Test
    public void aLocationBeforeTheGoogleMapIsReadyOnlyUpdatesTheSpeed() throws Exception {
        // Map type 1 is set in both the static field and the preferences before the connect, so
        // the live screen starts with it.
        MyApplication.typeMap = 1;
        SpUtils.putInt("type_map", 1);
        Intent intent = path.enterFromHome();
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(22.5431);
        fix.setLongitude(114.0579);
        fix.setSpeed(10f);
        // The fix is delivered on its own thread and joined before the screen is built, so it
        // arrives while no live screen exists yet.
        Thread gps = new Thread(() -> AMapLocationClient.deliver(fix));
        gps.start();
        gps.join();
        RecorderActivity live = path.open(RecorderActivity.class, intent).get();
        // 10 m/s times 3.6 gives the 36.00 km/h expected on screen.
        assertEquals("36.00 " + text(R.string.km_hour), ((android.widget.TextView) live.findViewById(R.id.tv_speed)).getText().toString());
    }
}
