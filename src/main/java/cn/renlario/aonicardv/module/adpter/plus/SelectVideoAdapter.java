/*
 * Shows videos from a list handed in through setData as a grid. Each cell loads the video file
 * into an image view behind a loading placeholder. It also shows a label built from the
 * resolution's last part and the creation time from its first space onward. Cell width and margins
 * come from the screen width and from a direction value computed by AoniBeanDecorationUtils from
 * the activity's decorationBeanList for each position. A tap on the image sends its position to
 * the listener set through setOnItemClickListener, if any.
 */
package cn.renlario.aonicardv.module.adpter.plus;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.renlario.aonicardv.GlideApp;
import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.bean.VideoBean;
import cn.renlario.aonicardv.module.adpter.listener.OnAlbumItemClickListener;
import cn.renlario.aonicardv.module.ui.plus.SelectVideoActivity;
import cn.renlario.aonicardv.util.AoniBeanDecorationUtils;
import cn.renlario.aonicardv.util.LogUtil;

import java.io.File;
import java.util.List;

public class SelectVideoAdapter extends RecyclerView.Adapter {
    private SelectVideoActivity activity;
    /**
     * Null until setData runs; getItemCount reports 0 while it is null.
     */
    private List<VideoBean> videoBeanList;
    private OnAlbumItemClickListener onItemClickListener;

    public SelectVideoAdapter(SelectVideoActivity activity) {
        this.activity = activity;
    }

    /**
     * Keeps the given list itself rather than a copy and redraws every cell.
     */
    public void setData(List<VideoBean> videoBeans){
        this.videoBeanList = videoBeans;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_video,parent,false);
        return new SelectVideoAdapter.ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_video)
        public ImageView videoIv;
        @BindView(R.id.tv_time)
        public TextView timeTv;
        @BindView(R.id.tv_resolution)
        public TextView resolutionTv;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        // The cast holds because onCreateViewHolder only creates this ViewHolder type.
        ViewHolder vH = (ViewHolder) holder;
        //设置每个Item之间的边距
        if (AoniBeanDecorationUtils.getDirectionByItemPosition(activity.decorationBeanList, position) != 0 &&
                AoniBeanDecorationUtils.getDirectionByItemPosition(activity.decorationBeanList, position) != 2) {
            // The cast requires a GridLayoutManager on the RecyclerView.
            GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.width = activity.getResources().getDisplayMetrics().widthPixels / 3 - 10;
            layoutParams.leftMargin = 5;
            layoutParams.rightMargin = 5;
            layoutParams.bottomMargin = 5;
        } else {
            GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.width = activity.getResources().getDisplayMetrics().widthPixels / 3;
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
            layoutParams.bottomMargin = 5;
        }

        // The video path is loaded as a file Uri.
        GlideApp.with(activity)
                .load(Uri.fromFile(new File(videoBeanList.get(position).getPath())))
                .placeholder(R.mipmap.image_loading)
                .into(vH.videoIv);
        // The whole value is lowercased before the x is searched. Only null hides the label, so an
        // empty value still yields "P".
        String sub_res = videoBeanList.get(position).getResolution();
        if (sub_res != null) {
            sub_res = sub_res.toLowerCase();
        }
        // Logs the lowercased resolution under a fixed tag at error level.
        LogUtil.e("llcTest1102","----------resolution:"+sub_res);
        String create_time = videoBeanList.get(position).getFileCreateTime();
        if (sub_res != null) {
            // Keeps the text after the last x: "3840X2160" becomes "3840x2160", then "2160", then
            // "2160P". With no x the index is -1 and the whole value is kept.
            int lastIndex = sub_res.lastIndexOf("x");
            sub_res = sub_res.substring(lastIndex + 1,sub_res.length());
            sub_res += "P";
            LogUtil.e("llcTest1102","----------sub_res:"+sub_res);
            vH.resolutionTv.setVisibility(View.VISIBLE);
            vH.resolutionTv.setText(sub_res);
        } else {
            vH.resolutionTv.setVisibility(View.GONE);
        }
        if (create_time != null) {
            String sub_time = create_time;
            vH.timeTv.setVisibility(View.VISIBLE);
            // Drops the part before the first space and keeps the space, so only the time after
            // the date shows; the value must contain a space.
            vH.timeTv.setText(sub_time.substring(sub_time.indexOf(" "),sub_time.length()));
        } else {
            vH.timeTv.setVisibility(View.GONE);
        }
        // Reports the position captured at bind time, with null and false as the other arguments.
        vH.videoIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener!=null){
                    onItemClickListener.onItemClick(null,position,false);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return videoBeanList==null?0:videoBeanList.size();
    }
    /**
     * Can be set before or after setData, since the listener is read only when a cell is tapped.
     */
    public void setOnItemClickListener(OnAlbumItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
