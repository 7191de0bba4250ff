/*
 * Runs the clip editor and the music screen end to end with real ffmpeg and checks the saved files
 * with MediaFixtures. Clips are written into the normal video folder and reached through home, the
 * quick menu and SelectVideoActivity. They are trimmed by dragging the seek bar, given sound and
 * saved. before lists the folder's files from before a save, so newFiles picks out what the save
 * added. made lists every file to delete, and tearDown destroys each controller that start
 * registered.
 */
package cn.renlario.aonicardv.module.ui;

import static cn.renlario.aonicardv.module.ui.MediaFixtures.HIGH_BAND;
import static cn.renlario.aonicardv.module.ui.MediaFixtures.LOW_BAND;
import static cn.renlario.aonicardv.module.ui.MediaFixtures.SILENT;
import static cn.renlario.aonicardv.module.ui.MediaFixtures.idle;
import static cn.renlario.aonicardv.module.ui.MediaFixtures.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.module.ui.plus.SelectVideoActivity;
import cn.renlario.aonicardv.net.download.DownLoadManager;
import cn.renlario.aonicardv.param.ParamManager;

/** Trim a downloaded clip, add a sound or music, save it in the download folder. */
@RunWith(RobolectricTestRunner.class)
public class VideoEditActivityTest {
    /**
     * Upper bound for each wait on ffmpeg work: 120000 ms, two minutes.
     */
    private static final long FFMPEG_MS = 120000;

    private final File folder = new File(DownLoadManager.NORMAL_VIDEO_PATH);
    private final List<File> before = new ArrayList<>();
    private final List<File> made = new ArrayList<>();
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @After
    public void tearDown() {
        idle();
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        // Files that appeared in the folder during the test join made, so saved outputs are
        // deleted too; the controllers are destroyed first.
        made.addAll(MediaFixtures.newFiles(folder, before));
        for (File file : made) {
            file.delete();
        }
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    /**
     * The screen is set up, its controller kept for tearDown, and the looper idled so start-up
     * work posted by the screen has run before it is returned.
     */
    private <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        controllers.add(controller);
        idle();
        return controller.get();
    }

    private File downloadedClip(String name, int seconds) throws Exception {
        folder.mkdirs();
        File clip = MediaFixtures.clip(new File(folder, name), seconds);
        made.add(clip);
        // before is filled after the clip is written, so the clip never counts as a saved file,
        // while made still deletes it.
        before.addAll(MediaFixtures.list(folder));
        return clip;
    }

    /** The editor as the quick menu reaches it: home, centre button, "share video", the clip. */
    private VideoEditActivity openEditor(File clip) throws Exception {
        MainActivity main = start(MainActivity.class, new Intent());
        main.findViewById(R.id.tv_center).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_video).performClick();
        idle();
        SelectVideoActivity select = start(SelectVideoActivity.class, shadowOf(main).getNextStartedActivity());
        int position = -1;
        // The list is scanned by path; if several entries match, the last one is used.
        for (int i = 0; i < select.videoBeanList.size(); i++) {
            if (clip.getPath().equals(select.videoBeanList.get(i).getPath())) {
                position = i;
            }
        }
        RecyclerView list = select.findViewById(R.id.rv_video);
        // Scrolling first makes the RecyclerView lay out a holder for that position, since
        // findViewHolderForAdapterPosition returns null for items that are not laid out.
        list.scrollToPosition(position);
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_video).performClick();
        idle();
        return start(VideoEditActivity.class, shadowOf(select).getNextStartedActivity());
    }

    private static View seekBar(VideoEditActivity edit) {
        return ((ViewGroup) edit.findViewById(R.id.id_seekBarLayout)).getChildAt(0);
    }

    /**
     * One down, move and up sequence at the bar's vertical middle, 10 ms apart, followed by idling
     * so the bar's listeners have run.
     */
    private static void drag(View bar, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, y, 0));
        idle();
    }

    /**
     * Start, middle and end texts joined by spaces; the middle shows the window's length, e.g.
     * "00:10 00:05 00:15" is a 5-second window from 10 s to 15 s.
     */
    private static String span(VideoEditActivity edit) {
        return ((TextView) edit.findViewById(R.id.txtCutStartTime)).getText() + " "
                + ((TextView) edit.findViewById(R.id.txtCutCurTime)).getText() + " "
                + ((TextView) edit.findViewById(R.id.txtCutEndTime)).getText();
    }

    @Test
    public void trimmedSpanWithAPresetMusicIsSavedInTheDownloadFolder() throws Exception {
        File clip = downloadedClip("20240502120000_F.MP4", 20);
        final VideoEditActivity edit = openEditor(clip);
        final RecyclerView strip = edit.findViewById(R.id.id_rv);
        // The thumbnail strip fills asynchronously; waiting for its first item keeps the drag from
        // running before the editor has loaded.
        idleUntil(() -> strip.getAdapter().getItemCount() > 0, FFMPEG_MS);

        View bar = seekBar(edit);
        // The start handle stops at the 5-second minimum: on the default 0 to 15 s window it can
        // go no further than 10 s.
        drag(bar, 5, bar.getWidth());                  // the start handle as far right as it goes
        assertEquals("00:10 00:05 00:15", span(edit));

        edit.findViewById(R.id.tv_next).performClick();
        // Next cuts the span and finishes the editor; the intent it starts carries a thumbnail
        // path ending in .jpg.
        idleUntil(edit::isFinishing, FFMPEG_MS);
        Intent next = shadowOf(edit).getNextStartedActivity();
        assertTrue(next.getStringExtra("thumb_path").endsWith(".jpg"));
        final AddMusicToVideoActivity music = start(AddMusicToVideoActivity.class, next);
        music.findViewById(R.id.tv_music1).performClick();
        idle();
        music.findViewById(R.id.tv_right_text).performClick();
        idleUntil(music::isFinishing, FFMPEG_MS);

        assertEquals(music.getString(R.string.video_saved), ShadowToast.getTextOfLatestToast());
        List<File> saved = MediaFixtures.newFiles(folder, before);
        assertEquals(1, saved.size());
        File video = saved.get(0);
        // The saved video lasts about the 5-second window, within 0.5 s, and is 1080 pixels tall
        // although the source clip is 120.
        assertEquals(5.0, MediaFixtures.duration(video), 0.5);
        assertEquals(1080, MediaFixtures.height(video));
        // LOW_BAND passes the low preset music and HIGH_BAND the clip's 3 kHz tone; both louder
        // than SILENT means the music was mixed in and the clip's own sound kept.
        assertTrue(MediaFixtures.level(video, LOW_BAND) > SILENT);     // the music
        assertTrue(MediaFixtures.level(video, HIGH_BAND) > SILENT);    // the clip's own sound, kept
    }

    @Test
    public void trimWindowIsAtMostFifteenAndAtLeastFiveSeconds() throws Exception {
        File clip = downloadedClip("20240502130000_F.MP4", 20);
        VideoEditActivity edit = openEditor(clip);
        assertEquals("00:00 00:15 00:15", span(edit));
        View bar = seekBar(edit);
        drag(bar, bar.getWidth() - 5, 0);              // the end handle as far left as it goes
        assertEquals("00:00 00:05 00:05", span(edit));
    }

    /** AddMusicToVideoActivity as the editor opens it, on a cut clip. */
    private AddMusicToVideoActivity music(File cut) {
        // The music screen is opened directly with the cut clip as file_path and no thumbnail.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddMusicToVideoActivity.class)
                .putExtra("file_path", cut.getPath()).putExtra("thumb_path", (String) null);
        return start(AddMusicToVideoActivity.class, intent);
    }

    /**
     * Taps save, waits for the screen to finish, and expects exactly one new file compared with a
     * listing taken just before.
     */
    private File save(final AddMusicToVideoActivity music) throws Exception {
        List<File> old = MediaFixtures.list(folder);
        music.findViewById(R.id.tv_right_text).performClick();
        idleUntil(music::isFinishing, FFMPEG_MS);
        List<File> saved = MediaFixtures.newFiles(folder, old);
        assertEquals(1, saved.size());
        // moved aside: the next save within the same second takes the same name
        File aside = new File(saved.get(0).getParentFile().getParentFile(), "saved-" + made.size() + ".mp4");
        assertTrue(saved.get(0).renameTo(aside));
        made.add(aside);
        return aside;
    }

    @Test
    public void eachSoundChoiceGivesItsSound() throws Exception {
        // Scratch files go in the parent of the music resource folder, outside the download
        // folder, so they never count as saved output.
        File tmp = new File(ParamManager.VIDEO_MUSIC_RES_DIR).getParentFile();
        tmp.mkdirs();
        File cut = MediaFixtures.clip(new File(tmp, "cut-test.mp4"), 5);
        made.add(cut);
        folder.mkdirs();
        before.addAll(MediaFixtures.list(folder));

        // the clip's own sound, untouched
        File kept = save(music(cut));
        // With nothing changed, the saved file is byte for byte the cut clip.
        assertArrayEquals(Files.readAllBytes(cut.toPath()), Files.readAllBytes(kept.toPath()));

        // own sound off, no music: no sound at all
        AddMusicToVideoActivity screen = music(cut);
        screen.findViewById(R.id.tv_sound_switch).performClick();
        // Own sound off and no music leaves a single video stream.
        assertEquals("[video]", MediaFixtures.streams(save(screen)).toString());

        // own sound off, a preset: the music alone
        screen = music(cut);
        screen.findViewById(R.id.tv_sound_switch).performClick();
        screen.findViewById(R.id.tv_music3).performClick();
        File replaced = save(screen);
        assertTrue(MediaFixtures.level(replaced, LOW_BAND) > SILENT);
        // A preset with own sound off is loud in the low band, while the 3 kHz band stays below
        // SILENT.
        assertTrue(MediaFixtures.level(replaced, HIGH_BAND) < SILENT);

        // own sound on, a music file chosen on the phone: both
        screen = music(cut);
        screen.findViewById(R.id.tv_custom_music).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        File song = MediaFixtures.tone(new File(tmp, "song.mp3"), 8);
        // The picked file has no extension and a dot in its folder name; it must show as "song",
        // just as song.mp3 does.
        File plain = new File(tmp, "my.music/song");      // no extension, a dot in the folder
        plain.getParentFile().mkdirs();
        Files.copy(song.toPath(), plain.toPath(), StandardCopyOption.REPLACE_EXISTING);
        made.add(plain);
        // receiveResult delivers the picker's result to the screen as the system would, with a
        // file URI as its data.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(plain)));
        assertEquals("song", ((TextView) screen.findViewById(R.id.tv_music_name)).getText().toString());
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(song)));
        assertEquals("song", ((TextView) screen.findViewById(R.id.tv_music_name)).getText().toString());
        File mixed = save(screen);
        assertTrue(MediaFixtures.level(mixed, LOW_BAND) > SILENT);
        assertTrue(MediaFixtures.level(mixed, HIGH_BAND) > SILENT);
        // Mixing the 8-second song keeps the length of the 5-second cut.
        assertEquals(5.0, MediaFixtures.duration(mixed), 0.5);
    }

    @Test
    public void cancelAsksBeforeLeavingWithoutSaving() throws Exception {
        File tmp = new File(ParamManager.VIDEO_MUSIC_RES_DIR).getParentFile();
        tmp.mkdirs();
        folder.mkdirs();
        before.addAll(MediaFixtures.list(folder));
        File cut = MediaFixtures.clip(new File(tmp, "cut-test.mp4"), 5);
        made.add(cut);
        AddMusicToVideoActivity screen = music(cut);

        // Leaving asks first: the alert shows save_video_alert and the screen stays open. Only the
        // negative button finishes it, and no new file appears in the download folder.
        screen.findViewById(R.id.tv_left).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.save_video_alert), shadowOf(ask).getMessage().toString());
        assertFalse(screen.isFinishing());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(screen.isFinishing());
        assertTrue(MediaFixtures.newFiles(folder, before).isEmpty());
    }
}
