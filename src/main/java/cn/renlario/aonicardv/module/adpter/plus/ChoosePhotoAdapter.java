/*
 * Shows photos from a list handed in through setData as a grid. Each cell loads the photo file
 * into an image view behind a loading placeholder. It also shows a label built from the
 * resolution's last part and the creation time from its first space onward. onBindViewHolder sizes
 * each cell from the screen width and from a direction value that AoniBeanDecorationUtils derives
 * from the activity's decorationBeanList for that position. A tap on an image reports its position
 * to the listener given to setOnItemClickListener, if one is set.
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
import cn.renlario.aonicardv.bean.PhotoBean;
import cn.renlario.aonicardv.module.adpter.listener.OnAlbumItemClickListener;
import cn.renlario.aonicardv.module.ui.plus.ChoosePhotoActivity;
import cn.renlario.aonicardv.util.AoniBeanDecorationUtils;
import cn.renlario.aonicardv.util.StringUtils;

import java.io.File;
import java.util.List;

public class ChoosePhotoAdapter extends RecyclerView.Adapter {
    /**
     * Used as the Glide context, for display metrics and for its decorationBeanList.
     */
    private ChoosePhotoActivity activity;
    /**
     * Stays null until setData runs; getItemCount treats null as an empty grid.
     */
    private List<PhotoBean> photoBeanList;
    private OnAlbumItemClickListener onItemClickListener;

    public ChoosePhotoAdapter(ChoosePhotoActivity activity) {
        this.activity = activity;
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.iv_photo)
        public ImageView photoIv;
        @BindView(R.id.tv_time)
        public TextView timeTv;
        @BindView(R.id.tv_resolution)
        public TextView resolutionTv;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_photo,parent,false);
        return new ChoosePhotoAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        // The cast holds because onCreateViewHolder only creates this ViewHolder type.
        ViewHolder vH = (ViewHolder) holder;
        //设置每个Item之间的边距
        if (AoniBeanDecorationUtils.getDirectionByItemPosition(activity.decorationBeanList, position) != 0 &&
                AoniBeanDecorationUtils.getDirectionByItemPosition(activity.decorationBeanList, position) != 2) {
            // The cast requires the list to be laid out by a GridLayoutManager; all sizes are raw
            // pixels.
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
        // The path is loaded as a file Uri, so it must be a local file path.
        GlideApp.with(activity)
                .load(Uri.fromFile(new File(photoBeanList.get(position).getPath())))
                .placeholder(R.mipmap.image_loading)
                .into(vH.photoIv);
        String res_strRes = photoBeanList.get(position).getResolution();
        String create_time = photoBeanList.get(position).getFileCreateTime();
        // The label is hidden for null or empty values and for values starting with "null".
        if (!StringUtils.isEmptyOrNull(res_strRes) && !res_strRes.startsWith("null")) {
            String sub_res = res_strRes.toLowerCase();
            // The search runs on a lowercase copy so that either "x" or "X" matches. The substring
            // is cut from the original, whose length is the same, so "1920x1080" becomes "1080P".
            // With no x the index is -1 and the whole value is kept, so "720" becomes "720P".
            int lastIndex = sub_res.lastIndexOf("x");
            sub_res = res_strRes.substring(lastIndex + 1,res_strRes.length());
            sub_res += "P";
            vH.resolutionTv.setVisibility(View.VISIBLE);
            vH.resolutionTv.setText(sub_res);
        } else {
            vH.resolutionTv.setVisibility(View.GONE);
        }
        if (create_time != null) {
            String sub_time = create_time;
            vH.timeTv.setVisibility(View.VISIBLE);
            // Drops everything before the first space and keeps the space itself, so a value of
            // date then time shows only the time; the value must contain a space.
            vH.timeTv.setText(sub_time.substring(sub_time.indexOf(" "),sub_time.length()));
        } else {
            vH.timeTv.setVisibility(View.GONE);
        }
        // The position captured at bind time is passed on with null and false as the other
        // arguments.
        vH.photoIv.setOnClickListener(new View.OnClickListener() {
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
        return photoBeanList==null?0:photoBeanList.size();
    }

    /**
     * Keeps the given list itself rather than a copy and redraws every row.
     */
    public void setData(List<PhotoBean> beanList){
        this.photoBeanList = beanList;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnAlbumItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
