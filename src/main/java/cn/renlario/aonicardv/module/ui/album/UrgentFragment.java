/*
 * Shows the videos found under DownLoadManager.URGENT_VIDEO_PATH in a three-column grid grouped by
 * date, with one header decoration per group. getData loads the list synchronously, or uses an
 * empty list without external storage permission, and then posts a message. The handler stops the
 * refresh spinner, switches between the empty hint and the content, passes the list to the adapter
 * and rebuilds the grouping through setDecoration. videoBeanList is the state shared by the delete
 * handler, the click handler and the getters. EventBus events arrive only while the fragment is
 * registered, which follows setUserVisibleHint.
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
import cn.renlario.aonicardv.module.adpter.album.UrgentVideoAdapter;
import cn.renlario.aonicardv.module.adpter.listener.OnAlbumItemClickListener;
import cn.renlario.aonicardv.module.adpter.listener.OnAlbumItemLongClickListener;
import cn.renlario.aonicardv.module.ui.base.BaseFragment;
import cn.renlario.aonicardv.net.download.DownLoadManager;
import cn.renlario.aonicardv.util.AoniBeanDecorationUtils;
import cn.renlario.aonicardv.util.DialogUtils;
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

public class UrgentFragment extends BaseFragment implements OnAlbumItemLongClickListener, OnAlbumItemClickListener {
    RecyclerView urgentRv;
    private SwipeRefreshLayout mSwipe;
    private UrgentVideoAdapter videoAdapter;
    private View mLayoutNoDataView;
    /**
     * Date groups built from videoBeanList; each setDecoration call replaces them.
     */
    private List<AlbumBean> result;
    /**
     * Replaced as a whole by every getData call, and shrunk in place by deletions.
     */
    public List<VideoBean> videoBeanList;
    /**
     * Scratch list for one delete pass; it is cleared after its entries are removed from
     * videoBeanList.
     */
    private List<VideoBean> deleteBeans = new ArrayList<>();
    private GridLayoutManager gridLayoutManager;
    private AlbumDecoration decoration;
    /**
     * The span lookup reads this field on every call, so reassigning it updates the row layout
     * without a new layout manager.
     */
    public List<AlbumDecoration.DecorationBean> decorationBeanList;
    private ProgressDialog progressDialog;
    private DialogUtils dialogUtils;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(R.layout.fragment_urgent);
    }

    @Override
    public void initVariable() {
        dialogUtils = new DialogUtils();
        progressDialog = dialogUtils.getProgressDialog(getContext());
        // Left null so that the first setDecoration call creates the layout manager and installs
        // it.
        gridLayoutManager = null;
    }

    @Override
    public void findViewById(View rootView) {
        mLayoutNoDataView = rootView.findViewById(R.id.layout_no_data_view);
        mSwipe = rootView.findViewById(R.id.srl_urgent);
        urgentRv = rootView.findViewById(R.id.rv_urgent);
        ViewUtil.showContentLayout(0, mLayoutNoDataView, mSwipe);

        // An adapter left from an earlier view creation is unregistered before a new one replaces
        // it; initData registers the current one.
        if (videoAdapter != null) {
            videoAdapter.unregisterEventBusForAdapter();
        }
        videoAdapter = new UrgentVideoAdapter(this);
        urgentRv.setAdapter(videoAdapter);
    }

    @Override
    public void setListener() {
        mSwipe.setColorSchemeResources(R.color.com_background3);
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // In edit mode the pull is cancelled at once and no reload happens.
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

    @Override
    public void onResume() {
        super.onResume();
        // A missing or empty list triggers a full reload; otherwise the cached list is shown again
        // and its decoration rebuilt.
        if (videoBeanList == null || videoBeanList.isEmpty()) {
            getData();
        } else {
            ViewUtil.showContentLayout(3, mLayoutNoDataView, mSwipe);
            videoAdapter.notifyDataSetChanged();
            setDecoration();
        }
    }

    private void setDecoration() {
        result = AlbumBean.getClassifyAlbumBeanByVideoBean(videoBeanList);
        this.decorationBeanList = getDecorationBeanByAlbumBean(result);
        // The layout manager is installed only once; later calls only refresh the groups that its
        // span lookup reads.
        if (gridLayoutManager == null) {
            gridLayoutManager = new GridLayoutManager(getContext(), 3);
            //设置分组头，使分组头占一整行
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With 3 columns, a header position is expected to get a span of 3 so it fills
                    // a whole row.
                    return AoniBeanDecorationUtils.getSpanSize(decorationBeanList, position);
                }
            });
            urgentRv.setLayoutManager(gridLayoutManager);
        }
        // The old decoration is removed first; otherwise every rebuild would stack another set of
        // headers.
        if (decoration != null) {
            urgentRv.removeItemDecoration(decoration);
        }
        decoration = new AlbumDecoration(decorationBeanList);
        urgentRv.addItemDecoration(decoration);
    }

    private List<AlbumDecoration.DecorationBean> getDecorationBeanByAlbumBean(List<AlbumBean> datas) {
        List<AlbumDecoration.DecorationBean> decorationBeanList = new ArrayList<>();
        // One DecorationBean per group, holding the group's start position, date and video count;
        // for example, groups of 2 and 4 videos give counts 2 and 4.
        for (int i = 0; i < datas.size(); i++) {
            decorationBeanList.add(new AlbumDecoration.DecorationBean(datas.get(i).getPosition(), datas.get(i).getDate(), datas.get(i).getVideoBeanList().size()));
        }
        return decorationBeanList;
    }

    /**
     * Runs on the main thread, so the file deletions below block the UI while the progress dialog
     * is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LocalDeleteEvent event) {
        progressDialog.setMessage(getString(R.string.recorder_album_delete_file_hint));
        progressDialog.setCancelable(false);
        progressDialog.show();
        for (int i = 0; i < videoBeanList.size(); i++) {
            if (videoBeanList.get(i).isCheck()) {
                File file = new File(videoBeanList.get(i).getPath());
                boolean isDeleted = file.delete();
                // The GPS file derived from the video path is deleted whether or not the video
                // file deletion succeeded.
                new File(DownLoadManager.getInstance().getGpsPathPathByDownloadPath(videoBeanList.get(i).getPath())).delete();
                // Only videos whose files were actually deleted leave the list; a failed deletion
                // keeps the entry and its check mark.
                if (isDeleted) {
                    deleteBeans.add(videoBeanList.get(i));
                }
            }
        }
        if (deleteBeans.size() > 0) {
            videoBeanList.removeAll(deleteBeans);
            deleteBeans.clear();
            // The handler already runs on the UI thread, so this runnable executes immediately.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (videoBeanList == null || videoBeanList.isEmpty()) {
                        ViewUtil.showContentLayout(1, mLayoutNoDataView, mSwipe, R.mipmap.video_empty, getActivity().getResources().getString(R.string.urgent_video_empty_hint));
                    } else {
                        videoAdapter.setData(videoBeanList);
                        // Setting the adapter again makes the RecyclerView rebind every row after
                        // the removal.
                        urgentRv.setAdapter(videoAdapter);
                        setDecoration();
                    }
                    progressDialog.dismiss();
                    Toast.makeText(MyApplication.getInstance(), getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // When nothing was deleted, the dialog is closed without a toast and the list is left
            // as it was.
            progressDialog.dismiss();
        }
    }

    /**
     * 获取视频总数
     */
    public int getVideoNum() {
        // Returns 0 before the first load.
        if (videoBeanList == null) {
            return 0;
        } else {
            return videoBeanList.size();
        }
    }


    /**
     * 获取第一个被选中的视频
     */
    public VideoBean getSelectedPhotoBean() {
        // Scans in list order and returns the first checked video, or null if none is checked.
        for (int i = 0; i <  videoBeanList.size(); i++) {
            if( videoBeanList.get(i).isCheck()) {
                return videoBeanList.get(i);
            }
        }
        return null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Registration follows visibility, so only the visible fragment handles LocalDeleteEvent
        // and PremissionEvent.
        if(!isVisibleToUser) {
            EventBus.getDefault().unregister(this);
        } else {
            EventBus.getDefault().register(this);
        }
    }
    @Override
    public void onItemLongClick(View view, int position, boolean isLongPressDragEnabled) {
        // Only the event is posted; the view, position and drag flag are ignored.
        EventBus.getDefault().post(new LongClickEditEvent());
    }

    @Override
    public void onItemClick(CheckBox currentCheckBox, int position, boolean isEditMode) {
        if (!isEditMode) {
            // Request code 10001 and the "position" extra go to PlayVideoActivity; the list itself
            // follows as a sticky event, which a subscriber receives even if it registers after
            // the post.
            startActivity(PlayVideoActivity.class, "position", position, 10001);
            EventBus.getDefault().postSticky(new PlayVideoDataEvent(videoBeanList));
        } else {
            // In edit mode a tap only toggles the check box, marking it pressed during the toggle.
            currentCheckBox.setPressed(true);
            if (currentCheckBox.isChecked()) {
                currentCheckBox.setChecked(false);
            } else {
                currentCheckBox.setChecked(true);
            }
            currentCheckBox.setPressed(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both the fragment and its adapter are unregistered, since each holds its own
        // subscription.
        EventBus.getDefault().unregister(this);
        videoAdapter.unregisterEventBusForAdapter();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads only when this fragment is visible and the result code is 200.
        if (getUserVisibleHint() == true && resultCode == 200) {
            //result_OK==200 时更新
            getData();
        }
    }

    /**
     * 权限事件：当前Tab等于1时刷新数据。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PremissionEvent event) {
        if (event.tab == 1) {
            //如果没有予外部存储的权限，数据就为空。所以需要刷新界面。
            getData();
        }
    }




    /**
     * Message code used by getData to signal that videoBeanList has been replaced.
     */
    private final int MSG_GETINFO_SUSSCES = 200;
    private void getData() {
        // Without external storage permission the list is set to empty, so the handler shows the
        // empty-state hint.
        if (PermissionUtil.checkExternalStorage(getActivity())) {
            videoBeanList = VideoUtils.getVideo(DownLoadManager.URGENT_VIDEO_PATH);
            // The load itself is synchronous; only the UI update is deferred to the handler.
            mHandler.sendEmptyMessage(MSG_GETINFO_SUSSCES);
        } else {
            videoBeanList = new ArrayList<>();
            mHandler.sendEmptyMessage(MSG_GETINFO_SUSSCES);
        }
    }

    /**
     * Created with no looper argument, so it binds to the looper of the thread that constructed
     * the fragment.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GETINFO_SUSSCES:
                    mSwipe.setRefreshing(false);
                    // showContentLayout mode 1 with the empty image and hint is used for an empty
                    // list, mode 3 otherwise.
                    if (videoBeanList == null || videoBeanList.isEmpty()) {
                        ViewUtil.showContentLayout(1, mLayoutNoDataView, mSwipe, R.mipmap.video_empty, getActivity().getResources().getString(R.string.urgent_video_empty_hint));
                    } else {
                        ViewUtil.showContentLayout(3, mLayoutNoDataView, mSwipe);
                    }
                    // The adapter gets the list even when it is empty, so rows from a previous
                    // load are replaced.
                    videoAdapter.setData(videoBeanList);
                    setDecoration();
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
