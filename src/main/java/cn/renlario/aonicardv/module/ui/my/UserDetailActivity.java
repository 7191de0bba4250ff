/*
 * Shows the app's bundled privacy HTML page in a WebView under the user-agreement title. onCreate
 * sets the layout, finds both views by id, configures the WebView, and picks the page from the
 * language saved under "app_lanuage" (default "zh"). Links open in the same WebView, and the back
 * view, wired by the ButterKnife binding class, closes the screen.
 */
package cn.renlario.aonicardv.module.ui.my;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.OnClick;

import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.module.ui.base.BaseActivity;
import cn.renlario.aonicardv.util.SpUtils;

public class UserDetailActivity extends BaseActivity {

    WebView userWv;
    TextView titleTv;

    private String mLanguage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_detail);
        super.onCreate(savedInstanceState);
        // These two views are looked up by hand, not injected, so they are usable only from this
        // point of onCreate on.
        titleTv = (TextView) findViewById(R.id.tv_title);
        userWv = (WebView) findViewById(R.id.wv_user);
        titleTv.setText(getString(R.string.my_user_agreement));
        WebSettings webSettings = userWv.getSettings();
        webSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSettings.setJavaScriptEnabled(true);  //支持js
        webSettings.setSupportZoom(false); //是否支持缩放，默认为true
        webSettings.setBuiltInZoomControls(true); //设置内置的缩放控件。若为false，则该WebView不可缩放
        webSettings.setDisplayZoomControls(false); //隐藏原生的缩放控件

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 支持内容重新布局
        webSettings.setLoadWithOverviewMode(true);
        userWv.setWebViewClient(webViewClient);

        mLanguage = SpUtils.getString("app_lanuage", "zh");//获取当前选择的语言
        // Appending a comma and searching the list picks the page: "en" becomes "en," and matches,
        // loading privacy_en.html, while "fr" gives "fr," which is absent, so the else branch
        // loads the Chinese page.
        if ("zh,en,".contains(mLanguage + ",")) {//处理英文
            userWv.loadUrl("file:///android_asset/privacy_" + mLanguage + ".html");// 本地路径
        } else {//其他国家
            userWv.loadUrl("file:///android_asset/privacy_zh.html");// 本地路径
        }
    }


    /**
     * 防止跳转到浏览器
     */
    public WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    };


    @OnClick(R.id.tv_back)
    public void back() {
        finish();
    }

    @Override
    public void initVariable() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void setListener() {

    }


}
