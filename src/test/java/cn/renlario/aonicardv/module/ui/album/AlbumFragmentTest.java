/*
 * Opens the Album tab of MainActivity under Robolectric, over download folders that
 * AlbumFiles.clear empties before each test. It checks that clips are listed newest first and
 * grouped by the date in their names, and that each group sets the grid span of its cells. It also
 * checks that select mode, entered by a long press or the title button, deletes the chosen files
 * and regroups the list. Helpers find the album fragments, read their views and press Delete then
 * OK; each action is followed by idle so main-looper work runs before the checks.
 */
package cn.renlario.aonicardv.module.ui.album;

import static cn.renlario.aonicardv.module.ui.album.AlbumFiles.clip;
import static cn.renlario.aonicardv.module.ui.album.AlbumFiles.idle;
import static cn.renlario.aonicardv.module.ui.album.AlbumFiles.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.module.ui.MainActivity;
import cn.renlario.aonicardv.net.download.DownLoadManager;
import cn.renlario.aonicardv.widget.AlbumDecoration;

@RunWith(RobolectricTestRunner.class)
public class AlbumFragmentTest {

    /**
     * Only built here; setup is called in openAlbum, so a test can write its files before the
     * activity reads the folders.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
    private MainActivity main;

    @Before
    public void setUp() {
        // Clears what earlier tests left behind, because the folder paths are shared for the whole
        // JVM.
        AlbumFiles.clear();
    }

    @After
    public void tearDown() {
        // Posted work runs before the activity is torn down.
        idle();
        controller.pause().stop().destroy();
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    private void openAlbum() {
        main = controller.setup().get();
        // The second navigation entry brings up the album page; page(AlbumFragment.class) throws
        // if it was not added.
        main.findViewById(R.id.ll_navigation2).performClick();
        idle();
    }

    private <T extends Fragment> T page(Class<T> type) {
        // Returns the first added fragment of the type, or throws an AssertionError naming it.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not added");
    }

    /** A view of the album page (the recorder page has views with the same ids). */
    private View album(int id) {
        // The search stays inside AlbumFragment's view, so a recorder view with the same id is
        // never returned.
        return page(AlbumFragment.class).getView().findViewById(id);
    }

    private void showTab(int position) {
        ((TabLayout) album(R.id.tl_album)).getTabAt(position).select();
        idle();
    }

    /** The date groups as "first position/date/count". */
    private static List<String> groups(List<AlbumDecoration.DecorationBean> beans) {
        // Each entry reads start position/date/count; for example, a first group of two clips
        // gives "0/" plus its date plus "/2".
        List<String> groups = new ArrayList<>();
        for (AlbumDecoration.DecorationBean bean : beans) {
            groups.add(bean.getStartPosition() + "/" + bean.getDate() + "/" + bean.getCount());
        }
        return groups;
    }

    private static List<Integer> spans(RecyclerView list) {
        GridLayoutManager layoutManager = (GridLayoutManager) list.getLayoutManager();
        List<Integer> spans = new ArrayList<>();
        // The span of every adapter position. With three spans to a row, a day holding two clips
        // gives [1, 2], so the last clip of the day fills the rest of its row.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            spans.add(layoutManager.getSpanSizeLookup().getSpanSize(i));
        }
        return spans;
    }

    private static View cell(RecyclerView list, int position, int id) {
        // The holder at that position must already be bound, or this throws a
        // NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The hint of a tab's no-data view (its text). */
    private static String hint(View noDataView) {
        // Returns the text of the first TextView child, or null if there is none.
        ViewGroup group = (ViewGroup) noDataView;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof TextView) {
                return text(group.getChildAt(i));
            }
        }
        return null;
    }

    /** Delete in the select bar, then OK in the confirmation. */
    private void deleteSelected() {
        // The select bar is the latest popup; its Delete opens a confirmation whose message is
        // checked before OK is pressed.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.rl_delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.delete_hint), text(confirm.findViewById(R.id.tv_msg)));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void videosAreListedByDateAndALongPressSelectsOneToDeleteWithItsMapFile() throws Exception {
        // Three clips across two days, plus a map file with the same base name as the
        // second-newest clip.
        String rec = DownLoadManager.NORMAL_VIDEO_PATH;
        clip(rec, "20240501101600_F.MP4", 1);
        File mapped = clip(rec, "20240501101500_F.MP4", 1);
        File map = write(new File(rec, "20240501101500_F.map"), "0,2024-05-01,10:15:00,52.52,N,13.40,E,30.0,40.0,90.0,9");
        clip(rec, "20240430090000_F.MP4", 1);
        openAlbum();
        VideoFragment videos = page(VideoFragment.class);
        RecyclerView list = main.findViewById(R.id.rv_video);

        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("20240501101600_F.MP4", videos.videoBeanList.get(0).getName());
        assertEquals("[0/2024-05-01/2, 2/2024-04-30/1]", groups(videos.decorationBeanList).toString());
        // Two clips on the first day give spans 1 and 2, which fill one row; the single clip of
        // the older day takes all 3.
        assertEquals("[1, 2, 3]", spans(list).toString());      // each day starts a new row

        // A long press enters select mode: the right button reads exit and the bottom navigation
        // is hidden.
        cell(list, 0, R.id.iv_video).performLongClick();
        idle();
        assertEquals(main.getString(R.string.exit), text(album(R.id.tv_right_text)));
        assertEquals(View.GONE, main.findViewById(R.id.bnb_main).getVisibility());
        cell(list, 1, R.id.iv_video).performClick();
        idle();
        // Only the clip at position 1 is counted, so the long press does not select the first
        // clip.
        assertEquals(main.getString(R.string.selected) + 1, text(album(R.id.tv_title)));
        deleteSelected();

        // The clip's map file is deleted with it; of the four files, the other two clips remain.
        assertFalse(mapped.exists());
        assertFalse(map.exists());
        assertEquals(2, new File(rec).list().length);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("[0/2024-05-01/1, 1/2024-04-30/1]", groups(videos.decorationBeanList).toString());
        // Each day now holds one clip, so each takes a full row of 3.
        assertEquals("[3, 3]", spans(list).toString());
        // After deleting, select mode ends and the bottom navigation comes back.
        assertEquals(main.getString(R.string.select), text(album(R.id.tv_right_text)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.bnb_main).getVisibility());
    }

    @Test
    public void theTitleButtonAndSelectAllEmptyATabWhichThenShowsItsEmptyState() throws Exception {
        clip(DownLoadManager.NORMAL_VIDEO_PATH, "20240501101600_F.MP4", 1);
        clip(DownLoadManager.NORMAL_VIDEO_PATH, "20240430090000_F.MP4", 1);
        openAlbum();
        // The event tab has no clips, so its no-data view shows the event hint.
        showTab(1);
        View noEvents = page(UrgentFragment.class).getView().findViewById(R.id.layout_no_data_view);
        assertEquals(View.VISIBLE, noEvents.getVisibility());
        assertEquals(main.getString(R.string.urgent_video_empty_hint), hint(noEvents));
        // On an empty tab the title button leaves the label as select.
        album(R.id.tv_right_text).performClick();                  // an empty tab has nothing to select
        idle();
        assertEquals(main.getString(R.string.select), text(album(R.id.tv_right_text)));
        showTab(2);
        View noPhotos = page(PhotoFragment.class).getView().findViewById(R.id.layout_no_data_view);
        assertEquals(main.getString(R.string.photo_empty_hint), hint(noPhotos));
        showTab(0);

        // Back on the video tab the title button enters select mode, and the left button selects
        // all.
        album(R.id.tv_right_text).performClick();
        idle();
        album(R.id.tv_left).performClick();
        idle();
        assertEquals(main.getString(R.string.selected) + 2, text(album(R.id.tv_title)));
        // After selecting all, the left button offers to cancel the selection instead.
        assertEquals(main.getString(R.string.cancel_all_select), text(album(R.id.tv_left)));
        deleteSelected();

        // Both clips are gone, so the video list is hidden and the no-data view is shown.
        assertEquals(0, new File(DownLoadManager.NORMAL_VIDEO_PATH).list().length);
        View noVideos = page(VideoFragment.class).getView().findViewById(R.id.layout_no_data_view);
        assertEquals(View.VISIBLE, noVideos.getVisibility());
        assertEquals(main.getString(R.string.video_empty_hint), hint(noVideos));
        assertEquals(View.GONE, page(VideoFragment.class).getView().findViewById(R.id.srl_video).getVisibility());
    }

    @Test
    public void deletingAnEventVideoRegroupsTheEventTab() throws Exception {
        String event = DownLoadManager.URGENT_VIDEO_PATH;
        clip(event, "20240501101600_F.MP4", 1);
        clip(event, "20240501101500_F.MP4", 1);
        clip(event, "20240430090000_F.MP4", 1);
        openAlbum();
        showTab(1);
        UrgentFragment events = page(UrgentFragment.class);
        RecyclerView list = events.getView().findViewById(R.id.rv_urgent);
        // The event tab groups its clips by date in the same way as the video tab.
        assertEquals("[0/2024-05-01/2, 2/2024-04-30/1]", groups(events.decorationBeanList).toString());

        // A long press on the first clip enters select mode; the click then selects the clip at
        // position 1.
        cell(list, 0, R.id.iv_video).performLongClick();
        idle();
        cell(list, 1, R.id.iv_video).performClick();
        idle();
        deleteSelected();

        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("[0/2024-05-01/1, 1/2024-04-30/1]", groups(events.decorationBeanList).toString());
        // Each of the two dates now holds one clip, which takes a full row.
        assertEquals("[3, 3]", spans(list).toString());
    }
}
