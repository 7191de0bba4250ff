/*
 * Shows a dashcam's recorded files on three pager pages with tabs: normal videos, event videos and
 * photos. It also runs a select-and-edit mode over those files. Choosing a tab asks CarControl for
 * that page's file list. The reply in OnCommandCallback, or a 15-second fallback, stores the list
 * and posts it as a sticky EventBus event for the page fragments. Edit state is held in the labels
 * of rightTv and leftTv and in count, which fragments update through SelectEvent. Leaving asks the
 * device to stop file access and finishes on its reply or after three seconds, whichever comes
 * first.
 */
package cn.renlario.aonicardv.module.ui.recorder;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.bean.PhotoBean;
import cn.renlario.aonicardv.bean.VideoBean;
import cn.renlario.aonicardv.event.AllSelectEvent;
import cn.renlario.aonicardv.event.CancelEvent;
import cn.renlario.aonicardv.event.DeleteEvent;
import cn.renlario.aonicardv.event.DownLoadEvent;
import cn.renlario.aonicardv.event.EditEnableEvent;
import cn.renlario.aonicardv.event.EditEvent;
import cn.renlario.aonicardv.event.LoadPhotoEvent;
import cn.renlario.aonicardv.event.LoadUrgentEvent;
import cn.renlario.aonicardv.event.LoadVideoEvent;
import cn.renlario.aonicardv.event.RecorderEventDataEvent;
import cn.renlario.aonicardv.event.RecorderPhotoDataEvent;
import cn.renlario.aonicardv.event.RecorderShareEvent;
import cn.renlario.aonicardv.event.RecorderVideoDataEvent;
import cn.renlario.aonicardv.event.SelectEvent;
import cn.renlario.aonicardv.module.adpter.recorder.RecorderAlbumAdapter;
import cn.renlario.aonicardv.module.ui.MainActivity;
import cn.renlario.aonicardv.module.ui.base.BaseActivity;
import cn.renlario.aonicardv.util.AoniBeanParseUtils;
import cn.renlario.aonicardv.util.DateUtils;
import cn.renlario.aonicardv.util.DialogUtils;
import cn.renlario.aonicardv.util.LogUtil;
import cn.renlario.aonicardv.widget.ControlSlideViewPager;
import cn.renlario.aonicardv.widget.RecorderEditPopWindow;
import cn.renlario.aonicardv.widget.WarningDialog;
import cn.renlario.httpcontrolutil.CarControl;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecorderAlbumActivity extends BaseActivity implements TabLayout.OnTabSelectedListener,
        ViewPager.OnPageChangeListener, RecorderEditPopWindow.OnEditListener,
        CarControl.OnCarControlCallback, CarControl.OnHeartBeatCallBack, View.OnClickListener {
    @BindView(R.id.tl_album)
    TabLayout albumTl;
    @BindView(R.id.vp_album)
    ControlSlideViewPager albumVp;
    @BindView(R.id.root_layout)
    LinearLayout rootLayout;
    @BindView(R.id.tv_right_text)
    TextView rightTv;
    @BindView(R.id.tv_title)
    TextView titleTv;
    @BindView(R.id.tv_back)
    ImageView backTv;
    @BindView(R.id.tv_left)
    TextView leftTv;

    private RecorderEditPopWindow editPopWindow;
    private RecorderAlbumAdapter albumAdapter;
    /**
     * Number of items selected in edit mode. It is reset to 0 on entering or leaving edit, moved
     * by one for each SelectEvent, and set to the whole page's total by select-all.
     */
    private int count;
    /**
     * Each file list stays null until it has been fetched or given up on. A non-null list is what
     * stops onTabSelected from asking the device for it again.
     */
    private List<VideoBean> videoBeanList;
    private List<VideoBean> eventVideoBeanList;
    private List<PhotoBean> photoBeanList;
    /**
     * Set in onDestroy so that device replies arriving later are ignored.
     */
    private boolean isDestroy;
    private Dialog progressDialog;
    private DialogUtils dialogUtils;
    private WarningDialog warningDialog;
    private long lastTime = 0;
    /**
     * Message id of the exit timeout that mHandler handles.
     */
    private final int MSG_EXIT_TIME_OUT = 523;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_recorder_album);
        super.onCreate(savedInstanceState);
        // Registration lets the @Subscribe methods receive SelectEvent and EditEnableEvent;
        // onDestroy removes it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initVariable() {
        dialogUtils = new DialogUtils();
        progressDialog = dialogUtils.getCustomProgressDialog(this);
        warningDialog = dialogUtils.getWarningDialog(this);
        albumAdapter = new RecorderAlbumAdapter(getSupportFragmentManager(), this);
        //注意：PopupWindow宽度
        int width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        // The pop-up spans the full display width and wraps its content height. enterEdit shows it
        // at the bottom of rootLayout.
        editPopWindow = new RecorderEditPopWindow(width, ActionBar.LayoutParams.WRAP_CONTENT, this, false);

    }

    @Override
    public void setListener() {
        albumTl.addOnTabSelectedListener(this);
        editPopWindow.setOnEditListenr(this);
        albumVp.addOnPageChangeListener(this);
        // This activity's onClick is attached only to the warning dialog's OK text.
        warningDialog.okTv.setOnClickListener(this);
        albumVp.setAdapter(albumAdapter);
        albumTl.setVisibility(View.VISIBLE);
    }

    @Override
    public void initData() {
        rightTv.setText(R.string.select);
        titleTv.setVisibility(View.GONE);
        progressDialog.setCancelable(false);
        // Links the tabs and the pager, so tab taps and swipes keep each other in step and each
        // selected tab reaches onTabSelected.
        albumTl.setupWithViewPager(albumVp);
        isDestroy = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 获取心跳回调
        CarControl.setOnHeartBeatCallBack(this);
        // 心跳断开提示
        if (!CarControl.IsConnected.get()) {
            if (warningDialog != null) {
                // Dismissing first means the disconnect hint is shown afresh even if the dialog
                // was already up. isDestroyed keeps a dialog from being shown for a destroyed
                // activity.
                if (warningDialog.isShowing()) {
                    warningDialog.dismiss();
                }
                if (!warningDialog.isShowing() && !isDestroyed()) {
                    warningDialog.setHint(getString(R.string.tip_cardv_disconnect)).show();
                }
            }
        }
    }

    //全选或取消全选
    @OnClick(R.id.tv_left)
    public void allSelect() {
        String text = rightTv.getText().toString();
        // The select label on rightTv means edit mode is off, because enterEdit swaps that label
        // for the exit label.
        if (text.equals(getString(R.string.select))) {
            //未进入编辑状态
            return;
        }
        String left = leftTv.getText().toString();
        // The leftTv label decides the toggle. With 5 items on the page, select-all sets count to
        // 5 and turns sharing off, because 5 != 1. On a page with one item, sharing is turned on.
        if (left.equals(getString(R.string.all_select))) {
            leftTv.setText(getString(R.string.cancel_all_select));
            EventBus.getDefault().post(new AllSelectEvent(true));
            count = getMediaNum();
            editPopWindow.setEnable(true);
            editPopWindow.setShareEnable(count == 1);
        } else {
            count = 0;
            leftTv.setText(getString(R.string.all_select));
            EventBus.getDefault().post(new AllSelectEvent(false));
            editPopWindow.setEnable(false);
            editPopWindow.setShareEnable(false);
        }
        titleTv.setText(getString(R.string.selected) + count);
    }

    @OnClick(R.id.tv_back)
    public void back() {
        exit();
    }

    /**
     * Asks the fragment on the current page how many items it holds: page 0 is normal videos, page
     * 1 event videos, page 2 photos. Any other page gives 0. The casts assume the adapter returns
     * these fragment types at these positions.
     */
    private int getMediaNum() {
        int num = 0;
        if (albumVp.getCurrentItem() == 0) {
            RecorderVideoFragment videoFragment = (RecorderVideoFragment) albumAdapter.getItem(0);
            num = videoFragment.getVideoNum();
        } else if (albumVp.getCurrentItem() == 1) {
            RecorderUrgentFragment urgentFragment = (RecorderUrgentFragment) albumAdapter.getItem(1);
            num = urgentFragment.getVideoNum();
        } else if (albumVp.getCurrentItem() == 2) {
            RecorderPhotoFragment photoFragment = (RecorderPhotoFragment) albumAdapter.getItem(2);
            num = photoFragment.getPhotoNum();
        }
        return num;
    }

    //进入或退出编辑
    @OnClick(R.id.tv_right_text)
    public void select() {
        count = getMediaNum();
        // A page with no items does nothing when the button is tapped.
        if (count == 0) {
            return;
        }
        String text = rightTv.getText().toString();
        if (text.equals(getString(R.string.select))) {
            enterEdit();
        } else {
            exitEdit();
        }
    }

    //进入编辑状态
    private void enterEdit() {
        // Swiping and the tabs are turned off, so the page being selected from cannot change
        // during edit mode.
        albumVp.setScroll(false);
        backTv.setVisibility(View.GONE);
        albumTl.setVisibility(View.GONE);
        rightTv.setText(getString(R.string.exit));
        leftTv.setText(getString(R.string.all_select));
        leftTv.setVisibility(View.VISIBLE);
        titleTv.setVisibility(View.VISIBLE);
        editPopWindow.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
        // Tells subscribers that edit mode has started. count is reset only after that, and the
        // title then reads the selected label followed by 0.
        EventBus.getDefault().post(new EditEvent(true));
        count = 0;
        titleTv.setText(getString(R.string.selected) + count);
    }

    //退出编辑状态
    private void exitEdit() {
        // Restores the normal layout, turns off the pop-up buttons and closes the pop-up.
        albumVp.setScroll(true);
        leftTv.setVisibility(View.GONE);
        titleTv.setVisibility(View.GONE);
        rightTv.setText(getString(R.string.select));
        editPopWindow.setEnable(false);
        editPopWindow.setShareEnable(false);
        backTv.setVisibility(View.VISIBLE);
        albumTl.setVisibility(View.VISIBLE);
        editPopWindow.dismiss();
        // Subscribers leave edit mode and drop their selections, in that order, and the counter
        // then goes back to 0.
        EventBus.getDefault().post(new EditEvent(false));
        EventBus.getDefault().post(new AllSelectEvent(false));
        count = 0;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {
        // State 1 is ViewPager.SCROLL_STATE_DRAGGING. As soon as a drag starts, thumbnail fetching
        // on the device is stopped.
        if (i == 1) {
            //设置缩略图停止接收
            CarControl.doStopGetThumbnail();
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // For each tab, its list is requested only while it is still null, using the type string
        // that OnCommandCallback later matches on. If no list has arrived 15 seconds later, an
        // empty list and a load event are posted so the fragment stops waiting. Sticky posts also
        // reach a fragment that subscribes after the post.
        int position = tab.getPosition();
        switch (position) {
            case 0:
                albumVp.setCurrentItem(0);
                if (videoBeanList == null) {
                    lastTime = DateUtils.getCurrentDateTimeNills();
                    CarControl.doGetFileList("normal", this);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (videoBeanList == null) {
                                videoBeanList = new ArrayList<>();
                                EventBus.getDefault().postSticky(new RecorderVideoDataEvent(videoBeanList));
                                EventBus.getDefault().postSticky(new LoadVideoEvent());
                            }
                        }
                    }, 1000 * 15);
                }
                break;
            case 1:
                albumVp.setCurrentItem(1);
                if (eventVideoBeanList == null) {
                    lastTime = DateUtils.getCurrentDateTimeNills();
                    CarControl.doGetFileList("event", this);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (eventVideoBeanList == null) {
                                eventVideoBeanList = new ArrayList<>();
                                EventBus.getDefault().postSticky(new RecorderEventDataEvent(eventVideoBeanList));
                                EventBus.getDefault().postSticky(new LoadUrgentEvent());
                            }
                        }
                    }, 1000 * 15);
                }
                break;
            case 2:
                albumVp.setCurrentItem(2);
                if (photoBeanList == null) {
                    lastTime = DateUtils.getCurrentDateTimeNills();
                    CarControl.doGetFileList("photo", this);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (photoBeanList == null) {
                                photoBeanList = new ArrayList<>();
                                EventBus.getDefault().postSticky(new RecorderPhotoDataEvent(photoBeanList));
                                EventBus.getDefault().postSticky(new LoadPhotoEvent());
                            }
                        }
                    }, 1000 * 15);
                }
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
        // With nothing selected only a hint is shown. Otherwise a confirmation dialog comes first.
        if (count == 0) {
            Toast.makeText(this, getString(R.string.select_hint), Toast.LENGTH_LONG).show();
            return;
        }
        dialogUtils.getCustomMessageAlertDialog(this, R.string.delete_hint)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // DeleteEvent is posted before exitEdit clears the selection with
                // AllSelectEvent(false).
                EventBus.getDefault().post(new DeleteEvent());
                exitEdit();
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void download() {
        // Unlike delete, this does not check count. The event is posted and edit mode ends at
        // once.
        EventBus.getDefault().post(new DownLoadEvent());
        exitEdit();
    }

    @Override
    public void cancel() {
        EventBus.getDefault().post(new CancelEvent());
        exitEdit();
    }

    @Override
    public void share() {
        // The pop-up turns sharing on only when exactly one item is selected, and this method runs
        // from that pop-up.
        EventBus.getDefault().post(new RecorderShareEvent());
        exitEdit();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SelectEvent event) {
        // Each event moves count by one. On a page of 3: the first selection enables sharing, the
        // second disables it, and the third makes count equal getMediaNum, so leftTv shows the
        // cancel-all label. Going back down to 0 disables the pop-up buttons.
        if (event.isSelect) {
            count++;
        } else {
            count--;
        }
        titleTv.setText(getString(R.string.selected) + count);
        if (count > 0) {
            editPopWindow.setEnable(true);
            if (count == 1) {
                editPopWindow.setShareEnable(true);
            } else {
                editPopWindow.setShareEnable(false);
            }
        } else {
            editPopWindow.setEnable(false);
            editPopWindow.setShareEnable(false);
        }
        if (count == getMediaNum()) {
            leftTv.setText(getString(R.string.cancel_all_select));
        } else {
            leftTv.setText(getString(R.string.all_select));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EditEnableEvent event) {
        // Lets another component turn the select/exit button on or off.
        if (event.isEnable) {
            rightTv.setEnabled(true);
        } else {
            rightTv.setEnabled(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending 15-second fallbacks and the exit timeout, so none of them runs against
        // a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (warningDialog != null) {
            warningDialog.dismiss();
            warningDialog = null;
        }
        EventBus.getDefault().unregister(this);
        // Removes every sticky event on the default bus, not only those posted here. This keeps a
        // later instance's fragments from receiving this session's lists.
        EventBus.getDefault().removeAllStickyEvents();
        // From here on, OnCommandCallback returns at once.
        isDestroy = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For back, super is not called, so the default back handling does not run. While the edit
        // pop-up shows, back only leaves edit mode; otherwise it starts the stop-and-wait exit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //编辑时屏蔽掉系统返回键
            if (editPopWindow.isShowing()) {
                exitEdit();
            } else {
                exit();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exit() {
        // The progress dialog is not cancelable and has no key listener, so the user waits. The
        // device's stop reply, msg_id 13, finishes the activity; otherwise MSG_EXIT_TIME_OUT does
        // so after 3 seconds.
        CarControl.doStopGetThumbnail();
        progressDialog.setOnKeyListener(null);
        progressDialog.show();
        CarControl.doStopAccessFiles(this);
        mHandler.sendEmptyMessageDelayed(MSG_EXIT_TIME_OUT, 1000 * 3);
    }

    @Override
    public void OnCommandCallback(int i, CarControl.CommandResponseInfo commandResponseInfo) {
        LogUtil.e("aoni123", "--退出记录仪相册返回---info-------:" + commandResponseInfo.toString());
        // Replies that arrive after onDestroy are ignored.
        if (isDestroy) {
            return;
        }
        switch (commandResponseInfo.msg_id) {
            case 9://查询文件列表
                if (commandResponseInfo.rval >= 0 && commandResponseInfo != null && commandResponseInfo.type != null) {
                    // The reply's type string picks which list is parsed and posted, matching the
                    // strings sent in onTabSelected. On success only the data event is posted, not
                    // the load event.
                    if ("normal".equals(commandResponseInfo.type)) {
                        DateUtils.getCurrentDateTimeNills();
                        videoBeanList = AoniBeanParseUtils.getVideoListByVideoMediaInfo(commandResponseInfo.param);
                        EventBus.getDefault().postSticky(new RecorderVideoDataEvent(videoBeanList));
                    } else if ("event".equals(commandResponseInfo.type)) {
                        DateUtils.getCurrentDateTimeNills();
                        eventVideoBeanList = AoniBeanParseUtils.getVideoListByVideoMediaInfo(commandResponseInfo.param);
                        EventBus.getDefault().postSticky(new RecorderEventDataEvent(eventVideoBeanList));
                    } else if ("photo".equals(commandResponseInfo.type)) {
                        DateUtils.getCurrentDateTimeNills();
                        photoBeanList = AoniBeanParseUtils.getPhotoListByPhotoMediaInfo(commandResponseInfo.param);
                        EventBus.getDefault().postSticky(new RecorderPhotoDataEvent(photoBeanList));
                    }
                } else {
                    //获取文件列表失败
                    if (commandResponseInfo.rval == -31) {
                        Toast.makeText(this, getString(R.string.recorder_no_sd_card), Toast.LENGTH_SHORT).show();
                    } else if (commandResponseInfo.rval == -32) {
                        Toast.makeText(this, getString(R.string.recorder_format_error_sd_card), Toast.LENGTH_SHORT).show();
                    } else if (commandResponseInfo.rval == -44) {
                        Toast.makeText(this, getString(R.string.recorder_format_error_new_sd_card), Toast.LENGTH_SHORT).show();
                    }
                    if (albumVp.getCurrentItem() == 0 && videoBeanList == null) {
                        videoBeanList = new ArrayList<>();
                        EventBus.getDefault().postSticky(new RecorderVideoDataEvent(videoBeanList));
                        EventBus.getDefault().postSticky(new LoadVideoEvent());
                    } else if (albumVp.getCurrentItem() == 1 && eventVideoBeanList == null) {
                        eventVideoBeanList = new ArrayList<>();
                        EventBus.getDefault().postSticky(new RecorderEventDataEvent(eventVideoBeanList));
                        EventBus.getDefault().postSticky(new LoadUrgentEvent());
                    } else if (albumVp.getCurrentItem() == 2 && photoBeanList == null) {
                        photoBeanList = new ArrayList<>();
                        EventBus.getDefault().postSticky(new RecorderPhotoDataEvent(photoBeanList));
                        EventBus.getDefault().postSticky(new LoadPhotoEvent());
                    }
                }
                break;
            case 13://停止传输
                // The device confirmed the stop, so the pending timeout is cancelled before
                // finishing.
                mHandler.removeMessages(MSG_EXIT_TIME_OUT);
                progressDialog.dismiss();
                finish();
                break;
        }
    }

    @Override
    public void OnHeartBeatConnectOK() {

    }

    @Override
    public void OnHeartBeatDisconnect() {
        // 心跳断开
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (!isFinishing()) {
            if (warningDialog != null) {
                warningDialog.setHint(getString(R.string.tip_cardv_disconnect)).show();
            }
        }
    }

    @Override
    public void OnHeartBeatConnectFail() {
    }

    /**
     * Created with no Looper argument, so it uses the looper of the thread that builds the
     * activity. It handles only the exit timeout.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_EXIT_TIME_OUT) {
                // Takes the same exit path as the stop reply when the device has not answered
                // within 3 seconds.
                progressDialog.dismiss();
                finish();
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onClick(View v) {
        // A click here means the user acknowledged the disconnect warning. The dialog closes and
        // MainActivity is started.
        warningDialog.dismiss();
        startActivity(new Intent(this, MainActivity.class));
    }
}
