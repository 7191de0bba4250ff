/*
 * Shows a grid of local video thumbnails, each with a resolution label, a time label, a select
 * checkbox and a mask, and keeps each item's selection in its VideoBean. Edit mode and select-all
 * arrive as EventBus events, which act only while the owning fragment's user-visible hint is true,
 * and then rebind every item. A user tap on a checkbox writes back to the bean and posts a
 * SelectEvent. Clicks and long clicks go to optional listeners with the position and the edit
 * flag. Events are received only between registerEventBusForAdapter and
 * unregisterEventBusForAdapter.
 */
package cn.renlario.aonicardv.module.adpter.album;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import cn.renlario.aonicardv.event.AllSelectEvent;
import cn.renlario.aonicardv.event.EditEvent;
import cn.renlario.aonicardv.event.SelectEvent;
import cn.renlario.aonicardv.module.adpter.listener.OnAlbumItemClickListener;
import cn.renlario.aonicardv.module.adpter.listener.OnAlbumItemLongClickListener;
import cn.renlario.aonicardv.module.ui.album.VideoFragment;
import cn.renlario.aonicardv.util.DeviceInfo;
import cn.renlario.aonicardv.util.StringUtils;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoAdapter extends RecyclerView.Adapter{
    /**
     * Shared by every bound item. Only an EditEvent changes it, and it is read both when binding
     * and inside the click handlers.
     */
    private boolean isEditMode = false;
    private List<VideoBean> videoBeanList;
    private OnAlbumItemClickListener onItemClickListener;
    private OnAlbumItemLongClickListener onItemLongClickListener;
    private VideoFragment fragment;
    public VideoAdapter(VideoFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Stores the caller's list reference. Checkbox and select-all handling change check flags in
     * these beans in place.
     */
    public void setData(List<VideoBean> videoBeanList) {
        this.videoBeanList = videoBeanList;
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_video, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        // Splits the screen width, less 10 pixels, into three columns: a width of 1090 gives (1090
        // - 10) / 3 = 360 pixels per cell. The cast requires the RecyclerView to use a
        // GridLayoutManager.
        int cbWidth = (DeviceInfo.ScreenWidthPixels - 10) / 3;
        GridLayoutManager.LayoutParams cbParams = (GridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        cbParams.width = cbWidth;
        cbParams.bottomMargin = 5;
        GlideApp.with(fragment.getContext())
                .load(Uri.fromFile(new File(videoBeanList.get(position).getPath())))
                .placeholder(R.mipmap.image_loading)
                .into(viewHolder.videoIv);
        String resolution = videoBeanList.get(position).getResolution();
        String fileCreateTime = videoBeanList.get(position).getFileCreateTime();
        // Hides the label for empty values and for any string beginning with "null".
        if (StringUtils.isEmptyOrNull(resolution) || resolution.startsWith("null")) {
            viewHolder.resolutionTv.setVisibility(View.GONE);
        } else {
            // Keeps the text after the last "x", matched case-insensitively, and appends "P", so
            // "1920x1080" becomes "1080P". With no "x", lastIndexOf returns -1 and the whole
            // string is kept.
            resolution = resolution.substring(resolution.toLowerCase().lastIndexOf("x") + 1, resolution.length()) + "P";
            viewHolder.resolutionTv.setVisibility(View.VISIBLE);
            viewHolder.resolutionTv.setText(resolution);
        }
        if (fileCreateTime != null) {
            // Drops everything before the first space but keeps the space itself, so "day
            // 12:30:05" gives " 12:30:05". The value is expected to contain a space.
            fileCreateTime = fileCreateTime.substring(fileCreateTime.indexOf(" "), fileCreateTime.length());
            viewHolder.timeTv.setVisibility(View.VISIBLE);
            viewHolder.timeTv.setText(fileCreateTime);
        } else {
            viewHolder.timeTv.setVisibility(View.GONE);
        }
        // The listener is set before the setChecked calls below, so it also sees those
        // programmatic changes; isPressed filters them out. Setting it here also replaces a
        // recycled holder's old listener, which would otherwise write to the previous position's
        // bean.
        viewHolder.selectCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (viewHolder.selectCb.isPressed()) {   //只响应用户点击引起的变化
                    videoBeanList.get(position).setCheck(isChecked);
                    // Sends the new state with the total item count, not the number of checked
                    // items.
                    EventBus.getDefault().post(new SelectEvent(isChecked, videoBeanList.size()));
                }
            }
        });
        // Checkbox and mask are set from the bean on every bind, because a recycled holder still
        // shows the previous item's state.
        if(videoBeanList.get(position).isCheck()) {
            viewHolder.selectCb.setChecked(true);
            viewHolder.mask.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectCb.setChecked(false);
            viewHolder.mask.setVisibility(View.GONE);
        }
        if (isEditMode) {
            viewHolder.selectCb.setVisibility(View.VISIBLE);
        } else {
            // Outside edit mode the checkbox is cleared and hidden. Because the change is not
            // pressed, the bean's own flag stays as it was.
            viewHolder.selectCb.setChecked(false);
            viewHolder.selectCb.setVisibility(View.GONE);
        }

        viewHolder.videoIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In edit mode this handler only flips the mask. It does not touch the checkbox or
                // the bean; the checkbox view is handed to the click listener instead.
                if (isEditMode) {
                    if(viewHolder.mask.getVisibility() == View.GONE) {
                        viewHolder.mask.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.mask.setVisibility(View.GONE);
                    }
                }
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(viewHolder.selectCb, position, isEditMode);
                }
            }
        });

        viewHolder.videoIv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (onItemLongClickListener != null) {
                    onItemLongClickListener.onItemLongClick(view, position, isEditMode);
                }
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns 0 until setData supplies a list.
        return videoBeanList == null ? 0 : videoBeanList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_video)
        public ImageView videoIv;
        @BindView(R.id.cb_select)
        public CheckBox selectCb;
        @BindView(R.id.tv_resolution)
        public TextView resolutionTv;
        @BindView(R.id.tv_time)
        public TextView timeTv;
        @BindView(R.id.mask)
        public View mask;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EditEvent event) {
        // While the fragment is not user-visible, the adapter keeps its current mode.
        if (!fragment.getUserVisibleHint()) {
            return;
        }
        isEditMode = event.isEdit;
        notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AllSelectEvent event) {
        if (!fragment.getUserVisibleHint()) {
            return;
        }
        // Sets every bean directly and then rebinds; no SelectEvent is posted from here. The list
        // is iterated without a null check, so setData must have been called first.
        for(VideoBean bean : videoBeanList) {
            bean.setCheck(event.isAllSelect);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnAlbumItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnAlbumItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    /**
     * EventBus holds this adapter from registration until unregisterEventBusForAdapter is called,
     * so the two calls must be paired.
     */
    public void registerEventBusForAdapter() {
        EventBus.getDefault().register(this);
    }

    public void unregisterEventBusForAdapter() {
        EventBus.getDefault().unregister(this);
    }
}
