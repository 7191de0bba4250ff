/*
 * Drives the recorder's live screen under Robolectric against the recorder that LiveScreenPath
 * provides, checking what the screen plays and what the recorder receives or stores. Each test
 * builds a fresh path in setUp and closes it in tearDown, so recorder state and files never carry
 * over between tests. enter() opens the screen, and later assertions poll through waitFor because
 * the screen and the recorder exchange replies off the main thread.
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
import android.view.View;
import android.widget.ProgressBar;

import com.hisilicon.camplayer.DoubleRtspView;
import com.hisilicon.camplayer.HiCamPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.renlario.aonicardv.R;
import cn.renlario.httpcontrolutil.CarControl;

@RunWith(RobolectricTestRunner.class)
public class RecorderHicamActivityTest {

    private LiveScreenPath path;

    @Before
    public void setUp() throws Exception {
        path = new LiveScreenPath("127.56", true);
        // Shortens the recorder's short clip to 2 seconds, which bounds how long the short-video
        // half of the second test waits for its saved toast.
        path.recorder.setShortVideoSeconds(2);
    }

    @After
    public void tearDown() {
        path.close();
    }

    private RecorderHicamActivity enter() throws Exception {
        // The trailing comma in the fragment keeps it from matching a longer message id that
        // merely begins with 21, such as 210; get() yields the opened screen.
        return path.enter(RecorderHicamActivity.class, "the record status", "\"msg_id\":21,").get();
    }

    /**
     * True only when the view holds exactly one player per URL, each playing, with the i-th
     * player's data source equal to the i-th URL. Order matters, so for two cameras front must
     * come before rear.
     */
    private static boolean plays(DoubleRtspView view, String... urls) {
        if (view.getPlayers().size() != urls.length) {
            return false;
        }
        for (int i = 0; i < urls.length; i++) {
            HiCamPlayer player = view.getPlayers().get(i);
            if (!player.isPlaying() || !urls[i].equals(player.getDataSource())) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void liveScreenPlaysFrontAndRearFollowsTheRearCameraSwitchesSoundAndDisconnects() throws Exception {
        path.recorder.setRear(true);
        RecorderHicamActivity live = enter();
        DoubleRtspView player = live.findViewById(R.id.hicam_drv);
        String front = "rtsp://" + path.recorder.getIp() + "/live/front";
        String rear = "rtsp://" + path.recorder.getIp() + "/live/rear";
        assertTrue(plays(player, front, rear));

        // Switching the rear camera while the screen is open must make the view drop to the front
        // player alone and later add the rear one back; waitFor polls because the change reaches
        // the screen asynchronously.
        path.recorder.setRear(false);
        waitFor("the front stream alone", () -> plays(player, front));
        path.recorder.setRear(true);
        waitFor("both streams", () -> plays(player, front, rear));

        click(live.findViewById(R.id.rl_recorder_play));
        click(live.findViewById(R.id.tv_sound_mic));
        click(live.findViewById(R.id.tv_sound_volume));
        waitFor("mic and beep off", () -> "off".equals(path.recorder.settingValue("mic"))
                && "off".equals(path.recorder.settingValue("beep_sound")));

        // Each button's launch is read from the activity's queue of started intents, so the album
        // intent must be consumed before the settings click is checked.
        click(live.findViewById(R.id.tv_recorder_album));
        Intent album = shadowOf(live).getNextStartedActivity();
        assertEquals(RecorderAlbumActivity.class.getName(), album.getComponent().getClassName());
        click(live.findViewById(R.id.tv_right_image));
        Intent settings = shadowOf(live).getNextStartedActivity();
        assertEquals(RecorderSettingActivity.class.getName(), settings.getComponent().getClassName());

        // Confirming the disconnect dialog must finish the screen and clear the shared connected
        // flag. The heartbeat ending shows up as the recorder's phone count falling to zero.
        click(live.findViewById(R.id.tv_right_image2));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(live.isFinishing());
        assertFalse(CarControl.IsConnected.get());
        waitFor("the heartbeat to end", () -> path.recorder.getPhoneCount() == 0);
    }

    @Test
    public void photoAndShortVideoAreSavedOnTheRecorder() throws Exception {
        RecorderHicamActivity live = enter();
        int photos = path.recorder.listFiles("photo").size();
        click(live.findViewById(R.id.tv_take_photo));
        waitFor("the saved toast", () -> ShadowToast.showedToast(text(R.string.photo_saved)));
        assertEquals(photos + 1, path.recorder.listFiles("photo").size());
        assertFalse(ShadowToast.showedToast(text(R.string.take_photo_fail)));
        waitFor("the shutter beep", () -> path.played(R.raw.beep_take_photo));

        int clips = path.recorder.listFiles("event").size();
        ProgressBar bar = live.findViewById(R.id.pb_recorder_video);
        click(live.findViewById(R.id.tv_video));
        waitFor("the recording bar", () -> bar.getVisibility() == View.VISIBLE);
        waitFor("the saved toast", () -> ShadowToast.showedToast(text(R.string.video_saved)));
        assertEquals(clips + 1, path.recorder.listFiles("event").size());
        // Counts commands that contain msg_id 3 with its comma, so ids such as 30 are not counted;
        // exactly one means the short video was started once.
        assertEquals(1, path.recorder.getReceivedCommands().stream().filter(c -> c.contains("\"msg_id\":3,")).count());
        assertFalse(ShadowToast.showedToast(text(R.string.record_small_video_fail)));
        // By the time the saved toast has shown, the recording bar is hidden again.
        assertEquals(View.GONE, bar.getVisibility());
        waitFor("the start and stop beeps", () -> path.played(R.raw.beep_record_start) && path.played(R.raw.beep_record_stop));
    }
}
