/*
 * Lets the user download and manage offline maps through the instance that
 * OfflineMapDownloadManager.getInstance returns. initVariable must run before setListener and
 * initData, because both use the views and adapters it creates. initData binds the adapters, fills
 * them through refreshList and opens the city list tab. Clicks from the adapters arrive through
 * the listener interfaces this class implements. They are checked against the lists last read and
 * against the network, and then become calls on the manager. Each download, removal or
 * update-check callback of the manager reloads all four lists, and onDestroy detaches from the
 * manager.
 */
package cn.renlario.aonicardv.module.ui.my;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.renlario.aonicardv.Constant;
import cn.renlario.aonicardv.MyApplication;
import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.module.adpter.listener.OnDownloadClickListener;
import cn.renlario.aonicardv.module.adpter.listener.OnDownloadManagerItemClickListener;
import cn.renlario.aonicardv.module.adpter.my.OfflineMapAllCityAdapter;
import cn.renlario.aonicardv.module.adpter.my.OfflineMapDownloadedAdapter;
import cn.renlario.aonicardv.module.adpter.my.OfflineMapDownloadingAdapter;
import cn.renlario.aonicardv.module.adpter.my.OfflineMapHotCityAdapter;
import cn.renlario.aonicardv.module.map.download.OfflineMapCityInfo;
import cn.renlario.aonicardv.module.map.download.OfflineMapDownloadManager;
import cn.renlario.aonicardv.module.map.download.OfflineMapProvinceInfo;
import cn.renlario.aonicardv.module.ui.base.BaseActivity;
import cn.renlario.aonicardv.util.NetUtils;

import java.util.List;

/**
 * Offline Gaode maps. The city list tab shows the hot cities and all provinces with their cities,
 * each with a download icon; the download manager tab shows the maps being downloaded (start/pause)
 * and the maps downloaded. A long press on a download manager row offers delete, and update for a
 * downloaded map. The lists are read again from OfflineMapDownloadManager on each of its callbacks.
 */
public class OffLineMapActivity extends BaseActivity implements OnDownloadClickListener,
        OnDownloadManagerItemClickListener, OfflineMapDownloadManager.OnOfflineMapDownloadListener {

    /**
     * Tab indices passed to selectTab. Any other value gives both labels the second color and
     * hides both layouts.
     */
    private static final int TAB_CITY_LIST = 0;
    private static final int TAB_DOWNLOAD_MANAGER = 1;

    private TextView titleTv;
    private TextView cityListTabTv;
    private TextView downloadManagerTabTv;
    private View cityListLayout;
    private View downloadManagerLayout;
    private RecyclerView hotCityRv;
    private ExpandableListView allCityElv;
    private RecyclerView downloadingRv;
    private RecyclerView downloadedRv;

    private OfflineMapDownloadManager offlineMapDownloadManager;
    private OfflineMapHotCityAdapter hotCityAdapter;
    private OfflineMapAllCityAdapter allCityAdapter;
    private OfflineMapDownloadingAdapter downloadingAdapter;
    private OfflineMapDownloadedAdapter downloadedAdapter;

    /**
     * These hold the lists last read in refreshList. Click callbacks index into them, so positions
     * refer to what the adapters were last given.
     */
    private List<OfflineMapProvinceInfo> hotCityList;
    private List<OfflineMapProvinceInfo> provinceList;
    private List<OfflineMapCityInfo> downloadingCityList;
    private List<OfflineMapCityInfo> downloadedCityList;

    private PopupWindow managerPopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_offline_map);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initVariable() {
        titleTv = findViewById(R.id.tv_title);
        cityListTabTv = findViewById(R.id.tv_map_tab_city_list);
        downloadManagerTabTv = findViewById(R.id.tv_map_tab_download_manager);
        cityListLayout = findViewById(R.id.ll_map_city_list);
        downloadManagerLayout = findViewById(R.id.sv_map_download_manager);
        hotCityRv = findViewById(R.id.rv_map_hot_city);
        allCityElv = findViewById(R.id.elv_map_all_city);
        downloadingRv = findViewById(R.id.rv_map_downloading);
        downloadedRv = findViewById(R.id.rv_map_downloaded);

        // The manager comes from getInstance rather than being created here, which is why
        // onDestroy has to detach this activity from it.
        offlineMapDownloadManager = OfflineMapDownloadManager.getInstance();
        hotCityAdapter = new OfflineMapHotCityAdapter();
        allCityAdapter = new OfflineMapAllCityAdapter();
        downloadingAdapter = new OfflineMapDownloadingAdapter();
        downloadedAdapter = new OfflineMapDownloadedAdapter();
    }

    @Override
    public void setListener() {
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cityListTabTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(TAB_CITY_LIST);
            }
        });
        downloadManagerTabTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(TAB_DOWNLOAD_MANAGER);
            }
        });
        // Both city adapters and both download manager adapters report back to this activity
        // through the interfaces it implements.
        hotCityAdapter.setOnDownloadClickListener(this);
        allCityAdapter.setOnDownloadClickListener(this);
        downloadingAdapter.setOnDownloadManagerItemClickListener(this);
        downloadedAdapter.setOnDownloadManagerItemClickListener(this);
        offlineMapDownloadManager.setOnOfflineMapDownloadListener(this);
    }

    @Override
    public void initData() {
        titleTv.setText(R.string.map_offline_map);
        // Each RecyclerView needs a layout manager before it can show rows; the expandable list
        // takes its adapter directly.
        hotCityRv.setLayoutManager(new LinearLayoutManager(this));
        hotCityRv.setAdapter(hotCityAdapter);
        allCityElv.setAdapter(allCityAdapter);
        downloadingRv.setLayoutManager(new LinearLayoutManager(this));
        downloadingRv.setAdapter(downloadingAdapter);
        downloadedRv.setLayoutManager(new LinearLayoutManager(this));
        downloadedRv.setAdapter(downloadedAdapter);
        // The lists are loaded before the tab is chosen, so the city list tab opens already
        // filled.
        refreshList();
        selectTab(TAB_CITY_LIST);
    }

    private void selectTab(int tab) {
        // The chosen tab's label gets the first color and the other label the second, and only the
        // chosen tab's layout stays visible.
        cityListTabTv.setTextColor(tab == TAB_CITY_LIST ? 0xFF1E88E5 : 0xFF666666);
        downloadManagerTabTv.setTextColor(tab == TAB_DOWNLOAD_MANAGER ? 0xFF1E88E5 : 0xFF666666);
        cityListLayout.setVisibility(tab == TAB_CITY_LIST ? View.VISIBLE : View.GONE);
        downloadManagerLayout.setVisibility(tab == TAB_DOWNLOAD_MANAGER ? View.VISIBLE : View.GONE);
    }

    /**
     * Reads every list from the manager again and shows it.
     */
    private void refreshList() {
        hotCityList = offlineMapDownloadManager.getHotCityList();
        provinceList = offlineMapDownloadManager.getProvinceList();
        downloadingCityList = offlineMapDownloadManager.getDownloadingCityList();
        downloadedCityList = offlineMapDownloadManager.getDownloadedCityList();

        hotCityAdapter.setData(hotCityList);
        hotCityAdapter.notifyDataSetChanged();
        allCityAdapter.setData(provinceList);
        allCityAdapter.notifyDataSetChanged();
        downloadingAdapter.setData(downloadingCityList);
        downloadedAdapter.setData(downloadedCityList);
    }

    /**
     * Only a province without a city list shows its download icon; it is downloaded as a whole.
     */
    @Override
    public void onProvinceDownloadClick(int groupPosition) {
        OfflineMapProvinceInfo provinceInfo = provinceList.get(groupPosition);
        // Nothing happens unless the province's state is 0 and isNetEnable passes; a failed
        // network check shows its toast and drops the click.
        if (provinceInfo.getState() == 0 && isNetEnable(this)) {
            offlineMapDownloadManager.downloadByProvinceName(provinceInfo.getProvince());
        }
    }

    @Override
    public void onCityDownloadClick(int groupPosition, int childPosition) {
        // groupPosition picks the province and childPosition picks its city, the same two levels
        // the expandable list shows.
        OfflineMapCityInfo cityInfo = provinceList.get(groupPosition).getMapCityInfoList().get(childPosition);
        if (cityInfo.getState() == 0 && isNetEnable(this)) {
            offlineMapDownloadManager.downloadByCityCode(cityInfo.getCode());
        }
    }

    @Override
    public void onHotCityDownloadClick(int position) {
        OfflineMapProvinceInfo hotCityInfo = hotCityList.get(position);
        if (hotCityInfo.getState() == 0 && isNetEnable(this)) {
            // Hot city entries are province info objects, and the name passed to
            // downloadByCityName is read from getProvince().
            offlineMapDownloadManager.downloadByCityName(hotCityInfo.getProvince());
        }
    }

    @Override
    public void OnDownloadManagerItemClick(int type, int position, View view, float x, float y) {
        // A type equal to DOWNLOADING selects the downloading list; every other type, DOWNLOADED
        // included, selects the downloaded list.
        List<OfflineMapCityInfo> cityInfoList = type == Constant.OfflineMapParam.DOWNLOADING
                ? downloadingCityList : downloadedCityList;
        // A position past the end of the chosen list is ignored. This includes a list that a
        // refresh has made shorter since the row was drawn.
        if (position >= cityInfoList.size()) {
            return;
        }
        showManagerPopupWindow(type, cityInfoList.get(position), view, x, y);
    }

    /**
     * Shows the actions for a download manager row at the touch point: delete, and for a downloaded
     * map also update.
     */
    private void showManagerPopupWindow(int type, final OfflineMapCityInfo cityInfo, View view, float x, float y) {
        // Any earlier popup is dismissed first, so at most one is open and the field points at the
        // one shown.
        if (managerPopupWindow != null) {
            managerPopupWindow.dismiss();
        }
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_offline_map_manager, null);
        TextView updateTv = contentView.findViewById(R.id.tv_map_update);
        TextView deleteTv = contentView.findViewById(R.id.tv_map_delete);
        // Update is offered only for downloaded maps; delete is offered in both lists.
        updateTv.setVisibility(type == Constant.OfflineMapParam.DOWNLOADED ? View.VISIBLE : View.GONE);
        updateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each action closes the popup before acting. Update is skipped, with a toast,
                // when the network check fails, while delete needs no network.
                managerPopupWindow.dismiss();
                if (isNetEnable(OffLineMapActivity.this)) {
                    offlineMapDownloadManager.update(cityInfo.getCode());
                }
            }
        });
        deleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                managerPopupWindow.dismiss();
                // Delete identifies the map by city name, whereas update passes the city code.
                offlineMapDownloadManager.remove(cityInfo.getCity());
            }
        });
        // The last argument makes the popup focusable, so it gets touches and the back key before
        // the activity.
        managerPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background together with outside-touchable lets a tap outside the popup
        // close it without drawing any frame.
        managerPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        managerPopupWindow.setOutsideTouchable(true);
        // x and y are inside the row, so the window's top left corner is put at the touch point.
        managerPopupWindow.showAsDropDown(view, (int) x, (int) y - view.getHeight());
    }

    /**
     * Same check as the download manager adapters: false, with a toast, when there is no connection
     * or the Wi-Fi is the recorder's.
     */
    private boolean isNetEnable(Context context) {
        String wifiConnectionIp = NetUtils.getWifiIpAddress(context);
        // The prefix test runs only when both the Wi-Fi address and IPHeader are non-null. With no
        // Wi-Fi address, only the connection check remains. A Wi-Fi address that begins with
        // IPHeader fails even while connected.
        if (!NetUtils.isNetworkConnected(context) || (wifiConnectionIp != null && MyApplication.IPHeader != null
                && wifiConnectionIp.startsWith(MyApplication.IPHeader))) {
            Toast.makeText(context, context.getString(R.string.net_un_enable_hint), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public void onDownload(int state, int progress, String name) {
        // Every download callback reloads all four lists, whatever its state, progress or name.
        refreshList();
    }

    @Override
    public void onRemove(boolean success, String name) {
        refreshList();
    }

    @Override
    public void onCheckUpdate(boolean hasNew, String name) {
        // The toast appears only when no newer map exists; the lists are reloaded either way.
        if (!hasNew) {
            Toast.makeText(this, getString(R.string.map_offline_map_latest), Toast.LENGTH_SHORT).show();
        }
        refreshList();
    }

    @Override
    protected void onDestroy() {
        // The popup is closed before the activity's window goes away, which avoids a leaked
        // window.
        if (managerPopupWindow != null) {
            managerPopupWindow.dismiss();
        }
        // Detaching stops the manager from calling refreshList on a destroyed activity.
        offlineMapDownloadManager.setOnOfflineMapDownloadListener(null);
        super.onDestroy();
    }
}
