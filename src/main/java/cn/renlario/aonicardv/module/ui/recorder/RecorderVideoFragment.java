/*
 * Lists the recorder's videos in a three-column grid grouped under headers, and deletes, downloads
 * or shares the checked ones. A sticky RecorderVideoDataEvent supplies the list, which is sorted
 * by the digits in each name, numbered with item positions and drawn by refreshUi. Thumbnails are
 * requested only for visible rows while scrolling is idle, and each arriving thumbnail refreshes
 * its row. Delete sends the checked paths to the device in batches of delete_num; each confirmed
 * batch has its local copies and stored preferences removed before the next batch is sent.
 * Download and share open a download dialog over the checked videos that are not yet downloaded.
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.renlario.aonicardv.MyApplication;
import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.bean.AlbumBean;
import cn.renlario.aonicardv.bean.VideoBean;
import cn.renlario.aonicardv.event.DeleteEvent;
import cn.renlario.aonicardv.event.DownLoadEvent;
import cn.renlario.aonicardv.event.LoadVideoEvent;
import cn.renlario.aonicardv.event.PlayVideoDataEvent;
import cn.renlario.aonicardv.event.RecorderShareEvent;
import cn.renlario.aonicardv.event.RecorderVideoDataEvent;
import cn.renlario.aonicardv.module.adpter.listener.OnAlbumItemClickListener;
import cn.renlario.aonicardv.module.adpter.listener.OnAlbumItemLongClickListener;
import cn.renlario.aonicardv.module.adpter.recorder.RecorderVideoAdapter;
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
 * function :  记录仪视频列表
 */
public class RecorderVideoFragment extends BaseFragment implements CarControl.OnCardvThumbnailCallback, OnAlbumItemClickListener, CarControl.OnCarControlCallback, OnAlbumItemLongClickListener, DialogInterface.OnDismissListener {

    private static String TAG = RecorderVideoFragment.class.getSimpleName();

    private View mLayoutNoDataView;

    private RecorderVideoAdapter videoAdapter = null;

    private RecorderAlbumActivity recorderAlbumActivity;

    private RecyclerView videoRv;

    private AlbumDecoration decoration;

    /**
     * The list shown by the grid; it is the list object received in RecorderVideoDataEvent,
     * sorted, renumbered and shrunk in place, and posted as is to the player.
     */
    private List<VideoBean> videoBeanList = null;

    /**
     * One header entry per group, rebuilt by setDecoration and read by the grid's span-size lookup
     * on every layout.
     */
    public List<AlbumDecoration.DecorationBean> decorationBeanList;

    private ProgressDialog progressDialog;

    private List<AlbumBean> result;

    private DialogUtils dialogUtils;

    private GridLayoutManager gridLayoutManager;

    /**
     * Checked videos and their remote paths for the current delete, filled in the same order so
     * index i of both lists is the same video; OnCommandCallback relies on this when it keeps only
     * the first startIndex videos after a failure.
     */
    private List<VideoBean> deletedVideos = null;

    private List<String> deletedPaths = null;


    /**
     * Index in deletedPaths where the batch being deleted starts; it grows by delete_num after
     * each confirmed batch.
     */
    private int startIndex;

    /**
     * Videos handed to the open download dialog; the dialog receives this same list, and onDismiss
     * refreshes their rows and empties it.
     */
    private List<VideoBean> downloadVideoBeans = new ArrayList<>();
    private RecorderAlbumDownloadDialog albumDownloadDialog;

    /**
     * True only while the share handler runs the download handler, so the dialog built there is
     * created in share mode.
     */
    private boolean isSharing;


    /**
     * Paths sent per delete command: 10 by default, set in initData to 5 for the LT chip and 3 for
     * the MSTAR chip.
     */
    private int delete_num = 10;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(R.layout.fragment_recorder_video);
    }

    @Override
    public void initVariable() {
        // The cast requires the host to be RecorderAlbumActivity; onItemLongClick calls it.
        recorderAlbumActivity = (RecorderAlbumActivity) getActivity();

        dialogUtils = new DialogUtils();
        progressDialog = dialogUtils.getProgressDialog(getActivity());

        // Left null so the first setDecoration builds the grid layout manager and attaches it to
        // the RecyclerView.
        gridLayoutManager = null;

    }

    @Override
    public void findViewById(View view) {
        mLayoutNoDataView = view.findViewById(R.id.layout_no_data_view);         //无数据界面
        videoRv = (RecyclerView) view.findViewById(R.id.rv_video);               //视频列表
        ViewUtil.showContentLayout(0, mLayoutNoDataView, videoRv);

    }

    private Handler mHandler = new Handler();

    @Override
    public void setListener() {
        videoRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Any movement stops thumbnail requests in progress; when scrolling settles, the
                // rows then visible are requested again.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    loadVideoThumbs();
                } else {
                    CarControl.doStopGetThumbnail();
                }
            }
        });
    }


    /**
     * 加载视频缩略图
     */
    private void loadVideoThumbs() {
        // Grid positions are used directly as indexes into videoBeanList.
        if (videoBeanList != null && !videoBeanList.isEmpty()) {

            if (videoRv == null) {
                return;
            }

            // gridLayoutManager is created in setDecoration, which refreshUi runs before calling
            // this method.
            int firstVisibleItemPosition = gridLayoutManager.findFirstVisibleItemPosition();

            int endVisibleItemPosition = gridLayoutManager.findLastVisibleItemPosition();


            int lastItemPosition = videoBeanList.size() - 1;

            // Before the first layout the manager reports RecyclerView.NO_POSITION (-1); the range
            // then falls back to the first 15 rows or all rows if fewer, e.g. 8 videos give 0..7
            // and 40 give 0..14.
            if (firstVisibleItemPosition < 0) {
                firstVisibleItemPosition = 0;
            }

            if (endVisibleItemPosition < 0) {
                if (lastItemPosition < 14) {
                    endVisibleItemPosition = lastItemPosition;
                } else {
                    endVisibleItemPosition = 14;
                }
            }

            List<Integer> indexList = new ArrayList<>();

            // Rows whose thumbnail is missing from CacheManager are queued for fetching; rows
            // already cached but not yet flagged as loaded are only rebound so they show the
            // cached image.
            for (int i = firstVisibleItemPosition; i <= endVisibleItemPosition; i++) {
                if (!CacheManager.checkCacheExist(videoBeanList.get(i).getPath())) {
                    indexList.add(i);
                } else {
                    if (!videoBeanList.get(i).isLoadStatus()) {
                        videoAdapter.notifyItemChanged(i);
                    }
                }
            }

            // Each fetched thumbnail is reported back through OnThumbnailGetted with its index.
            CarControl.doGetVideoThumbnail(videoBeanList, indexList, this);
        }
    }

    @Override
    public void initData() {

        // A null chip keeps the default batch size of 10.
        if (CarControl.DeviceInfo.chip != null) {
            if (CarControl.DeviceInfo.chip.equals("LT")) {
                delete_num = 5;
            } else if (CarControl.DeviceInfo.chip.equals("MSTAR")) {
                delete_num = 3;
            }
        }

        // The check avoids a second registration, which EventBus rejects with an exception;
        // registering also delivers a sticky RecorderVideoDataEvent posted earlier.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeleteEvent event) {
        if (isReturn()) {
            return;
        }

        deletedVideos = new ArrayList<>();
        deletedPaths = new ArrayList<>();

        for (VideoBean videoBean : videoBeanList) {
            if (videoBean.isCheck()) {
                deletedPaths.add(videoBean.getPath());
                deletedVideos.add(videoBean);
            }
        }

        // Batches go out one at a time: the next is sent only from OnCommandCallback after the
        // device confirms the current one.
        startIndex = 0;
        deleteFileByCount(deletedPaths, startIndex);

        progressDialog.setMessage(getString(R.string.recorder_album_delete_file_hint));
        progressDialog.setCancelable(true);

        progressDialog.show();

    }


    /**
     * True when there is nothing to act on or this fragment is not marked visible to the user, so
     * the delete, download and share events are then ignored here.
     */
    private boolean isReturn() {
        if (videoBeanList != null && !videoBeanList.isEmpty() && getUserVisibleHint()) {
            return false;
        } else {
            return true;
        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DownLoadEvent event) {

        if (isReturn()) {
            return;
        }


        // Only checked videos with status 0 are queued; setting status 1 keeps a later download
        // event from queueing them again.
        for (VideoBean videoBean : videoBeanList) {
            if (videoBean.isCheck()) {
                if (videoBean.getDownloadStatus() == 0) {
                    videoBean.setDownloadStatus(1);
                    downloadVideoBeans.add(videoBean);
                }
            }
        }

        // Nothing checked, or every checked video already downloaded or queued: no dialog opens.
        if (downloadVideoBeans.isEmpty()) {
            return;
        }

        // The dialog receives the shared queue, the full list and isSharing as it is at
        // construction; its sharePhoto override does nothing.
        albumDownloadDialog = new RecorderAlbumDownloadDialog(getActivity(), R.style.BaseDialogStyle, 1, isSharing, downloadVideoBeans, videoBeanList) {
            @Override
            public void sharePhoto(String path) {

            }
        };

        // Dismissing runs onDismiss, which refreshes the queued rows and empties the queue.
        albumDownloadDialog.setOnDismissListener(this);
        albumDownloadDialog.show();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RecorderShareEvent event) {

        if (isReturn()) {
            return;
        }
        // Takes the first checked video with status 3, which setVideoDownLoadStatus sets during
        // refreshUi when the local file exists.
        String path = null;
        for (VideoBean videoBean : videoBeanList) {
            if (videoBean.isCheck()) {
                if (videoBean.getDownloadStatus() == 3) {
                    path = videoBean.getPath();
                    break;
                }
            }
        }


        // With no downloaded pick, the download handler runs synchronously with isSharing set so
        // its dialog is built in share mode, and the flag is cleared right after; otherwise the
        // editor opens on the local copy of that pick.
        if (TextUtils.isEmpty(path)) {
            isSharing = true;
            onMessageEvent(new DownLoadEvent());
            isSharing = false;
        } else {
            String downloadPath = DownLoadManager.getInstance().getDownloadPathByRemotePath(1, path);
            startActivity(VideoEditActivity.class, new String[]{"video_url", downloadPath, "type", "recorder"});
        }


    }


    /**
     * Sends one batch starting at startIndex. A list of at most delete_num paths goes in one
     * command. Otherwise full batches are sent until only the remainder is left: 23 paths with
     * delete_num 10 give remainder 3, so starts 0 and 10 pass end arguments 9 and 19, and at start
     * 20 the 3 left equal the remainder, giving end 22. With 20 paths the remainder is 0 and every
     * batch is full.
     */
    private void deleteFileByCount(List<String> deletedPaths, int startIndex) {
        if (deletedPaths.size() > 0 && deletedPaths.size() <= delete_num) {
            CarControl.doDeleteFile("normal", deletedPaths, this);
        } else {
            int subList = deletedPaths.size() % delete_num;
            if (deletedPaths.size() - startIndex == subList) {
                CarControl.doDeleteFile("normal", ListUtils.subList(deletedPaths, startIndex, deletedPaths.size() - 1), this);
            } else {
                CarControl.doDeleteFile("normal", ListUtils.subList(deletedPaths, startIndex, startIndex + delete_num - 1), this);
            }
        }

    }

    /**
     * Rebuilds the grid from videoBeanList: rereads download states, reuses the adapter after the
     * first call, replaces the header decoration and requests visible thumbnails; a null or empty
     * list shows the empty view instead.
     */
    private void refreshUi() {

        if (videoBeanList != null && !videoBeanList.isEmpty()) {


            ViewUtil.showContentLayout(3, mLayoutNoDataView, videoRv);

            // Runs before the adapter binds, so rows reflect which files exist locally.
            setVideoDownLoadStatus(videoBeanList);


            // The adapter is created and registered on EventBus only once; onDestroy unregisters
            // it.
            if (videoAdapter == null) {
                videoAdapter = new RecorderVideoAdapter(videoBeanList, this);
                videoAdapter.registerEventBusForAdapter();

                videoAdapter.setOnItemClickListener(this);
                videoAdapter.setOnItemLongClickListener(this);

            } else {
                videoAdapter.setData(videoBeanList);
            }

            videoRv.setAdapter(videoAdapter);

            setDecoration();
            loadVideoThumbs();

        } else {
            ViewUtil.showContentLayout(1, mLayoutNoDataView, videoRv, R.mipmap.video_empty, getActivity().getResources().getString(R.string.video_empty_hint));
        }

    }


    /**
     * Groups the videos with AlbumBean and turns each group into a header entry holding its
     * position, date and video count.
     */
    private void setDecoration() {
        result = AlbumBean.getClassifyAlbumBeanByVideoBean(videoBeanList);

        decorationBeanList = getDecorationBeanByAlbumBean(result);

        // Made once with 3 columns; the span lookup reads the field decorationBeanList, so later
        // calls only replace that list.
        if (gridLayoutManager == null) {
            gridLayoutManager = new GridLayoutManager(getContext(), 3);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int i) {
                    return AoniBeanDecorationUtils.getSpanSize(decorationBeanList, i);
                }
            });
            videoRv.setLayoutManager(gridLayoutManager);
        }


        // The old decoration is removed first; otherwise each refresh would add another one and
        // headers would be drawn repeatedly.
        if (decoration != null) {
            videoRv.removeItemDecoration(decoration);
        }

        decoration = new AlbumDecoration(decorationBeanList);

        videoRv.addItemDecoration(decoration);
    }

    private List<AlbumDecoration.DecorationBean> getDecorationBeanByAlbumBean(List<AlbumBean> result) {

        List<AlbumDecoration.DecorationBean> decorationBeans = new ArrayList<>();

        for (int i = 0; i < result.size(); i++) {
            decorationBeans.add(new AlbumDecoration.DecorationBean(result.get(i).getPosition(), result.get(i).getDate(), result.get(i).getVideoBeanList().size()));
        }

        return decorationBeans;
    }

    public int getVideoNum() {
        return videoBeanList == null ? 0 : videoBeanList.size();
    }


    @Override
    public void onResume() {
        super.onResume();

        // Before the first data event the list is null and nothing is drawn; afterwards each
        // resume rebuilds the grid, which rereads download states from local files.
        if (videoBeanList != null) {
            refreshUi();
        }

    }

    /**
     * Deletes underscores, hyphens, colons and spaces and parses the rest, e.g. "12_34-56" gives
     * 123456; a null name, any other character left over or a value beyond the long range gives 0.
     */
    private long getNumOfName(String name) {
        if (name != null) {
            try {
                return Long.parseLong(name.replace("_", "").replace("-", "").replace(":", "").replace(" ", ""));
            } catch (Exception e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Sorts in place, largest number first; names giving 0 tie with each other and come after all
     * positive numbers, and Collections.sort keeps ties in their original order.
     */
    public void invertOrderList(List<VideoBean> videoBeanList) {
        Collections.sort(videoBeanList, new Comparator<VideoBean>() {
            @Override
            public int compare(VideoBean o1, VideoBean o2) {

                if (getNumOfName(o1.getName()) < getNumOfName(o2.getName())) {
                    return 1;
                } else if (getNumOfName(o1.getName()) == getNumOfName(o2.getName())) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });
    }

    /**
     * Sticky, so a list posted before this fragment registers still arrives; it is sorted and
     * renumbered before drawing because item positions are later used to refresh rows.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RecorderVideoDataEvent event) {
        if (event.videoBeanList != null) {
            videoBeanList = event.videoBeanList;
            invertOrderList(videoBeanList);
            resetItemPosition();
            refreshUi();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoadVideoEvent event) {

    }

    /**
     * Status 3 is set when the local file for the remote path exists; a video marked 3 whose file
     * is gone returns to 0; other statuses are left alone, so a queued video stays queued.
     */
    public void setVideoDownLoadStatus(List<VideoBean> videoBeans) {

        for (int i = 0; i < videoBeans.size(); i++) {
            String downloadPath = DownLoadManager.getInstance().getDownloadPathByRemotePath(1, videoBeans.get(i).getPath());

            if (new File(downloadPath).exists()) {
                videoBeans.get(i).setDownloadStatus(3);
            } else {

                if (videoBeans.get(i).getDownloadStatus() == 3) {
                    videoBeans.get(i).setDownloadStatus(0);
                }
            }

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Result code 200 from an opened activity (the player uses request code 10001) makes the
        // visible fragment renumber and redraw.
        if (getUserVisibleHint() && resultCode == 200) {
            resetItemPosition();
            refreshUi();
        }
    }

    /**
     * Stores each video's list index as its item position, which onDismiss uses to refresh rows;
     * it is rerun after sorting or removing videos.
     */
    private void resetItemPosition() {
        for (int i = 0; i < videoBeanList.size(); i++) {
            videoBeanList.get(i).setItemPosition(i);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (videoAdapter != null) {
            videoAdapter.unregisterEventBusForAdapter();
        }
    }

    @Override
    public void OnThumbnailGetted(int index) {
        // Indexes past the end of the current list, e.g. after a delete shrank it, are ignored.
        if (index < videoBeanList.size()) {
            videoBeanList.get(index).setLoadStatus(true);
            videoAdapter.notifyItemChanged(index);
        }
    }

    @Override
    public void onItemClick(CheckBox checkBox, int position, boolean isManage) {
        // Outside manage mode a tap opens the player at that position and posts the whole list as
        // a sticky event; in manage mode it toggles the row's checkbox, held pressed during the
        // change.
        if (!isManage) {
            startActivity(RecorderPlayVideoActivity.class, new String[]{"position", "" + position, "type", "type_normal"}, 10001);
            EventBus.getDefault().postSticky(new PlayVideoDataEvent(videoBeanList));
        } else {
            checkBox.setPressed(true);

            if (checkBox.isChecked()) {
                checkBox.setChecked(false);
            } else {
                checkBox.setChecked(true);
            }

            checkBox.setPressed(false);
        }
    }


    /**
     * Removes the deleted videos from the shared list, then renumbers and redraws.
     */
    private void removeDeletedPhotos() {
        videoBeanList.removeAll(deletedVideos);
        resetItemPosition();
        refreshUi();
    }

    @Override
    public void onItemLongClick(View view, int position, boolean isManage) {
        // A long press on any row calls the host activity's select(), whatever the position.
        recorderAlbumActivity.select();
    }


    @Override
    public void OnCommandCallback(int command, CarControl.CommandResponseInfo commandResponseInfo) {
        // A failed command or a refusal from the device closes the progress dialog and removes only
        // the batches already deleted.
        if (command != 0 || commandResponseInfo.rval < 0) {
            if (!isDetached())
                progressDialog.dismiss();
            // With delete_num 10, a failure on the third batch has startIndex 20, so only the
            // first 20 checked videos are removed from the list.
            deletedVideos = new ArrayList<>(deletedVideos.subList(0, Math.min(startIndex, deletedVideos.size())));
            removeDeletedPhotos();
            return;
        }
        // 11: delete-file response
        if (commandResponseInfo.msg_id == 11) {
            // Local copies and stored preferences for the confirmed batch are removed before
            // startIndex advances, since both use startIndex to find the batch.
            FileUtils.deleteLocalFile(deletedPaths, startIndex, delete_num);
            removeVideoSpInfo();
            startIndex = startIndex + delete_num;
            // Paths left: send the next batch; otherwise the delete is finished and the list is
            // updated once.
            if (startIndex < deletedPaths.size()) {
                deleteFileByCount(deletedPaths, startIndex);
            } else {
                if (!isDetached()) {
                    progressDialog.dismiss();
                    Toast.makeText(MyApplication.getInstance(), getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
                }

                removeDeletedPhotos();
            }

        }
    }

    /**
     * Removes the stored preference keyed by each path in the current batch, stopping at the list
     * end for a short last batch, e.g. start 20 of 23 paths covers 20 to 22.
     */
    private void removeVideoSpInfo() {

        for (int i = startIndex; i < deletedPaths.size() && i < startIndex + delete_num; i++) {
            SpUtils.remove(deletedPaths.get(i));
        }

    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {

        // Each queued video's row is refreshed by its stored item position so its download state
        // redraws; the queue is then emptied for the next download event.
        for (int i = 0; i < downloadVideoBeans.size(); i++) {
            videoAdapter.notifyItemChanged(downloadVideoBeans.get(i).getItemPosition());
        }

        downloadVideoBeans.clear();
    }
}
