/*
 * Displays a remote web page inside a WebView with a loading progress bar. Views are injected
 * through @BindView, and initData sets the title, configures the WebView with JavaScript and pinch
 * zoom but no on-screen zoom buttons, attaches a client that keeps navigation in the view and a
 * chrome client that drives the progress bar, then starts the load. The back view finishes the
 * activity.
 */
package cn.renlario.aonicardv.module.ui.my;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.module.ui.base.BaseActivity;

/**
 * 显示网站Web
 */
public class WebSiteActivity extends BaseActivity {

    @BindView(R.id.wv_help)
    WebView helpWv;
    @BindView(R.id.tv_title)
    TextView titleTv;
    @BindView(R.id.pb_progress)
    ProgressBar progressClb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_website);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initVariable() {

    }

    @Override
    public void initData() {
        titleTv.setText(getString(R.string.about_website));
        WebSettings webSettings = helpWv.getSettings();
        webSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSettings.setJavaScriptEnabled(true);  //支持js
        webSettings.setSupportZoom(true); //支持缩放，默认为true
        webSettings.setBuiltInZoomControls(true); //设置内置的缩放控件。若为false，则该WebView不可缩放
        webSettings.setDisplayZoomControls(false); //隐藏原生的缩放控件
        helpWv.setWebViewClient(webViewClient);
        helpWv.setWebChromeClient(webChromeClient);
        helpWv.loadUrl("http://www.vendor.example/index.html");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void setListener() {

    }

    @OnClick(R.id.tv_back)
    public  void back(){
       finish();
    }


    /**
     * 防止跳转到浏览器
     */
    public WebViewClient webViewClient = new WebViewClient() {
        // Returning true after loading the URL in the same view keeps link clicks inside this
        // screen.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    };

    WebChromeClient webChromeClient = new WebChromeClient() {
        @Override

        public void onProgressChanged(WebView view, int newProgress) {
            // Progress callbacks are ignored while the bar field is null.
            if (progressClb == null){
                return;
            }
            // At 100 the bar is set to GONE; nothing makes it visible again, so progress of later
            // page loads only updates a hidden bar.
            if (newProgress == 100){
                progressClb.setVisibility(View.GONE);
            }else {
                progressClb.setProgress(newProgress);

            }
        }

    };
}
