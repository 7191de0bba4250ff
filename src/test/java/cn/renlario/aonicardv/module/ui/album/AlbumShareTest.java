/*
 * Walks the Album tab of MainActivity from selection to sharing. A selected clip from the normal
 * video folder is shared, which is expected to start VideoEditActivity with its path. A selected
 * photo from a photo folder redirected into the app's own folder goes through the system entry of
 * the share popup, and its stream must read back the same bytes. Setup writes both files before
 * the activity starts. Teardown destroys the activity, deletes both files and restores the photo
 * path, the share flag and the EventBus default.
 */
package cn.renlario.aonicardv.module.ui.album;

import static cn.renlario.aonicardv.module.ui.MediaFixtures.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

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
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

import cn.renlario.aonicardv.MyApplication;
import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.bean.FileBean;
import cn.renlario.aonicardv.module.ui.MainActivity;
import cn.renlario.aonicardv.module.ui.MediaFixtures;
import cn.renlario.aonicardv.module.ui.VideoEditActivity;
import cn.renlario.aonicardv.net.download.DownLoadManager;

/** From the Album tab: a selected clip goes to the editor, a selected photo to the system share. */
@RunWith(RobolectricTestRunner.class)
public class AlbumShareTest {
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
    private String photoPath;
    private File clip;
    private File photo;

    @Before
    public void setUp() throws Exception {
        // The FileProvider serves files under this test's own app folders (its roots are kept in a static cache).
        MediaFixtures.forgetFileProviderRoots();
        // The original photo path is saved before it is redirected, so tearDown can put it back.
        photoPath = DownLoadManager.PHOTO_PATH;
        DownLoadManager.PHOTO_PATH = MediaFixtures.inOwnAppFolder(photoPath);
        new File(DownLoadManager.PHOTO_PATH).mkdirs();
        // Both folders must exist before the files are written into them.
        new File(DownLoadManager.NORMAL_VIDEO_PATH).mkdirs();
        photo = MediaFixtures.photo(new File(DownLoadManager.PHOTO_PATH, "20240503090000_F.JPG"));
        clip = MediaFixtures.clip(new File(DownLoadManager.NORMAL_VIDEO_PATH, "20240503090000_F.MP4"), 2);
    }

    @After
    public void tearDown() {
        idle();
        controller.pause().stop().destroy();
        // Files are deleted only after the activity is destroyed.
        photo.delete();
        clip.delete();
        DownLoadManager.PHOTO_PATH = photoPath;
        MyApplication.isShare = false;
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    /** In select mode, ticks the file on the visible page and presses share. */
    private static void selectAndShare(MainActivity main, int listId, String fieldName, File file) {
        // The title bar's right button puts the visible page into select mode.
        main.findViewById(R.id.tv_right_text).performClick();
        idle();
        ViewPager pages = main.findViewById(R.id.vp_album);
        Fragment page = ((FragmentPagerAdapter) pages.getAdapter()).getItem(pages.getCurrentItem());
        // The page's file list is read by field name to find where the file sits in the adapter.
        List<? extends FileBean> files = ReflectionHelpers.getField(page, fieldName);
        // Stays -1 if the file is absent; if the path appears more than once, the last match wins.
        int position = -1;
        for (int i = 0; i < files.size(); i++) {
            if (file.getPath().equals(files.get(i).getPath())) {
                position = i;
            }
        }
        RecyclerView list = page.getView().findViewById(listId);
        // Scrolling first makes sure a view holder is bound at that position before it is looked
        // up.
        list.scrollToPosition(position);
        idle();
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        // Video cells and photo cells use different thumbnail ids.
        item.findViewById(listId == R.id.rv_video ? R.id.iv_video : R.id.iv_photo).performClick();
        idle();
        // In select mode the select bar is the latest popup; its share button acts on the ticked
        // file.
        PopupWindow bar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        bar.getContentView().findViewById(R.id.rl_share).performClick();
        idle();
    }

    @Test
    public void selectedClipOpensTheEditorAndSelectedPhotoGoesToTheSystemShare() throws Exception {
        MainActivity main = controller.setup().get();
        // The second navigation entry opens the album.
        main.findViewById(R.id.ll_navigation2).performClick();
        idle();

        selectAndShare(main, R.id.rv_video, "videoBeanList", clip);
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoEditActivity.class.getName(), edit.getComponent().getClassName());
        // A clip is not sent to the system share; it opens the editor with its path in video_url.
        assertEquals(clip.getPath(), edit.getStringExtra("video_url"));

        ((TabLayout) main.findViewById(R.id.tl_album)).getTabAt(2).select();
        idle();
        selectAndShare(main, R.id.rv_photo, "photoBeanList", photo);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView platforms = popup.getContentView().findViewById(R.id.gv_share);
        // Position 0 of the platform grid is the system share.
        platforms.performItemClick(platforms.getAdapter().getView(0, null, platforms), 0, 0);   // "System"
        idle();
        // The started activity is the chooser, and the send intent sits inside its EXTRA_INTENT.
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Reading the stream through the content resolver must give the photo's exact bytes.
        try (InputStream in = main.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(Files.readAllBytes(photo.toPath()), in.readAllBytes());
        }
    }
}
