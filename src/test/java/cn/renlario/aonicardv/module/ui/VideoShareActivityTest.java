/*
 * Runs the clip share screen under Robolectric against a local upload server that is started
 * before each test and stopped after it. A clip saved by the music editor, or written straight
 * into the normal video folder, is opened in VideoShareActivity and the upload is started from the
 * title bar. The main looper is then pumped until the share popup or a failure toast appears. The
 * tests check what the server received, the progress dialog text, the chooser intent and the bytes
 * behind its content URI, and how many tries a failing upload gets.
 */
package cn.renlario.aonicardv.module.ui;

import static cn.renlario.aonicardv.module.ui.MediaFixtures.idle;
import static cn.renlario.aonicardv.module.ui.MediaFixtures.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import cn.renlario.aonicardv.MyApplication;
import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.net.download.DownLoadManager;
import cn.renlario.aonicardv.param.ParamManager;
import cn.renlario.aonicardv.util.ui.DialogProgressBar;
import standin.upload.UploadStandIn;

/** A saved clip is uploaded to the upload host, then shared through the share popup. */
@RunWith(RobolectricTestRunner.class)
public class VideoShareActivityTest {
    /**
     * Time limit in milliseconds handed to idleUntil for every wait on upload work.
     */
    private static final long UPLOAD_MS = 60000;

    /**
     * JUnit makes a new test instance for each test, so each test gets its own server object,
     * started in setUp and stopped in tearDown.
     */
    private final UploadStandIn server;
    /**
     * Every screen opened through start, so tearDown can take each one through pause, stop and
     * destroy.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * Files written by the tests, deleted in tearDown.
     */
    private final List<File> made = new ArrayList<>();
    /**
     * Parent of the music resource folder, used for the scratch clip and thumbnail of the first
     * test.
     */
    private File tmp;
    /**
     * The normal video path as it was before setUp redirected it, put back in tearDown.
     */
    private String videoPath;

    public VideoShareActivityTest() throws Exception {
        server = new UploadStandIn(UploadStandIn.DEFAULT_ADDRESS, UploadStandIn.DEFAULT_PORT);
    }

    @Before
    public void setUp() throws Exception {
        // The server must be listening before any screen sends a request to it.
        server.start();
        tmp = new File(ParamManager.VIDEO_MUSIC_RES_DIR).getParentFile();
        tmp.mkdirs();
        // The FileProvider serves files under this test's own app folders (its roots are kept in a static cache).
        MediaFixtures.forgetFileProviderRoots();
        // The original path is saved before it is overwritten; otherwise tearDown could not
        // restore it for later tests.
        videoPath = DownLoadManager.NORMAL_VIDEO_PATH;
        DownLoadManager.NORMAL_VIDEO_PATH = MediaFixtures.inOwnAppFolder(DownLoadManager.NORMAL_VIDEO_PATH);
        // The folder must exist before clips are written into it.
        new File(DownLoadManager.NORMAL_VIDEO_PATH).mkdirs();
    }

    @After
    public void tearDown() {
        // Main-looper work the screens have already posted runs before they are destroyed.
        idle();
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        // Stopped only after the screens are gone.
        server.stop();
        for (File file : made) {
            file.delete();
        }
        // Static flag, reset so the next test does not inherit it.
        MyApplication.isShare = false;
        DownLoadManager.NORMAL_VIDEO_PATH = videoPath;
        // Clearing the EventBus default makes the next getDefault build a fresh bus with none of
        // the destroyed screens still subscribed.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    private <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup takes the screen through create, start and resume.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        controllers.add(controller);
        idle();
        // The idle before this lets work posted during startup run first.
        return controller.get();
    }

    private static PopupWindow popup() {
        // The popup most recently shown by the app, or null if none has been shown.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static boolean popupShowing() {
        return popup() != null && popup().isShowing();
    }

    /** VideoShareActivity as AddMusicToVideoActivity opens it after saving a clip. */
    private VideoShareActivity shareScreen(String name) throws Exception {
        File clip = MediaFixtures.clip(new File(DownLoadManager.NORMAL_VIDEO_PATH, name), 3);
        made.add(clip);
        // The thumbnail extra is present but null.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoShareActivity.class)
                .putExtra("file_path", clip.getPath()).putExtra("thumb_path", (String) null);
        return start(VideoShareActivity.class, intent);
    }

    @Test
    public void savedClipIsUploadedThenTheSystemShareSendsIt() throws Exception {
        File cut = MediaFixtures.clip(new File(tmp, "cut-share.mp4"), 3);
        File thumb = MediaFixtures.photo(new File(tmp, "thumb-share.jpg"));
        made.add(cut);
        made.add(thumb);
        Intent fromEditor = new Intent(RuntimeEnvironment.getApplication(), AddMusicToVideoActivity.class)
                .putExtra("file_path", cut.getPath()).putExtra("thumb_path", thumb.getPath());
        final AddMusicToVideoActivity music = start(AddMusicToVideoActivity.class, fromEditor);
        music.findViewById(R.id.tv_share_video).performClick();
        // The editor finishes once it has saved the clip; its next started activity is the intent
        // that opens the share screen with the saved path.
        idleUntil(music::isFinishing, UPLOAD_MS);
        Intent next = shadowOf(music).getNextStartedActivity();
        File video = new File(next.getStringExtra("file_path"));
        made.add(video);
        // The saved bytes are kept to compare with both the upload and the content URI.
        byte[] bytes = Files.readAllBytes(video.toPath());

        VideoShareActivity share = start(VideoShareActivity.class, next);
        ((EditText) share.findViewById(R.id.txtVideoUploadTitle)).setText("Coast road");
        // The title bar's right button starts the upload; the popup appears only after it
        // succeeds.
        share.findViewById(R.id.tv_right_text).performClick();
        idleUntil(VideoShareActivityTest::popupShowing, UPLOAD_MS);

        List<UploadStandIn.Upload> uploads = server.getUploads();
        assertEquals(1, uploads.size());
        assertEquals(video.getName(), uploads.get(0).fileName);
        assertArrayEquals(bytes, uploads.get(0).content);
        // the form field is named after the time, its fields side by side
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        assertTrue(uploads.get(0).fieldName, uploads.get(0).fieldName.startsWith(year)
                && uploads.get(0).fieldName.length() >= 9);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof DialogProgressBar) {
                assertEquals(share.getString(R.string.tip_upload_file_start) + " 100%",
                        ((TextView) dialog.findViewById(R.id.util_tv_progress)).getText().toString());
            }
        }

        GridView platforms = popup().getContentView().findViewById(R.id.gv_share);
        // Position 0 of the platform grid is the system share.
        platforms.performItemClick(platforms.getAdapter().getView(0, null, platforms), 0, 0);   // "System"
        idle();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // A readable content URI from this authority shows that the redirected folder lies under
        // the FileProvider's roots.
        assertEquals("content", uri.getScheme());
        assertEquals("cn.renlario.aonicardv.gosure.fileprovider", uri.getAuthority());
        try (InputStream in = share.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }

    @Test
    public void failedUploadIsTriedOnceMoreThenGivenUp() throws Exception {
        // The server fails the next two uploads; the screen is expected to send exactly two
        // requests and then give up with a toast.
        server.failNext(2);
        VideoShareActivity share = shareScreen("20240502140000_F.MP4");
        share.findViewById(R.id.tv_right_text).performClick();
        idleUntil(() -> server.getUploads().size() == 2 && ShadowToast.getTextOfLatestToast() != null, UPLOAD_MS);
        assertEquals(share.getString(R.string.tip_upload_file_fail), ShadowToast.getTextOfLatestToast());
        // No share popup was ever shown.
        assertNull(popup());

        // This time only the first try fails. Requests add up across both screens, so the 2 from
        // before plus 2 here make 4, and the last one succeeds.
        server.failNext(1);
        share = shareScreen("20240502140500_F.MP4");
        share.findViewById(R.id.tv_right_text).performClick();
        idleUntil(VideoShareActivityTest::popupShowing, UPLOAD_MS);
        assertEquals(4, server.getUploads().size());
        assertEquals(200, server.getUploads().get(3).status);
        assertNotNull(popup());
    }
}
