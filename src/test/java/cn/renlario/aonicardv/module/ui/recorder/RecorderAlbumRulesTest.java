/*
 * Tests the recorder album's rules one by one against the real helpers. The parse helpers turn the
 * recorder's JSON file list into beans, and the album grouping feeds the grid decoration. The
 * download manager and cache manager map remote paths to local folders. The last test runs
 * RecorderAlbumActivity under Robolectric and feeds OnCommandCallback error replies to it. Only
 * that test builds an activity, so tearDown destroys it, resets ShadowCarControl and drops
 * EventBus's default instance, leaving no state for the next test.
 */
package cn.renlario.aonicardv.module.ui.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.renlario.aonicardv.Constant;
import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.bean.AlbumBean;
import cn.renlario.aonicardv.bean.PhotoBean;
import cn.renlario.aonicardv.bean.VideoBean;
import cn.renlario.aonicardv.net.download.DownLoadManager;
import cn.renlario.aonicardv.util.AoniBeanDecorationUtils;
import cn.renlario.aonicardv.util.AoniBeanParseUtils;
import cn.renlario.aonicardv.widget.AlbumDecoration;
import cn.renlario.httpcontrolutil.CarControl;
import cn.renlario.httpcontrolutil.cache.CacheManager;
import standin.recorder.ShadowCarControl;

/**
 * The rules the recorder album rests on: the file-list reply, the date groups and their grid spans, where
 * downloads go by kind, and the recorder's SD-card error codes.
 */
@RunWith(RobolectricTestRunner.class)
public class RecorderAlbumRulesTest {

    /**
     * Set only by the activity test; tearDown skips destroying it when it is null.
     */
    private ActivityController<RecorderAlbumActivity> album;

    /**
     * The EventBus default instance is nulled last, so the next test's EventBus.getDefault()
     * builds a new bus without the subscribers of destroyed activities.
     */
    @After
    public void tearDown() {
        if (album != null) {
            album.pause().stop().destroy();
        }
        ShadowCarControl.reset();
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    @Test
    public void fileListReplyGivesOneBeanPerPathTimedByItsNameOrItsTime() {
        // the reply's param as CarControl hands it on (the recorder escapes slashes)
        List<VideoBean> videos = AoniBeanParseUtils.getVideoListByVideoMediaInfo("[{\"path\":\"\\/tmp\\/SD0\\/REC\\/20240501_101500_F.MP4\"},"
                + "{\"path\":\"/tmp/SD0/REC/clip01.MP4\",\"time\":\"2024-05-02 08:00:00\"},"
                + "{\"time\":\"2024-05-03 09:00:00\"},{\"path\":\"/tmp/SD0/REC/clip02.MP4\"}]");
        // Four entries but three beans: the entry with a time and no path yields none, while the
        // escaped "\/" slashes decode to plain ones.
        assertEquals(3, videos.size());
        assertEquals("/tmp/SD0/REC/20240501_101500_F.MP4", videos.get(0).getPath());
        // Expected times per bean: the first comes from its name, 20240501_101500 giving
        // 2024-05-01 10:15:00; the second from its time field; clip02.MP4 has neither and falls
        // back to 2000-01-01 00:00:00. The date is the first ten characters.
        String[][] times = {{"2024-05-01 10:15:00", "2024-05-01"}, {"2024-05-02 08:00:00", "2024-05-02"},
                {"2000-01-01 00:00:00", "2000-01-01"}};
        for (int i = 0; i < times.length; i++) {
            assertEquals(times[i][0], videos.get(i).getName());
            assertEquals(times[i][0], videos.get(i).getFileCreateTime());
            assertEquals(times[i][1], videos.get(i).getDate());
            assertEquals(0, videos.get(i).getDownloadStatus());
        }
        List<PhotoBean> photos = AoniBeanParseUtils.getPhotoListByPhotoMediaInfo("[{\"path\":\"/tmp/SD0/DCIM/20240430_235959_F.JPG\"}]");
        assertEquals("2024-04-30", photos.get(0).getDate());
        // A single object instead of an array and a null reply both give empty lists rather than
        // throwing.
        assertTrue(AoniBeanParseUtils.getVideoListByVideoMediaInfo("{\"path\":\"/tmp/SD0/REC/a.MP4\"}").isEmpty());
        assertTrue(AoniBeanParseUtils.getPhotoListByPhotoMediaInfo(null).isEmpty());
    }

    @Test
    public void groupsByDateAndTheLastItemOfAGroupFillsItsRow() {
        List<VideoBean> videos = new ArrayList<>();
        // Seven videos already in newest-first order, in date groups of four, one and two.
        for (String date : Arrays.asList("2024-05-03", "2024-05-03", "2024-05-03", "2024-05-03", "2024-05-02", "2024-05-01", "2024-05-01")) {
            VideoBean video = new VideoBean();
            video.setDate(date);
            videos.add(video);
        }
        List<AlbumDecoration.DecorationBean> groups = new ArrayList<>();
        for (AlbumBean album : AlbumBean.getClassifyAlbumBeanByVideoBean(videos)) {
            groups.add(new AlbumDecoration.DecorationBean(album.getPosition(), album.getDate(), album.getVideoBeanList().size()));
        }
        // Each group's start is the sum of the earlier counts: 0, then 0+4=4, then 4+1=5.
        assertEquals(3, groups.size());
        int[] starts = {0, 4, 5};
        int[] counts = {4, 1, 2};
        for (int i = 0; i < groups.size(); i++) {
            assertEquals(starts[i], groups.get(i).getStartPosition());
            assertEquals(counts[i], groups.get(i).getCount());
        }
        // With three columns, only a group's last item widens to fill its row. The group of four
        // has 0,1,2 on one row and 3 alone spanning 3. The single item 4 spans 3. In the group of
        // two, item 5 spans 1 and item 6 spans 3-1=2. Columns restart at LEFT with each new row,
        // so 3, 4 and 5 are LEFT and 6 is MIDDLE.
        int[] spans = {1, 1, 1, 3, 3, 1, 2};
        int[] columns = {Constant.DecorationParam.LEFT, Constant.DecorationParam.MIDDLE, Constant.DecorationParam.RIGHT,
                Constant.DecorationParam.LEFT, Constant.DecorationParam.LEFT, Constant.DecorationParam.LEFT,
                Constant.DecorationParam.MIDDLE};
        for (int position = 0; position < spans.length; position++) {
            assertEquals("span " + position, spans[position], AoniBeanDecorationUtils.getSpanSize(groups, position));
            assertEquals("column " + position, columns[position], AoniBeanDecorationUtils.getDirectionByItemPosition(groups, position));
        }
    }

    @Test
    public void downloadsAndTrackCachesGoToTheFolderOfTheirKind() {
        DownLoadManager downloads = DownLoadManager.getInstance();
        // Kind 0 goes to the photo folder, 1 to the normal video folder and 2 to the urgent one;
        // only the file name is kept from the remote path. Paths are compared as File objects so
        // separator differences do not matter.
        assertEquals(new File(DownLoadManager.PHOTO_PATH, "a.JPG"), new File(downloads.getDownloadPathByRemotePath(0, "/tmp/SD0/DCIM/a.JPG")));
        assertEquals(new File(DownLoadManager.NORMAL_VIDEO_PATH, "b.MP4"), new File(downloads.getDownloadPathByRemotePath(1, "/tmp/SD0/REC/b.MP4")));
        assertEquals(new File(DownLoadManager.URGENT_VIDEO_PATH, "c.MP4"), new File(downloads.getDownloadPathByRemotePath(2, "/tmp/SD0/EVENT/c.MP4")));
        // The GPS track keeps the video's folder and base name with a .map extension.
        assertEquals(new File(DownLoadManager.URGENT_VIDEO_PATH, "c.map"), new File(downloads.getGpsDownloadPathByRemotePath(2, "/tmp/SD0/EVENT/c.MP4")));
        // An unknown kind (3), or a remote path without a slash, gives an empty string rather than
        // a path.
        assertEquals("", downloads.getDownloadPathByRemotePath(3, "/tmp/SD0/REC/b.MP4"));
        assertEquals("", downloads.getDownloadPathByRemotePath(1, "b.MP4"));
        // Both remote paths sit under REC, yet the kind alone picks the REC or EVENT cache folder,
        // so the two tracks never share a file.
        String normalTrack = CacheManager.getMapCachePathByRemotePath(1, "/tmp/SD0/REC/d.MP4");
        String eventTrack = CacheManager.getMapCachePathByRemotePath(2, "/tmp/SD0/REC/d.MP4");
        assertTrue(new File(normalTrack).getPath().endsWith("REC/d.map"));
        assertTrue(new File(eventTrack).getPath().endsWith("EVENT/d.map"));
        assertNotEquals(new File(normalTrack), new File(eventTrack));
    }

    @Test
    public void sdCardErrorsOfTheFileListShowTheirMessagesAndEmptyTheTab() {
        album = Robolectric.buildActivity(RecorderAlbumActivity.class).setup();
        // Runs the work that setup posted to the main looper before any reply arrives.
        shadowOf(Looper.getMainLooper()).idle();
        // Codes and expected message strings are paired by index.
        int[] codes = {-31, -32, -44};
        int[] messages = {R.string.recorder_no_sd_card, R.string.recorder_format_error_sd_card, R.string.recorder_format_error_new_sd_card};
        for (int i = 0; i < codes.length; i++) {
            CarControl.CommandResponseInfo reply = new CarControl.CommandResponseInfo();
            reply.msg_id = 9;
            reply.rval = codes[i];
            // Each reply carries the same msg_id and one error rval. The looper is idled so the
            // toast posted for it is the latest one before the check.
            album.get().OnCommandCallback(0, reply);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(album.get().getString(messages[i]), ShadowToast.getTextOfLatestToast());
        }
        // The first fragment the manager holds is taken as the video tab; after the errors it has
        // no videos and shows its empty-state view.
        RecorderVideoFragment videos = (RecorderVideoFragment) new ArrayList<>(album.get().getSupportFragmentManager().getFragments()).get(0);
        assertEquals(0, videos.getVideoNum());
        assertEquals(View.VISIBLE, videos.getView().findViewById(R.id.layout_no_data_view).getVisibility());
    }
}
