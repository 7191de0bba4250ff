/*
 * Exercises the video player screens under Robolectric, with MediaMetadataRetriever and
 * MediaScannerConnection shadowed. setUp writes two clips into the recorder folder: a 3-second
 * clip at 10:15:00 with a GPS .map file beside it, and a 2-second clip from the day before without
 * one. It also sets the speed unit preference to 0. tapClip opens the album's video tab and
 * captures the intent a thumbnail sends, and start stops the home screen and launches a player
 * with that intent. The tests check the track drawn from the .map file or from the phone's track,
 * the car marker and speed label, deletion and the home screen's reload, the Google map, and the
 * MediaPlayer-based screen.
 */
package cn.renlario.aonicardv.module.ui.album;

import static cn.renlario.aonicardv.module.ui.album.AlbumFiles.clip;
import static cn.renlario.aonicardv.module.ui.album.AlbumFiles.fix;
import static cn.renlario.aonicardv.module.ui.album.AlbumFiles.idle;
import static cn.renlario.aonicardv.module.ui.album.AlbumFiles.track;
import static cn.renlario.aonicardv.module.ui.album.AlbumFiles.waitFor;
import static cn.renlario.aonicardv.module.ui.album.AlbumFiles.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.renlario.aonicardv.MyApplication;
import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.media.MediaPlayerVideoView;
import cn.renlario.aonicardv.module.map.location.GaodeMapView;
import cn.renlario.aonicardv.module.map.location.GoogleMapView;
import cn.renlario.aonicardv.module.ui.MainActivity;
import cn.renlario.aonicardv.net.download.DownLoadManager;
import cn.renlario.aonicardv.util.SpUtils;
import standin.media.ShadowMediaMetadataRetriever;
import standin.media.ShadowMediaScannerConnection;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowMediaMetadataRetriever.class, ShadowMediaScannerConnection.class})
public class PlayVideoActivityTest {

    // Both clips and the .map file are written under the folder DownLoadManager uses for normal
    // videos, which is where the album looks for them.
    private static final String REC = DownLoadManager.NORMAL_VIDEO_PATH;

    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
    // Collects every player started through start, so tearDown can destroy them whichever screen
    // type each one is.
    private final List<ActivityController<?>> players = new ArrayList<>();
    private MainActivity main;
    private File mapped;
    private File map;
    private File plain;

    @Before
    public void setUp() throws Exception {
        AlbumFiles.clear();
        // The newer clip has the recorder's GPS file beside it (a drive in the western hemisphere, kept as it is:
        // only points in China are shifted); the line without a fix is left out.
        mapped = clip(REC, "20240501101500_F.MP4", 3);
        // Hemisphere letters set the sign: "118.243700,W" becomes -118.2437 in the drawn track.
        // The third line carries 100.0 right after the longitude, and the speed label reads 100.00
        // km/h when the car reaches that point.
        map = write(new File(REC, "20240501101500_F.map"),
                "0,2024-05-01,10:15:00,34.052200,N,118.243700,W,36.0,40.0,90.0,9",
                "1,2024-05-01,10:15:01,0,0,0,0,0,0,0,0",
                "2,2024-05-01,10:15:02,34.052400,N,118.243500,W,100.0,40.0,90.0,9");
        // The older clip has none; the phone recorded a track that day.
        plain = clip(REC, "20240430090000_F.MP4", 2);
        // Unit 0 shows km/h. The first test taps the label and expects this preference to become
        // 1, with the label in mph.
        SpUtils.putInt("speed_uint", 0);
    }

    @After
    public void tearDown() {
        idle();
        for (ActivityController<?> player : players) {
            player.pause().stop().destroy();
        }
        controller.pause().stop().destroy();
        // typeMap is static and the Google-map test sets it to 1, so it is reset here to keep
        // later tests on the Gaode map.
        MyApplication.typeMap = 0;
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    /** Opens the album and taps the clip at position in the video tab; returns the intent sent. */
    private Intent tapClip(int position) {
        main = controller.setup().get();
        main.findViewById(R.id.ll_navigation2).performClick();
        idle();
        // The video list is found on the activity itself, and position 0 is the newest clip, the
        // 10:15:00 one.
        RecyclerView list = main.findViewById(R.id.rv_video);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_video).performClick();
        idle();
        return shadowOf(main).getNextStartedActivity();
    }

    /** The player covers the home screen, which stops until it comes back. */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        controller.pause().stop();
        ActivityController<T> player = Robolectric.buildActivity(type, intent).setup();
        players.add(player);
        return player.get();
    }

    private static AMap map(Object screen) {
        // The cast holds only while typeMap is 0; the Google-map test reads mapView itself.
        return ((GaodeMapView) ReflectionHelpers.getField(screen, "mapView")).getMap();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String points(AMap map) {
        List<Polyline> lines = map.getPolylines();
        // Takes the last polyline and returns null while none is drawn. The expected strings
        // depend on LatLng.toString's "lat/lng: (…)" form.
        return lines.isEmpty() ? null : lines.get(lines.size() - 1).getPoints().toString();
    }

    private static boolean carAt(AMap map, LatLng place) {
        List<Marker> markers = map.getMarkers();
        // start, end, then the car
        return markers.size() == 3 && markers.get(2).getPosition().equals(place);
    }

    @Test
    public void aTappedClipPlaysWithItsTrackAndTheCarShowsItsSpeed() throws Exception {
        Intent intent = tapClip(0);
        assertEquals(PlayVideoActivity.class.getName(), intent.getComponent().getClassName());
        final PlayVideoActivity play = start(PlayVideoActivity.class, intent);

        StandardGSYVideoPlayer player = play.findViewById(R.id.detail_player);
        assertEquals(mapped.getPath(), player.getUrl());
        assertEquals("2024-05-01 10:15:00", text(play, R.id.tv_title));
        assertEquals("1/2", text(play, R.id.tv_right_text));
        final AMap map = map(play);
        waitFor("the clip's track", () -> points(map) != null);
        // Both ends come from the .map file: the zeroed middle line is skipped and the western
        // longitudes are negative.
        assertEquals("[lat/lng: (34.0522,-118.2437), lat/lng: (34.0524,-118.2435)]", points(map));

        // Advancing the main looper two seconds plays the clip from 10:15:00 to the point of
        // 10:15:02, the third line of the .map file.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));       // two seconds played
        assertEquals(StandardGSYVideoPlayer.CURRENT_STATE_PLAYING, player.getCurrentState());
        waitFor("the car at the point of 10:15:02", () -> carAt(map, new LatLng(34.0524, -118.2435)));
        waitFor("its speed", () -> "100.00 km/h".equals(text(play, R.id.tv_speed)));
        assertTrue(play.findViewById(R.id.tv_speed).isShown());

        play.findViewById(R.id.tv_speed).performClick();
        idle();
        // Tapping the label switches units: 100 km/h is shown as 62.00 mph, and the choice is
        // stored as unit 1.
        assertEquals("62.00 mph", text(play, R.id.tv_speed));
        assertEquals(1, SpUtils.getInt("speed_uint", 0));
    }

    @Test
    public void aClipWithoutGpsFileDrawsThePhonesTrackOfItsTimeSpan() throws Exception {
        // The fixes at 08:59:59 and 09:00:02 fall just outside the clip's span, and the assertion
        // below requires that they are left out.
        track("2024-04-30",
                fix("2024-04-30 08:59:59", 48.1000, 11.5000, 20),
                fix("2024-04-30 09:00:00", 48.1001, 11.5001, 20),
                fix("2024-04-30 09:00:01", 48.1002, 11.5002, 20),
                fix("2024-04-30 09:00:02", 48.1003, 11.5003, 20));
        final PlayVideoActivity play = start(PlayVideoActivity.class, tapClip(0));
        RecyclerView strip = play.findViewById(R.id.rv_video_list);
        // the strip has four blank cells before the first clip
        strip.findViewHolderForAdapterPosition(4 + 1).itemView.findViewById(R.id.iv_thumbnail).performClick();
        idle();

        assertEquals(plain.getPath(), ((StandardGSYVideoPlayer) play.findViewById(R.id.detail_player)).getUrl());
        // The older clip is second in the list, so the counter reads 2/2.
        assertEquals("2/2", text(play, R.id.tv_right_text));
        final AMap map = map(play);
        // the two-second clip from 09:00:00 takes the fixes of 09:00:00 and 09:00:01
        waitFor("the phone's track", () -> "[lat/lng: (48.1001,11.5001), lat/lng: (48.1002,11.5002)]".equals(points(map)));
        // The map container stays visible even though this clip has no GPS file of its own.
        assertEquals(View.VISIBLE, play.findViewById(R.id.rl_map_container).getVisibility());
    }

    @Test
    public void deleteRemovesTheClipAndItsGpsFileAndTheTabReloads() throws Exception {
        Intent intent = tapClip(0);
        PlayVideoActivity play = start(PlayVideoActivity.class, intent);
        play.findViewById(R.id.rl_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertFalse(mapped.exists());
        // The .map file beside the clip is deleted together with it.
        assertFalse(map.exists());
        // After the delete the player moves to the remaining clip and stays open rather than
        // finishing.
        assertEquals(plain.getPath(), ((StandardGSYVideoPlayer) play.findViewById(R.id.detail_player)).getUrl());
        assertEquals("1/1", text(play, R.id.tv_right_text));
        assertEquals(200, shadowOf(play).getResultCode());
        assertFalse(play.isFinishing());

        play.findViewById(R.id.tv_back).performClick();
        assertTrue(play.isFinishing());
        // Hands the result code of 200 back to the home screen, which then reloads the video tab
        // after restart and resume.
        shadowOf(main).receiveResult(intent, shadowOf(play).getResultCode(), null);
        controller.restart().resume();
        idle();
        RecyclerView list = main.findViewById(R.id.rv_video);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, list.getChildCount());
    }

    @Test
    public void onTheGoogleMapTheTrackIsDrawnOnceTheMapIsReady() throws Exception {
        Intent intent = tapClip(0);
        // Set after the tap and before the player starts, so the home screen opens on the Gaode
        // map while the player is built with a GoogleMapView.
        MyApplication.typeMap = 1;                                   // the map type chosen in the settings
        final PlayVideoActivity play = start(PlayVideoActivity.class, intent);
        final GoogleMapView mapView = ReflectionHelpers.getField(play, "mapView");
        // getMap returns null until the Google map is ready, so both conditions are polled
        // together.
        waitFor("the clip's track", () -> mapView.getMap() != null && !mapView.getMap().getPolylines().isEmpty());
        assertEquals("[lat/lng: (34.0522,-118.2437), lat/lng: (34.0524,-118.2435)]",
                mapView.getMap().getPolylines().get(0).getPoints().toString());
    }

    @Test
    public void theMediaPlayerScreenPlaysWhenStartedWithTheSameExtras() throws Exception {
        Intent intent = tapClip(0);
        // Robolectric's platform player plays only the sources it is told of: the 3-second clip.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mapped.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        final PlayVideoOfMediaPlayerActivity play = start(PlayVideoOfMediaPlayerActivity.class,
                new Intent(intent).setClass(main, PlayVideoOfMediaPlayerActivity.class));
        assertEquals("2024-05-01 10:15:00", text(play, R.id.tv_title));
        // Before any playback time has passed, the speed label shows zero.
        assertEquals("0.00 km/h", text(play, R.id.tv_speed));
        final AMap map = map(play);
        waitFor("the clip's track", () -> points(map) != null);
        // Half a second of looper time lets the platform player prepare and start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        MediaPlayerVideoView player = play.findViewById(R.id.player);
        assertTrue(player.isPlaying());
    }
}
