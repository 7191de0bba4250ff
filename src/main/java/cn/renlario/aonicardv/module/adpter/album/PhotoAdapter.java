/*
 * Binds a list of PhotoBean entries to a three-column grid of cells, each showing the image file
 * loaded through Glide, a resolution label, a time label, a selection checkbox and a mask. What a
 * cell shows depends on an edit mode flag and on each bean's check flag. EventBus events
 * (EditEvent, AllSelectEvent) change both and rebind the grid, and user taps on a checkbox post a
 * SelectEvent. Callers set the data with setData and attach the click listeners, and must call
 * registerEventBusForAdapter before events can arrive.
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
import cn.renlario.aonicardv.bean.PhotoBean;
import cn.renlario.aonicardv.event.AllSelectEvent;
import cn.renlario.aonicardv.event.EditEvent;
import cn.renlario.aonicardv.event.SelectEvent;
import cn.renlario.aonicardv.module.adpter.listener.OnAlbumItemClickListener;
import cn.renlario.aonicardv.module.adpter.listener.OnAlbumItemLongClickListener;
import cn.renlario.aonicardv.module.ui.album.PhotoFragment;
import cn.renlario.aonicardv.util.DeviceInfo;
import cn.renlario.aonicardv.util.StringUtils;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 图片适配器
 */
public class PhotoAdapter extends RecyclerView.Adapter {

    /**
     * Supplies the Context for Glide and the visibility check that decides whether this adapter
     * reacts to an EventBus event.
     */
    private PhotoFragment fragment;
    private List<PhotoBean> photoBeanList;
    private OnAlbumItemClickListener onItemClickListener;
    private OnAlbumItemLongClickListener onItemLongClickListener;
    /**
     * False until an EditEvent turns it on; read at bind time and read again inside the click
     * handlers when they fire.
     */
    private boolean isEditMode;

    public PhotoAdapter(PhotoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_photo, parent, false);
        return new ViewHolder(root);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        // Cell width is a third of the screen width after 10 px are taken off, e.g. 1080 px gives
        // (1080 - 10) / 3 = 356 px; the cast requires the RecyclerView to use a GridLayoutManager.
        int width = (DeviceInfo.ScreenWidthPixels - 10) / 3;
        GridLayoutManager.LayoutParams layoutParams =
                (GridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.bottomMargin = 5;
        //加载照片
        GlideApp.with(fragment.getContext()).load(Uri.fromFile(new File(photoBeanList.get(position).getPath())))
                .placeholder(R.mipmap.image_loading) //设置占位图
                .into(viewHolder.photoIv);
        //分辨率
        String tempStr = photoBeanList.get(position).getResolution();
        String time = photoBeanList.get(position).getFileCreateTime();
        // The label is hidden when the resolution is missing or starts with "null". Otherwise only
        // the part after the last x (either case) is kept and "P" is appended, e.g. "1280X720"
        // becomes "720P"; with no x, lastIndexOf gives -1 and the whole string is kept.
        if (StringUtils.isEmptyOrNull(tempStr) || tempStr.startsWith("null")) {
            viewHolder.resolutionTv.setVisibility(View.GONE);
        } else {
            tempStr = tempStr.substring(tempStr.toLowerCase().lastIndexOf("x") + 1, tempStr.length()) + "P";
            viewHolder.resolutionTv.setVisibility(View.VISIBLE);
            viewHolder.resolutionTv.setText(tempStr);
        }
        if (time != null) {
            // Keeps the text from the first space to the end, leading space included, so only what
            // follows the first space is shown.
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
                    photoBeanList.get(position).setCheck(isChecked);
                    EventBus.getDefault().post(new SelectEvent(isChecked, photoBeanList.size()));
                }
            }
        });
        //设置checkbox和蒙版可见
        if ((photoBeanList.get(position).isCheck())) {
            viewHolder.selectCb.setChecked(true);
            viewHolder.mask.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectCb.setChecked(false);
            viewHolder.mask.setVisibility(View.GONE);
        }
        // Outside edit mode the checkbox is unchecked and hidden, while the bean's check flag and
        // the mask set above stay as they are.
        if (isEditMode) {
            viewHolder.selectCb.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectCb.setChecked(false);
            viewHolder.selectCb.setVisibility(View.GONE);
        }
        //图片点击事件
        viewHolder.photoIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEditMode) {
                    // In edit mode a tap flips the mask on the view only; the bean's flag is not
                    // changed here, and the listener receives the checkbox, position and mode to
                    // act on.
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
        viewHolder.photoIv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemLongClickListener != null) {
                    onItemLongClickListener.onItemLongClick(v, position, isEditMode);
                }
                // Returning true consumes the long press, so the click listener does not also fire
                // for it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // A list not yet given through setData counts as empty.
        return photoBeanList == null ? 0 : photoBeanList.size();
    }

    public void setData(List<PhotoBean> photoBeanList) {
        this.photoBeanList = photoBeanList;
        // Swaps in the new list reference and rebinds every cell.
        notifyDataSetChanged();
    }

    /**
     * 获取编辑模式
     */
    public boolean isEditMode() {
        return isEditMode;
    }

    /**
     * ButterKnife fills the annotated fields by id in the constructor, so each id must exist in
     * item_photo.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_photo)
        public ImageView photoIv;
        @BindView(R.id.tv_resolution)
        public TextView resolutionTv;
        @BindView(R.id.cb_select)
        public CheckBox selectCb;
        @BindView(R.id.mask)
        View mask;
        @BindView(R.id.tv_time)
        public TextView timeTv;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Event接收
     */
//    编辑模式Event接收
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EditEvent event) {
//        防止其他的FragmentEvent冲突
        if (!this.fragment.getUserVisibleHint()) {
            return;
        }
        // Every registered adapter receives the event; only the one whose fragment reports a
        // visible user hint switches mode, and the rebind updates checkbox visibility in all
        // cells.
        isEditMode = event.isEdit;
        notifyDataSetChanged();
    }

    //    全选Event接收
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AllSelectEvent event) {
//        防止其他的FragmentEvent冲突
        if (!this.fragment.getUserVisibleHint()) {
            return;
        }
        // Sets every bean to the requested state, then rebinds so checkboxes and masks match it.
        for (PhotoBean photoBean : photoBeanList) {
            photoBean.setCheck(event.isAllSelect);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnAlbumItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnAlbumItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public void registerEventBusForAdapter() {
        // greenrobot EventBus throws if the same object is registered twice, so each call needs a
        // matching unregisterEventBusForAdapter before the next.
        EventBus.getDefault().register(this);
    }

    public void unregisterEventBusForAdapter() {
        EventBus.getDefault().unregister(this);
    }
}
