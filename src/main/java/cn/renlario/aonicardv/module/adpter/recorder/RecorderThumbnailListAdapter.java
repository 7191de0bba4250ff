package cn.renlario.aonicardv.module.adpter.recorder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.renlario.aonicardv.GlideApp;
import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.bean.FileBean;
import cn.renlario.aonicardv.module.adpter.album.ThumbnailListAdapter;
import cn.renlario.aonicardv.widget.SlideSelectView;
import cn.renlario.httpcontrolutil.cache.CacheManager;

import java.io.File;
import java.util.List;

/**
 * Thumbnail strip of the recorder's viewers. The files are on the recorder, so each cell shows
 * the thumbnail cached from it (CacheManager); until that arrives the loading picture is shown,
 * and the screen calls notifyItemChanged when it does.
 */
public class RecorderThumbnailListAdapter extends ThumbnailListAdapter {

    public RecorderThumbnailListAdapter(Context context, List<? extends FileBean> fileBeanList, SlideSelectView slideSelectView) {
        super(context, fileBeanList, slideSelectView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Only positions that slideSelectView reports as real items get an image and a click
        // handler; the blank cells at both ends stay empty.
        if (slideSelectView.isUpdateItem(position)) {
            final int listIndex = slideSelectView.getRightItemPosition(position);
            viewHolder.thumbnailIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onThumbnailListItemClickListener != null) {
                        onThumbnailListItemClickListener.onItemClick(listIndex);
                    }
                }
            });
            File cacheFile = new File(CacheManager.getCachePath(fileBeanList.get(listIndex).getPath()));
            if (cacheFile.exists()) {
                GlideApp.with(context)
                        .load(cacheFile)
                        .placeholder(R.mipmap.image_loading)
                        .into(viewHolder.thumbnailIv);
            } else {
                GlideApp.with(context).clear(viewHolder.thumbnailIv);
                viewHolder.thumbnailIv.setImageResource(R.mipmap.image_loading);
            }
        } else {
            viewHolder.thumbnailIv.setOnClickListener(null);
            GlideApp.with(context).clear(viewHolder.thumbnailIv);
            viewHolder.thumbnailIv.setImageBitmap(null);
        }
    }
}
