/*
 * Checks, under Robolectric, the screens that show a document in a WebView, the about screen's
 * links and two settings. The language is stored under the "app_lanuage" key before each screen is
 * built. The asserted document names and the locale follow from that value. WebView checks go
 * through loaded. Taps are followed with click and then started, which reads the one intent that
 * tap launched.
 */
package cn.renlario.aonicardv.module.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;

import cn.renlario.aonicardv.MyApplication;
import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.module.ui.MainActivity;
import cn.renlario.aonicardv.util.SpUtils;

/** The app's own pages and its settings. */
@RunWith(RobolectricTestRunner.class)
public class MyPagesTest {

    private static String loaded(Activity page, int webViewId) throws Exception {
        String url = shadowOf((WebView) page.findViewById(webViewId)).getLastLoadedUrl();
        String asset = "file:///android_asset/";
        if (url.startsWith(asset)) {
            try (InputStream in = page.getAssets().open(url.substring(asset.length()))) {
                assertTrue(in.read() >= 0);
            }
        }
        return url;
    }

    /** Clicks a view and lets the main looper run, which also re-enables ButterKnife's debounced clicks. */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pops the next intent from the activity's started list and returns its target class name.
     * Each call consumes one intent, so calls must follow the taps in order. A call made when
     * nothing was started throws NullPointerException.
     */
    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void pagesLoadTheirDocumentInTheAppLanguage() throws Exception {
        // Stored before any screen is built; the _en document names asserted below follow from
        // this value.
        SpUtils.putString("app_lanuage", "en");
        assertEquals("file:///android_asset/help_en.html",
                loaded(Robolectric.buildActivity(HelpActivity.class).setup().get(), R.id.wv_help));
        assertEquals("file:///android_asset/manual_en.html",
                loaded(Robolectric.buildActivity(ManualActivity.class).setup().get(), R.id.wv_manual));
        assertEquals("file:///android_asset/privacy_en.html",
                loaded(Robolectric.buildActivity(UserDetailActivity.class).setup().get(), R.id.wv_user));
        // This screen loads the same privacy document into the same wv_user view as
        // UserDetailActivity, so the title is checked as well as the URL.
        PrivacyDetailActivity privacy = Robolectric.buildActivity(PrivacyDetailActivity.class).setup().get();
        assertEquals("file:///android_asset/privacy_en.html", loaded(privacy, R.id.wv_user));
        assertEquals(privacy.getString(R.string.privacy_policy), ((TextView) privacy.findViewById(R.id.tv_title)).getText());
        // This screen reuses the wv_help id and loads a remote page, so loaded skips the asset
        // read for it.
        assertEquals("http://www.vendor.example/index.html",
                loaded(Robolectric.buildActivity(WebSiteActivity.class).setup().get(), R.id.wv_help));
    }

    @Test
    public void languagesWithoutADocumentFallBackToChinese() throws Exception {
        // No _zh-hant document exists for these pages, so each one is expected to load its _zh
        // document instead.
        SpUtils.putString("app_lanuage", "zh-hant");
        assertEquals("file:///android_asset/help_zh.html",
                loaded(Robolectric.buildActivity(HelpActivity.class).setup().get(), R.id.wv_help));
        assertEquals("file:///android_asset/privacy_zh.html",
                loaded(Robolectric.buildActivity(PrivacyDetailActivity.class).setup().get(), R.id.wv_user));
        assertEquals("file:///android_asset/privacy_zh.html",
                loaded(Robolectric.buildActivity(UserDetailActivity.class).setup().get(), R.id.wv_user));
    }

    @Test
    public void aboutShowsTheVersionAndOpensItsThreePages() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("V 1.2.9", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        // Each click is followed by exactly one started call, so every assertion reads the intent
        // of the tap just before it.
        click(about, R.id.rl_enter_web_site);
        assertEquals(WebSiteActivity.class.getName(), started(about));
        click(about, R.id.rl_enter_privacy);
        assertEquals(PrivacyDetailActivity.class.getName(), started(about));
        click(about, R.id.rl_enter_user);
        assertEquals(UserDetailActivity.class.getName(), started(about));
    }

    @Test
    public void autoConnectSwitchIsKeptAndUsed() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The switch starts on. The preference read below defaults to true, so it yields false
        // only if the click really stored false under "auto_connect_recorder".
        assertTrue(MyApplication.isAutoConnectRecorder);
        click(setting, R.id.rl_auto_connect);
        assertFalse(MyApplication.isAutoConnectRecorder);
        assertFalse(SpUtils.getBoolean("auto_connect_recorder", true));
        click(setting, R.id.rl_map);
        assertEquals(MapTypeSettingActivity.class.getName(), started(setting));
    }

    @Test
    public void chosenLanguageIsKeptAndTheScreensRestartInIt() {
        SpUtils.putString("app_lanuage", "en");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The language row opens an AlertDialog, and item 0 is expected to store "zh".
        click(setting, R.id.rl_language);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);    // 简体中文
        assertEquals("zh", SpUtils.getString("app_lanuage", null));
        assertTrue(SpUtils.getBoolean("is_user_setting_lanuage", false));
        // The language change restarts MainActivity. The mask test checks FLAG_ACTIVITY_CLEAR_TASK
        // alone, whatever other flags are set, so the old task's screens are dropped rather than
        // kept in the old locale.
        Intent restart = shadowOf(setting).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // A screen built after the change must already run in the zh locale and show its Chinese
        // title.
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        assertEquals("zh", help.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("帮助", ((TextView) help.findViewById(R.id.tv_title)).getText().toString());
    }
}
