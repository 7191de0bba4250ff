/*
 * Follows a first start through StartActivity's agreement dialog, PermissionsActivity,
 * GuideActivity and MainActivity, then checks later starts. The SpUtils flags is_agree_privacy,
 * is_agree_permissions and is_load_guide_page decide which screen comes next. Each screen is built
 * from the intent the previous one started, read off its shadow. The helpers assert that a dialog
 * shows, click a dialog view and idle, check the class of the next started activity, and grant a
 * permission request.
 */
package cn.renlario.aonicardv.module.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.Arrays;

import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.module.ui.my.PrivacyDetailActivity;
import cn.renlario.aonicardv.module.ui.my.UserDetailActivity;
import cn.renlario.aonicardv.util.SpUtils;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    private static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog can return a dialog that was already dismissed, so showing is asserted
        // as well.
        assertTrue(dialog != null && dialog.isShowing());
        return dialog;
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent nextStarted(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Answers the screen's last permission request as the system would, granting everything. */
    private static void grantRequested(Activity activity) {
        // Robolectric does not answer the request itself. The permissions are granted on the
        // application shadow, and the callback is called by hand with PERMISSION_GRANTED for each
        // one. Idling then runs what the callback posts.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstStartGoesFromAgreementThroughPermissionsAndGuideToHome() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        click(shownDialog(), R.id.tv_custom_dialog_negative);       // agree
        assertTrue(SpUtils.getBoolean("is_agree_privacy", false));
        Intent permissionsIntent = nextStarted(start, PermissionsActivity.class);
        // Agreeing stores the privacy flag, starts the permissions screen and finishes the splash.
        assertTrue(start.isFinishing());

        PermissionsActivity permissions = Robolectric.buildActivity(PermissionsActivity.class, permissionsIntent).setup().get();
        permissions.findViewById(R.id.tv_permission_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        grantRequested(permissions);
        assertTrue(SpUtils.getBoolean("is_agree_permissions", false));
        Intent guideIntent = nextStarted(permissions, GuideActivity.class);

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
        guide.findViewById(R.id.tv_jump).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SpUtils.getBoolean("is_load_guide_page", true));
        Intent mainIntent = nextStarted(guide, MainActivity.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
        assertTrue(main.findViewById(R.id.bnb_main).isShown());

        // The next start shows the splash alone and goes straight home.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        StartActivity later = Robolectric.buildActivity(StartActivity.class).setup().get();
        // With the flags set, nothing starts at once; home is started only after the main looper
        // advances one second, so the splash waits on a delayed task of at most that length.
        assertNull(shadowOf(later).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        nextStarted(later, MainActivity.class);

        // Leaving during the splash leaves the app: home does not open afterwards.
        ActivityController<StartActivity> left = Robolectric.buildActivity(StartActivity.class).setup();
        // Destroying the splash before its delay passes must drop the pending start: after the
        // same one-second advance nothing has been started.
        left.pause().stop().destroy();
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }

    @Test
    public void agreementStaysOnBackAndDeclineAsksBeforeClosing() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Dialog agreement = shownDialog();
        agreement.onBackPressed();
        // Back does not dismiss the agreement.
        assertTrue(agreement.isShowing());

        click(agreement, R.id.tv_custom_dialog_positive);           // decline
        Dialog confirm = shownDialog();
        assertFalse(agreement.isShowing());
        click(confirm, R.id.tv_custom_dialog_negative);             // back to the agreement
        // Returning from the confirmation shows the same agreement dialog object again, not a new
        // one.
        assertSame(agreement, shownDialog());

        click(agreement, R.id.tv_custom_dialog_positive);
        click(shownDialog(), R.id.tv_custom_dialog_positive);       // close the app
        assertTrue(start.isFinishing());
        assertNull(shadowOf(start).getNextStartedActivity());
        // Closing after declining finishes without starting anything and leaves the privacy flag
        // unset.
        assertFalse(SpUtils.getBoolean("is_agree_privacy", false));
    }

    @Test
    public void agreementLinksOpenTheAgreementAndPrivacyPages() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        TextView content = shownDialog().findViewById(R.id.tv_custom_dialog_content);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The agreement text carries exactly two clickable spans: the first opens
        // UserDetailActivity and the second PrivacyDetailActivity. onClick is called directly
        // instead of through a touch on the text.
        assertEquals(2, links.length);
        links[0].onClick(content);
        nextStarted(start, UserDetailActivity.class);
        links[1].onClick(content);
        nextStarted(start, PrivacyDetailActivity.class);
    }

    @Test
    public void leavingThePermissionsScreenIsKeptToo() {
        // The preset privacy flag lets PermissionsActivity start as if the agreement had been
        // accepted.
        SpUtils.putBoolean("is_agree_privacy", true);
        PermissionsActivity permissions = Robolectric.buildActivity(PermissionsActivity.class).setup().get();
        permissions.findViewById(R.id.tv_permission_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        click(shownDialog(), R.id.tv_custom_dialog_positive);       // close
        // Cancelling and then closing still sets is_agree_permissions and moves on to the guide,
        // so a later start goes to GuideActivity after the one-second splash.
        assertTrue(SpUtils.getBoolean("is_agree_permissions", false));
        nextStarted(permissions, GuideActivity.class);

        StartActivity later = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        nextStarted(later, GuideActivity.class);
    }
}
