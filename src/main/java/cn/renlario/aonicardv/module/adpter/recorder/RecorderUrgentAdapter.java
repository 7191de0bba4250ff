/*
 * Shows a grid of video thumbnails, three to a row, read from the thumbnail cache, with resolution
 * and time labels taken from each cached file's EXIF data. Selection lives in the VideoBean
 * objects of the shared list. The checkbox, edit mode, and EventBus edit and select-all events
 * write to that list, and user checkbox changes post SelectEvent. Clicks and long clicks go to the
 * album listeners with the position and the current edit mode. The EventBus handlers run only
 * between registerEventBusForAdapter and unregisterEventBusForAdapter, and only while the fragment
 * is user-visible.
 */
package cn.renlario.aonicardv.module.adpter.recorder;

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
import cn.renlario.aonicardv.bean.VideoBean;
import cn.renlario.aonicardv.event.AllSelectEvent;
import cn.renlario.aonicardv.event.EditEvent;
import cn.renlario.aonicardv.event.SelectEvent;
import cn.renlario.aonicardv.module.adpter.listener.OnAlbumItemClickListener;
import cn.renlario.aonicardv.module.adpter.listener.OnAlbumItemLongClickListener;
import cn.renlario.aonicardv.module.ui.recorder.RecorderUrgentFragment;
import cn.renlario.aonicardv.util.DeviceInfo;
import cn.renlario.aonicardv.util.StringUtils;
import cn.renlario.httpcontrolutil.CarControl;
import cn.renlario.httpcontrolutil.cache.CacheManager;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecorderUrgentAdapter extends RecyclerView.Adapter {

    /**
     * This is used as given, not copied; check and load flags are written into its VideoBean
     * objects, so the owner sees them through the same objects.
     */
    private List<VideoBean> videoBeanList;
    /**
     * While true, checkboxes are shown and image clicks toggle the mask; EditEvent sets it.
     */
    private boolean isEditMode = false;
    private RecorderUrgentFragment fragment;
    private OnAlbumItemClickListener onItemClickListener;
    private OnAlbumItemLongClickListener onItemLongClickListener;

    public RecorderUrgentAdapter(List<VideoBean> videoBeanList, RecorderUrgentFragment fragment){
        this.videoBeanList = videoBeanList;
        this.fragment = fragment;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_video, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        // The width splits the screen into three columns after 10 pixels of spacing: 1080 px gives
        // (1080-10)/3 = 356.
        int itemWidth = (DeviceInfo.ScreenWidthPixels - 10) / 3;
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams.bottomMargin = 5;

        // Both the EXIF media info and the thumbnail image come from this one cached file.
        String cachePath = CacheManager.getCachePath(videoBeanList.get(position).getPath());
        CarControl.CarDvThumbnailMediaInfo carDvThumbnailMediaInfo = CacheManager.getMediaInfoFromExif(cachePath);
        if(carDvThumbnailMediaInfo != null){
            String resolution = carDvThumbnailMediaInfo.resolution;
            String file_time = carDvThumbnailMediaInfo.file_time;
            String resString;
            if(!StringUtils.isEmptyOrNull(resolution) && !resolution.startsWith("null")){
                // Keeps the text after the last x, in either case, and adds "P": "1920x1080" gives
                // "1080P". With no x, lastIndexOf gives -1, so the whole string is kept.
                resString = resolution.substring(resolution.toLowerCase().lastIndexOf("x") + 1, resolution.length());
                resString += "P";
                viewHolder.resolutionTv.setVisibility(View.VISIBLE);
                viewHolder.resolutionTv.setText(resString);
            } else {
                viewHolder.resolutionTv.setVisibility(View.GONE);
            }
            String timeString;
            if(file_time != null){
                // Keeps everything from the first space on, including the space itself. With
                // no space the whole string is kept.
                timeString = file_time.substring(Math.max(0, file_time.indexOf(" ")), file_time.length());
                viewHolder.timeTv.setVisibility(View.VISIBLE);
                viewHolder.timeTv.setText(timeString);
            } else {
                viewHolder.timeTv.setVisibility(View.GONE);
            }
        } else {
            viewHolder.resolutionTv.setVisibility(View.GONE);
            viewHolder.timeTv.setVisibility(View.GONE);
        }

        // The listener is set before the setChecked calls below, which do fire it; the isPressed
        // check keeps those calls from touching the bean or posting SelectEvent.
        viewHolder.selectCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // only react to changes made by the user, not by setChecked() during binding
                if(viewHolder.selectCb.isPressed()){
                    videoBeanList.get(position).setCheck(isChecked);
                    EventBus.getDefault().post(new SelectEvent(isChecked, getItemCount()));
                }
            }
        });

        // The mask mirrors the bean's check flag on every bind.
        if(videoBeanList.get(position).isCheck()){
            viewHolder.selectCb.setChecked(true);
            viewHolder.mask.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectCb.setChecked(false);
            viewHolder.mask.setVisibility(View.GONE);
        }

        if(isEditMode){
            viewHolder.selectCb.setVisibility(View.VISIBLE);
        } else {
            // Leaving edit mode unchecks the box, but the bean flag stays, because the box is not
            // pressed.
            viewHolder.selectCb.setChecked(false);
            viewHolder.selectCb.setVisibility(View.GONE);
        }

        viewHolder.videoIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode the mask flips at once, and the checkbox itself goes to the
                // listener along with the position and the mode.
                if(isEditMode){
                    if(viewHolder.mask.getVisibility() == View.GONE){
                        viewHolder.mask.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.mask.setVisibility(View.GONE);
                    }
                }
                if(onItemClickListener != null){
                    onItemClickListener.onItemClick(viewHolder.selectCb, position, isEditMode);
                }
            }
        });

        viewHolder.videoIv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(onItemLongClickListener != null){
                    onItemLongClickListener.onItemLongClick(v, position, isEditMode);
                }
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });

        File cacheFile = new File(cachePath);
        // The load status is refreshed on each bind from whether the cached thumbnail exists;
        // without it, a placeholder is shown.
        if(cacheFile.exists()){
            videoBeanList.get(position).setLoadStatus(true);
            GlideApp.with(fragment.getContext())
                    .load(cacheFile)
                    .placeholder(R.mipmap.image_loading)
                    .into(viewHolder.videoIv);
        } else {
            videoBeanList.get(position).setLoadStatus(false);
            viewHolder.videoIv.setImageResource(R.mipmap.image_loading);
        }

        // The label is hidden first because holders are recycled; only download status 3 shows the
        // downloaded text.
        viewHolder.downloadStatusTv.setVisibility(View.GONE);
        if(videoBeanList.get(position).getDownloadStatus() == 3){
            viewHolder.downloadStatusTv.setText(R.string.recorder_album_downloaded);
            viewHolder.downloadStatusTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This does not notify, so the caller must call notifyDataSetChanged for the grid to redraw.
     */
    public void setData(List<VideoBean> videoBeanList){
        this.videoBeanList = videoBeanList;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EditEvent editEvent){
        // EventBus delivers to every registered adapter, so the user-visible hint keeps each event
        // to the visible fragment's adapter.
        if(!fragment.getUserVisibleHint()){
            return;
        }
        isEditMode = editEvent.isEdit;
        // Entering or leaving edit mode clears every selection.
        for(VideoBean videoBean : videoBeanList){
            videoBean.setCheck(false);
        }
        notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AllSelectEvent allSelectEvent){
        if(videoBeanList == null){
            return;
        }
        if(!fragment.getUserVisibleHint()){
            return;
        }
        // Select-all or clear-all writes the flag into every bean; the rebind then shows it on the
        // checkboxes and masks.
        for(VideoBean videoBean : videoBeanList){
            videoBean.setCheck(allSelectEvent.isAllSelect);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return videoBeanList == null ? 0 : videoBeanList.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the adapter position, so it follows the row's place, not the video.
        return position;
    }

    public void setOnItemClickListener(OnAlbumItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnAlbumItemLongClickListener onItemLongClickListener){
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        public ImageView videoIv;
        public TextView resolutionTv;
        public TextView timeTv;
        public TextView downloadStatusTv;
        public CheckBox selectCb;
        public View mask;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            videoIv = itemView.findViewById(R.id.iv_video);
            resolutionTv = itemView.findViewById(R.id.tv_resolution);
            timeTv = itemView.findViewById(R.id.tv_time);
            downloadStatusTv = itemView.findViewById(R.id.tv_download_status);
            selectCb = itemView.findViewById(R.id.cb_select);
            mask = itemView.findViewById(R.id.mask);
        }
    }

    public void registerEventBusForAdapter(){
        EventBus.getDefault().register(this);
    }

    public void unregisterEventBusForAdapter(){
        EventBus.getDefault().unregister(this);
    }
}
