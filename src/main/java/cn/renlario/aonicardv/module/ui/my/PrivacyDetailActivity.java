/*
 * Sets the layout, finds the title and the WebView, and keeps link clicks inside that WebView.
 * initData then makes the page fit the screen width before loading the asset page chosen for the
 * language.
 */
package cn.renlario.aonicardv.module.ui.my;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.renlario.aonicardv.Configs;
import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.module.ui.base.BaseActivity;
import cn.renlario.aonicardv.util.SpUtils;

/**
 * Privacy policy screen: shows the bundled privacy page from assets, picked by the saved app language.
 */
public class PrivacyDetailActivity extends BaseActivity {

    private WebView privacyWv;
    private TextView titleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_detail);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initVariable() {
        titleTv = findViewById(R.id.tv_title);
        privacyWv = findViewById(R.id.wv_user);
    }

    @Override
    public void setListener() {
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        privacyWv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each link opens in this same WebView; returning true tells the WebView the load
                // is already handled.
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public void initData() {
        titleTv.setText(R.string.privacy_policy);
        WebSettings webSettings = privacyWv.getSettings();
        // Wide viewport plus overview mode lays the page out at full width and shrinks it to fit
        // the screen, with zoom left off.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // 只有中文和英文有隐私政策页面，其它语言使用中文页面
        String language = SpUtils.getString("app_lanuage", "zh");
        // The saved code must appear followed by a comma. With a list like "zh,en,", a saved "en"
        // loads privacy_en.html, while "fr" becomes "zh".
        if (!Configs.DEFUTL_PRIVACY_HTML.contains(language + ",")) {
            language = "zh";
        }
        privacyWv.loadUrl("file:///android_asset/privacy_" + language + ".html");
    }
}
