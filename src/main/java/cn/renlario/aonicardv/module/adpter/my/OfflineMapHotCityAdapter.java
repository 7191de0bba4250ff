/*
 * Lists provinces for offline-map download with name, formatted size, a state label and a download
 * icon whose enabled-looking image appears only for state 0. Tapping the icon forwards the row
 * position to the listener's onHotCityDownloadClick; the adapter never starts downloads itself.
 * setData only swaps the list without notifying RecyclerView, so the caller must trigger a
 * refresh.
 */
package cn.renlario.aonicardv.module.adpter.my;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.renlario.aonicardv.MyApplication;
import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.module.adpter.listener.OnDownloadClickListener;
import cn.renlario.aonicardv.module.map.download.OfflineMapProvinceInfo;
import cn.renlario.aonicardv.util.DataClearManager;

import java.util.List;

public class OfflineMapHotCityAdapter extends RecyclerView.Adapter {
    private List<OfflineMapProvinceInfo> offlineMapProvinceInfoList;
    private OnDownloadClickListener onDownloadListener;


    public void setData(List<OfflineMapProvinceInfo> offlineMapProvinceInfoList) {
        // No notify call follows, so rows keep showing the old data until the caller refreshes the
        // adapter.
        this.offlineMapProvinceInfoList = offlineMapProvinceInfoList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_offline_map_province_download, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        final OfflineMapProvinceInfo provinceInfo = offlineMapProvinceInfoList.get(position);

        String downloadStatus = "";

        // Unlike the downloading adapter, these labels carry no percentage, and state 7 adds a
        // new-version label. State 0 and unlisted codes leave the label empty.
        switch (provinceInfo.getState()) {
            case 5:
                downloadStatus = MyApplication.getInstance().getString(R.string.my_downloaded);
                break;
            case -3:
                downloadStatus = MyApplication.getInstance().getString(R.string.my_download_failed);
                break;
            case 2:
                downloadStatus = MyApplication.getInstance().getString(R.string.my_downloading);
                break;
            case -1:
                downloadStatus = MyApplication.getInstance().getString(R.string.my_error);
                break;
            case -2:
                downloadStatus = MyApplication.getInstance().getString(R.string.my_network_error);
                break;
            case 3:
                downloadStatus = MyApplication.getInstance().getString(R.string.my_paused);
                break;
            case 4:
                downloadStatus = MyApplication.getInstance().getString(R.string.my_stop);
                break;
            case 1:
                downloadStatus = MyApplication.getInstance().getString(R.string.my_waiting);
                break;
            case 6:
                downloadStatus = MyApplication.getInstance().getString(R.string.my_uzip);
                break;
            case 7:
                downloadStatus = MyApplication.getInstance().getString(R.string.my_new_version);
                break;

            default:
                break;
        }

        // 0: not downloaded yet, download is available
        if(provinceInfo.getState() == 0){
            // Every non-zero state, including downloaded (5), shows the disabled image.
            viewHolder.downloadIconTv.setBackgroundResource(R.mipmap.map_download_enable_true);
        }else{
            viewHolder.downloadIconTv.setBackgroundResource(R.mipmap.map_download_enable_false);
        }

        viewHolder.downloadStatusTv.setText(downloadStatus);
        viewHolder.mapNameTv.setText(provinceInfo.getProvince());
        viewHolder.mapSizeTv.setText(DataClearManager.getFormatSize(provinceInfo.getSize()));

        // Only the entry whose province equals this literal shows the base-map hint. Every other
        // row clears and hides the description so a reused view does not keep it.
        if(provinceInfo.getProvince().equals("全国概要图")){
            viewHolder.describeContentTv.setText(MyApplication.getInstance().getString(R.string.my_base_map_hint));
            viewHolder.describeContentTv.setVisibility(View.VISIBLE);
        }else{
            viewHolder.describeContentTv.setText("");
            viewHolder.describeContentTv.setVisibility(View.GONE);
        }
        viewHolder.downloadIconTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click is forwarded whatever the state; the listener decides what a tap on a
                // non-zero state means.
                if (onDownloadListener != null) {
                    onDownloadListener.onHotCityDownloadClick(position);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // A null list is treated as empty, so binding cannot start before setData.
        return offlineMapProvinceInfoList == null ? 0 : offlineMapProvinceInfoList.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_map_name)
        TextView mapNameTv;
        @BindView(R.id.tv_map_size)
        TextView mapSizeTv;
        @BindView(R.id.tv_download_status)
        TextView downloadStatusTv;
        @BindView(R.id.tv_describe_content)
        TextView describeContentTv;
        @BindView(R.id.tv_download_icon)
        TextView downloadIconTv;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public void setOnDownloadClickListener(OnDownloadClickListener onDownloadListener) {
        this.onDownloadListener = onDownloadListener;
    }

}
