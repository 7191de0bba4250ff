/*
 * Hosts three album pages in a ViewPager with tabs and runs a selection mode over the page
 * showing; the casts here expect page 0 to be a VideoFragment, 1 an UrgentFragment and 2 a
 * PhotoFragment. select(), reached by the right title text or a long press, enters or leaves edit
 * mode, shows the EditPopWindow and posts EventBus events to hide the bottom tabs and to switch
 * the pages' selection state. Pages report each toggle back as a SelectEvent, which keeps count
 * and the popup's buttons in step. Storage permission is requested on setup and each time the
 * fragment is shown.
 */
package cn.renlario.aonicardv.module.ui.album;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.renlario.aonicardv.MyApplication;
import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.bean.FileBean;
import cn.renlario.aonicardv.bean.PhotoBean;
import cn.renlario.aonicardv.event.AllSelectEvent;
import cn.renlario.aonicardv.event.EditEvent;
import cn.renlario.aonicardv.event.HideBottomTabEvent;
import cn.renlario.aonicardv.event.LocalDeleteEvent;
import cn.renlario.aonicardv.event.LongClickEditEvent;
import cn.renlario.aonicardv.event.PremissionEvent;
import cn.renlario.aonicardv.event.PreviewSharePhotoEvent;
import cn.renlario.aonicardv.event.SelectEvent;
import cn.renlario.aonicardv.manager.ShareHelper;
import cn.renlario.aonicardv.manager.WiFiHelper;
import cn.renlario.aonicardv.module.adpter.album.AlbumAdapter;
import cn.renlario.aonicardv.module.ui.VideoEditActivity;
import cn.renlario.aonicardv.module.ui.base.BaseFragment;
import cn.renlario.aonicardv.util.DialogUtils;
import cn.renlario.aonicardv.util.permission.PermissionUtil;
import cn.renlario.aonicardv.widget.ControlSlideViewPager;
import cn.renlario.aonicardv.widget.CustomDialog;
import cn.renlario.aonicardv.widget.EditPopWindow;

import com.google.android.material.tabs.TabLayout;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AlbumFragment extends BaseFragment implements TabLayout.OnTabSelectedListener, EditPopWindow.OnEditListener, ViewPager.OnPageChangeListener {

    @BindView(R.id.tl_album)
    TabLayout albumTl;
    @BindView(R.id.vp_album)
    ControlSlideViewPager albumVp;
    @BindView(R.id.tv_left)
    TextView leftTv;
    @BindView(R.id.tv_right_text)
    TextView rightTv;
    @BindView(R.id.root_layout)
    LinearLayout rootLayout;
    @BindView(R.id.tv_back)
    ImageView backTv;
    @BindView(R.id.tv_title)
    TextView titleTv;

    private AlbumAdapter albumAdapter;
    private DialogUtils dialogUtils;
    private EditPopWindow editPopWindow;
    /**
     * Number of items selected on the current page: moved by one with each SelectEvent, set to the
     * page total by select-all, and reset to 0 on entering and leaving edit mode. Delete is
     * refused while it is 0, and the SelectEvent handler enables share only when it is exactly 1.
     */
    private int count;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(R.layout.fragment_album);

    }

    @Override
    public void initVariable() {
        dialogUtils = new DialogUtils();
        albumAdapter = new AlbumAdapter(getFragmentManager(), getContext());
        // The popup spans the full display width and wraps its content height.
        editPopWindow = new EditPopWindow(getActivity().getWindow().getWindowManager().getDefaultDisplay().getWidth(), WindowManager.LayoutParams.WRAP_CONTENT, getContext());
    }
    @Override
    public void onResume() {
        super.onResume();
        // A set isShare flag is cleared and the Wi-Fi network saved in MyApplication is
        // reconnected each time the fragment resumes.
        if (MyApplication.isShare) {
            MyApplication.isShare = false;
            WiFiHelper.getInstance(getActivity()).connectWiFi(MyApplication.wifiSSID, MyApplication.wifiPassword);
        }
    }
    @Override
    public void findViewById(View view) {

    }

    @Override
    public void setListener() {
        albumTl.addOnTabSelectedListener(this);
        editPopWindow.setOnEditListener(this);
        albumVp.addOnPageChangeListener(this);
    }

    @Override
    public void initData() {
        // Registered here, unregistered while hidden and re-registered when shown again, so a
        // hidden album stops receiving the selection events.
        EventBus.getDefault().register(this);
        backTv.setVisibility(View.GONE);
        rightTv.setText(R.string.select);
        leftTv.setBackgroundColor(0);
        titleTv.setVisibility(View.GONE);
        albumVp.setAdapter(albumAdapter);
        // setupWithViewPager fills the tabs from the adapter and keeps tab and page selection in
        // step.
        albumTl.setupWithViewPager(albumVp);
        onRequestExternalStorage();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden != true) {
            // EventBus rejects a second register call for the same subscriber, hence the
            // isRegistered check before re-registering.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            onRequestExternalStorage();
        } else {
            EventBus.getDefault().unregister(this);
        }
    }


    @OnClick(R.id.tv_left)
    public void allSelect() {
        // The label text decides the direction: while it shows all_select every item on the page
        // is selected, otherwise everything is deselected.
        if (leftTv.getText().toString().equals(this.getString(R.string.all_select))) {
            count = getMediaNum();
            leftTv.setText(getString(R.string.cancel_all_select));
            EventBus.getDefault().post(new AllSelectEvent(true));
            editPopWindow.setDeleteEnable(true);
            editPopWindow.setShareEnable(false);
        } else {
            count = 0;
            leftTv.setText(this.getString(R.string.all_select));
            EventBus.getDefault().post(new AllSelectEvent(false));
            editPopWindow.setEnable(false);
        }
        // The count is appended with no separator, so 5 selected items show the selected string
        // followed directly by 5.
        titleTv.setText(getString(R.string.selected) + count);
    }

    /**
     * Opens the share panel for an existing file; shareType 1 shares it as a video, anything else as an image.
     */
    private void goShare(String filePath, int shareType) {
        // A missing file is ignored without any message. For video, the path is passed as both the
        // video address and the local file, with no title or image.
        File file = new File(filePath);

        if (file.exists()) {

            if (shareType == 1) {
                ShareHelper.getInstance(getActivity()).ShowVideoShare(null,
                        null, filePath, filePath,
                        rootLayout, 1);
            } else {
                ShareHelper.getInstance(getActivity())
                        .ShowImageShare(null, filePath,
                                rootLayout);
            }
        }

    }

    /**
     * Returns the item total of the page currently shown, or 0 for any other index; the casts rely
     * on the adapter's fixed page order.
     */
    private int getMediaNum() {
        int videoNum = 0;
        if (albumVp.getCurrentItem() == 0) {
            videoNum = ((VideoFragment) albumAdapter.getItem(0)).getVideoNum();
        } else if (albumVp.getCurrentItem() == 1) {
            videoNum = ((UrgentFragment) albumAdapter.getItem(1)).getVideoNum();
        } else if (albumVp.getCurrentItem() == 2) {
            videoNum = ((PhotoFragment) albumAdapter.getItem(2)).getPhotoNum();
        }
        return videoNum;
    }

    /**
     * Asks the current page for its selected item; null when the page returns none or the index is
     * outside 0 to 2.
     */
    private FileBean getSelectedFileBean() {
        FileBean fileBean = null;
        if (albumVp.getCurrentItem() == 0) {
            fileBean = ((VideoFragment) albumAdapter.getItem(0)).getSelectedPhotoBean();
        } else if (albumVp.getCurrentItem() == 1) {
            fileBean = ((UrgentFragment) albumAdapter.getItem(1)).getSelectedPhotoBean();
        } else if (albumVp.getCurrentItem() == 2) {
            fileBean = ((PhotoFragment) albumAdapter.getItem(2)).getSelectedPhotoBean();
        }
        return fileBean;
    }

    @OnClick(R.id.tv_right_text)
    public void select() {
        count = getMediaNum();
        // count is recomputed from the page total here, and a page with no items returns before
        // either branch runs.
        if (count == 0) {
            return;
        }
        // The right text reads select outside edit mode and exit inside it, so it tells which way
        // to switch.
        if (rightTv.getText().toString().equals(this.getString(R.string.select))) {
            enterEdit();
        } else {
            exitEdit();
        }

    }

    private void enterEdit() {
        // Swiping is turned off so the selection stays on one page while editing.
        albumVp.setScroll(false);
        rightTv.setText(getString(R.string.exit));
        leftTv.setVisibility(View.VISIBLE);
        titleTv.setVisibility(View.VISIBLE);
        leftTv.setText(this.getString(R.string.all_select));
        ((RelativeLayout.LayoutParams) leftTv.getLayoutParams()).leftMargin = 17;
        rightTv.setText(getString(R.string.exit));
        albumTl.setVisibility(View.GONE);

        //bottombar隐藏
        EventBus.getDefault().post(new HideBottomTabEvent(true));
        // The popup is shown at the bottom of rootLayout after the bottom tab bar has been asked
        // to hide.
        editPopWindow.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);

        // EditEvent(true) is posted for subscribers to switch into edit mode; count restarts at 0
        // since no SelectEvent has arrived yet.
        EventBus.getDefault().post(new EditEvent(true));
        count = 0;
        titleTv.setText(getString(R.string.selected) + count);
    }


    private void exitEdit() {
        albumVp.setScroll(true);
        rightTv.setText(getString(R.string.select));
        // Disabling the popup's buttons before dismissing it leaves them off for the next edit
        // session until a selection enables them.
        editPopWindow.setEnable(false);
        leftTv.setVisibility(View.GONE);
        titleTv.setVisibility(View.GONE);
        albumTl.setVisibility(View.VISIBLE);

        //bottombar 显示
        EventBus.getDefault().post(new HideBottomTabEvent(false));
        editPopWindow.dismiss();
        //eventbus通知底部选中状态恢复默认状态

        EventBus.getDefault().post(new EditEvent(false));
        // AllSelectEvent(false) follows EditEvent(false) so every page's selection is cleared
        // along with leaving edit mode.
        EventBus.getDefault().post(new AllSelectEvent(false));
        count = 0;
    }


    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Positions 0 to 2 move the pager to the matching page; any other position is ignored.
        switch (tab.getPosition()) {
            case 0:
                albumVp.setCurrentItem(0);
                break;
            case 1:
                albumVp.setCurrentItem(1);
                break;
            case 2:
                albumVp.setCurrentItem(2);
                break;
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void delete() {
        // Nothing selected: a hint toast is shown instead of the confirmation dialog.
        if (count == 0) {
            Toast.makeText(getContext(), getString(R.string.select_hint), Toast.LENGTH_LONG).show();
        } else {
            dialogUtils.getCustomMessageAlertDialog(this.getActivity(), R.string.delete_hint)
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The deletion itself is left to LocalDeleteEvent subscribers; edit
                            // mode is then left, which also posts AllSelectEvent(false).
                            EventBus.getDefault().post(new LocalDeleteEvent());
                            exitEdit();
                            dialog.dismiss();
                        }
                    }).show();
        }

    }

    @Override
    public void share() {
        // Share acts on the single item the current page returns as selected and does nothing when
        // there is none or it has no path.
        FileBean fileBean = getSelectedFileBean();
        if (fileBean == null) {
            return;
        }
        String videoPath = fileBean.getPath();
        if (videoPath == null) {
            return;
        }
        // Pages 0 and 1 open VideoEditActivity with the path under "video_url"; the photo page
        // opens the image share panel directly.
        if (albumVp.getCurrentItem() == 0 || albumVp.getCurrentItem() == 1) {
            startActivity(VideoEditActivity.class, "video_url", videoPath);
        } else {
            PhotoBean photoBean = (PhotoBean) fileBean;
            List<PhotoBean> photoBeanList = new ArrayList<>();
            photoBeanList.add(photoBean);
            // Posted as sticky so a subscriber that registers after this post still receives the
            // one-photo list.
            EventBus.getDefault().postSticky(new PreviewSharePhotoEvent(photoBeanList));
            goShare(videoPath, 0);
        }
        // Edit mode is left after either branch has started.
        exitEdit();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LongClickEditEvent event) {
        // A long press on a page toggles edit mode the same way as tapping the right title text.
        select();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SelectEvent event) {
        // Each toggle moves count by one; e.g. on a page of 3, selecting all three one by one
        // reaches 3, matching getMediaNum, and the left label changes to cancel_all_select.
        if (event.isSelect) {
            count++;
        } else {
            count--;
        }
        titleTv.setText(getString(R.string.selected) + count);
        // Delete needs at least one item, share exactly one; at 0 every popup button is disabled.
        if (count > 0) {
            editPopWindow.setDeleteEnable(true);
            if (count == 1) {
                editPopWindow.setShareEnable(true);
            } else {
                editPopWindow.setShareEnable(false);
            }
        } else {
            editPopWindow.setEnable(false);
        }
        if (count == getMediaNum()) {
            leftTv.setText(getString(R.string.cancel_all_select));
        } else {
            leftTv.setText(getString(R.string.all_select));
        }

    }

    @Override
    public void onDestroy() {
        // The fragment may already be unregistered after being hidden, so registration is checked
        // first.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With the edit popup showing, back leaves edit mode and consumes the key; otherwise the
        // key goes to the base handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (editPopWindow.isShowing()) {
                exitEdit();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private final String[] mExternalStoragePremission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private void onRequestExternalStorage() {
        // Nothing is requested when PermissionUtil.checkExternalStorage already passes.
        if (!PermissionUtil.checkExternalStorage(getActivity())) {
            XXPermissions.with(this)
                    .permission(mExternalStoragePremission)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            // After a grant the application is initialized and a PremissionEvent
                            // carries the selected tab index to subscribers.
                            MyApplication.initAndPermissions();
                            EventBus.getDefault().post(new PremissionEvent(albumTl.getSelectedTabPosition()));
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            // Only a permanent denial shows the settings dialog; an ordinary
                            // denial is dropped and the request is made again the next time the
                            // fragment is shown.
                            if (never){
                                showStorageDialog(permissions);
                            }
                        }
                    });


        }

    }

    /**
     * Built on first use and reused for later denials.
     */
    private CustomDialog mStorageDialog;

    private void showStorageDialog(List<String> permissions) {
        if (mStorageDialog == null) {
            mStorageDialog = new CustomDialog.AlertBuilder(getActivity())
                    .setPositiveBtn("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setNegativeBtn("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            XXPermissions.startPermissionActivity(getActivity(), permissions);
                        }
                    }).createStoragePermissionDialog();
        }
        // Back can close the dialog but a touch outside it cannot.
        mStorageDialog.setCancelable(true);
        mStorageDialog.setCanceledOnTouchOutside(false);
        mStorageDialog.show();
    }

    /**
     * Page-change callbacks are required by ViewPager.OnPageChangeListener and do nothing here.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


}
