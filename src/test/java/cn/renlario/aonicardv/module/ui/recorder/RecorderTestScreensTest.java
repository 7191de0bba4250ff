/*
 * Opens three recorder test activities one after another, after the path has entered from the home
 * screen, and checks that each one plays the recorder's front live RTSP address. The first must
 * start the shared RtspPlayer and send the SD space request. The second, opened for normal
 * recording, shows the red dot and its first player plays. The third plays its own address once
 * its surface is reported as created, and its next button starts MapTestActivity. A fresh
 * LiveScreenPath is built before each test and closed after it.
 */
package cn.renlario.aonicardv.module.ui.recorder;

import static cn.renlario.aonicardv.module.ui.recorder.LiveScreenPath.idle;
import static cn.renlario.aonicardv.module.ui.recorder.LiveScreenPath.pass;
import static cn.renlario.aonicardv.module.ui.recorder.LiveScreenPath.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.ffmpeg.player.RtspPlayer;
import com.hisilicon.camplayer.HiCamPlayer;
import com.hisilicon.camplayer.TextureViewRtspView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.module.ui.MapTestActivity;
import cn.renlario.httpcontrolutil.CarControlSettings;

/**
 * The recorder test screens, which nothing in the app starts, opened on a recorder connected from the home screen.
 * HiCamTestActivity is instrumented so that its System.loadLibrary calls (the HiSilicon player's natives) are no-ops.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "cn.renlario.aonicardv.module.ui.recorder.HiCamTestActivity")
public class RecorderTestScreensTest {

    private LiveScreenPath path;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own path, built from the two arguments shown, so recorder state from
        // one test does not carry into the next.
        path = new LiveScreenPath("127.57", true);
    }

    @After
    public void tearDown() {
        // This runs after every test, passing or failing, so the path is closed even when an
        // assertion throws.
        path.close();
    }

    @Test
    public void testScreensOpenOnTheConnectedRecorder() throws Exception {
        path.enterFromHome();
        Application app = RuntimeEnvironment.getApplication();

        RecorderTestActivity test = path.track(Robolectric.buildActivity(RecorderTestActivity.class,
                new Intent(app, RecorderTestActivity.class))).setup().get();
        waitFor("the stream", () -> RtspPlayer.getInstance().isPlaying());
        assertEquals("rtsp://" + path.recorder.getIp() + "/live/front", RtspPlayer.getInstance().getPlayUrl());
        // Matching the text "msg_id":19 together with its comma keeps a command with msg_id 190 or
        // 191 from counting.
        waitFor("the SD space", () -> path.recorder.getReceivedCommands().stream().anyMatch(c -> c.contains("\"msg_id\":19,")));
        pass(300);
        // Once the pause has passed, no setting item may hold a value containing "G/".
        assertTrue(CarControlSettings.getAllSettingItems().stream()
                .noneMatch(item -> item.settingItemValue != null && item.settingItemValue.contains("G/")));

        // The isNormalRecord extra is set to true, and the red dot is checked right after setup.
        RecorderTestHicamActivity hicam = path.track(Robolectric.buildActivity(RecorderTestHicamActivity.class,
                new Intent(app, RecorderTestHicamActivity.class).putExtra("isNormalRecord", true))).setup().get();
        assertEquals(View.VISIBLE, hicam.findViewById(R.id.v_red_dot).getVisibility());
        TextureViewRtspView view = hicam.findViewById(R.id.hicam_drv);
        HiCamPlayer front = view.getPlayers().get(0);
        assertEquals("rtsp://" + path.recorder.getIp() + "/live/front", front.getDataSource());
        assertTrue(front.isPlaying());

        HiCamTestActivity hiCamTest = path.track(Robolectric.buildActivity(HiCamTestActivity.class,
                new Intent(app, HiCamTestActivity.class))).setup().get();
        SurfaceView movie = hiCamTest.findViewById(R.id.playView);
        SurfaceHolder holder = movie.getHolder();
        // Each callback registered on the fake holder is called by hand with the view's holder, so
        // code that waits for a created surface runs before the player is checked.
        for (SurfaceHolder.Callback callback : shadowOf(movie).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // mUrl is read by reflection, so the check follows whatever address the activity chose
        // instead of repeating it here.
        assertEquals(ReflectionHelpers.getField(hiCamTest, "mUrl"), hiCamTest.player.getDataSource());
        assertTrue(hiCamTest.player.isPlaying());
        hiCamTest.findViewById(R.id.bt_next).performClick();
        // idle() is called between the click and reading the next started activity.
        idle();
        assertEquals(MapTestActivity.class.getName(),
                shadowOf(hiCamTest).getNextStartedActivity().getComponent().getClassName());
    }
}
