/*
 * Lists saved recorder Wi-Fi connections in a RecyclerView. The constructor reorders the given
 * list in place: it reverses it, then moves entries whose isLast() is true to the front, keeping
 * their relative order. Binding shows each entry's SSID and reveals the status view only for the
 * entry matching the app's current SSID while CarControl reports a live connection. A long press
 * forwards the bound position to an optional listener set through the setter.
 */
package cn.renlario.aonicardv.module.adpter.recorder;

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
import cn.renlario.aonicardv.bean.RecorderConnectListBean;
import cn.renlario.aonicardv.module.adpter.listener.OnConnectionListItemLongClickListener;
import cn.renlario.httpcontrolutil.CarControl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * layout: item_recorder_connect_list
 **/
public class RecorderConnectListAdapter extends RecyclerView.Adapter {

    /**
     * Holds the caller's own list object, not a copy, so the constructor's reordering is visible
     * to the caller too.
     */
    private List<RecorderConnectListBean> recorderConnectBeanList;
    private OnConnectionListItemLongClickListener onConnectionListItemLongClickListener;

    public RecorderConnectListAdapter(List<RecorderConnectListBean> recorderConnectBeanList) {
        // A null or empty list skips reordering; a null list is stored as is and getItemCount then
        // reports 0.
        if (recorderConnectBeanList != null && recorderConnectBeanList.size() > 0) {
            // Example: [A, B(last), C] reverses to [C, B, A], splits into last [B] and others [C,
            // A], and ends as [B, C, A].
            Collections.reverse(recorderConnectBeanList);//反转集合

            // 标记为 last 的项排在前面，其余项排在后面
            List<RecorderConnectListBean> last3 = new ArrayList<>();
            List<RecorderConnectListBean> last = new ArrayList<>();
            for (int i = 0; i < recorderConnectBeanList.size(); i++) {
                if (recorderConnectBeanList.get(i).isLast()) {
                    last3.add(recorderConnectBeanList.get(i));
                } else {
                    last.add(recorderConnectBeanList.get(i));
                }
            }
            // The list is cleared and refilled rather than replaced, so the new order lands in the
            // same list object the caller passed in.
            recorderConnectBeanList.clear();
            recorderConnectBeanList.addAll(last3);
            recorderConnectBeanList.addAll(last);
        }
        this.recorderConnectBeanList = recorderConnectBeanList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recorder_connect_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        RecorderConnectListBean recorderConnectBean = recorderConnectBeanList.get(position);
        // A null SSID gives a blank name and a hidden status view; this also clears values left
        // behind by a recycled holder.
        if (recorderConnectBean.getWifiSSID() != null) {
            viewHolder.recorderNameTv.setText(recorderConnectBean.getWifiSSID());
            // equals is called on the entry's SSID, so a null MyApplication.wifiSSID just yields
            // false and hides the status.
            if (recorderConnectBean.getWifiSSID().equals(MyApplication.wifiSSID) && CarControl.IsConnected.get()) {
                viewHolder.recorderConnectStatusTv.setVisibility(View.VISIBLE);
            } else {
                viewHolder.recorderConnectStatusTv.setVisibility(View.GONE);
            }
        } else {
            viewHolder.recorderNameTv.setText("");
            viewHolder.recorderConnectStatusTv.setVisibility(View.GONE);
        }

        // The listener field is read at click time, so a listener set after binding still receives
        // events; returning true consumes the long press.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onConnectionListItemLongClickListener != null) {
                    onConnectionListItemLongClickListener.onItemLongClick(position);
                }
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return recorderConnectBeanList == null ? 0 : recorderConnectBeanList.size();
    }

    public void setOnConnectionListItemLongClickListener(OnConnectionListItemLongClickListener onConnectionListItemLongClickListener) {
        this.onConnectionListItemLongClickListener = onConnectionListItemLongClickListener;
    }

    /**
     * Views are bound by ButterKnife from the item layout; onBindViewHolder writes only the name
     * and status views.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_product_image)
        TextView productImageTv;
        @BindView(R.id.tv_recorder_connect_status)
        TextView recorderConnectStatusTv;
        @BindView(R.id.tv_recorder_name)
        TextView recorderNameTv;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
