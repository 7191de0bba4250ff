/*
 * Binds a list of VideoBean entries to a three-column grid of cells built from item_video, each
 * with the file loaded through Glide as its image, a resolution label, a time label, a checkbox
 * and a mask. Cells are drawn from two pieces of state: the adapter's edit mode flag and each
 * bean's check flag. EditEvent and AllSelectEvent change these from outside through EventBus, and
 * a user tap on a checkbox updates the bean and posts a SelectEvent. The owning UrgentFragment
 * provides the Context for Glide and the visibility test that gates events;
 * registerEventBusForAdapter must be called before any event is received.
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
import cn.renlario.aonicardv.module.ui.album.UrgentFragment;
import cn.renlario.aonicardv.util.DeviceInfo;
import cn.renlario.aonicardv.util.StringUtils;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 视频适配器
 */
public class UrgentVideoAdapter extends RecyclerView.Adapter {

    /**
     * Used for the Glide context and to check whether this page is the visible one before acting
     * on an event.
     */
    private UrgentFragment fragment;
    private List<VideoBean> videoBeanList;
    //设置是否为编辑模式
    private boolean isEditMode;
    private OnAlbumItemClickListener onItemClickListener;
    private OnAlbumItemLongClickListener onItemLongClickListener;

    public UrgentVideoAdapter(UrgentFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 设置数据
     */
    public void setData(List<VideoBean> videoBeanList) {
        this.videoBeanList = videoBeanList;
        // Swaps in the list reference and rebinds every cell.
        notifyDataSetChanged();
    }

    /**
     * 获取编辑模式
     */
    public boolean isEditMode() {
        return isEditMode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_video, parent, false);
        return new ViewHolder(root);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        // Width is a third of the screen after 10 px are taken off, e.g. 1080 px gives (1080 - 10)
        // / 3 = 356 px; the cast requires a GridLayoutManager.
        final int width = (DeviceInfo.ScreenWidthPixels - 10) / 3;
        GridLayoutManager.LayoutParams layoutParams =
                (GridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.bottomMargin = 5;
        //加载图片
        GlideApp.with(fragment.getContext()).load(Uri.fromFile(new File(videoBeanList.get(position).getPath())))
                .placeholder(R.mipmap.image_loading) //设置占位图
                .into(viewHolder.videoIv);
        String tempStr = videoBeanList.get(position).getResolution();
        String time = videoBeanList.get(position).getFileCreateTime();
        //分辨率改变
        if (StringUtils.isEmptyOrNull(tempStr) || tempStr.startsWith("null")) {
            viewHolder.resolutionTv.setVisibility(View.GONE);
        } else {
            tempStr = tempStr.substring(tempStr.toLowerCase().lastIndexOf("x") + 1, tempStr.length()) + "P";
            viewHolder.resolutionTv.setVisibility(View.VISIBLE);
            viewHolder.resolutionTv.setText(tempStr);
        }
        //时间改变
        if (time != null) {
            // Shows the text from the first space onward, that space included.
            time = time.substring(time.indexOf(" "), time.length());
            viewHolder.timeTv.setVisibility(View.VISIBLE);
            viewHolder.timeTv.setText(time);
        } else {
            viewHolder.timeTv.setVisibility(View.GONE);
        }
        //checkbox监听
        viewHolder.selectCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
//                只处理用户点击，忽略代码设置选中状态触发的回调
                if (viewHolder.selectCb.isPressed()) {
                    videoBeanList.get(position).setCheck(isChecked);
                    EventBus.getDefault().post(new SelectEvent(isChecked, videoBeanList.size()));
                }
            }
        });
        // The mask follows the bean's flag here in both modes.
        if ((videoBeanList.get(position).isCheck())) {
            viewHolder.selectCb.setChecked(true);
            viewHolder.mask.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectCb.setChecked(false);
            viewHolder.mask.setVisibility(View.GONE);
        }
        //根据编辑模式，设置checkBox的可见性
        if (isEditMode) {
            viewHolder.selectCb.setVisibility(View.VISIBLE);
        } else {
            // Leaving edit mode unchecks and hides the checkbox but leaves the bean's flag and the
            // mask as set above.
            viewHolder.selectCb.setChecked(false);
            viewHolder.selectCb.setVisibility(View.GONE);
        }
        //图片点击事件
        viewHolder.videoIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode a tap toggles only the mask on screen; the listener gets the
                // checkbox, the position and the mode.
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
        //图片长按事件
        viewHolder.videoIv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemLongClickListener != null) {
                    onItemLongClickListener.onItemLongClick(v, position, isEditMode);
                }
                // True consumes the long press, so no click is delivered for the same touch.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // Zero until setData gives a list.
        return videoBeanList == null ? 0 : videoBeanList.size();
    }

    /**
     * ButterKnife binds the annotated fields by id when the holder is built; item_video must
     * contain every one of these ids.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_video)
        public ImageView videoIv;
        @BindView(R.id.tv_resolution)
        public TextView resolutionTv;
        @BindView(R.id.cb_select)
        public CheckBox selectCb;
        @BindView(R.id.mask)
        public View mask;
        @BindView(R.id.tv_time)
        public TextView timeTv;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    //    编辑模式Event接收
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EditEvent event) {
//        防止其他的FragmentEvent冲突问题
        if (!this.fragment.getUserVisibleHint()) {
            return;
        }
        // All registered adapters get the event; the visibility check lets only the shown page
        // change mode, and the rebind then shows or hides each checkbox.
        isEditMode = event.isEdit;
        notifyDataSetChanged();
    }

    //    全选Event接收
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AllSelectEvent event) {
//        防止其他的FragmentEvent冲突问题
        if (!this.fragment.getUserVisibleHint()) {
            return;
        }
        // Applies the requested state to every bean and rebinds, so all checkboxes and masks
        // follow.
        for (VideoBean videoBean : videoBeanList) {
            videoBean.setCheck(event.isAllSelect);
        }
        notifyDataSetChanged();
    }

    //设置监听事件
    public void setOnItemClickListener(OnAlbumItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    //设置长按事件
    public void setOnItemLongClickListener(OnAlbumItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public void registerEventBusForAdapter() {
        // greenrobot EventBus throws when the same object is registered twice, so register and
        // unregister must alternate.
        EventBus.getDefault().register(this);
    }

    public void unregisterEventBusForAdapter() {
        EventBus.getDefault().unregister(this);
    }

}
