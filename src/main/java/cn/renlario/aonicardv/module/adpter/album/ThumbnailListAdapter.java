/*
 * Fills a row of small thumbnails, each a ninth of the screen width, from a FileBean list. A
 * SlideSelectView sets the item count and decides, for each adapter position, whether that cell is
 * given an image; it also maps the position to a list index. Only cells that get an image also get
 * a click handler, which reports the mapped index to the listener.
 */
package cn.renlario.aonicardv.module.adpter.album;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.renlario.aonicardv.GlideApp;
import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.bean.FileBean;
import cn.renlario.aonicardv.module.adpter.listener.OnThumbnailListItemClickListener;
import cn.renlario.aonicardv.widget.SlideSelectView;

import java.io.File;
import java.util.List;

public class ThumbnailListAdapter extends RecyclerView.Adapter {

    /**
     * Null until set; clicks are ignored while it is null.
     */
    protected OnThumbnailListItemClickListener onThumbnailListItemClickListener;
    protected List<? extends FileBean> fileBeanList;
    protected SlideSelectView slideSelectView;
    protected Context context;
    /**
     * Read once in the constructor from the display metrics; every cell width is derived from it.
     */
    private int mScreenWidth;

    public ThumbnailListAdapter(Context context, List<? extends FileBean> fileBeanList, SlideSelectView slideSelectView) {
        this.fileBeanList = fileBeanList;
        this.slideSelectView = slideSelectView;
        this.context = context;
        mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_thumbnail, parent, false);
        ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
        // Each cell is a ninth of the screen after 8 px are taken off, e.g. 1080 px gives (1080 -
        // 8) / 9 = 119 px.
        layoutParams.width = (mScreenWidth - 8) / 9;
        root.setLayoutParams(layoutParams);
        return new ViewHolder(root);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Both the Glide load and the listener use getRightItemPosition(position), so the index
        // reported and the file shown match, and neither is the raw adapter position.
        if (slideSelectView.isUpdateItem(position)) {
            viewHolder.thumbnailIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onThumbnailListItemClickListener != null) {
                        onThumbnailListItemClickListener.onItemClick(slideSelectView.getRightItemPosition(position));
                    }
                }
            });
            GlideApp.with(context)
                    .load(Uri.fromFile(new File(fileBeanList.get(slideSelectView.getRightItemPosition(position))
                            .getPath())))
                    .placeholder(R.mipmap.image_loading) //设置占位图
                    .into(viewHolder.thumbnailIv);
        } else {
            // Clearing cancels any pending Glide request for this recycled view, so a late image
            // cannot land on a cell that should be blank; the bitmap is then nulled.
            viewHolder.thumbnailIv.setOnClickListener(null);
            GlideApp.with(context).clear(viewHolder.thumbnailIv);
            viewHolder.thumbnailIv.setImageBitmap(null);
        }
    }

    public void setData(List<FileBean> fileBeanList) {
        // Does not call notifyDataSetChanged, so cells change only when the caller refreshes the
        // adapter.
        this.fileBeanList = fileBeanList;
    }

    @Override
    public int getItemCount() {
        // The count comes from SlideSelectView and may differ from the list size; a null list
        // gives 0.
        return fileBeanList == null ? 0 : slideSelectView.getRealItemCount(fileBeanList.size());
    }

    public void setOnThumbnailListItemClickListener(OnThumbnailListItemClickListener onThumbnailListItemClickListener) {
        this.onThumbnailListItemClickListener = onThumbnailListItemClickListener;
    }

    @Override
    public long getItemId(int position) {
        // Ids follow the position, not the file shown there.
        return position;
    }

    /**
     * Looks the image view up by id once, so bind does not search the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnailIv;

        public ViewHolder(View itemView) {
            super(itemView);
            thumbnailIv = (ImageView) itemView.findViewById(R.id.iv_thumbnail);
        }
    }
}
