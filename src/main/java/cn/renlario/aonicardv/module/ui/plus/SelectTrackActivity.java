/*
 * Lists saved track images in a swipeable list, opens a track's detail screen on tap, and deletes
 * a track image on a swipe action. initData shows a loading animation and installs the layout
 * manager, swipe menu and adapter. It then calls getData, which reads tracks from
 * TrackSaveManager.TRACK_IMAGE_DIR, either directly or after a storage permission request, and
 * posts MSG_GETINFO_SUSSCES. mHandler reverses the list, marks the items that start a date group,
 * and hands the list to the adapter. A swipe delete removes the image file and rereads the whole
 * directory through the same message path, so trackInfoBeanList is replaced on each load rather
 * than edited.
 */
package cn.renlario.aonicardv.module.ui.plus;

import android.Manifest;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.bean.TrackInfoBean;
import cn.renlario.aonicardv.event.TrackInfoEvent;
import cn.renlario.aonicardv.module.adpter.plus.SelectTrackAdapter;
import cn.renlario.aonicardv.module.map.track.TrackSaveManager;
import cn.renlario.aonicardv.module.ui.base.BaseActivity;
import cn.renlario.aonicardv.module.ui.recorder.NewTrackDetailActivity;
import cn.renlario.aonicardv.util.DateUtils;
import cn.renlario.aonicardv.util.DeviceUtils;
import cn.renlario.aonicardv.util.TrackUtils;
import cn.renlario.aonicardv.util.permission.PermissionUtil;
import cn.renlario.aonicardv.widget.CustomDialog;

import com.bumptech.glide.Glide;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述：选择行车绘制照片
 */
public class SelectTrackActivity extends BaseActivity implements SwipeItemClickListener, SwipeMenuItemClickListener {

    @BindView(R.id.tv_title)
    TextView titleTv;
    @BindView(R.id.rv_track)
    SwipeMenuRecyclerView trackRv;
    @BindView(R.id.iv_loading)
    ImageView loadingIv;
    @BindView(R.id.ll_empty)
    LinearLayout emptyLL;
    private Handler handler = new Handler();
    private SelectTrackAdapter selectTrackAdapter;
    private List<TrackInfoBean> trackInfoBeanList;
    private CustomDialog mStorageDialog;
    /**
     * Adapter position of the most recently swiped row, recorded by the menu click handler before
     * it deletes that row.
     */
    private int position;


    /**
     * Message code telling mHandler that trackInfoBeanList has just been loaded or replaced.
     */
    private final int MSG_GETINFO_SUSSCES = 200;

    /**
     * Built without an explicit Looper, so it runs on the thread that created the activity; list
     * loads from getData and the permission callbacks all update the views through here.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {
                case MSG_GETINFO_SUSSCES:
                    // Skips all UI work when the bound views are gone; note this also returns
                    // before super.handleMessage.
                    if (trackRv == null) return;
                    if (trackInfoBeanList == null || trackInfoBeanList.isEmpty()) {
                        loadingIv.setVisibility(View.GONE);
                        emptyLL.setVisibility(View.VISIBLE);
                        // The list, which may be empty or null, is still passed on, so rows from
                        // an earlier load are replaced by the empty state.
                        selectTrackAdapter.setData(trackInfoBeanList);
                    } else {
                        emptyLL.setVisibility(View.GONE);
                        // Reverses the list in place, so rows appear in the opposite order from
                        // TrackUtils.getTrack; the date marking below relies on this reversed
                        // order.
                        Collections.reverse(trackInfoBeanList);
                        identifyWhichTrackIsLastDayOfMonth(trackInfoBeanList);
                        selectTrackAdapter.setData(trackInfoBeanList);
                        loadingIv.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(message);
        }
    };

    private final String[] mExternalStoragePremission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_choose_track);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initVariable() {
        selectTrackAdapter = new SelectTrackAdapter(this);
    }

    @Override
    public void setListener() {

        trackRv.setSwipeItemClickListener(this);
        trackRv.setSwipeMenuItemClickListener(this);
    }

    @Override
    public void initData() {
        Glide.with(this).load(R.mipmap.loading).into(loadingIv);
        trackRv.setLayoutManager(new LinearLayoutManager(this));// 布局管理器。
        trackRv.setSwipeMenuCreator(mSwipeMenuCreator);
        trackRv.setAdapter(selectTrackAdapter);
        titleTv.setText(R.string.plus_select_track_title);
        // The list is loaded only after the adapter and menu are attached, so the handler always
        // finds a ready adapter.
        getData();
    }


    @OnClick(R.id.tv_back)
    public void back() {
        finish();
    }


    /**
     * Every path through this method posts MSG_GETINFO_SUSSCES, so the loading image is always
     * replaced, either by rows or by the empty view.
     */
    private void getData() {
        if (PermissionUtil.checkExternalStorage(this)) {
            trackInfoBeanList = TrackUtils.getTrack(TrackSaveManager.TRACK_IMAGE_DIR);
            mHandler.sendEmptyMessage(MSG_GETINFO_SUSSCES);
        } else {
            XXPermissions.with(this).permission(mExternalStoragePremission).request(new OnPermissionCallback() {
                @Override
                public void onGranted(List<String> permissions, boolean all) {
                    trackInfoBeanList = TrackUtils.getTrack(TrackSaveManager.TRACK_IMAGE_DIR);
                    mHandler.sendEmptyMessage(MSG_GETINFO_SUSSCES);
                }

                @Override
                public void onDenied(List<String> permissions, boolean never) {
                    // A denial gives an empty list, so the empty view is shown instead of a
                    // spinner that never stops.
                    trackInfoBeanList = new ArrayList<>();
                    mHandler.sendEmptyMessage(MSG_GETINFO_SUSSCES);
                    // never is true when the permission was permanently denied; only then is the
                    // user sent toward the settings screen.
                    if (never) {
                        showStorageDialog(permissions);
                    }
                }
            });
        }
    }

    private void showStorageDialog(List<String> permissions) {
        // The dialog is built once and reused, so its settings button keeps the permissions list
        // passed on the first call.
        if (mStorageDialog == null) {
            mStorageDialog = new CustomDialog.AlertBuilder(this)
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
                            // Opens the permission settings page for this app, since a permanently
                            // denied permission can no longer be requested in place.
                            XXPermissions.startPermissionActivity(SelectTrackActivity.this, permissions);
                        }
                    })
                    .createStoragePermissionDialog();
        }
        mStorageDialog.setCancelable(true);
        // The back key can close the dialog, but a tap outside it cannot.
        mStorageDialog.setCanceledOnTouchOutside(false);
        mStorageDialog.show();
    }

    /**
     * 标记第一条轨迹以及日期早于前一条的轨迹
     */
    private void identifyWhichTrackIsLastDayOfMonth(List<TrackInfoBean> list) {
        String lastDate = null;
        for (int i = 0; i < list.size(); i++) {
            TrackInfoBean trackInfoBean = list.get(i);
            // Formats the start time to a string and parses it back, so the comparison uses only
            // the precision that this DateUtils format keeps.
            String currentDate = DateUtils.getDate(list.get(i).getStartRecordTime(), true, false, false, false, 0);
            Date date = DateUtils.getDate(currentDate, true, false, false, false, 0);
            // The first item has no predecessor and is always marked. For dates D3, D3, D2 in that
            // order: item 0 is marked, item 1 is not (equal dates), and item 2 is marked because
            // D3 is after D2.
            if (TextUtils.isEmpty(lastDate)) {
                trackInfoBean.setLastDayOfMonth(true);
            } else {
                Date lastTime = DateUtils.getDate(lastDate, true, false, false, false, 0);
                // Only an earlier date sets the flag; this method never clears a flag that is
                // already true.
                if (lastTime.after(date)) {
                    trackInfoBean.setLastDayOfMonth(true);
                }
            }
            lastDate = currentDate;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Gives every row the same right-side menu: one red delete item, 78dp wide after dip2px
     * conversion, filling the row's height.
     */
    SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            //设置侧滑菜单的宽高
            SwipeMenuItem deleteItem = new SwipeMenuItem(SelectTrackActivity.this)
                    .setBackgroundColor(Color.RED)
                    .setWidth(DeviceUtils.dip2px(SelectTrackActivity.this, 78))
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                    .setImage(R.mipmap.delete_recorder);
            rightMenu.addMenuItem(deleteItem);
        }
    };

    @Override
    public void onItemClick(View view, int position) {
        // The sticky post stays in EventBus after the activity has started, so the detail screen
        // can receive this track when it subscribes later.
        startActivity(NewTrackDetailActivity.class, "type", "local");
        EventBus.getDefault().postSticky(new TrackInfoEvent(trackInfoBeanList.get(position)));
    }

    @Override
    public void onItemClick(SwipeMenuBridge bridge) {
        // Stored in the field before closeMenu; the lookup below uses that field.
        this.position = bridge.getAdapterPosition();
        bridge.closeMenu();
        TrackInfoBean trackInfoBean = trackInfoBeanList.get(position);
        File imageFile = new File(trackInfoBean.getTrackImagePath());
        // The result of delete is not checked; rereading the directory below makes the list match
        // whatever is left on disk.
        imageFile.delete();
        // Reloads the whole directory instead of removing one entry, so the handler reverses and
        // re-marks the fresh list just as it does on first load.
        trackInfoBeanList = TrackUtils.getTrack(TrackSaveManager.TRACK_IMAGE_DIR);
        mHandler.sendEmptyMessage(MSG_GETINFO_SUSSCES);
    }
}
