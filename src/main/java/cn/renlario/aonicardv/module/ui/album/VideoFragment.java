/*
 * Shows locally downloaded videos in a three-column grid grouped under date headers, and handles
 * playing, selecting and deleting them. getData scans the download folder, or uses an empty list
 * without storage permission. It then posts a message whose handler stops the refresh spinner,
 * switches the empty placeholder, hands the list to VideoAdapter and calls setDecoration.
 * setDecoration groups the list by date into decorationBeanList, which both the span lookup and
 * the header decoration read. videoBeanList is the shared state: loads replace it, the delete
 * event prunes it, and taps post it to the player.
 */
package cn.renlario.aonicardv.module.ui.album;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.renlario.aonicardv.MyApplication;
import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.bean.AlbumBean;
import cn.renlario.aonicardv.bean.VideoBean;
import cn.renlario.aonicardv.event.LocalDeleteEvent;
import cn.renlario.aonicardv.event.LongClickEditEvent;
import cn.renlario.aonicardv.event.PlayVideoDataEvent;
import cn.renlario.aonicardv.event.PremissionEvent;
import cn.renlario.aonicardv.module.adpter.album.VideoAdapter;
import cn.renlario.aonicardv.module.adpter.listener.OnAlbumItemClickListener;
import cn.renlario.aonicardv.module.adpter.listener.OnAlbumItemLongClickListener;
import cn.renlario.aonicardv.module.ui.base.BaseFragment;
import cn.renlario.aonicardv.net.download.DownLoadManager;
import cn.renlario.aonicardv.util.AoniBeanDecorationUtils;
import cn.renlario.aonicardv.util.DialogUtils;
import cn.renlario.aonicardv.util.LogUtil;
import cn.renlario.aonicardv.util.ViewUtil;
import cn.renlario.aonicardv.util.permission.PermissionUtil;
import cn.renlario.aonicardv.util.ui.VideoUtils;
import cn.renlario.aonicardv.widget.AlbumDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoFragment extends BaseFragment implements OnAlbumItemLongClickListener, OnAlbumItemClickListener {
    RecyclerView videoRv;
    private VideoAdapter videoAdapter;
    private SwipeRefreshLayout mSwipe;
    private View mLayoutNoDataView;
    private ProgressDialog progressDialog;
    private AlbumDecoration decoration;
    private DialogUtils dialogUtils;
    GridLayoutManager gridLayoutManager;

    /**
     * Current videos in display order; getData replaces it as a whole, and deletion prunes it in
     * place. The adapter, the play event and the selection lookup all read it.
     */
    public List<VideoBean> videoBeanList;
    /**
     * One entry per date group. The span lookup reads this field on every call, so reassigning it
     * in setDecoration takes effect without a new layout manager.
     */
    public List<AlbumDecoration.DecorationBean> decorationBeanList;
    private List<AlbumBean> result;
    /**
     * Scratch list of videos whose files were removed in the current delete pass; it is emptied
     * after each use.
     */
    private List<VideoBean> deleteBeans = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return initView(R.layout.fragment_video);
    }

    @Override
    public void initVariable() {
        dialogUtils = new DialogUtils();
        progressDialog = dialogUtils.getProgressDialog(getContext());
        // Runs after findViewById, because initView calls findViewById from onCreateView before
        // onActivityCreated. Clearing the manager here makes setDecoration build a fresh one and
        // attach it to the newly inflated RecyclerView.
        gridLayoutManager = null;
    }

    @Override
    public void findViewById(View view) {
        mLayoutNoDataView = view.findViewById(R.id.layout_no_data_view);
        mSwipe = (SwipeRefreshLayout) view.findViewById(R.id.srl_video);
        videoRv = (RecyclerView) view.findViewById(R.id.rv_video);
        ViewUtil.showContentLayout(0, mLayoutNoDataView, mSwipe);
        // The view can be inflated again for the same fragment instance, so the previous adapter's
        // EventBus subscription is dropped before that adapter is replaced.
        if (videoAdapter != null) {
            videoAdapter.unregisterEventBusForAdapter();
        }
        videoAdapter = new VideoAdapter(this);
        videoRv.setAdapter(videoAdapter);
    }

    @Override
    public void setListener() {

        mSwipe.setColorSchemeResources(R.color.com_background3);
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloading would rebuild videoBeanList from fresh beans, so in edit mode a pull
                // only stops the spinner.
                if (videoAdapter.isEditMode()) {
                    mSwipe.setRefreshing(false);
                } else {
                    getData();
                }
            }
        });

        videoAdapter.setOnItemClickListener(this);
        videoAdapter.setOnItemLongClickListener(this);
    }

    @Override
    public void initData() {
        videoAdapter.registerEventBusForAdapter();
        getData();
    }

    /**
     * 按照日期分类
     */
    private void setDecoration() {
        // Groups the current videos by date, then derives one decoration entry per group. For
        // example, groups of 4 and 2 videos give two entries with counts 4 and 2, and both the
        // grid spans and the headers read those entries.
        result = AlbumBean.getClassifyAlbumBeanByVideoBean(videoBeanList);
        LogUtil.e("devTest1022", "-------------result:" + result.toString());
        decorationBeanList = getDecorationBeanByAlbumBean(result);
        // The manager is created only once per view, with three columns. Later calls keep it and
        // only swap the data its span lookup reads.
        if (gridLayoutManager == null) {
            gridLayoutManager = new GridLayoutManager(getContext(), 3);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {//跨列字段
                @Override
                public int getSpanSize(int position) {
                    return AoniBeanDecorationUtils.getSpanSize(decorationBeanList, position);
                }
            });
            videoRv.setLayoutManager(gridLayoutManager);
        }

        // Removing the old decoration first keeps exactly one set of date headers on the list.
        if (decoration != null) {
            videoRv.removeItemDecoration(decoration);
        }
        decoration = new AlbumDecoration(decorationBeanList);
        videoRv.addItemDecoration(decoration);
    }

    private List<AlbumDecoration.DecorationBean> getDecorationBeanByAlbumBean(List<AlbumBean> beanList) {
        List<AlbumDecoration.DecorationBean> decorationBeanList = new ArrayList<>();
        for (int i = 0; i < beanList.size(); i++) {
            // Copies each group's start position, date and video count, keeping the order of the
            // groups.
            decorationBeanList.add(new AlbumDecoration.DecorationBean(beanList.get(i).getPosition(),
                    beanList.get(i).getDate(), beanList.get(i).getVideoBeanList().size()));
        }
        return decorationBeanList;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LocalDeleteEvent event) {
        // The user cannot dismiss this dialog; it is closed in both branches below.
        progressDialog.setMessage(getString(R.string.recorder_album_delete_file_hint));
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Only checked items are processed. The GPS companion file, whose path DownLoadManager
        // derives from the video path, is deleted too, but its result does not affect the list.
        for (int i = 0; i < videoBeanList.size(); i++) {
            if (videoBeanList.get(i).isCheck()) {
                File file = new File(videoBeanList.get(i).getPath());
                boolean isDelete = file.delete();
                File gpsFile = new File(DownLoadManager.getInstance().getGpsPathPathByDownloadPath(videoBeanList.get(i).getPath()));
                gpsFile.delete();
                // A video leaves the list only when its own file was really deleted, so after a
                // failed delete it stays visible and still checked.
                if (isDelete) {
                    deleteBeans.add(videoBeanList.get(i));
                }
            }
        }
        if (deleteBeans.size() > 0) {
            // Removal happens after the loop so indexes stay valid during the iteration; the
            // scratch list is then cleared for the next event.
            videoBeanList.removeAll(deleteBeans);
            deleteBeans.clear();

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // If every video was deleted, the empty placeholder replaces the list instead
                    // of headers being rebuilt for no items.
                    if (videoBeanList != null && !videoBeanList.isEmpty()) {

                        videoAdapter.notifyDataSetChanged();
                        setDecoration();
                    } else {
                        ViewUtil.showContentLayout(1, mLayoutNoDataView, mSwipe,
                                R.mipmap.video_empty, getActivity().getResources().getString(R.string.video_empty_hint));
                    }
                    progressDialog.dismiss();
                    Toast.makeText(MyApplication.getInstance(), getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
                }
            });

        } else {
            // Nothing was deleted, so the list is left as it is and only the dialog closes.
            progressDialog.dismiss();
        }

    }

    /**
     * Returns 0 before the first load, while the list is still null.
     */
    public int getVideoNum() {
        return videoBeanList == null ? 0 : videoBeanList.size();
    }

    /**
     * Returns the first checked video in list order, or null when none is checked.
     */
    public VideoBean getSelectedPhotoBean() {
        for (int i = 0; i < videoBeanList.size(); i++) {
            if (videoBeanList.get(i).isCheck()) {
                return videoBeanList.get(i);

            }
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive while the fragment is not the visible page are ignored; a result
        // code of 200 reloads the files from storage.
        if (!getUserVisibleHint())
            return;
        if (resultCode == 200) {
            getData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When data is already loaded, returning only redraws it and rebuilds the headers; with no
        // data, a full load runs.
        if (videoBeanList != null && !videoBeanList.isEmpty()) {
            ViewUtil.showContentLayout(3, mLayoutNoDataView, videoRv);
            videoAdapter.notifyDataSetChanged();
            setDecoration();
        } else {
            getData();
        }
    }

    @Override
    public void onItemLongClick(View view, int position, boolean isEdit) {

        // Every long press, whatever the item, posts the same event, and the event's subscribers
        // decide what follows.
        EventBus.getDefault().post(new LongClickEditEvent());
    }

    @Override
    public void onItemClick(CheckBox view, int position, boolean isEdit) {

        if (!isEdit) {
            // Outside edit mode, the player starts with the tapped position and request code
            // 10001. The full list is posted sticky, so a subscriber that registers after this
            // post still receives it.
            startActivity(PlayVideoActivity.class, "position", position, 10001);
            EventBus.getDefault().postSticky(new PlayVideoDataEvent(videoBeanList));
        } else {
            // In edit mode a tap only flips the check box, between setting and clearing its
            // pressed state.
            view.setPressed(true);
            if (view.isChecked()) {
                view.setChecked(false);
            } else {
                view.setChecked(true);
            }

            view.setPressed(false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Because the subscription follows page visibility, this fragment receives delete and
        // permission events only while it is the visible page.
        if (!isVisibleToUser) {
            EventBus.getDefault().unregister(this);
        } else {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        videoAdapter.unregisterEventBusForAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PremissionEvent premissionEvent) {
        if (premissionEvent.tab == 0) {
            getData();
        }

    }

    private void getData() {
        // The directory scan runs synchronously on the calling thread. Without storage permission
        // an empty list is used, so the handler still stops the spinner and shows the empty view.
        if (PermissionUtil.checkExternalStorage(getActivity())) {
            videoBeanList = VideoUtils.getVideo(DownLoadManager.NORMAL_VIDEO_PATH);
            mHandler.sendEmptyMessage(MSG_GETINFO_SUSSCES);
        } else {
            videoBeanList = new ArrayList<>();
            mHandler.sendEmptyMessage(MSG_GETINFO_SUSSCES);
        }

    }

    /**
     * Message code for a finished load; it is the only code the handler acts on.
     */
    private final int MSG_GETINFO_SUSSCES = 200;

    /**
     * Bound to the looper of the thread that constructs the fragment; it applies a finished load
     * to the views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GETINFO_SUSSCES:
                    //隐藏刷新
                    mSwipe.setRefreshing(false);

                    //判断是否有数据,没有显示无数据默认图片
                    if (videoBeanList == null || videoBeanList.isEmpty()) {
                        ViewUtil.showContentLayout(1, mLayoutNoDataView, mSwipe,
                                R.mipmap.video_empty, getActivity().getResources().getString(R.string.video_empty_hint));
                    } else {
                        ViewUtil.showContentLayout(3, mLayoutNoDataView, mSwipe);
                    }

                    //告诉适配器数据改变了
                    videoAdapter.setData(videoBeanList);

                    // Headers are rebuilt after every load, including an empty one, so stale
                    // groups from the previous list are replaced.
                    setDecoration();

                    break;
            }
            super.handleMessage(msg);
        }
    };
}
