/*
 * Follows a photo from the home screen's quick menu through ChoosePhotoActivity and
 * PreviewSharePhotoActivity to the system share chooser. setUp points the static
 * DownLoadManager.PHOTO_PATH at a folder inside the test app's own storage and writes one JPEG
 * there. tearDown deletes that file and restores the path and the other statics the flow touches.
 * Each screen is started from the intent the previous one launched, so extras such as the chosen
 * photo travel as they would in the app. The final check reads the shared content URI back through
 * the ContentResolver and compares it byte for byte with the file.
 */
package cn.renlario.aonicardv.module.ui.plus;

import static cn.renlario.aonicardv.module.ui.MediaFixtures.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import cn.renlario.aonicardv.MyApplication;
import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.bean.PhotoBean;
import cn.renlario.aonicardv.module.ui.MainActivity;
import cn.renlario.aonicardv.module.ui.MediaFixtures;
import cn.renlario.aonicardv.net.download.DownLoadManager;

/** Photos: the quick menu lists the downloaded photos, one is previewed and sent by the system share. */
@RunWith(RobolectricTestRunner.class)
public class ChoosePhotoActivityTest {
    /**
     * Every controller started, each destroyed in tearDown.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private String photoPath;
    private File photo;

    @Before
    public void setUp() throws Exception {
        // The FileProvider serves files under this test's own app folders (its roots are kept in a static cache).
        MediaFixtures.forgetFileProviderRoots();
        // The original value is saved so tearDown can put it back; PHOTO_PATH is static and would
        // otherwise carry into later tests in the same JVM.
        photoPath = DownLoadManager.PHOTO_PATH;
        DownLoadManager.PHOTO_PATH = MediaFixtures.inOwnAppFolder(photoPath);
        new File(DownLoadManager.PHOTO_PATH).mkdirs();
        // MediaFixtures.photo writes an image at this path and returns the file. It is kept for
        // the lookup in the test and for deletion in tearDown.
        photo = MediaFixtures.photo(new File(DownLoadManager.PHOTO_PATH, "20240502120000_F.JPG"));
    }

    @After
    public void tearDown() {
        idle();
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        photo.delete();
        DownLoadManager.PHOTO_PATH = photoPath;
        // isShare is a static on MyApplication, cleared so a later test does not start with it set
        // by this share flow.
        MyApplication.isShare = false;
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    /**
     * Builds the screen, runs its full setup lifecycle and drains the looper, so anything the
     * screen posts while loading has run before it is returned. The controller is kept for
     * tearDown.
     */
    private <T extends android.app.Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        controllers.add(controller);
        idle();
        return controller.get();
    }

    @Test
    public void chosenPhotoIsPreviewedAndSentByTheSystemShare() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent());
        main.findViewById(R.id.tv_center).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_photo).performClick();
        idle();
        ChoosePhotoActivity choose = start(ChoosePhotoActivity.class, shadowOf(main).getNextStartedActivity());
        // The list is read by reflection to find the fixture's adapter position rather than assume
        // it is 0. If the path is absent, position stays -1 and the holder lookup below fails with
        // a NullPointerException.
        List<PhotoBean> listed = ReflectionHelpers.getField(choose, "photoBeanList");
        int position = -1;
        for (int i = 0; i < listed.size(); i++) {
            if (photo.getPath().equals(listed.get(i).getPath())) {
                position = i;
            }
        }
        RecyclerView grid = choose.findViewById(R.id.rv_photo);
        // Scrolling and then idling makes the RecyclerView bind a holder at that position;
        // findViewHolderForAdapterPosition returns null for a row that isn't bound.
        grid.scrollToPosition(position);
        idle();
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_photo).performClick();
        idle();

        PreviewSharePhotoActivity preview = start(PreviewSharePhotoActivity.class,
                shadowOf(choose).getNextStartedActivity());
        preview.findViewById(R.id.tv_photo_share).performClick();
        idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView platforms = popup.getContentView().findViewById(R.id.gv_share);
        // The adapter builds item 0's view, so the click carries a real view; position 0 is the
        // system share entry.
        platforms.performItemClick(platforms.getAdapter().getView(0, null, platforms), 0, 0);   // "System"
        idle();

        Intent chooser = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority shows that the URI comes from the app's FileProvider, and the byte
        // comparison below shows the provider resolves it to exactly this file.
        assertEquals("cn.renlario.aonicardv.gosure.fileprovider", uri.getAuthority());
        try (InputStream in = preview.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(Files.readAllBytes(photo.toPath()), in.readAllBytes());
        }
    }
}
