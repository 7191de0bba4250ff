/*
 * Shows recorder photos in a three-column grid. Binding sizes each cell from the screen width and
 * reads resolution and time from the cached file's EXIF info. It shows the cached image when the
 * file exists and records that result in the bean's load status. Edit mode and select-all arrive
 * as EventBus events, and the owner must pair registerEventBusForAdapter with
 * unregisterEventBusForAdapter. Both handlers act only while the owning fragment is user-visible,
 * then redraw every row. A checkbox change the user makes by hand updates the bean and posts a
 * SelectEvent, while taps and long presses go to the optional listeners.
 */
package cn.renlario.aonicardv.module.adpter.recorder;

import android.annotation.SuppressLint;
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

import cn.renlario.aonicardv.GlideApp;
import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.bean.PhotoBean;
import cn.renlario.aonicardv.event.AllSelectEvent;
import cn.renlario.aonicardv.event.EditEvent;
import cn.renlario.aonicardv.event.SelectEvent;
import cn.renlario.aonicardv.module.adpter.listener.OnAlbumItemClickListener;
import cn.renlario.aonicardv.module.adpter.listener.OnAlbumItemLongClickListener;
import cn.renlario.aonicardv.module.ui.recorder.RecorderPhotoFragment;
import cn.renlario.aonicardv.util.DeviceInfo;
import cn.renlario.aonicardv.util.LogUtil;
import cn.renlario.aonicardv.util.StringUtils;
import cn.renlario.httpcontrolutil.CarControl;
import cn.renlario.httpcontrolutil.cache.CacheManager;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecorderPhotoAdapter extends RecyclerView.Adapter {
    private static String TAG = RecorderPhotoAdapter.class.getSimpleName();

    private List<PhotoBean> photoBeanList;
    /**
     * Starts false; only an EditEvent received while the fragment is visible changes it.
     */
    private boolean isEditMode;
    private OnAlbumItemClickListener onItemClickListener;
    private OnAlbumItemLongClickListener onItemLongClickListener;

    private RecorderPhotoFragment fragment;

    public RecorderPhotoAdapter(List<PhotoBean> photoBeanList, RecorderPhotoFragment fragment) {
        this.photoBeanList = photoBeanList;
        this.fragment = fragment;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        final ViewHolder viewHolder = (ViewHolder) holder;

        // Width in pixels minus 10, split three ways with integer division: a 1080 px screen gives
        // (1080 - 10) / 3 = 356.
        int itemWidth = (DeviceInfo.ScreenWidthPixels - 5 * 2) / 3;
        // The cast assumes the RecyclerView uses a GridLayoutManager; item params of another type
        // would throw ClassCastException here.
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        // 获取 LayoutParams
        layoutParams.width = itemWidth;
        layoutParams.bottomMargin = 5;//itemView底部间隔

        String path = photoBeanList.get(position).getPath();
        String cachePath = CacheManager.getCachePath(path);
        CarControl.CarDvThumbnailMediaInfo mediaInfo = CacheManager.getMediaInfoFromExif(cachePath);
        if (mediaInfo != null) {
            String resolution = mediaInfo.resolution;
            String time = mediaInfo.file_time;
            // Keeps the text after the last 'x' or 'X' and adds "P": "1920x1080" becomes "1080P".
            // With no 'x', lastIndexOf gives -1, so the whole string is kept: "720" becomes
            // "720P".
            if (!StringUtils.isEmptyOrNull(resolution) && !resolution.startsWith("null")) {
                resolution = resolution.substring(resolution.toLowerCase().lastIndexOf("x") + 1, resolution.length());
                resolution += "P";
                viewHolder.resolutionTv.setVisibility(View.VISIBLE);
                viewHolder.resolutionTv.setText(resolution);
            } else {
                viewHolder.resolutionTv.setVisibility(View.GONE);
            }

            if (time != null) {
                // Keeps everything from the first space on, including the space, so "2019-02-13
                // 10:20:30" becomes " 10:20:30". With no space the whole string is kept.
                time = time.substring(Math.max(0, time.indexOf(" ")), time.length());
                viewHolder.timeTv.setVisibility(View.VISIBLE);
                viewHolder.timeTv.setText(time);
            } else {
                viewHolder.timeTv.setVisibility(View.GONE);
            }

        } else {
            viewHolder.resolutionTv.setVisibility(View.GONE);
            viewHolder.timeTv.setVisibility(View.GONE);
        }

        // Set before the setChecked calls below; the isPressed check makes those calls from code
        // do nothing, so only a user's own press changes the bean and posts an event.
        viewHolder.selectCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (viewHolder.selectCb.isPressed()) {//手动点击
                    photoBeanList.get(position).setCheck(isChecked);
                    // The event carries the new checked state and the total number of photos, not
                    // the selected count.
                    EventBus.getDefault().post(new SelectEvent(isChecked, photoBeanList.size()));
                }
            }
        });
        if (photoBeanList.get(position).isCheck()) {
            viewHolder.selectCb.setChecked(true);
            viewHolder.mask.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectCb.setChecked(false);
            viewHolder.mask.setVisibility(View.GONE);
        }

        // Leaving edit mode unchecks the box only visually; the bean's check flag is kept, because
        // setChecked here is not a press.
        if (isEditMode) {
            viewHolder.selectCb.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectCb.setChecked(false);
            viewHolder.selectCb.setVisibility(View.GONE);
        }

        viewHolder.photoIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // In edit mode a tap flips only the mask view; the bean's selection is left to the
                // click listener, which gets the checkbox.
                if (isEditMode) {
                    if (viewHolder.mask.getVisibility() == View.GONE) {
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

        viewHolder.photoIv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemLongClickListener != null) {
                    onItemLongClickListener.onItemLongClick(v, position, isEditMode);
                }
                return true;
            }
        });

        LogUtil.e("20190213llcTest", "-----------------当前返回路径--:" + photoBeanList.get(position).getPath());
        String cachePathImage = CacheManager.getCachePath(photoBeanList.get(position).getPath());
        File file = new File(cachePathImage);
        // The bean's load status mirrors whether the cached file exists at bind time; Glide uses
        // the fragment's context, so the fragment must be attached.
        if (file.exists()) {
            LogUtil.e("20190213llcTest", "-----------------有缓存--:" + cachePathImage);
            photoBeanList.get(position).setLoadStatus(true);
            GlideApp.with(fragment.getContext()).load(file).placeholder(R.mipmap.image_loading).into(viewHolder.photoIv);

        } else {
            LogUtil.e("20190213llcTest", "-----------------无缓存--:");
            photoBeanList.get(position).setLoadStatus(false);

            viewHolder.photoIv.setImageResource(R.mipmap.image_loading);
        }

        // Hidden first so a recycled holder resets; only status 3 shows the label, and any other
        // value leaves it hidden.
        viewHolder.downloadStatusTv.setVisibility(View.GONE);
        if (photoBeanList.get(position).getDownloadStatus() == 3) {//下载成功
            viewHolder.downloadStatusTv.setText(R.string.recorder_album_downloaded);
            viewHolder.downloadStatusTv.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Swaps the list without notifying; the caller must trigger a refresh for rows to change.
     */
    public void setData(List<PhotoBean> photoBeanList) {
        this.photoBeanList = photoBeanList;
    }


    //Msg's Event
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EditEvent event) {
        // An edit toggle is ignored while the fragment is not user-visible, so only the page shown
        // to the user switches mode.
        if (!fragment.getUserVisibleHint()) {
            return;
        }
        isEditMode = event.isEdit;
        notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AllSelectEvent event) {
        // A null list ends the handler early, before the visibility check.
        if (photoBeanList == null) {
            return;
        }
        if (!fragment.getUserVisibleHint()) {
            return;
        }
        // Sets every photo's check flag to the event's value; the rebind that follows updates each
        // checkbox and mask.
        for (PhotoBean bean : photoBeanList) {
            bean.setCheck(event.isAllSelect);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return photoBeanList == null ? 0 : photoBeanList.size();
    }

    public void setOnItemClickListener(OnAlbumItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnAlbumItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView photoIv;
        public TextView resolutionTv;
        public TextView timeTv;
        public CheckBox selectCb;
        public TextView downloadStatusTv;
        public View mask;

        public ViewHolder(View itemView) {
            super(itemView);
            photoIv = itemView.findViewById(R.id.iv_photo);
            resolutionTv = itemView.findViewById(R.id.tv_resolution);
            timeTv = itemView.findViewById(R.id.tv_time);
            selectCb = itemView.findViewById(R.id.cb_select);
            downloadStatusTv = itemView.findViewById(R.id.tv_download_status);
            mask = itemView.findViewById(R.id.mask);
        }
    }


    public void registerEventBusForAdapter() {
        EventBus.getDefault().register(this);
    }

    public void unregisterEventBusForAdapter() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * An item id equals its position, so an id follows the grid slot rather than a particular
     * photo.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
