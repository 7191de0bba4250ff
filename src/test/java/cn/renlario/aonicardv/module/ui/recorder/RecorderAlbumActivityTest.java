package cn.renlario.aonicardv.module.ui.recorder;

import static cn.renlario.aonicardv.module.ui.recorder.LiveScreenPath.click;
import static cn.renlario.aonicardv.module.ui.recorder.LiveScreenPath.idle;
import static cn.renlario.aonicardv.module.ui.recorder.LiveScreenPath.joinWifi;
import static cn.renlario.aonicardv.module.ui.recorder.LiveScreenPath.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.google.android.material.tabs.TabLayout;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import com.ffmpeg.player.RtspPlayer;

import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Scheduler;
import rx.functions.Func1;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.event.PreviewSharePhotoEvent;
import cn.renlario.aonicardv.media.MediaPlayerVideoView;
import cn.renlario.aonicardv.module.ui.MainActivity;
import cn.renlario.aonicardv.module.ui.VideoEditActivity;
import cn.renlario.aonicardv.net.download.DownLoadManager;
import cn.renlario.aonicardv.util.GpsUtil;
import cn.renlario.httpcontrolutil.CarControl;
import cn.renlario.httpcontrolutil.cache.CacheManager;
import standin.media.ShadowMediaScannerConnection;
import standin.recorder.RecorderStandIn;
import standin.recorder.ShadowCarControl;

/**
 * The recorder's album, its downloads, its video player and the player's MediaPlayer twin and its
 * photo viewer, reached as the program reaches them: home screen, Wi-Fi, connect, live screen, album button;
 * against the recorder stand-in on 127.0.6.1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMediaScannerConnection.class)
public class RecorderAlbumActivityTest {

    /**
     * Fixed addresses, unlike LiveScreenPath's random ones; httpUrl and the recorder both use
     * RECORDER_IP.
     */
    static final String RECORDER_IP = "127.0.6.1";
    static final String PHONE_IP = "127.0.6.20";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    final Application app = RuntimeEnvironment.getApplication();
    RecorderStandIn recorder;
    /**
     * Every activity built through start(), in creation order; tearDown destroys them newest
     * first.
     */
    final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() {
        // Location permissions and GPS are granted before the home screen opens, because openAlbum
        // answers no permission request after the connect tap.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // launches are debounced against a static time, and each test's clock starts anew
        ReflectionHelpers.setStaticField(RecorderFragment.class, "lastClickTime", 0L);
    }

    @After
    public void tearDown() {
        // Runs pending main-looper work first, so anything it starts is also destroyed.
        idle();
        for (int i = screens.size() - 1; i >= 0; i--) {
            ActivityController<?> screen = screens.get(i);
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
        // Removes the IO scheduler hook installed by the downloads test; otherwise later tests'
        // downloads would wait forever on a TestScheduler nobody triggers.
        RxJavaHooks.reset();
        ShadowCarControl.reset();
        // recorder is null if a test failed before openAlbum created one.
        if (recorder != null) {
            recorder.stop();
        }
        // A new default EventBus for the next test, so sticky events such as
        // PreviewSharePhotoEvent do not carry over.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    // ---- the way there ----

    ActivityController<RecorderActivity> live;

    /** The recorder album opened from the live screen's album button after a connect from the home screen. */
    RecorderAlbumActivity openAlbum() throws Exception {
        // A test may create its own recorder first (e.g. with online play off); otherwise a
        // default one on RECORDER_IP is created and started here.
        if (recorder == null) {
            recorder = new RecorderStandIn(tmp.newFolder("sd"), RECORDER_IP).setPorts(80, 3333, 9999, 0).start();
        }
        MainActivity home = start(Robolectric.buildActivity(MainActivity.class)).get();
        joinWifi("DV-100-0001", PHONE_IP);
        home.findViewById(R.id.tv_enter_recorder).performClick();
        // The live screen is built from the intent the connect started, so it has the extras
        // RecorderFragment put in.
        live = start(Robolectric.buildActivity(RecorderActivity.class,
                nextStarted(RecorderActivity.class)));
        live.get().findViewById(R.id.tv_recorder_album).performClick();
        Intent albumIntent = nextStarted(RecorderAlbumActivity.class);
        // Paused and stopped as the system would when the album covers the live screen; the first
        // album test later resumes it with restart().
        live.pause().stop();
        return start(Robolectric.buildActivity(RecorderAlbumActivity.class, albumIntent)).get();
    }

    <T extends Activity> ActivityController<T> start(ActivityController<T> screen) {
        // Recorded before setup(), so tearDown still destroys a screen whose setup threw.
        screens.add(screen);
        screen.setup();
        idle();
        return screen;
    }

    /** The next screen the app starts, which must be of the given class. */
    Intent nextStarted(Class<? extends Activity> screen) throws Exception {
        // Uses the 15 s waitFor, which first moves the looper clock 600 ms past the connect delay;
        // peek leaves the intent queued until it appears.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(app).peekNextStartedActivity() != null;
            }
        });
        // Takes the intent off the queue, so the next nextStarted call waits for a newer one.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }


    static <T extends Fragment> T page(RecorderAlbumActivity album, Class<T> type) {
        // Returns the first fragment of the type; the album's pages are looked up this way instead
        // of by tab position.
        for (Fragment fragment : album.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        // Fails the test, naming the page that was missing.
        throw new AssertionError("no page " + type.getSimpleName());
    }

    static void selectTab(RecorderAlbumActivity album, int position) {
        ((TabLayout) album.findViewById(R.id.tl_album)).getTabAt(position).select();
        // Runs the looper so the selected page is created and starts loading.
        idle();
    }

    static RecyclerView grid(Fragment page) {
        View photos = page.getView().findViewById(R.id.rv_photo);
        // The photo page's layout has rv_photo; the video and event pages use rv_video.
        return (RecyclerView) (photos != null ? photos : page.getView().findViewById(R.id.rv_video));
    }

    /** Taps the picture of the grid's row. */
    static void tapRow(Fragment page, int row, int pictureId) {
        // The row must be bound on screen; a row not yet laid out gives a null view holder and a
        // NullPointerException.
        click(grid(page).findViewHolderForAdapterPosition(row).itemView.findViewById(pictureId));
    }

    static boolean cached(List<String> paths) {
        // True only if every path has a cached thumbnail; an empty list counts as cached.
        for (String path : paths) {
            if (!CacheManager.checkCacheExist(path)) {
                return false;
            }
        }
        return true;
    }

    /** The album's edit bar (download, delete, share). */
    View editBar(int id) {
        // The edit bar is the app's most recent popup; the assertion fails if select mode did not
        // show it.
        PopupWindow bar = shadowOf(app).getLatestPopupWindow();
        assertTrue(bar.isShowing());
        return bar.getContentView().findViewById(id);
    }

    static void confirm() {
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    // ---- the album ----

    @Test
    public void albumListsEachTabWithThumbnailsDeletesTheSelectionAndResumesTheStreamOnLeaving() throws Exception {
        final RecorderAlbumActivity album = openAlbum();
        final RecorderVideoFragment videos = page(album, RecorderVideoFragment.class);
        final List<String> normal = recorder.listFiles("normal");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Three normal clips listed, each thumbnail cached, and all three rows laid out,
                // so tapRow below finds bound rows.
                return videos.getVideoNum() == 3 && cached(normal) && grid(videos).getChildCount() == 3;
            }
        });

        selectTab(album, 1);
        final RecorderUrgentFragment events = page(album, RecorderUrgentFragment.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return events.getVideoNum() == 1 && cached(recorder.listFiles("event"));
            }
        });
        selectTab(album, 2);
        final RecorderPhotoFragment photos = page(album, RecorderPhotoFragment.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return photos.getPhotoNum() == 2 && cached(recorder.listFiles("photo"));
            }
        });

        // select mode: the newest photo, then delete it on the recorder
        final List<String> photoPaths = recorder.listFiles("photo");
        // Turns on select mode; a tap on a row then selects it instead of opening it.
        click(album.findViewById(R.id.tv_right_text));
        tapRow(photos, 0, R.id.iv_photo);
        // The title becomes the selected string followed by the count, here "…1".
        assertEquals(album.getString(R.string.selected) + 1, ((TextView) album.findViewById(R.id.tv_title)).getText().toString());
        click(editBar(R.id.rl_delete));
        confirm();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both the page's count and the card must drop to one; the delete goes to the
                // recorder asynchronously.
                return photos.getPhotoNum() == 1 && recorder.listFiles("photo").size() == 1;
            }
        });
        // The first listed photo is the one deleted, leaving only the second.
        assertEquals(photoPaths.subList(1, 2), recorder.listFiles("photo"));
        // After a successful delete the right button returns to select, so select mode has ended.
        assertEquals(album.getString(R.string.select), ((TextView) album.findViewById(R.id.tv_right_text)).getText().toString());

        // a photo already gone from the card: the recorder refuses, the dialog closes and the row stays
        assertTrue(onCard(photoPaths.get(1)).delete());
        click(album.findViewById(R.id.tv_right_text));
        tapRow(photos, 0, R.id.iv_photo);
        click(editBar(R.id.rl_delete));
        confirm();
        // The page's delete progress dialog, read by field name; closing it is the only sign that
        // the failed delete has finished.
        final Dialog deleting = ReflectionHelpers.getField(photos, "progressDialog");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !deleting.isShowing();
            }
        });
        assertEquals(1, photos.getPhotoNum());

        // leaving asks the recorder to stream again (msg 0x0d), then the live screen plays again
        int sent = recorder.getReceivedCommands().size();
        click(album.findViewById(R.id.tv_back));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return album.isFinishing();
            }
        });
        // The first command sent after leaving must contain msg_id 13 (0x0d).
        assertTrue(recorder.getReceivedCommands().subList(sent, recorder.getReceivedCommands().size()).get(0)
                .contains("\"msg_id\":13"));
        assertTrue(recorder.isStreaming());
        // Stopped by hand so that isPlaying below proves the resumed live screen started the
        // stream again.
        RtspPlayer.getInstance().stopPlay();
        // Brings the live screen, stopped in openAlbum, back to the foreground as on return from
        // the album.
        live.restart().start().resume();
        idle();
        assertTrue(RtspPlayer.getInstance().isPlaying());
    }

    // ---- downloads ----

    /** The local copy of a recorder file in the app's download folder of its kind. */
    static File local(String remotePath) {
        // Picks the folder from the remote parent directory: DCIM to PHOTO_PATH, EVENT to
        // URGENT_VIDEO_PATH, anything else to NORMAL_VIDEO_PATH. For example, ".../EVENT/a.MP4"
        // maps to URGENT_VIDEO_PATH/a.MP4. The path needs at least two segments.
        String[] parts = remotePath.split("/");
        String dir = "DCIM".equals(parts[parts.length - 2]) ? DownLoadManager.PHOTO_PATH
                : "EVENT".equals(parts[parts.length - 2]) ? DownLoadManager.URGENT_VIDEO_PATH : DownLoadManager.NORMAL_VIDEO_PATH;
        return new File(dir, parts[parts.length - 1]);
    }

    static File mapOf(File clip) {
        // Sibling track file with ".MP4" replaced by ".map"; a name without ".MP4" yields the same
        // file.
        return new File(clip.getParentFile(), clip.getName().replace(".MP4", ".map"));
    }

    File onCard(String remotePath) {
        return recorder.getSdCard().fileOf(remotePath);
    }

    void assertDownloaded(String remotePath) throws Exception {
        // The local copy must match the card byte for byte; for an .MP4, its .map file must match
        // as well.
        assertArrayEquals(Files.readAllBytes(onCard(remotePath).toPath()), Files.readAllBytes(local(remotePath).toPath()));
        if (remotePath.endsWith(".MP4")) {
            assertArrayEquals(Files.readAllBytes(mapOf(onCard(remotePath)).toPath()), Files.readAllBytes(mapOf(local(remotePath)).toPath()));
        }
    }

    static View downloadRow(Dialog dialog, int row, int id) {
        RecyclerView rows = dialog.findViewById(R.id.rv_download);
        return rows.findViewHolderForAdapterPosition(row).itemView.findViewById(id);
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Runs the downloads waiting on the network scheduler, and what they hand to the main looper. */
    static void transfer(TestScheduler network) {
        // Three rounds of network actions then main-looper work, so steps that either side queues
        // for the other in one round run in the next.
        for (int i = 0; i < 3; i++) {
            network.triggerActions();
            idle();
        }
    }

    @Test
    public void selectedVideosDownloadWithTheirMapFilesWithProgressAndCancels() throws Exception {
        final RecorderAlbumActivity album = openAlbum();
        final RecorderVideoFragment videos = page(album, RecorderVideoFragment.class);
        final List<String> normal = recorder.listFiles("normal");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return videos.getVideoNum() == 3 && cached(normal) && grid(videos).getChildCount() == 3;
            }
        });
        // downloads run when the test lets the network scheduler run them
        final TestScheduler network = new TestScheduler();
        // The hook is installed only after the listing and thumbnails have loaded on the normal
        // scheduler. From then on, every IO-scheduled download waits for triggerActions.
        RxJavaHooks.setOnIOScheduler(new Func1<Scheduler, Scheduler>() {
            @Override
            public Scheduler call(Scheduler scheduler) {
                return network;
            }
        });

        // sharing a clip not yet downloaded downloads it first, then opens the editor on the copy
        click(album.findViewById(R.id.tv_right_text));
        // Select mode is still off from a fresh album, so this tap selects clip 0 after
        // tv_right_text turned select mode on.
        tapRow(videos, 0, R.id.iv_video);
        click(editBar(R.id.rl_share));
        transfer(network);
        // Sharing an undownloaded clip downloads it and then opens the editor on the local copy,
        // not the recorder's URL.
        assertEquals(local(normal.get(0)), new File(nextStarted(VideoEditActivity.class).getStringExtra("video_url")));
        assertDownloaded(normal.get(0));

        // all selected: the downloaded one is left out, the second is cancelled before its turn; each downloaded
        // row shows its mark once the dialog closes
        click(album.findViewById(R.id.tv_right_text));
        // Selects every clip; clip 0 is already downloaded and should be left out of the dialog.
        click(album.findViewById(R.id.tv_left));
        click(editBar(R.id.rl_download));
        final Dialog dialog = ShadowDialog.getLatestDialog();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Two rows expected: clips 1 and 2, without clip 0.
                return ((RecyclerView) dialog.findViewById(R.id.rv_download)).getChildCount() == 2;
            }
        });
        click(downloadRow(dialog, 1, R.id.tv_cancel));
        // Cancelling row 1 (clip 2) before it starts leaves a total of one, so the counter reads
        // "(0/1)".
        assertTrue(text(dialog.findViewById(R.id.tv_download_type)).endsWith("(0/1)"));
        // Only network actions, with no idle(): row 0 shows 100% while the main looper has not yet
        // run the download's completion.
        network.triggerActions();
        assertTrue(text(downloadRow(dialog, 0, R.id.tv_progress)).contains(" 100%/"));
        transfer(network);
        assertFalse(dialog.isShowing());
        // After the completion runs, the counter reads "(1/1)" and the dialog closes by itself.
        assertTrue(text(dialog.findViewById(R.id.tv_download_type)).endsWith("(1/1)"));
        assertDownloaded(normal.get(1));
        assertFalse(local(normal.get(2)).exists());
        // Unlike sharing, a plain download opens no further screen.
        assertEquals(null, shadowOf(app).peekNextStartedActivity());
        // Clips 0 and 1 were downloaded, clip 2 was cancelled.
        assertDownloadMarks(videos, View.VISIBLE, View.VISIBLE, View.GONE);

        // cancel all: the started download ends and leaves nothing
        click(album.findViewById(R.id.tv_right_text));
        tapRow(videos, 2, R.id.iv_video);
        click(editBar(R.id.rl_download));
        Dialog second = ShadowDialog.getLatestDialog();
        // Cancel all is tapped before any network action runs, so the started download must end
        // without leaving a file.
        click(second.findViewById(R.id.tv_cancel_all_download));
        transfer(network);
        assertFalse(second.isShowing());
        assertFalse(local(normal.get(2)).exists());
        // The marks from before are unchanged; the cancelled clip gets none.
        assertDownloadMarks(videos, View.VISIBLE, View.VISIBLE, View.GONE);
    }

    static void assertDownloadMarks(Fragment page, int... shown) {
        for (int row = 0; row < shown.length; row++) {
            // Each row's downloaded label must have the expected visibility; the message names the
            // failing row.
            View label = grid(page).findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tv_download_status);
            assertEquals("row " + row, shown[row], label.getVisibility());
        }
    }

    // ---- the video player ----

    static StandardGSYVideoPlayer playerOf(Activity player) {
        return player.findViewById(R.id.player);
    }

    static AMap mapOn(Activity screen) {
        // The map view is added to the container by the screen, so its index is searched for
        // rather than fixed.
        ViewGroup container = screen.findViewById(R.id.rl_map_container);
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof com.amap.api.maps.MapView) {
                return ((com.amap.api.maps.MapView) container.getChildAt(i)).getMap();
            }
        }
        throw new AssertionError("no map");
    }

    String httpUrl(String remotePath) {
        return "http://" + RECORDER_IP + ":" + recorder.getFilePort() + remotePath;
    }

    @Test
    public void clipsPlayOnlineWithTheirTrackDownloadAndAreDeletedFromThePlayer() throws Exception {
        final RecorderAlbumActivity album = openAlbum();
        final RecorderVideoFragment videos = page(album, RecorderVideoFragment.class);
        final List<String> normal = recorder.listFiles("normal");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return videos.getVideoNum() == 3 && cached(normal) && grid(videos).getChildCount() == 3;
            }
        });

        // a clip the recorder reports above 1080p offers the download; playing on streams it
        CacheManager.saveMediaInfoToExif("2024-05-01 10:15:00,2560x1440,2000,500000,30", CacheManager.getCachePath(normal.get(0)));
        tapRow(videos, 0, R.id.iv_video);
        ActivityController<RecorderPlayVideoActivity> first = start(Robolectric.buildActivity(RecorderPlayVideoActivity.class,
                nextStarted(RecorderPlayVideoActivity.class)));
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertEquals(album.getString(R.string.high_resolution_play_hint), shadowOf(offer).getMessage().toString());
        // Nothing loads until the user answers the offer.
        assertEquals(null, playerOf(first.get()).getUrl());
        // The negative button is "play online": the player gets the recorder's HTTP URL.
        click(offer.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(httpUrl(normal.get(0)), playerOf(first.get()).getUrl());
        // Destroyed here so only one player screen is alive when the event clip opens.
        first.pause().stop().destroy();

        // an event clip: streamed through the cache, its .map drawn on the map
        selectTab(album, 1);
        final RecorderUrgentFragment events = page(album, RecorderUrgentFragment.class);
        final String clip = recorder.listFiles("event").get(0);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return events.getVideoNum() == 1 && cached(recorder.listFiles("event")) && grid(events).getChildCount() == 1;
            }
        });
        tapRow(events, 0, R.id.iv_video);
        final RecorderPlayVideoActivity player = start(Robolectric.buildActivity(RecorderPlayVideoActivity.class,
                nextStarted(RecorderPlayVideoActivity.class))).get();
        final StandardGSYVideoPlayer video = playerOf(player);
        final AMap map = mapOn(player);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {

                // Polls until the video plays and the track is drawn; both happen asynchronously
                // after the screen opens.
                return video.getCurrentState() == StandardGSYVideoPlayer.CURRENT_STATE_PLAYING && !map.getPolylines().isEmpty();
            }
        });
        assertEquals(httpUrl(clip), video.getUrl());
        // Each line of the card's .map file is one fix; the test reads field 3 as latitude and
        // field 5 as longitude, counting from 0.
        List<String> fixes = Files.readAllLines(mapOf(onCard(clip)).toPath());
        List<LatLng> track = map.getPolylines().get(0).getPoints();
        assertEquals(fixes.size(), track.size());
        for (int i = 0; i < fixes.size(); i++) {
            String[] fix = fixes.get(i).split(",");
            // The drawn points are the fixes converted by gps84_To_Gcj02, compared to within 1e-9.
            double[] expected = GpsUtil.gps84_To_Gcj02(Double.parseDouble(fix[3]), Double.parseDouble(fix[5]));
            assertEquals(expected[0], track.get(i).latitude, 1e-9);
            assertEquals(expected[1], track.get(i).longitude, 1e-9);
        }
        assertEquals(View.VISIBLE, player.findViewById(R.id.rl_map_container).getVisibility());

        // downloaded from the player with its .map into the event folder, then the copy plays
        click(player.findViewById(R.id.rl_download));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Done once the .map copy exists, the player's URL is the local clip file, and
                // playback has restarted on that copy.
                return mapOf(local(clip)).exists() && local(clip).equals(new File(video.getUrl()))
                        && video.getCurrentState() == StandardGSYVideoPlayer.CURRENT_STATE_PLAYING;
            }
        });
        assertDownloaded(clip);

        // shared from the player: the downloaded copy goes to the editor
        click(player.findViewById(R.id.rl_share));
        // The clip is already downloaded, so sharing goes to the editor directly with the local
        // copy.
        assertEquals(local(clip), new File(nextStarted(VideoEditActivity.class).getStringExtra("video_url")));

        // deleted from the player on the recorder; the last clip gone, the player closes
        click(player.findViewById(R.id.rl_delete));
        confirm();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // With the only event clip deleted, the player has nothing left to show and
                // finishes.
                return player.isFinishing();
            }
        });
        assertTrue(recorder.listFiles("event").isEmpty());
        // Result code 200 is what the album receives from the player after a delete.
        assertEquals(200, shadowOf(player).getResultCode());
    }

    @Test
    public void mediaPlayerTwinPlaysAClipWhenStartedWithThePlayersExtras() throws Exception {
        final RecorderAlbumActivity album = openAlbum();
        selectTab(album, 1);
        final RecorderUrgentFragment events = page(album, RecorderUrgentFragment.class);
        final String clip = recorder.listFiles("event").get(0);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return events.getVideoNum() == 1 && cached(recorder.listFiles("event")) && grid(events).getChildCount() == 1;
            }
        });
        tapRow(events, 0, R.id.iv_video);
        Intent extras = nextStarted(RecorderPlayVideoActivity.class);
        // Robolectric's MediaPlayer shadow plays only sources that have registered media info:
        // here a 2000 ms duration with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(httpUrl(clip)), new ShadowMediaPlayer.MediaInfo(2000, 0));
        // The same extras as the player's intent, with only the target class changed.
        final RecorderPlayVideoOfMediaPlayerActivity twin = start(Robolectric.buildActivity(RecorderPlayVideoOfMediaPlayerActivity.class,
                new Intent(extras).setClass(app, RecorderPlayVideoOfMediaPlayerActivity.class))).get();
        final MediaPlayerVideoView video = twin.findViewById(R.id.player);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return video.isPlaying();
            }
        });
        // dataPath is read by field name; it holds the source the view last opened.
        assertEquals(httpUrl(clip), ReflectionHelpers.getField(video, "dataPath"));

        // its download lands in the event folder, and the copy is what it plays next
        String copy = DownLoadManager.getInstance().getDownloadPathByRemotePath(2, clip);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(copy), new ShadowMediaPlayer.MediaInfo(2000, 0));
        click(twin.findViewById(R.id.rl_download));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mapOf(local(clip)).exists() && video.isPlaying();
            }
        });
        assertDownloaded(clip);
        // After the download, the view plays the local copy instead of the HTTP URL.
        assertEquals(copy, ReflectionHelpers.getField(video, "dataPath"));
    }

    // ---- the photo viewer ----

    RecorderBigImageActivity openPhoto(RecorderAlbumActivity album, int row) throws Exception {
        final RecorderPhotoFragment photos = page(album, RecorderPhotoFragment.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the page lists every photo on the card, each with a cached thumbnail
                // and a laid-out row, so any row can be tapped.
                return photos.getPhotoNum() == recorder.listFiles("photo").size() && cached(recorder.listFiles("photo"))
                        && grid(photos).getChildCount() == photos.getPhotoNum();
            }
        });
        tapRow(photos, row, R.id.iv_photo);
        return start(Robolectric.buildActivity(RecorderBigImageActivity.class, nextStarted(RecorderBigImageActivity.class))).get();
    }

    /** Width of the picture the viewer shows (the recorder's photos are 1280 wide, their thumbnails 320). */
    static int shownWidth(Activity viewer) {
        Drawable shown = ((ImageView) viewer.findViewById(R.id.iv_photo)).getDrawable();
        // -1 when the view has no bitmap yet, so a wait for 1280 keeps polling until the full
        // photo is decoded.
        return shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap() != null ? shown.getIntrinsicWidth() : -1;
    }

    @Test
    public void photoViewerShowsThePhotoDownloadsItWithItsExifSharesAndDeletesIt() throws Exception {
        RecorderAlbumActivity album = openAlbum();
        selectTab(album, 2);
        final List<String> photos = recorder.listFiles("photo");
        final RecorderBigImageActivity viewer = openPhoto(album, 0);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shownWidth(viewer) == 1280;
            }
        });
        // Position and count: the first of two photos.
        assertEquals("1/2", text(viewer.findViewById(R.id.tv_right_text)));

        click(viewer.findViewById(R.id.rl_download));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Done when the local copy exists and the download dialog has closed.
                return local(photos.get(0)).exists() && !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        CarControl.CarDvThumbnailMediaInfo exif = CacheManager.getMediaInfoFromExif(local(photos.get(0)).getPath());
        // The EXIF written to the copy holds the title's time, the resolution, and the card file's
        // length as size.
        assertEquals(text(viewer.findViewById(R.id.tv_title)), exif.file_time);
        assertEquals("1280x720", exif.resolution);
        assertEquals(onCard(photos.get(0)).length(), exif.size);

        click(viewer.findViewById(R.id.rl_share));
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
        // Sharing puts the local copy's path into a sticky event for the share screen.
        PreviewSharePhotoEvent shared = EventBus.getDefault().getStickyEvent(PreviewSharePhotoEvent.class);
        assertEquals(local(photos.get(0)), new File(shared.photoBeanList.get(0).getPath()));

        click(viewer.findViewById(R.id.rl_delete));
        confirm();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // After the delete, the viewer stays open on the remaining photo, now "1/1", and
                // the card keeps only the second photo.
                return recorder.listFiles("photo").size() == 1 && "1/1".equals(text(viewer.findViewById(R.id.tv_right_text)));
            }
        });
        assertEquals(photos.subList(1, 2), recorder.listFiles("photo"));
        // Result code 200 is what the viewer returns after a delete.
        assertEquals(200, shadowOf(viewer).getResultCode());
    }

    // ---- without online play ----

    @Test
    public void withoutOnlinePlayAClipOffersTheDownloadAndAPhotoShowsItsDownloadedCopy() throws Exception {
        // Online play is switched off before openAlbum, which then uses this recorder instead of
        // creating its own.
        recorder = new RecorderStandIn(tmp.newFolder("sd"), RECORDER_IP).setPorts(80, 3333, 9999, 0).setOnlinePlay(false).start();
        final RecorderAlbumActivity album = openAlbum();
        final RecorderVideoFragment videos = page(album, RecorderVideoFragment.class);
        final String clip = recorder.listFiles("normal").get(0);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return videos.getVideoNum() == 3 && cached(recorder.listFiles("normal")) && grid(videos).getChildCount() == 3;
            }
        });
        tapRow(videos, 0, R.id.iv_video);
        final RecorderPlayVideoActivity player = start(Robolectric.buildActivity(RecorderPlayVideoActivity.class,
                nextStarted(RecorderPlayVideoActivity.class))).get();
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        // Without online play the offer shows a different hint.
        assertEquals(album.getString(R.string.high_resolution_online_play_hint), shadowOf(offer).getMessage().toString());
        assertEquals(null, playerOf(player).getUrl());
        // The positive button downloads; the player then plays the local copy, with its .map
        // downloaded beside it.
        click(offer.getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mapOf(local(clip)).exists() && playerOf(player).getUrl() != null
                        && local(clip).equals(new File(playerOf(player).getUrl()));
            }
        });
        assertDownloaded(clip);

        // a photo is downloaded to be shown; shown again, it is the downloaded copy, not the thumbnail
        selectTab(album, 2);
        final String photo = recorder.listFiles("photo").get(0);
        final RecorderBigImageActivity viewer = openPhoto(album, 0);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // With online play off, the photo is downloaded before it is shown at full width.
                return local(photo).exists() && shownWidth(viewer) == 1280;
            }
        });
        click(viewer.findViewById(R.id.ib_back));
        // Reopened after going back: the viewer must show the 1280-wide downloaded copy, not the
        // 320-wide thumbnail.
        RecorderBigImageActivity again = openPhoto(album, 0);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shownWidth(again) == 1280;
            }
        });
    }
}
