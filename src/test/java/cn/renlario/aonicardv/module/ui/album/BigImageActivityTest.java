/*
 * Drives the photo viewer end to end under Robolectric. setUp writes two photos two minutes apart
 * and a phone track for that day. tapFirstPhoto walks the home screen to the album's photo tab and
 * captures the intent the first thumbnail sends, and open starts the viewer from that intent after
 * stopping the home screen. The tests check the title, the position counter, the photo and the map
 * marker, step through the thumbnail strip, and exercise delete and share. The first test also
 * feeds the viewer's result back to the home screen to see the photo tab reload.
 */
package cn.renlario.aonicardv.module.ui.album;

import static cn.renlario.aonicardv.module.ui.album.AlbumFiles.fix;
import static cn.renlario.aonicardv.module.ui.album.AlbumFiles.idle;
import static cn.renlario.aonicardv.module.ui.album.AlbumFiles.photo;
import static cn.renlario.aonicardv.module.ui.album.AlbumFiles.track;
import static cn.renlario.aonicardv.module.ui.album.AlbumFiles.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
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
import java.util.List;

import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.module.map.location.GaodeMapView;
import cn.renlario.aonicardv.module.ui.MainActivity;
import cn.renlario.aonicardv.module.ui.MediaFixtures;

@RunWith(RobolectricTestRunner.class)
public class BigImageActivityTest {

    /**
     * Built at field initialisation, so each test method, which runs on a fresh instance, gets its
     * own home screen.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
    /**
     * Stays null until open runs, which is why tearDown checks it before destroying.
     */
    private ActivityController<BigImageActivity> viewer;
    private MainActivity main;
    private PhotoFragment photos;
    /**
     * The file names carry the capture time: older is 10:15:00 and newer is 10:17:00, and the
     * viewer lists the newer one first.
     */
    private File older;
    private File newer;

    @Before
    public void setUp() throws Exception {
        // Removes files left by earlier tests so that counts such as "1/2" only see this test's
        // two photos.
        AlbumFiles.clear();
        older = photo("20240501101500.JPG");
        newer = photo("20240501101700.JPG");
        // The 10:15:00 and 10:17:00 fixes match the photos exactly. The 10:14:59 fix sits one
        // second before the older photo, and the marker assertions (52.53, 13.41) and (52.54,
        // 13.42) require that it is not chosen.
        track("2024-05-01",
                fix("2024-05-01 10:14:59", 52.5100, 13.3900, 20),
                fix("2024-05-01 10:15:00", 52.5300, 13.4100, 20),
                fix("2024-05-01 10:16:00", 52.5350, 13.4150, 20),
                fix("2024-05-01 10:17:00", 52.5400, 13.4200, 20));
    }

    @After
    public void tearDown() {
        // Drains queued main-looper work before the activities are torn down, so nothing runs
        // against a destroyed screen.
        idle();
        if (viewer != null) {
            viewer.pause().stop().destroy();
        }
        controller.pause().stop().destroy();
        // Drops EventBus's default instance so subscribers registered by these activities do not
        // carry over into the next test.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        MediaFixtures.forgetFileProviderRoots();
    }

    /** Opens the album's photo tab and taps the first photo; returns the intent sent. */
    private Intent tapFirstPhoto() {
        main = controller.setup().get();
        // Opens the album from the bottom navigation; the idle that follows lets the fragment
        // transaction complete before the tab is looked up.
        main.findViewById(R.id.ll_navigation2).performClick();
        idle();
        ((TabLayout) main.findViewById(R.id.tl_album)).getTabAt(2).select();
        idle();
        // Keeps the last PhotoFragment found. If there is none, photos stays null and the next
        // line fails.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PhotoFragment) {
                photos = (PhotoFragment) fragment;
            }
        }
        RecyclerView list = photos.getView().findViewById(R.id.rv_photo);
        // A view holder for position 0 exists only because the idle above has bound and laid out
        // the list.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_photo).performClick();
        idle();
        // Robolectric records the intent instead of launching it, so the caller starts the viewer
        // itself through open.
        return shadowOf(main).getNextStartedActivity();
    }

    /** The viewer covers the home screen, which stops until it comes back. */
    private BigImageActivity open(Intent intent) {
        // Pausing and stopping the home screen here lets the first test later restart and resume
        // it, as when returning from the viewer.
        controller.pause().stop();
        viewer = Robolectric.buildActivity(BigImageActivity.class, intent).setup();
        return viewer.get();
    }

    private static String text(BigImageActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean markedAt(AMap map, LatLng place) {
        List<Marker> markers = map.getMarkers();
        // Requires exactly one marker and the camera centred on the same point, so a stale marker
        // from the previous photo makes this false.
        return markers.size() == 1 && markers.get(0).getPosition().equals(place)
                && map.getCameraPosition().target.equals(place);
    }

    @Test
    public void aTappedPhotoShowsWhereItWasTakenMovesToTheNextAndDeletes() throws Exception {
        Intent intent = tapFirstPhoto();
        assertEquals(BigImageActivity.class.getName(), intent.getComponent().getClassName());
        final BigImageActivity image = open(intent);
        assertEquals("2024-05-01 10:17:00", text(image, R.id.tv_title));
        assertEquals("1/2", text(image, R.id.tv_right_text));
        waitFor("the photo", () -> ((ImageView) image.findViewById(R.id.iv_photo)).getDrawable() != null);
        // mapView is a private field, read by reflection to reach its AMap.
        final AMap map = ((GaodeMapView) ReflectionHelpers.getField(image, "mapView")).getMap();
        // The marker is placed asynchronously, so waitFor polls until it appears.
        waitFor("the marker of 10:17:00", () -> markedAt(map, new LatLng(52.54, 13.42)));

        RecyclerView strip = image.findViewById(R.id.rv_photo_list);
        // Index 4 + 1 is the second photo, the older one, because the strip has four blank leading
        // cells.
        strip.findViewHolderForAdapterPosition(4 + 1).itemView.findViewById(R.id.iv_thumbnail).performClick();
        idle();
        assertEquals("2024-05-01 10:15:00", text(image, R.id.tv_title));
        assertEquals("2/2", text(image, R.id.tv_right_text));
        waitFor("the marker of 10:15:00", () -> markedAt(map, new LatLng(52.53, 13.41)));

        image.findViewById(R.id.rl_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // After the confirmed delete only the newer photo remains, so the viewer falls back to it
        // and the counter drops to 1/1.
        assertFalse(older.exists());
        assertEquals("2024-05-01 10:17:00", text(image, R.id.tv_title));
        assertEquals("1/1", text(image, R.id.tv_right_text));
        assertEquals(200, shadowOf(image).getResultCode());

        image.findViewById(R.id.iv_back).performClick();
        assertTrue(image.isFinishing());
        // Delivers the viewer's result code of 200 to the home screen as if it had returned
        // normally.
        shadowOf(main).receiveResult(intent, shadowOf(image).getResultCode(), null);
        controller.restart().resume();
        idle();
        RecyclerView list = photos.getView().findViewById(R.id.rv_photo);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, list.getChildCount());
        // The remaining photo's date group now counts one photo.
        assertEquals(1, photos.decorationBeanList.get(0).getCount());
    }

    @Test
    public void shareSendsThePhotoToTheSystemShareSheet() throws Exception {
        BigImageActivity image = open(tapFirstPhoto());
        image.findViewById(R.id.rl_share).performClick();
        idle();
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(panel.isShowing());
        GridView platforms = panel.getContentView().findViewById(R.id.gv_share);
        // Item 0 of the share grid is the system share entry.
        platforms.performItemClick(platforms.getAdapter().getView(0, null, platforms), 0, 0);   // System
        idle();

        Intent chooser = shadowOf(image).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the ACTION_SEND intent in EXTRA_INTENT, so the assertions that follow
        // inspect the inner intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("cn.renlario.aonicardv.gosure.fileprovider", stream.getAuthority());
        // The first photo opened is the newer one, so its file name ends the FileProvider path.
        assertTrue(stream.getPath().endsWith("/" + newer.getName()));
    }
}
