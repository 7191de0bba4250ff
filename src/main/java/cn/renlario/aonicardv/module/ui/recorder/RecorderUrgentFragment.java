/*
 * Shows the dashcam's event videos in a three-column grid grouped by date, and handles the delete,
 * download and share requests that arrive through EventBus. The list arrives as a sticky
 * RecorderEventDataEvent. It is sorted newest first by the digits in each name, and every item
 * gets its index as its item position. refreshUi then rebuilds the adapter and the date headers,
 * and requests thumbnails for the visible rows. Deletion goes to the device in batches of
 * delete_num. Each confirmed batch is removed locally, and the next batch is sent from
 * OnCommandCallback. startIndex, deletedPaths and deletedVideos carry the progress between these
 * calls.
 */
package cn.renlario.aonicardv.module.ui.recorder;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.renlario.aonicardv.MyApplication;
import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.bean.AlbumBean;
import cn.renlario.aonicardv.bean.VideoBean;
import cn.renlario.aonicardv.event.DeleteEvent;
import cn.renlario.aonicardv.event.DownLoadEvent;
import cn.renlario.aonicardv.event.EditEnableEvent;
import cn.renlario.aonicardv.event.LoadUrgentEvent;
import cn.renlario.aonicardv.event.PlayVideoDataEvent;
import cn.renlario.aonicardv.event.RecorderEventDataEvent;
import cn.renlario.aonicardv.event.RecorderShareEvent;
import cn.renlario.aonicardv.module.adpter.listener.OnAlbumItemClickListener;
import cn.renlario.aonicardv.module.adpter.listener.OnAlbumItemLongClickListener;
import cn.renlario.aonicardv.module.adpter.recorder.RecorderUrgentAdapter;
import cn.renlario.aonicardv.module.ui.VideoEditActivity;
import cn.renlario.aonicardv.module.ui.base.BaseFragment;
import cn.renlario.aonicardv.net.download.DownLoadManager;
import cn.renlario.aonicardv.util.AoniBeanDecorationUtils;
import cn.renlario.aonicardv.util.DialogUtils;
import cn.renlario.aonicardv.util.FileUtils;
import cn.renlario.aonicardv.util.ListUtils;
import cn.renlario.aonicardv.util.SpUtils;
import cn.renlario.aonicardv.util.ViewUtil;
import cn.renlario.aonicardv.widget.AlbumDecoration;
import cn.renlario.aonicardv.widget.RecorderAlbumDownloadDialog;
import cn.renlario.httpcontrolutil.CarControl;
import cn.renlario.httpcontrolutil.cache.CacheManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description: 记录仪紧急视频Fragment
 */
public class RecorderUrgentFragment extends BaseFragment implements CarControl.OnCardvThumbnailCallback, OnAlbumItemClickListener, CarControl.OnCarControlCallback, OnAlbumItemLongClickListener, DialogInterface.OnDismissListener {

    private static String TAG = RecorderVideoFragment.class.getSimpleName();
    private RecyclerView videoRv;
    private View mLayoutNoDataView;
    private RecorderUrgentAdapter videoAdapter = null;
    private List<VideoBean> videoBeanList = null;
    private DialogUtils dialogUtils;
    private ProgressDialog progressDialog;
    /**
     * Filled in the same order as deletedPaths, so an index into one matches the same video in the
     * other.
     */
    private List<VideoBean> deletedVideos = null;
    private List<String> deletedPaths = null;
    /**
     * Videos queued for the current download dialog, each already set to status 1. The list is
     * emptied when the dialog is dismissed.
     */
    private List<VideoBean> downloadVideoBeans = new ArrayList<>();
    private RecorderAlbumDownloadDialog albumDownloadDialog;
    /**
     * True only during the nested DownLoadEvent call made by the share handler. The dialog reads
     * it when it is constructed.
     */
    private boolean isSharing;
    private int startIndex;
    /**
     * Number of files sent per device delete command. initData sets it to 5 for chip "LT" and 3
     * for "MSTAR"; other chips keep 10.
     */
    private int delete_num = 10;
    private RecorderAlbumActivity recorderAlbumActivity;
    /**
     * The span lookup reads this field on every layout pass, so each refresh only has to replace
     * the list.
     */
    public List<AlbumDecoration.DecorationBean> decorationBeanList;
    private AlbumDecoration decoration;
    private GridLayoutManager gridLayoutManager;
    private List<AlbumBean> result;

    private Handler mHandler = new Handler();//此方法默认指向当前线程Looper

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = initView(R.layout.fragment_recorder_urgent_video);
        return view;
    }

    @Override
    public void initVariable() {
        recorderAlbumActivity = ((RecorderAlbumActivity) getActivity());
        dialogUtils = new DialogUtils();
        progressDialog = dialogUtils.getProgressDialog(getActivity());
        // Cleared so that the first setDecoration call creates the grid layout manager and
        // attaches it.
        gridLayoutManager = null;
    }

    @Override
    public void setListener() {
        videoRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {//停止滚动时加载缩略图
                    loadVideoThumbs();
                } else {
                    // Any thumbnail fetch still running is stopped while the list moves, and a new
                    // fetch starts once scrolling settles.
                    CarControl.doStopGetThumbnail();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

            }
        });
    }

    @Override
    public void findViewById(View view) {
        videoRv = view.findViewById(R.id.rv_video);
        mLayoutNoDataView = view.findViewById(R.id.layout_no_data_view);
        ViewUtil.showContentLayout(0, mLayoutNoDataView, videoRv);
    }

    private void loadVideoThumbs() {
        // gridLayoutManager exists here because refreshUi always runs setDecoration before it
        // calls this method.
        if (videoBeanList != null && !videoBeanList.isEmpty() && videoRv != null) {
            int start = gridLayoutManager.findFirstVisibleItemPosition();
            int end = gridLayoutManager.findLastVisibleItemPosition();
            int total = videoBeanList.size() - 1;

            // Visible positions are -1 before the grid has laid out any rows. The fetch then
            // covers index 0 to at most 14: a list of 8 gives 0..7, and a list of 40 gives 0..14.
            if (start < 0) start = 0;
            if (end < 0) end = total < 14 ? total : 14;

            List<Integer> indexList = new ArrayList<>();
            for (int i = start; i <= end; i++) {
                // Rows whose thumbnail is already cached are only redrawn, and only if not yet
                // marked loaded. All other indexes go to the device in one request, and results
                // come back through OnThumbnailGetted.
                if (!CacheManager.checkCacheExist(videoBeanList.get(i).getPath())) {//如果缓存文件不存在
                    indexList.add(i);
                } else {//如果本地缓存存在，直接更新条目
                    if (!videoBeanList.get(i).isLoadStatus())
                        videoAdapter.notifyItemChanged(i);
                }
            }

            CarControl.doGetVideoThumbnail(videoBeanList, indexList, this);
        }
    }

    @Override
    public void initData() {
        if (CarControl.DeviceInfo.chip != null) {
            if (CarControl.DeviceInfo.chip.equals("LT")) {
                delete_num = 5;
            } else if (CarControl.DeviceInfo.chip.equals("MSTAR")) {
                delete_num = 3;
            }
        }

        // EventBus throws if the same subscriber is registered twice, so registration happens only
        // once.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        EventBus.getDefault().post(new EditEnableEvent(true));
    }

    @Override
    public void onResume() {
        super.onResume();
        // refreshUi checks the local download files again, so statuses that changed while the
        // fragment was paused are shown.
        if (videoBeanList != null)
            refreshUi();
    }

    /**
     * 提供视频们去做删除操作
     *
     * @param deleteEvent event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeleteEvent deleteEvent) {
        // Events are ignored while there is no list, or while the fragment's user-visible hint is
        // not set.
        if (isReturn()) return;
        deletedVideos = new ArrayList<>();
        deletedPaths = new ArrayList<>();
        for (VideoBean videoBean : videoBeanList) {
            if (videoBean.isCheck()) {
                deletedPaths.add(videoBean.getPath());
                deletedVideos.add(videoBean);
            }
        }
        startIndex = 0;
        // Only the first batch is sent here. Later batches are sent from OnCommandCallback after
        // each reply.
        deleteFileByCount(deletedPaths, startIndex);
        progressDialog.setMessage(getString(R.string.recorder_album_delete_file_hint));
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoadUrgentEvent loadVideos) {

    }

    /**
     * 提供视频们去做下载操作
     *
     * @param downLoadEvent event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DownLoadEvent downLoadEvent) {
        if (isReturn()) return;
        for (VideoBean videoBean : videoBeanList) {
            // Only checked videos with status 0 are queued. Setting them to 1 means a repeated
            // event before the dialog closes does not queue them again.
            if (!videoBean.isCheck() || videoBean.getDownloadStatus() != 0) continue;

            videoBean.setDownloadStatus(1);
            downloadVideoBeans.add(videoBean);
        }

        // No dialog is shown when nothing qualifies, for example when every checked video is
        // already downloaded or downloading.
        if (downloadVideoBeans.isEmpty()) return;

        albumDownloadDialog = new RecorderAlbumDownloadDialog(getActivity(),
                R.style.BaseDialogStyle,
                2,
                isSharing, downloadVideoBeans, videoBeanList) {
            @Override
            public void sharePhoto(String photoPath) {
            }
        };
        albumDownloadDialog.setOnDismissListener(this);
        albumDownloadDialog.show();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {//dialog关闭
        // Each queued row is redrawn at its stored item position, which resetItemPosition keeps
        // equal to its list index.
        for (int i = 0; i < downloadVideoBeans.size(); i++) {
            videoAdapter.notifyItemChanged(downloadVideoBeans.get(i).getItemPosition());
        }
        downloadVideoBeans.clear();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RecorderShareEvent recorderShareEvent) {
        if (isReturn()) return;

        String videoLocalPath = null;
        // Finds the first checked video with status 3, which setVideoDownLoadStatus sets when a
        // local copy exists. The value kept is the device path, and it is mapped to the local
        // download path when the editor starts.
        for (VideoBean videoBean : videoBeanList) {
            if (!videoBean.isCheck() || videoBean.getDownloadStatus() != 3)
                continue;
            videoLocalPath = videoBean.getPath();
            break;
        }

        // With no downloaded selection, the download handler runs in sharing mode. The flag is
        // reset right after, because the dialog already took its value when it was built.
        if (TextUtils.isEmpty(videoLocalPath)) {
            isSharing = true;
            onMessageEvent(new DownLoadEvent());
            isSharing = false;
        } else {
            startActivity(VideoEditActivity.class, new String[]{"video_url",
                    DownLoadManager.getInstance().getDownloadPathByRemotePath(2, videoLocalPath), "type", "recorder"});
        }
    }

    private boolean isReturn() {
        return videoBeanList == null || videoBeanList.isEmpty() || !getUserVisibleHint();
    }

    /**
     * The end arguments are last indexes, so each range includes both ends. With delete_num 3 and
     * 7 paths: index 0 sends 0..2, index 3 sends 3..5, and at index 6 the remainder 7 % 3 = 1
     * equals 7 - 6, so it sends 6..6. A list of at most delete_num paths goes whole.
     */
    private void deleteFileByCount(List<String> list, int index) {
        if (list.size() > 0 && list.size() <= delete_num) {
            CarControl.doDeleteFile("event", list, this);
        } else if (list.size() % delete_num == (list.size() - index)) {
            CarControl.doDeleteFile("event", ListUtils.subList(list, index, list.size() - 1), this);
        } else {
            CarControl.doDeleteFile("event", ListUtils.subList(list, index, index + delete_num - 1), this);
        }
    }

    private void refreshUi() {
        if (videoBeanList == null || videoBeanList.isEmpty()) {
            ViewUtil.showContentLayout(1, mLayoutNoDataView, videoRv, R.mipmap.urgent_video_empty, getActivity().getResources().getString(R.string.urgent_video_empty_hint));
        } else {//先判断是否已经存在本地文件，获取下载状态
            ViewUtil.showContentLayout(3, mLayoutNoDataView, videoRv, R.mipmap.urgent_video_empty, getActivity().getResources().getString(R.string.urgent_video_empty_hint));
            // Statuses are refreshed before the adapter receives the list, so the rows are drawn
            // with current download states.
            setVideoDownLoadStatus(videoBeanList);
            // The adapter is created once, and it registers itself with EventBus. Later refreshes
            // only pass in the list again.
            if (videoAdapter == null) {
                videoAdapter = new RecorderUrgentAdapter(videoBeanList, this);
                videoAdapter.registerEventBusForAdapter();
                videoAdapter.setOnItemClickListener(this);
                videoAdapter.setOnItemLongClickListener(this);
            } else
                videoAdapter.setData(videoBeanList);
            videoRv.setAdapter(videoAdapter);

            //设置日期分割
            setDecoration();

            // Runs after setDecoration, because the thumbnail range is read from the grid layout
            // manager that setDecoration creates.
            loadVideoThumbs();
        }
    }

    private void setDecoration() {
        // Videos are grouped by date. Each group becomes a header entry with its start position,
        // date and count, used for span sizes and header drawing.
        result = AlbumBean.getClassifyAlbumBeanByVideoBean(videoBeanList);
        decorationBeanList = getDecorationBeanByAlbumBean(result);

        if (gridLayoutManager == null) {
            gridLayoutManager = new GridLayoutManager(getContext(), 3);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return AoniBeanDecorationUtils.getSpanSize(decorationBeanList, position);
                }
            });
            videoRv.setLayoutManager(gridLayoutManager);
        }
        // The previous decoration is removed first, so headers from older data are not drawn on
        // top of the new ones.
        if (decoration != null)
            videoRv.removeItemDecoration(decoration);
        decoration = new AlbumDecoration(decorationBeanList);
        videoRv.addItemDecoration(decoration);
    }

    private List<AlbumDecoration.DecorationBean> getDecorationBeanByAlbumBean(List<AlbumBean> result) {
        List<AlbumDecoration.DecorationBean> list = new ArrayList<>();
        for (int i = 0; i < result.size(); i++) {
            list.add(new AlbumDecoration.DecorationBean(result.get(i).getPosition(), result.get(i).getDate(), result.get(i).getVideoBeanList().size()));
        }
        return list;
    }

    public int getVideoNum() {
        return videoBeanList == null ? 0 : videoBeanList.size();
    }

    /**
     * Sticky delivery hands over the last posted list even if it was posted before this fragment
     * registered. A null list leaves the current one in place.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(RecorderEventDataEvent recorderUrgentDataEvent) {
        if (recorderUrgentDataEvent.eventVideoBeanList == null) return;
        videoBeanList = recorderUrgentDataEvent.eventVideoBeanList;
        invertOrderList(videoBeanList);
        // Sorting changes the indexes, so item positions must be reset before any row is redrawn
        // by position.
        resetItemPosition();
        refreshUi();
    }

    private long getNumOfName(String name) {
        if (name != null) {
            try {
                // Underscores, hyphens, colons and spaces are stripped and the rest is parsed:
                // "12_34-56" gives 123456. Null, any other character, or a value too large for a
                // long gives 0.
                name = name.replace("_", "").replace("-", "").replace(":", "").replace(" ","");
                return Long.parseLong(name);
            } catch (Exception e) {
                return 0;
            }
        }
        return 0;
    }

    public void invertOrderList(final List<VideoBean> originalList) {
        // Returning 1 when the left key is smaller puts larger keys first. Names that give 0 sort
        // last, and Collections.sort is stable, so equal keys keep their incoming order.
        Collections.sort(originalList, new Comparator<VideoBean>() {
            public int compare(VideoBean arg0, VideoBean arg1) {
                if (getNumOfName(arg0.getName()) < getNumOfName(arg1.getName())) {
                    return 1;
                } else if (getNumOfName(arg0.getName()) == getNumOfName(arg1.getName())) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });
    }

    public void setVideoDownLoadStatus(List<VideoBean> photoBeanList) {
        for (int i = 0; i < photoBeanList.size(); i++) {
            String localPath = DownLoadManager.getInstance().getDownloadPathByRemotePath(2, photoBeanList.get(i).getPath());
            File localFile = new File(localPath);
            // A local file marks the video as downloaded (3). A download whose file has vanished
            // goes back to 0. Other statuses, such as 1, are left unchanged.
            if (localFile.exists()) {
                photoBeanList.get(i).setDownloadStatus(3);
            } else {
                if (photoBeanList.get(i).getDownloadStatus() == 3) {
                    photoBeanList.get(i).setDownloadStatus(0);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only the visible fragment reacts. On result code 200, positions and the UI are rebuilt
        // whatever the request code.
        if (getUserVisibleHint()) {
            if (resultCode == 200) {
                resetItemPosition();
                refreshUi();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The adapter registered itself in refreshUi, so it is unregistered here too.
        if (videoAdapter != null)
            videoAdapter.unregisterEventBusForAdapter();
    }

    @Override
    public void OnThumbnailGetted(int index) {
        // Indexes past the end of the current list are ignored, for example after items were
        // removed while a fetch was still running.
        if (index < videoBeanList.size()) {
            videoBeanList.get(index).setLoadStatus(true);
            videoAdapter.notifyItemChanged(index);
        }
    }

    @Override
    public void onItemClick(CheckBox checkbox, int position, boolean normalState) {
        // When normalState is false, the player opens at this position. The list is posted as
        // sticky, so the player receives it whenever it registers.
        if (!normalState) {
            startActivity(RecorderPlayVideoActivity.class, new String[]{"position", position + "", "type", "type_event"}, 10001);
            EventBus.getDefault().postSticky(new PlayVideoDataEvent(videoBeanList));
        } else {
            checkbox.setPressed(true);
            if (checkbox.isChecked()) {
                checkbox.setChecked(false);
            } else {
                checkbox.setChecked(true);
            }
            checkbox.setPressed(false);
        }
    }

    private void resetItemPosition() {
        // Keeps each item's stored position equal to its index. onDismiss depends on this to
        // redraw the right rows.
        for (int i = 0; i < videoBeanList.size(); i++) {
            videoBeanList.get(i).setItemPosition(i);
        }
    }

    private void removeDeletedPhotos() {
        // Removes by equals, then renumbers and redraws the remaining items.
        videoBeanList.removeAll(deletedVideos);
        resetItemPosition();
        refreshUi();
    }

    @Override
    public void onItemLongClick(View itemView, int position, boolean normalState) {
        recorderAlbumActivity.select();
    }

    @Override
    public void OnCommandCallback(int result, CarControl.CommandResponseInfo info) {
        // A failed command or a refusal from the device closes the progress dialog and removes only
        // the batches already deleted.
        if (result != 0 || info.rval < 0) {
            if (!isDetached())
                progressDialog.dismiss();
            // Keeps only the first startIndex videos, the batches the device already confirmed.
            // With delete_num 3, a failure on the second batch gives startIndex 3, so three videos
            // are removed.
            deletedVideos = new ArrayList<>(deletedVideos.subList(0, Math.min(startIndex, deletedVideos.size())));
            removeDeletedPhotos();
            return;
        }
        // Only replies with msg_id 11 advance the batch; any other successful reply leaves the
        // state unchanged.
        if (info.msg_id == 11) {
            FileUtils.deleteLocalFile(deletedPaths, startIndex, delete_num);
            // Runs before startIndex advances, because it removes the same window of entries as
            // the batch just confirmed.
            removeVideoSpInfo();
            startIndex += delete_num;
            if (startIndex < deletedPaths.size()) {
                deleteFileByCount(deletedPaths, startIndex);
            } else {
                // The dialog and toast are skipped once detached, but the list is still updated.
                if (!isDetached()) {
                    progressDialog.dismiss();
                    Toast.makeText(MyApplication.getInstance(), getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
                }
                removeDeletedPhotos();
            }
        }
    }

    /**
     * 删除成功，移除了，其在pref内的移除
     */
    private void removeVideoSpInfo() {
        // Covers startIndex up to, but not including, startIndex plus delete_num, cut off at the
        // end of the list, so the last, shorter batch stays in range.
        for (int i = startIndex; i < deletedPaths.size() && i < startIndex + delete_num; i++) {
            SpUtils.remove(deletedPaths.get(i));
        }
    }
}
