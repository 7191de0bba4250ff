/*
 * Posts a sticky TrackInfoEvent for a small JPEG written to the app's external files folder, then
 * opens TrackDetailActivity with type "local". It checks that the duration, departure date and
 * time, mileage and average speed are formatted from the event, and that the image is drawn. It
 * then opens the share popup and picks its first platform, expecting a started chooser whose
 * wrapped send intent carries the JPEG. tearDown drains the main looper, takes the activity down
 * and drops the default EventBus, so the sticky event does not reach later tests.
 */
package cn.renlario.aonicardv.module.ui.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;

import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.bean.TrackInfoBean;
import cn.renlario.aonicardv.event.TrackInfoEvent;
import cn.renlario.aonicardv.module.ui.MediaFixtures;

/** TrackDetailActivity, which nothing starts, shows and shares the track it is given. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)                 // the screen decodes its image file through ImageDecoder
public class TrackDetailActivityTest {

    private ActivityController<TrackDetailActivity> controller;

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop().destroy();
        // Nulling the static defaultInstance makes the next EventBus.getDefault() build a fresh
        // bus, which discards the sticky event posted here.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    @Test
    public void showsTheStickyTrackAndSharesItsImage() throws Exception {
        // The file provider of an earlier test in this JVM keeps that test's folders.
        MediaFixtures.forgetFileProviderRoots();
        // A real 16 by 16 JPEG is needed because the screen decodes the file, and its name is what
        // the shared URI is checked against.
        File image = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "detail.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        // The start is parsed in the JVM's default time zone, so the departure fields checked
        // below must show the same wall-clock time back.
        long start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse("2024-05-03 09:15:30").getTime();
        // The duration "12:34" is expected as "00:12:34", the mileage 8.26 as "8.3" with one
        // decimal, and the speed 39.4 unchanged.
        EventBus.getDefault().postSticky(new TrackInfoEvent(new TrackInfoBean(start, "12:34", 8.26f, 39.4f, image.getPath())));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrackDetailActivity.class).putExtra("type", "local");
        // setup() runs create, start and resume, so the sticky event is already posted when the
        // screen reads it.
        controller = Robolectric.buildActivity(TrackDetailActivity.class, intent).setup();
        TrackDetailActivity detail = controller.get();

        assertEquals("00:12:34", ((TextView) detail.findViewById(R.id.tv_duration)).getText().toString());
        assertEquals("2024.05.03", ((TextView) detail.findViewById(R.id.tv_departure_ymd)).getText().toString());
        assertEquals("09:15:30", ((TextView) detail.findViewById(R.id.tv_departure_hms)).getText().toString());
        assertEquals("8.3", ((TextView) detail.findViewById(R.id.tv_mileage)).getText().toString());
        assertEquals("39.4", ((TextView) detail.findViewById(R.id.tv_average_speed)).getText().toString());
        assertTrue(((ImageView) detail.findViewById(R.id.ziv_track)).getDrawable() != null);

        detail.findViewById(R.id.tv_right_image).performClick();
        // Idling lets the popup opened by the click be shown before the latest popup window is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        GridView platforms = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.gv_share);
        platforms.performItemClick(null, 0, 0);                          // "System"
        // The started activity is a chooser, so the send intent is taken from its EXTRA_INTENT
        // extra.
        Intent send = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        assertTrue(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("detail.jpg"));
    }
}
