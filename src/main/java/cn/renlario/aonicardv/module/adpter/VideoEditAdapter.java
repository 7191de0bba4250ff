/*
 * Supplies the video editor's trim strip with frame images. addItemVideoInfo appends one entry at
 * a time and notifies only the new last position. onBindViewHolder loads each entry's image file
 * with Glide into a cell whose width is forced to itemWidth. The list starts empty and the shown
 * code only appends to it, so an existing entry keeps its position.
 */
package cn.renlario.aonicardv.module.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.renlario.aonicardv.GlideApp;
import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.bean.VideoEditInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Frames of the video editor's trim strip, added one by one as they are extracted. Every cell is
 * itemWidth pixels wide.
 */
public class VideoEditAdapter extends RecyclerView.Adapter {
    /**
     * Starts empty, so getItemCount returns 0 until the first frame is added.
     */
    private List<VideoEditInfo> videoEditInfoList = new ArrayList<>();
    private Context context;
    private int itemWidth;

    public VideoEditAdapter(Context context, int itemWidth) {
        this.context = context;
        this.itemWidth = itemWidth;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the root layout params from the
        // parent, so getLayoutParams below is non-null and can be changed.
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_edit, parent, false);
        ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
        // Overrides the width the layout declares, so every cell is equally wide; with itemWidth
        // 60, each frame cell is 60 px whatever the image size.
        layoutParams.width = itemWidth;
        root.setLayoutParams(layoutParams);
        return new ViewHolder(root);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        String path = videoEditInfoList.get(position).path;
        // A null path clears the image so a recycled cell does not keep showing the frame it held
        // before.
        if (path != null) {
            GlideApp.with(context)
                    .load(new File(path))
                    .into(viewHolder.frameIv);
        } else {
            viewHolder.frameIv.setImageBitmap(null);
        }
    }

    @Override
    public int getItemCount() {
        return videoEditInfoList.size();
    }

    /**
     * Appends one extracted frame and shows it.
     */
    public void addItemVideoInfo(VideoEditInfo info) {
        videoEditInfoList.add(info);
        // With five frames added, this notifies index 4 only, so the strip inserts one cell
        // without rebinding the earlier ones.
        notifyItemInserted(videoEditInfoList.size() - 1);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView frameIv;

        public ViewHolder(View itemView) {
            super(itemView);
            frameIv = (ImageView) itemView.findViewById(R.id.iv_video_edit_frame);
        }
    }
}
