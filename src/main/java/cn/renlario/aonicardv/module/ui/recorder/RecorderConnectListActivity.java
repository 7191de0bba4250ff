/*
 * Shows the saved recorder Wi-Fi connections, read as JSON from preferences, and lets a row be
 * swiped left to reveal a delete button or long-pressed to show its SSID and password. initData
 * parses the stored list into recorderConnectBeanList, hands that list to the adapter and sets the
 * empty view through haveData. onItemClick deletes from that same list and writes it back. An
 * UpdateWifiName event on the default EventBus refreshes the rows; the activity registers on the
 * bus in onCreate and unregisters in onDestroy.
 */
package cn.renlario.aonicardv.module.ui.recorder;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.bean.RecorderConnectListBean;
import cn.renlario.aonicardv.event.UpdateWifiName;
import cn.renlario.aonicardv.module.adpter.listener.OnConnectionListItemLongClickListener;
import cn.renlario.aonicardv.module.adpter.recorder.RecorderConnectListAdapter;
import cn.renlario.aonicardv.module.ui.base.BaseActivity;
import cn.renlario.aonicardv.util.DeviceUtils;
import cn.renlario.aonicardv.util.DialogUtils;
import cn.renlario.aonicardv.util.LogUtil;
import cn.renlario.aonicardv.util.SpUtils;
import cn.renlario.aonicardv.widget.RecycleViewDivider;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecorderConnectListActivity extends BaseActivity implements SwipeMenuItemClickListener, OnConnectionListItemLongClickListener {
    @BindView(R.id.tv_title)
    TextView titleTv;
    @BindView(R.id.tv_no_data)
    TextView mTvNoData;
    @BindView(R.id.rv_recorder_connect_list)
    SwipeMenuRecyclerView recorderConnectListRv;
    private RecorderConnectListAdapter recorderConnectListAdapter;
    /**
     * Built in initData and handed to the adapter there; it stays null when nothing is stored.
     * Removals in onItemClick are followed by adapter notifications.
     */
    private List<RecorderConnectListBean> recorderConnectBeanList;
    private DialogUtils dialogUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so any view binding the base class does there
        // finds this layout's views.
        setContentView(R.layout.activity_recorder_connect_list);
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * Switches between the "no data" text and the list, so exactly one of the two is visible.
     */
    private void haveData(boolean isHaveData) {
        if (isHaveData) {
            mTvNoData.setVisibility(View.GONE);
            recorderConnectListRv.setVisibility(View.VISIBLE);
        } else {
            mTvNoData.setVisibility(View.VISIBLE);
            recorderConnectListRv.setVisibility(View.GONE);
        }
    }

    @Override
    public void initVariable() {
        dialogUtils = new DialogUtils();
    }

    @Override
    public void setListener() {
        recorderConnectListRv.setSwipeMenuItemClickListener(this);
    }

    @Override
    public void initData() {
        String temp = SpUtils.getString("recorder_connect_list", null);
        // The stored list holds Wi-Fi passwords, so only its length is logged
        LogUtil.e(TAG, "------------temp------:" + (temp != null ? temp.length() : 0));
        // A stored "[]" parses to an empty list and lands in the empty branch, the same as a
        // missing value.
        if (!TextUtils.isEmpty(temp)) {
            recorderConnectBeanList = new Gson().fromJson(temp, new TypeToken<List<RecorderConnectListBean>>() {
            }.getType());
            if (recorderConnectBeanList == null || recorderConnectBeanList.size() == 0) {
                haveData(false);
            } else {
                haveData(true);
            }
        } else {
            haveData(false);
        }
        titleTv.setText(getString(R.string.connect_record));
        recorderConnectListRv.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the same list reference, including null when nothing was stored.
        recorderConnectListAdapter = new RecorderConnectListAdapter(recorderConnectBeanList);
        recorderConnectListAdapter.setOnConnectionListItemLongClickListener(this);
        recorderConnectListRv.addItemDecoration(new RecycleViewDivider(mActivity, LinearLayoutManager.VERTICAL, R.drawable.divider_mileage));
        recorderConnectListRv.setSwipeMenuCreator(mSwipeMenuCreator);
        recorderConnectListRv.setAdapter(recorderConnectListAdapter);
    }

    /**
     * Every row gets the same single item on its right side, whatever its position: a red delete
     * button 78dp wide and full row height.
     */
    SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int position) {
            SwipeMenuItem deleteItem = new SwipeMenuItem(RecorderConnectListActivity.this);
            deleteItem.setBackgroundColor(Color.RED);
            deleteItem.setWidth(DeviceUtils.dip2px(RecorderConnectListActivity.this, 78));
            deleteItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            deleteItem.setImage(R.mipmap.delete_recorder);
            swipeRightMenu.addMenuItem(deleteItem);
        }
    };

    @Override
    public void onItemClick(SwipeMenuBridge menuBridge) {
        int position = menuBridge.getAdapterPosition();
        // The menu is closed before the row is removed, so it is not left open on the row that
        // moves into this position.
        menuBridge.closeMenu();
        recorderConnectBeanList.remove(position);
        recorderConnectListAdapter.notifyItemRemoved(position);
        // Rows after the removed one are rebound so their positions stay current. For example,
        // with 5 rows and position 1 deleted, 4 remain and rows 1 to 3 are refreshed (start 1,
        // count 4 - 1 = 3).
        recorderConnectListAdapter.notifyItemRangeChanged(position, recorderConnectBeanList.size() - position);
        if (recorderConnectBeanList != null && recorderConnectBeanList.size() > 0) {
            haveData(true);
        } else {
            haveData(false);
        }
        // The remaining list is written back under the same key that initData reads, oldest first
        // as it is stored (the rows show it reversed). After the last delete it is saved as an
        // empty JSON array, which loads as the empty state next time.
        List<RecorderConnectListBean> stored = new ArrayList<>(recorderConnectBeanList);
        Collections.reverse(stored);
        SpUtils.putString("recorder_connect_list", new Gson().toJson(stored));
    }

    /**
     * Runs on the main thread because it touches the adapter and views. The rows are refreshed
     * from the current list, and the empty view shows if the list is null, empty or the adapter
     * reports no items.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpdateWifiName updateWifiName) {
        recorderConnectListAdapter.notifyDataSetChanged();
        if (recorderConnectBeanList == null || recorderConnectBeanList.size() == 0 || recorderConnectListAdapter.getItemCount() == 0) {
            haveData(false);
        } else {
            haveData(true);
        }
    }

    @OnClick(R.id.iv_back)
    public void back() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemLongClick(int position) {
        RecorderConnectListBean recorderConnectListBean = recorderConnectBeanList.get(position);
        // The dialog message shows the password of the long-pressed row in plain text.
        String content = "WIFI : " + recorderConnectListBean.getWifiSSID() + "\n" + getString(R.string.recorder_passowrd) + " : " + recorderConnectListBean.getWifiPassword();
        // A single OK button only dismisses the dialog and changes nothing.
        dialogUtils.getAlertDialog(this).setTitle(R.string.connect_recorder_msg)
                .setMessage(content)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }
}
