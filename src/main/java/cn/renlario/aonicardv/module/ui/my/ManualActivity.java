/*
 * Shows the bundled English manual page in a WebView with large text, set up in the same way as
 * the help screen. initData configures the settings and a client that loads tapped links in place.
 * onResume sets the title.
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

public class ManualActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView titleTv;
    @BindView(R.id.wv_manual)
    WebView manualWv;
    private String mLanguage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_manual);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
        //h5设置
        WebSettings webSettings = manualWv.getSettings();
        //支持缩放（适配到当前屏幕）
        webSettings.setUseWideViewPort(true);
        // 将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true);
        // LARGEST scales the page text above the default, whereas the help screen leaves the text
        // size unset.
        webSettings.setTextSize(WebSettings.TextSize.LARGEST);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(true);//支持缩放
        webSettings.setDisplayZoomControls(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);

        manualWv.setWebViewClient(webViewClient);

        // 说明书只提供英文页面
        mLanguage = SpUtils.getString("app_lanuage", "zh");
        manualWv.loadUrl("file:///android_asset/manual_en.html");
    }

    @Override
    public void initVariable() {

    }

    @Override
    public void setListener() {

    }

    public WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {//当用户网页上的WebView上点击后的链接进行跳转的时候就会触发
            // Returning true after loadUrl keeps navigation inside manualWv instead of passing the
            // link to the system.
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
        // The title is reapplied on every resume.
        titleTv.setText(R.string.manual_title);
    }
}
