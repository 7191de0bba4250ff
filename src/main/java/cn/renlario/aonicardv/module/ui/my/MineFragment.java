/*
 * Holds the "mine" page. onCreateView inflates fragment_mine through BaseFragment.initView, and
 * initData sets the title and hides the back view. Six click handlers each start one screen: help,
 * settings and about from this package, and photo, video and track selection from the plus
 * package.
 */
package cn.renlario.aonicardv.module.ui.my;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.module.ui.base.BaseFragment;
import cn.renlario.aonicardv.module.ui.plus.ChoosePhotoActivity;
import cn.renlario.aonicardv.module.ui.plus.SelectTrackActivity;
import cn.renlario.aonicardv.module.ui.plus.SelectVideoActivity;

public class MineFragment extends BaseFragment {
    @BindView(R.id.tv_back)
    ImageView backTv;
    @BindView(R.id.tv_title)
    TextView titleTv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = initView(R.layout.fragment_mine);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @OnClick(R.id.cil_settings_help)
    public void startHelp() {
        startActivity(HelpActivity.class);
    }

    @OnClick(R.id.cil_mine_app_setting)
    public void startSetting() {
        startActivity(SettingActivity.class);
    }

    @OnClick(R.id.cil_settings_about)
    public void startAbout() {
        startActivity(AboutActivity.class);
    }

    @Override
    public void findViewById(View view) {

    }

    @Override
    public void initVariable() {

    }

    @Override
    public void setListener() {

    }

    @OnClick(R.id.cil_share_photo)
    public void sharePhoto() {
        startActivity(ChoosePhotoActivity.class);
    }

    @OnClick(R.id.cil_share_video)
    public void shareVideo() {
        startActivity(SelectVideoActivity.class);
    }

    @OnClick(R.id.cil_share_track)
    public void shareTrack() {
        startActivity(SelectTrackActivity.class);
    }

    @Override
    public void initData() {
        // titleTv and backTv are bound fields, so this must run after binding or they are still
        // null.
        titleTv.setText(getString(R.string.main_tag_mine));
        backTv.setVisibility(View.GONE);
    }


}
