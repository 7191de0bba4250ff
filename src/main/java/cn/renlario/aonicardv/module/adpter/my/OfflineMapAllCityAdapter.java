/*
 * Feeds an expandable list of offline map regions. Each group is a province with its own size and
 * download state, and its children are the cities in that province's city list. getState turns
 * numeric states into localized labels, and only state 0 shows the enabled download icon. Download
 * taps go out through OnDownloadClickListener, as a group position for provinces or as group and
 * child positions for cities; the adapter starts no download itself. setData does not call
 * notifyDataSetChanged, so callers refresh the list themselves.
 */
package cn.renlario.aonicardv.module.adpter.my;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cn.renlario.aonicardv.MyApplication;
import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.module.adpter.listener.OnDownloadClickListener;
import cn.renlario.aonicardv.module.map.download.OfflineMapCityInfo;
import cn.renlario.aonicardv.module.map.download.OfflineMapProvinceInfo;
import cn.renlario.aonicardv.util.DataClearManager;

import java.util.List;

public class OfflineMapAllCityAdapter extends BaseExpandableListAdapter {
    /**
     * Holds the caller's list. Each province's city list is read anew on every count and bind
     * call.
     */
    private List<OfflineMapProvinceInfo> offlineMapProvinceInfoList;

    private OnDownloadClickListener onDownloadListener;

    public void setData(List<OfflineMapProvinceInfo> offlineMapProvinceInfoList) {
        this.offlineMapProvinceInfoList = offlineMapProvinceInfoList;
    }

    @Override
    public int getGroupCount() {
        return offlineMapProvinceInfoList == null ? 0 : offlineMapProvinceInfoList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Unlike getGroupCount, this has no null check, so it needs setData to have been called
        // and each province to have a non-null city list.
        return offlineMapProvinceInfoList.get(groupPosition).getMapCityInfoList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return offlineMapProvinceInfoList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return offlineMapProvinceInfoList.get(groupPosition).getMapCityInfoList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every group and child id is 0 and hasStableIds returns false, so rows cannot be told
        // apart by id.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Rows are recycled, so every view below is set on each call, including the branches that
        // hide or clear views.
        if(convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_offline_map_province_download, parent, false);
        }
        TextView mapNameTv = convertView.findViewById(R.id.tv_map_name);
        TextView mapSizeTv = convertView.findViewById(R.id.tv_map_size);
        TextView downloadStatusTv = convertView.findViewById(R.id.tv_download_status);
        TextView mDownloadIndicatorTv = convertView.findViewById(R.id.tv_download_icon);
        TextView mDescribeContentTv = convertView.findViewById(R.id.tv_describe_content);
        //展开闭合指示
        TextView mIndicatorTv = convertView.findViewById(R.id.tv_indicator);

        OfflineMapProvinceInfo offlineMapProvinceInfo = offlineMapProvinceInfoList.get(groupPosition);
        String state = getState(offlineMapProvinceInfo.getState());
        mapNameTv.setText(offlineMapProvinceInfo.getProvince());
        mapSizeTv.setText(DataClearManager.getFormatSize(offlineMapProvinceInfo.getSize()));
        downloadStatusTv.setText(state);

        //有城市列表时隐藏省级下载按钮
        if (offlineMapProvinceInfo.getMapCityInfoList().size()>0){
            mDownloadIndicatorTv.setVisibility(View.GONE);
        }else {
            mDownloadIndicatorTv.setVisibility(View.VISIBLE);
        }

        //开闭合指示
        if (!(offlineMapProvinceInfo.getMapCityInfoList().size()>0
                && !offlineMapProvinceInfo.getProvince().equals("北京市")
                && !offlineMapProvinceInfo.getProvince().equals("上海市")
                && !offlineMapProvinceInfo.getProvince().equals("天津市")
                && !offlineMapProvinceInfo.getProvince().equals("重庆市")
                && !offlineMapProvinceInfo.getProvince().equals("香港特别行政区")
                && !offlineMapProvinceInfo.getProvince().equals("澳门特别行政区")
                && !offlineMapProvinceInfo.getProvince().equals("全国概要图")
                && !offlineMapProvinceInfo.getProvince().equals("全球基础包"))){
            // Reached when the province has no cities or its name is one of the eight listed
            // names. A province with three cities and an unlisted name takes the else branch and
            // shows the indicator. INVISIBLE, unlike GONE, keeps the indicator's space in the row.
            mIndicatorTv.setVisibility(View.INVISIBLE);
        }else {
            mIndicatorTv.setVisibility(View.VISIBLE);
        }
        // The arrow image is set even when the indicator is hidden, so a reused row that later
        // shows it has the right image.
        if (isExpanded){
            mIndicatorTv.setBackgroundResource(R.mipmap.open_indicator);
        }else {
            mIndicatorTv.setBackgroundResource(R.mipmap.close_indicator);
        }

        //全国概要图显示说明
        if (offlineMapProvinceInfo.getProvince().equals("全国概要图")){
            mDescribeContentTv.setText(MyApplication.getInstance().getString(R.string.my_base_map_hint));
            mDescribeContentTv.setVisibility(View.VISIBLE);
        }else {
            // Clearing the text as well as hiding the view keeps a reused row from carrying the
            // hint over.
            mDescribeContentTv.setText("");
            mDescribeContentTv.setVisibility(View.GONE);
        }

        // Only state 0 gets the enabled icon. Every other value gets the disabled one, including
        // values getState has no label for. The click listener below is attached either way, so
        // taps on the disabled icon still reach the listener.
        if(offlineMapProvinceInfo.getState() == 0) {
            //可以下载
            mDownloadIndicatorTv.setBackgroundResource(R.mipmap.map_download_enable_true);
        }else {
            //不可以下载
            mDownloadIndicatorTv.setBackgroundResource(R.mipmap.map_download_enable_false);
        }
        // A fresh listener on each bind makes the captured groupPosition match the province now
        // shown in this recycled row.
        mDownloadIndicatorTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onDownloadListener != null) {
                    onDownloadListener.onProvinceDownloadClick(groupPosition);
                }
            }
        });
        return convertView;
    }

    /**
     * Each of -3 to -1 and 1 to 7 maps to one string resource, read through the application
     * instance; 5, for example, yields R.string.my_downloaded. Code 0 and any unlisted value fall
     * through the switch and return the empty string.
     */
    public String getState(int state) {
        String stateStr = "";
        switch (state) {
            case -3 :
                stateStr = MyApplication.getInstance().getString(R.string.my_download_failed);
                break;
            case -2 :
                stateStr = MyApplication.getInstance().getString(R.string.my_network_error);
                break;
            case -1 :
                stateStr = MyApplication.getInstance().getString(R.string.my_error);
                break;
            case 1 :
                stateStr = MyApplication.getInstance().getString(R.string.my_waiting);
                break;
            case 2 :
                stateStr = MyApplication.getInstance().getString(R.string.my_downloading);
                break;
            case 3 :
                stateStr = MyApplication.getInstance().getString(R.string.my_paused);
                break;
            case 4 :
                stateStr = MyApplication.getInstance().getString(R.string.my_stop);
                break;
            case 5 :
                stateStr = MyApplication.getInstance().getString(R.string.my_downloaded);
                break;
            case 6 :
                stateStr = MyApplication.getInstance().getString(R.string.my_uzip);
                break;
            case 7 :
                stateStr = MyApplication.getInstance().getString(R.string.my_new_version);
                break;
        }
        return stateStr;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // City rows are not selectable, so they respond only through their download icon.
        return false;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Rows are recycled here as well, so the text, icon and listener are all reset on every
        // call.
        if(convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_offline_map_city_download, parent, false);
        }
        TextView mapNameTv = convertView.findViewById(R.id.tv_map_name);
        TextView mapSizeTv = convertView.findViewById(R.id.tv_map_size);
        TextView downloadStatusTv = convertView.findViewById(R.id.tv_download_status);
        TextView downloadIndicatorTv = convertView.findViewById(R.id.tv_download_icon);
        OfflineMapCityInfo mapCityInfo = offlineMapProvinceInfoList.get(groupPosition).getMapCityInfoList().get(childPosition);
        String state = getState(mapCityInfo.getState());
        downloadStatusTv.setText(state);
        mapNameTv.setText(mapCityInfo.getCity());
        mapSizeTv.setText(DataClearManager.getFormatSize(mapCityInfo.getSize()));
        if(mapCityInfo.getState() == 0) {
            //可以下载
            downloadIndicatorTv.setBackgroundResource(R.mipmap.map_download_enable_true);
        }else {
            //不可以下载
            downloadIndicatorTv.setBackgroundResource(R.mipmap.map_download_enable_false);
        }
        // Both positions are captured so the listener can locate the city inside its province's
        // list.
        downloadIndicatorTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onDownloadListener != null) {
                    onDownloadListener.onCityDownloadClick(groupPosition, childPosition);
                }
            }
        });
        return convertView;
    }

    public void setOnDownloadClickListener(OnDownloadClickListener onDownloadListener) {
        this.onDownloadListener = onDownloadListener;
    }

}
