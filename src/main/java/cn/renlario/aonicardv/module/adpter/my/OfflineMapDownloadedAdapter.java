/*
 * Lists offline map cities with name, size, a new-version label for state 7 and a hint for one
 * named entry; the progress bar and start/pause view are always hidden. Instead of click
 * listeners, each row gets a touch listener that detects a long press by hand. On ACTION_DOWN it
 * loads one shared Runnable with the row's view, position and touch point and posts it 600 ms
 * later; a later leftward move, up or cancel event removes it. When it runs, it reports action
 * code 1 to OnDownloadManagerItemClickListener.
 */
package cn.renlario.aonicardv.module.adpter.my;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.renlario.aonicardv.MyApplication;
import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.module.adpter.listener.OnDownloadManagerItemClickListener;
import cn.renlario.aonicardv.module.map.download.OfflineMapCityInfo;
import cn.renlario.aonicardv.util.DataClearManager;

import java.util.List;

public class OfflineMapDownloadedAdapter extends RecyclerView.Adapter{
    private List<OfflineMapCityInfo> offlineMapCityInfoList;
    private OnDownloadManagerItemClickListener onDownloadManagerItemClickListener;
    /**
     * One instance serves every row. Each ACTION_DOWN removes any pending post and then overwrites
     * its fields, so at most one press is pending at a time.
     */
    private DownloadManagerItemLongClickRunnable downloadManagerItemLongClickRunnable = new DownloadManagerItemLongClickRunnable();
    /**
     * The no-argument Handler constructor binds it to the looper of the thread that creates the
     * adapter.
     */
    private Handler handler = new Handler();

    public void setData(List<OfflineMapCityInfo> offlineMapCityInfoList) {
        this.offlineMapCityInfoList = offlineMapCityInfoList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_offline_map_download_manager, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        OfflineMapCityInfo mapCityInfo = offlineMapCityInfoList.get(position);
        // Only state 7 gets the label. Any other state clears text that a reused row may still
        // hold.
        if(mapCityInfo.getState() == 7) {   //新版本
            viewHolder.progressTv.setText(MyApplication.getInstance().getString(R.string.my_new_version));
        }else {
            viewHolder.progressTv.setText("");
        }
        viewHolder.mapNameTv.setText(mapCityInfo.getCity());
        viewHolder.mapSizeTv.setText(DataClearManager.getFormatSize(mapCityInfo.getSize()));
        viewHolder.downloadOfflineMapPb.setVisibility(View.GONE);
        viewHolder.startPauseTv.setVisibility(View.GONE);
        // The branch below sets this view's final visibility and text.
        viewHolder.describeContentTv.setVisibility(View.VISIBLE);

        //全国概要图显示说明
        if (mapCityInfo.getCity().equals("全国概要图")){
            viewHolder.describeContentTv.setText(MyApplication.getInstance().getString(R.string.my_base_map_hint));
            viewHolder.describeContentTv.setVisibility(View.VISIBLE);
        }else {
            viewHolder.describeContentTv.setText("");
            viewHolder.describeContentTv.setVisibility(View.GONE);
        }
        // Replacing the touch listener on each bind keeps the captured position in step with the
        // row. Because onTouch returns true for every event, the item view's own click handling
        // never runs.
        viewHolder.itemView.setOnTouchListener(new View.OnTouchListener() {
            private int lastX;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Saves the down x so ACTION_MOVE can measure leftward movement from it.
                        lastX = (int) event.getX();
                        // Cancels any press still pending from another row before the shared
                        // runnable's fields are overwritten.
                        handler.removeCallbacks(downloadManagerItemLongClickRunnable);
                        downloadManagerItemLongClickRunnable.setView(v);
                        downloadManagerItemLongClickRunnable.setPosition(position);
                        downloadManagerItemLongClickRunnable.setCoordinate(event.getX(), event.getY());
                        downloadManagerItemLongClickRunnable.setLastTime(System.currentTimeMillis());
                        // Fires after 600 ms unless ACTION_UP, ACTION_CANCEL or a left swipe removes it first.
                        handler.postDelayed(downloadManagerItemLongClickRunnable, 600);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        //向左滑动超过4像素时取消长按
                        if ((lastX - event.getX()) > 4) {
                            // For example, lastX 200 and a move to x 195 give a difference of 5,
                            // which cancels. Rightward and purely vertical moves give 0 or less
                            // and leave the press pending.
                            handler.removeCallbacks(downloadManagerItemLongClickRunnable);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        handler.removeCallbacks(downloadManagerItemLongClickRunnable);
                        break;
                }
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns 0 until setData supplies a list.
        return offlineMapCityInfoList == null ? 0 : offlineMapCityInfoList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_start_pause)
        TextView startPauseTv;
        @BindView(R.id.tv_progress)
        public TextView progressTv;
        @BindView(R.id.tv_map_name)
        TextView mapNameTv;
        @BindView(R.id.tv_map_size)
        TextView mapSizeTv;
        @BindView(R.id.pb_download_offline_map)
        ProgressBar downloadOfflineMapPb;
        @BindView(R.id.tv_describe_content)
        TextView describeContentTv;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public void setOnDownloadManagerItemClickListener(OnDownloadManagerItemClickListener onDownloadManagerItemClickListener) {
        this.onDownloadManagerItemClickListener = onDownloadManagerItemClickListener;
    }

    /**
     * Carries the view, position, touch point and time of the latest ACTION_DOWN to the delayed
     * callback.
     */
    class DownloadManagerItemLongClickRunnable implements Runnable {
        private long lastTime;
        private int position;
        private float x;
        private float y;
        private View view;

        public void setLastTime(long lastTime) {
            this.lastTime = lastTime;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setCoordinate(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public void setView(View v) {
            this.view = v;
        }

        @Override
        public void run() {
            // With no listener set, a completed long press is dropped.
            if (onDownloadManagerItemClickListener != null) {
                // Checks the elapsed time against the same 600 ms used for the post. A down
                // recorded at time t and a run at t + 600 gives 600 >= 600, so it reports.
                if (System.currentTimeMillis() - lastTime >= 600) {
                    // Sends action code 1 with the row's position, its view and the down point in
                    // that view's coordinates.
                    onDownloadManagerItemClickListener.OnDownloadManagerItemClick(1, position, view,x,y);
                }
            }
        }
    }
}
