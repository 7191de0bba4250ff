/*
 * Binds offline-map city downloads into rows that show name, formatted size, a progress bar and a
 * state label, with a start/pause button that pauses or resumes through the
 * OfflineMapDownloadManager singleton. Both the button and the row's touch handling first call
 * isNetEnable, which shows a toast and blocks the action when there is no connection or the Wi-Fi
 * address begins with MyApplication.IPHeader. Long press is detected by hand: ACTION_DOWN arms one
 * shared runnable on the handler for 600 ms, and leftward movement, lift or cancel disarm it. When
 * it fires, it reports position, view and touch coordinates to the registered listener. Until
 * setData supplies a list, no rows are shown.
 */
package cn.renlario.aonicardv.module.adpter.my;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.renlario.aonicardv.MyApplication;
import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.module.adpter.listener.OnDownloadManagerItemClickListener;
import cn.renlario.aonicardv.module.map.download.OfflineMapCityInfo;
import cn.renlario.aonicardv.module.map.download.OfflineMapDownloadManager;
import cn.renlario.aonicardv.util.DataClearManager;
import cn.renlario.aonicardv.util.NetUtils;

import java.util.List;

public class OfflineMapDownloadingAdapter extends RecyclerView.Adapter {

    private List<OfflineMapCityInfo> offlineMapCityInfoList;
    private OnDownloadManagerItemClickListener onDownloadManagerItemClickListener;

    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructs the
     * adapter.
     */
    private Handler handler = new Handler();

    /**
     * One instance is shared by every row; each ACTION_DOWN removes any pending post before
     * re-arming it, so only the latest press can fire.
     */
    private DownloadManagerItemLongClickRunnable downloadManagerItemLongClickRunnable = new DownloadManagerItemLongClickRunnable();


    public void setData(List<OfflineMapCityInfo> offlineMapCityInfoList) {
        this.offlineMapCityInfoList = offlineMapCityInfoList;
        // Rebinds every row, so the adapter suits whole-list refreshes.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_offline_map_download_manager, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
                                 @SuppressLint("RecyclerView") int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        final OfflineMapCityInfo offlineMapCityInfo = offlineMapCityInfoList.get(position);

        String state = getState(offlineMapCityInfo);

        viewHolder.downloadOfflineMapPb.setProgress(Integer.valueOf(offlineMapCityInfo.getProgress()));
        viewHolder.mapNameTv.setText(offlineMapCityInfo.getCity());
        viewHolder.progressTv.setText(state);
        viewHolder.mapSizeTv.setText(DataClearManager.getFormatSize(offlineMapCityInfo.getSize()));

        // 2: downloading, 1: waiting
        if (offlineMapCityInfo.getState() == 2
                || offlineMapCityInfo.getState() == 1) {
            viewHolder.startPauseTv.setBackgroundResource(R.mipmap.offline_map_pause);
        } else if(isResumeDownload(offlineMapCityInfo)){
            viewHolder.startPauseTv.setBackgroundResource(R.mipmap.offline_map_start);
        }
        viewHolder.startPauseTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!OfflineMapDownloadingAdapter.this.isNetEnable(MyApplication.getInstance())) {
                    return;
                }
                // Waiting (1) shows the pause icon, but clicking it does nothing because only
                // state 2 pauses. The icon is swapped at once rather than after the manager
                // reports a new state.
                if (offlineMapCityInfo.getState() == 2) {
                    OfflineMapDownloadManager.getInstance().pause(Integer.valueOf(offlineMapCityInfo.getCode()));
                    viewHolder.startPauseTv.setBackgroundResource(R.mipmap.offline_map_start);
                } else if (isResumeDownload(offlineMapCityInfo)) {
                    OfflineMapDownloadManager.getInstance().downloadByCityCode(offlineMapCityInfo.getCode());
                    viewHolder.startPauseTv.setBackgroundResource(R.mipmap.offline_map_pause);
                }
            }
        });
        viewHolder.itemView.setOnTouchListener(new View.OnTouchListener() {

            private int lastX;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (!OfflineMapDownloadingAdapter.this.isNetEnable(MyApplication.getInstance())) {
                    // Returning true consumes the event even when blocked, so a blocked press
                    // never arms the long-press runnable.
                    return true;
                }
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // lastX belongs to this listener instance, so each row tracks its own
                        // press origin.
                        lastX = (int) motionEvent.getX();

                        handler.removeCallbacks(downloadManagerItemLongClickRunnable);

                        downloadManagerItemLongClickRunnable.setView(view);
                        downloadManagerItemLongClickRunnable.setPosition(position);
                        downloadManagerItemLongClickRunnable.setCoordinate(motionEvent.getX(), motionEvent.getY());
                        downloadManagerItemLongClickRunnable.setLastTime(System.currentTimeMillis());
                        // The 600 ms delay matches the elapsed-time check in the runnable's run().
                        handler.postDelayed(downloadManagerItemLongClickRunnable, 600);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Only leftward drags cancel. For example, a press at x=100 that moves to
                        // x=95 gives 5 > 4 and cancels, while a move to x=110 gives -10 and keeps
                        // the long press armed.
                        float xMove = lastX - motionEvent.getX();
                        if (xMove > 4) {
                            handler.removeCallbacks(downloadManagerItemLongClickRunnable);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        handler.removeCallbacks(downloadManagerItemLongClickRunnable);
                        break;
                }
                // Always consuming the event keeps the item view's own touch handling from
                // receiving it.
                return true;
            }
        });


    }

    private boolean isNetEnable(Context context) {
        boolean isNetEnable;
        String wifiConnectionIp = NetUtils.getWifiIpAddress(context);
        // Both checks run on every call. A connected device whose Wi-Fi address starts with
        // IPHeader is still treated as unusable, and a null address or null IPHeader skips that
        // second test.
        if (!NetUtils.isNetworkConnected(context) || (wifiConnectionIp != null && MyApplication.IPHeader != null && wifiConnectionIp.startsWith(MyApplication.IPHeader))) {
            isNetEnable = false;
            // 提示网络不可用
            Toast.makeText(context, context.getString(R.string.net_un_enable_hint), Toast.LENGTH_SHORT).show();
        } else {
            isNetEnable = true;
        }
        return isNetEnable;
    }

    /*
     * 是否属于继续下载
     */
    private boolean isResumeDownload(OfflineMapCityInfo offlineMapCityInfo) {
        // These four states are the ones from which downloadByCityCode is allowed to restart a
        // download.
        return (offlineMapCityInfo.getState() ==
                3 || offlineMapCityInfo.getState()
                == -2 || offlineMapCityInfo.getState()
                == -3 || offlineMapCityInfo.getState() == -1);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.pb_download_offline_map)
        public ProgressBar downloadOfflineMapPb;
        @BindView(R.id.tv_start_pause)
        TextView startPauseTv;
        @BindView(R.id.tv_map_name)
        TextView mapNameTv;
        @BindView(R.id.tv_progress)
        public TextView progressTv;
        @BindView(R.id.tv_map_size)
        TextView mapSizeTv;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Maps the numeric state to a localized label and appends progress only for downloading (2)
     * and unzipping (6). For example, state 2 with progress 45 yields the downloading label
     * followed by ":45%". Unlisted states such as 0 return an empty string.
     */
    public String getState(OfflineMapCityInfo offlineMapCityInfo) {
        String stateStr = "";
        switch (offlineMapCityInfo.getState()) {
            case 5:
                stateStr = MyApplication.getInstance().getString(R.string.recorder_album_downloaded);
                break;
            case -3:
                stateStr = MyApplication.getInstance().getString(R.string.my_download_failed);
                break;
            case 2:
                stateStr = MyApplication.getInstance().getString(R.string.my_downloading) + ":" +
                        offlineMapCityInfo.getProgress() + "%";
                break;
            case 6:
                stateStr = MyApplication.getInstance().getString(R.string.my_uzip) + ":" + offlineMapCityInfo.getProgress() + "%";
                break;
            case -1:
                stateStr = MyApplication.getInstance().getString(R.string.my_error);
                break;
            case -2:
                stateStr = MyApplication.getInstance().getString(R.string.my_network_error);
                break;
            case 3:
                stateStr = MyApplication.getInstance().getString(R.string.my_paused);
                break;
            case 4:
                stateStr = MyApplication.getInstance().getString(R.string.my_stop);
                break;
            case 1:
                stateStr = MyApplication.getInstance().getString(R.string.my_waiting);
                break;
            default:
                break;
        }
        return stateStr;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before setData.
        return offlineMapCityInfoList == null ? 0 : offlineMapCityInfoList.size();
    }

    public void setOnDownloadManagerItemClickListener(OnDownloadManagerItemClickListener
                                                              onDownloadManagerItemClickListener) {
        this.onDownloadManagerItemClickListener = onDownloadManagerItemClickListener;
    }

    class DownloadManagerItemLongClickRunnable implements Runnable {

        private long lastTime;

        private int position;
        private float x, y;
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

        public void setView(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            // Also requires 600 ms since the last ACTION_DOWN. The first argument passed to the
            // listener is always 0, and nothing fires without a listener.
            if (onDownloadManagerItemClickListener != null && (System.currentTimeMillis() - lastTime >= 600)) {
                onDownloadManagerItemClickListener.OnDownloadManagerItemClick(0,
                        position, view, x, y);
            }
        }
    }
}
