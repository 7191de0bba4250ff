/*
 * Shows the recorder's video list as a three-column grid. Each cell shows a cached thumbnail, a
 * resolution label and a time label read from that thumbnail's EXIF info, a "downloaded" tag, and,
 * in edit mode, a checkbox with a selection mask. Selection state is stored on the VideoBean
 * objects themselves. A user press on a checkbox posts a SelectEvent, while EditEvent and
 * AllSelectEvent from EventBus rewrite every item's check flag and redraw the grid. Events arrive
 * only between registerEventBusForAdapter and unregisterEventBusForAdapter. Taps and long taps go
 * to the optional listeners along with the position and the current edit mode.
 */
package cn.renlario.aonicardv.module.adpter.recorder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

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
import cn.renlario.aonicardv.module.ui.recorder.RecorderVideoFragment;
import cn.renlario.aonicardv.util.DeviceInfo;
import cn.renlario.aonicardv.util.StringUtils;
import cn.renlario.httpcontrolutil.CarControl;
import cn.renlario.httpcontrolutil.cache.CacheManager;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 录像视频展示适配器
 */
public class RecorderVideoAdapter extends RecyclerView.Adapter {

    /**
     * The list is shared with the caller: check and load status are written straight onto its
     * elements, and setData replaces it.
     */
    private List<VideoBean> videoBeanList;
    private OnAlbumItemClickListener onItemClickListener;
    private OnAlbumItemLongClickListener onItemLongClickListener;
    /**
     * Changed only by EditEvent; it decides whether checkboxes are shown and whether a tap toggles
     * the mask.
     */
    private boolean isEditMode;

    /**
     * Supplies the Glide context and the user-visible hint that gates both event handlers.
     */
    private RecorderVideoFragment fragment;

    public RecorderVideoAdapter(List<VideoBean> videoBeanList, RecorderVideoFragment fragment) {
        this.videoBeanList = videoBeanList;
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final ViewHolder viewHolder = (ViewHolder) holder;

        //显示界面适配
        int w = (DeviceInfo.ScreenWidthPixels - 10) / 3;
        // The cell width is a third of the screen width minus 10 pixels, so three cells fit in
        // each row; for example, 1080 px gives (1080 - 10) / 3 = 356. The cast assumes the
        // RecyclerView uses a GridLayoutManager.
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        params.width = w;
        params.bottomMargin = 5;

        //视频缩略图说明信息显示
        String path = CacheManager.getCachePath(videoBeanList.get(position).getPath());
        // The EXIF info is read from the cached thumbnail file; when it is null, both labels are
        // hidden.
        CarControl.CarDvThumbnailMediaInfo mediaInfo = CacheManager.getMediaInfoFromExif(path);
        if (mediaInfo != null) {
            //视频分辨率显示
            String resolution = mediaInfo.resolution;
            //创建时间显示
            String fileTime = mediaInfo.file_time;
            //过滤掉前缀"null"
            if(!StringUtils.isEmptyOrNull(resolution) && !resolution.startsWith("null")) {
                // Keeps the text after the last "x" (case-insensitive) and appends "P", so
                // "1920x1080" becomes "1080P". With no "x", lastIndexOf returns -1, the substring
                // starts at 0, and the whole string gets the "P".
                String resolutionStr = resolution.substring(resolution.toLowerCase().lastIndexOf("x") + 1, resolution.length()) + "P";
                viewHolder.resolutionTv.setVisibility(View.VISIBLE);
                viewHolder.resolutionTv.setText(resolutionStr);
            } else {
                viewHolder.resolutionTv.setVisibility(View.GONE);
            }
            if (fileTime != null) {
                // Cuts the text from the first space, keeping the space itself, so "day time"
                // becomes " time". With no space, indexOf returns -1, Math.max turns it into 0,
                // and the whole string is kept.
                fileTime = fileTime.substring(Math.max(0, fileTime.indexOf(" ")), fileTime.length());
                viewHolder.timeTv.setVisibility(View.VISIBLE);
                viewHolder.timeTv.setText(fileTime);
            } else {
                viewHolder.timeTv.setVisibility(View.GONE);
            }
        } else {
            viewHolder.resolutionTv.setVisibility(View.GONE);
            viewHolder.timeTv.setVisibility(View.GONE);
        }

        // The listener is attached before the setChecked calls below, so those calls fire it too.
        // The isPressed guard means only a real touch writes the bean's flag and posts SelectEvent
        // with the list size.
        viewHolder.selectCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (viewHolder.selectCb.isPressed()) {
                    videoBeanList.get(position).setCheck(isChecked);
                    EventBus.getDefault().post(new SelectEvent(isChecked, videoBeanList.size()));
                }
            }
        });

        // Checkbox and mask are reset from the bean on every bind, because a recycled holder still
        // shows the previous item's state.
        if (videoBeanList.get(position).isCheck()) {
            viewHolder.selectCb.setChecked(true);
            viewHolder.mask.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectCb.setChecked(false);
            viewHolder.mask.setVisibility(View.GONE);
        }

        if (isEditMode) {
            viewHolder.selectCb.setVisibility(View.VISIBLE);
        } else {
            // Outside edit mode the box is unchecked and hidden. The bean's flag is left alone
            // here; EditEvent is what clears the flags.
            viewHolder.selectCb.setChecked(false);
            viewHolder.selectCb.setVisibility(View.GONE);
        }

        viewHolder.videoIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode a tap only flips the mask locally and leaves the bean's flag
                // unchanged. The listener receives selectCb so it can act on the selection.
                if (isEditMode) {

                    //遮罩显示逻辑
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

        viewHolder.videoIv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemLongClickListener != null) {
                    onItemLongClickListener.onItemLongClick(v, position, isEditMode);
                }
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });

        //缩略图存在时加载缩略图，否则显示加载中图片
        String pathToLoad;

        // The path is the same cache path used for the EXIF read. If the file exists, Glide loads
        // it with a loading placeholder; otherwise the placeholder is shown directly. loadStatus
        // records which of the two cases applied.
        pathToLoad = CacheManager.getCachePath(videoBeanList.get(position).getPath());
        File file = new File(pathToLoad);
        if (file.exists()) {
            videoBeanList.get(position).setLoadStatus(true);
            GlideApp.with(fragment.getContext())
                    .load(file)
                    .placeholder(R.mipmap.image_loading)
                    .into(viewHolder.videoIv);
        } else {
            videoBeanList.get(position).setLoadStatus(false);
            viewHolder.videoIv.setImageResource(R.mipmap.image_loading);
        }

        // The tag is hidden first so a recycled cell does not keep it. Only download status 3
        // shows the downloaded text.
        viewHolder.downloadStatusTv.setVisibility(View.GONE);
        if (videoBeanList.get(position).getDownloadStatus() == 3) {
            viewHolder.downloadStatusTv.setText(R.string.recorder_album_downloaded);
            viewHolder.downloadStatusTv.setVisibility(View.VISIBLE);
        }
    }

    /******************************************************
     * 手动更新适配器事件
     ******************************************************/
    public void setData(List<VideoBean> list) {
        // Only swaps the reference, with no notify, so the caller must refresh the adapter itself.
        this.videoBeanList = list;
    }

    /******************************************************
     * 消息事件数据处理
     ******************************************************/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EditEvent event) {
        // Only the adapter of the fragment whose user-visible hint is true reacts. Both entering
        // and leaving edit mode clear every check flag before the redraw.
        if (!fragment.getUserVisibleHint()) {
            return;
        }
        isEditMode = event.isEdit;
        for (VideoBean videoBean : videoBeanList) {
            videoBean.setCheck(false);
        }
        notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AllSelectEvent event) {
        // After the null and visibility checks, every bean takes the event's all-select value, and
        // the grid redraws.
        if (videoBeanList == null) {
            return;
        }
        if (!fragment.getUserVisibleHint()) {
            return;
        }
        for (VideoBean videoBean : videoBeanList) {
            videoBean.setCheck(event.isAllSelect);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return videoBeanList == null ? 0 : videoBeanList.size();
    }

    public void setOnItemClickListener(OnAlbumItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnAlbumItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    /**
     * Looks up each cell's views once at inflation, so binds reuse them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView videoIv;
        public TextView resolutionTv;
        public TextView timeTv;
        public TextView downloadStatusTv;
        public CheckBox selectCb;
        public View mask;

        public ViewHolder(View view) {
            super(view);
            videoIv = (ImageView) view.findViewById(R.id.iv_video);
            resolutionTv = (TextView) view.findViewById(R.id.tv_resolution);
            timeTv = (TextView) view.findViewById(R.id.tv_time);
            downloadStatusTv = (TextView) view.findViewById(R.id.tv_download_status);
            selectCb = (CheckBox) view.findViewById(R.id.cb_select);
            mask = view.findViewById(R.id.mask);
        }
    }

    /******************************************************
     * 对外接口处理
     ******************************************************/
    public void registerEventBusForAdapter() {
        // Needed for both @Subscribe handlers to receive events; it must be paired with
        // unregisterEventBusForAdapter.
        EventBus.getDefault().register(this);
    }

    public void unregisterEventBusForAdapter() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so it follows the slot rather than the video.
        return position;
    }
}
