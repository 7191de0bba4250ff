/*
 * Shows a bundled HTML help page in a WebView. initData configures the WebView and attaches a
 * client that keeps link navigation inside it. It then picks the asset file from the stored
 * language setting. onResume sets the title each time the screen returns to the foreground.
 */
package cn.renlario.aonicardv.module.ui.my;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.module.ui.base.BaseActivity;
import cn.renlario.aonicardv.util.SpUtils;

public class HelpActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView titleTv;
    @BindView(R.id.wv_help)
    WebView helpWv;
    private String mLanguage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_help);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
        //h5设置
        WebSettings webSettings = helpWv.getSettings();
        //支持缩放（适配到当前屏幕）
        webSettings.setUseWideViewPort(true);
        // 将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);

        // Without this client, a tapped link could be handed to another app instead of loading in
        // helpWv.
        helpWv.setWebViewClient(webViewClient);

        // 只有中文和英文有对应的帮助页面，其它语言使用中文页面
        mLanguage = SpUtils.getString("app_lanuage", "zh");
        // The comma makes the match on a whole code. For example, "en" becomes "en," and is found,
        // so help_en.html loads. "fr" becomes "fr," and is not found, so the else branch loads
        // help_zh.html. When nothing is stored, "zh" is used.
        if ("zh,en,".contains(mLanguage + ",")) {
            helpWv.loadUrl("file:///android_asset/help_" + mLanguage + ".html");
        } else {
            helpWv.loadUrl("file:///android_asset/help_" + "zh" + ".html");
        }


    }

    @Override
    public void initVariable() {

    }

    @Override
    public void setListener() {

    }

    public WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {//当用户网页上的WebView上的链接点击进行跳转的时候就会触发
            // Calling loadUrl here and returning true tells the WebView the link is handled, so
            // navigation stays in this view.
            view.loadUrl(url);
            return true;
        }
    };

    @OnClick(R.id.tv_back)
    public void back() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Setting the title in onResume reapplies it whenever the screen comes back, not only on
        // first creation.
        titleTv.setText(R.string.my_help);
    }
}
