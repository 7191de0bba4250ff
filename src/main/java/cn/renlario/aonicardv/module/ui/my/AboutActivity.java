/*
 * Shows the app's About screen. initData fills the title and version texts from the package
 * manager and decides which logo and panels are visible. Four click handlers either close the
 * screen or open the web site, privacy and user detail screens. All view work sits in initData
 * because the @BindView fields are usable only after binding.
 */
package cn.renlario.aonicardv.module.ui.my;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.module.ui.base.BaseActivity;
import cn.renlario.aonicardv.util.NetUtils;
import cn.renlario.aonicardv.util.WiFiUtil;

public class AboutActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView titleTv;
    @BindView(R.id.tv_version)
    TextView versionTv;
    @BindView(R.id.tv_only_version)
    TextView OnlyVersionTv;

    @BindView(R.id.ll_about)
    LinearLayout mLlAbout;
    @BindView(R.id.iv_logo)
    ImageView mIvLogo;
    @BindView(R.id.iv_logo_1)
    ImageView mIvLogo1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView runs before super.onCreate, so the layout is already in place while
        // BaseActivity.onCreate runs. Swapping the order would leave the base class without these
        // views.
        setContentView(R.layout.activity_about);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
        mIvLogo.setVisibility(View.VISIBLE);
        mIvLogo1.setVisibility(View.GONE);
        OnlyVersionTv.setVisibility(View.GONE);
        mLlAbout.setVisibility(View.VISIBLE);
        
        try {
            // Joins the app name, " V" and the package versionName. NameNotFoundException is only
            // logged, so on failure the text stays as the layout set it.
            OnlyVersionTv.setText(getResources().getText(R.string.app_name) + " V" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        forceSendRequestByMobileData();
        titleTv.setText(getString(R.string.my_about));

        try {
            // This is the same package lookup as above but prefixed only with "V ". It also leaves
            // the layout text on failure.
            versionTv.setText("V " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initVariable() {

    }

    @Override
    public void setListener() {

    }

    @OnClick(R.id.tv_back)
    public void back() {
        finish();
    }

    @OnClick(R.id.rl_enter_web_site)
    public void enterWebSite() {
        // Wi‑Fi is closed only when NetUtils.isConnectedDevices returns true. Otherwise
        // WebSiteActivity starts with the network left as it is.
        if (NetUtils.isConnectedDevices(this)) {
            WiFiUtil.getInstance(this).closeWifi();
        }
        startActivity(WebSiteActivity.class);
    }

    @OnClick(R.id.rl_enter_privacy)
    public void enterPrivacy() {
        startActivity(PrivacyDetailActivity.class);
    }

    @OnClick(R.id.rl_enter_user)
    public void enterUser() {
        startActivity(UserDetailActivity.class);
    }

}
