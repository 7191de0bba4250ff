/*
 * Shows the recorder's photos in a three-column grid grouped by date, and handles delete, download
 * and share of the checked photos. The photo list arrives in a sticky RecorderPhotoDataEvent and
 * is sorted newest first. Each item's position is then set to its index, and the grid, decorations
 * and visible thumbnails are rebuilt. Scrolling stops thumbnail fetches and fetches them again
 * once the list is idle. Deletion runs in batches: each device reply to a batch triggers the next
 * batch until every checked path is gone, and then the deleted beans leave the list.
 */
package cn.renlario.aonicardv.module.ui.recorder;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.renlario.aonicardv.MyApplication;
import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.bean.AlbumBean;
import cn.renlario.aonicardv.bean.PhotoBean;
import cn.renlario.aonicardv.event.BigImageDataEvent;
import cn.renlario.aonicardv.event.DeleteEvent;
import cn.renlario.aonicardv.event.DownLoadEvent;
import cn.renlario.aonicardv.event.LoadPhotoEvent;
import cn.renlario.aonicardv.event.RecorderPhotoDataEvent;
import cn.renlario.aonicardv.event.RecorderShareEvent;
import cn.renlario.aonicardv.module.adpter.listener.OnAlbumItemClickListener;
import cn.renlario.aonicardv.module.adpter.listener.OnAlbumItemLongClickListener;
import cn.renlario.aonicardv.module.adpter.recorder.RecorderPhotoAdapter;
import cn.renlario.aonicardv.module.ui.base.BaseFragment;
import cn.renlario.aonicardv.net.download.DownLoadManager;
import cn.renlario.aonicardv.util.AoniBeanDecorationUtils;
import cn.renlario.aonicardv.util.DialogUtils;
import cn.renlario.aonicardv.util.FileUtils;
import cn.renlario.aonicardv.util.ListUtils;
import cn.renlario.aonicardv.util.ViewUtil;
import cn.renlario.aonicardv.widget.AlbumDecoration;
import cn.renlario.aonicardv.widget.RecorderAlbumDownloadDialog;
import cn.renlario.aonicardv.widget.SharePopupwindow;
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

public class RecorderPhotoFragment extends BaseFragment implements CarControl.OnCardvThumbnailCallback, OnAlbumItemClickListener, CarControl.OnCarControlCallback, OnAlbumItemLongClickListener, DialogInterface.OnDismissListener {

    public RecyclerView photoRv;    //   照片的RecyclerView
    private RecorderAlbumActivity activity;   //录播文件的主界面
    private RelativeLayout mRoot;//根布局
    GridLayoutManager gridLayoutManager;
    private Handler mHandler = new Handler();
    private RecorderPhotoAdapter photoAdapter = null;//照片fragment的Adapter
    private List<PhotoBean> photoBeanList = null; //照片文件列表
    public List<AlbumDecoration.DecorationBean> decorationBeanList; //分割装饰的数据列表
    private DialogUtils dialogUtils; //对话框工具
    private ProgressDialog progressDialog;//进度条
    private AlbumDecoration decoration;//列表的分割装饰
    private List<AlbumBean> result; //分类后的相册列表
    private List<PhotoBean> deletedPhotos = null;//被删除的照片
    private List<PhotoBean> downloadPhotoBeans = new ArrayList<>();//待下载文件
    /**
     * Largest number of paths sent in one delete command; initData lowers it to 5 for an "LT" chip
     * and 3 for a "MSTAR" chip.
     */
    private int delete_num = 10;
    private SharePopupwindow mSharePopWindow;//分享的弹窗
    /**
     * Index in deletedPaths of the first path of the batch being deleted; it is advanced by
     * delete_num after each confirmed batch.
     */
    private int startIndex;//删除文件时的开始坐标
    private boolean isSharing;//是否为分享而下载
    private View mLayoutNoDataView;//无数据的布局
    /**
     * Filled in the same loop and order as deletedPhotos, so index i of both lists refers to the
     * same photo; the failure path relies on this.
     */
    private List<String> deletedPaths = null; //删除文件的地址
    private RecorderAlbumDownloadDialog albumDownloadDialog;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return initView(R.layout.fragment_recorder_photo);

    }

    @Override
    public void initVariable() {
        //dialog的创建
        dialogUtils = new DialogUtils();
        progressDialog = dialogUtils.getProgressDialog(getContext());
        // Cleared so that the next setDecoration builds a new layout manager and attaches it to
        // this view's RecyclerView.
        gridLayoutManager = null;
    }

    @Override
    public void findViewById(View view) {
        photoRv = (RecyclerView) view.findViewById(R.id.rv_photo);
        mLayoutNoDataView = (View) view.findViewById(R.id.layout_no_data_view);
        mRoot = (RelativeLayout) view.findViewById(R.id.ll_mroot);
        ViewUtil.showContentLayout(0, mLayoutNoDataView, photoRv);

    }

    @Override
    public void setListener() {

        photoRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Fetching only when idle keeps requests to the rows that stay on screen; any
                // movement cancels fetches for rows that are scrolled past.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    loadPhotoThumbs();

                } else {
                    CarControl.doStopGetThumbnail();
                }
            }
        });
    }

    @Override
    public void initData() {
        //删除文件一次删除的最大个数
        if (CarControl.DeviceInfo.chip != null) {
            if (CarControl.DeviceInfo.chip != null && CarControl.DeviceInfo.chip.equals("LT")) {
                delete_num = 5;
            } else if (CarControl.DeviceInfo.chip != null && CarControl.DeviceInfo.chip.equals("MSTAR")) {
                delete_num = 3;
            }
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        activity = (RecorderAlbumActivity) getActivity();
    }

    /**
     * Requests thumbnails only for visible rows that have no cache entry; rows already cached but
     * not yet marked loaded are just redrawn by the adapter.
     */
    private void loadPhotoThumbs() {
        if (photoBeanList == null || photoBeanList.isEmpty() || photoRv == null) {
            return;
        }
        //获取可见项
        int first = gridLayoutManager.findFirstVisibleItemPosition();
        int end = gridLayoutManager.findLastVisibleItemPosition();
        int size = photoBeanList.size() - 1;
        if (first < 0) {
            first = 0;
        }
        // Before the first layout no position is known, so the first 15 rows are assumed; with 8
        // photos, size is 7 and end becomes 7.
        if (end < 0) {
            end = 14;
            if (size < end) {
                end = size;
            }
        }
        List<Integer> positions = new ArrayList<>();
        for (int i = first; i <= end; i++) {
            if (!CacheManager.checkCacheExist(photoBeanList.get(i).getPath())) {
                positions.add(i);
            } else {
                if (!photoBeanList.get(i).isLoadStatus()) {
                    //本地存在，更新视图
                    photoAdapter.notifyItemChanged(i);
                }
            }
        }
        //只对可视区域的缩略图进行异步获取
        CarControl.doGetPhotoThumbnail(photoBeanList, positions, this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoadPhotoEvent event) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeleteEvent event) {
        // Every registered photo and video page receives the same bus events, so only a visible
        // page with photos acts on them.
        if (isReturn()) {
            return;
        }
        deletedPhotos = new ArrayList<>();
        deletedPaths = new ArrayList<>();
        for (PhotoBean photoBean : photoBeanList) {
            if (photoBean.isCheck()) {
                deletedPaths.add(photoBean.getPath());
                deletedPhotos.add(photoBean);
            }
        }
        // The delete commands are chained: each successful reply in OnCommandCallback sends the
        // next batch from startIndex.
        startIndex = 0;
        deleteFileByCount(deletedPaths, startIndex);
        progressDialog.setMessage(getString(R.string.recorder_album_delete_file_hint));
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    private boolean isReturn() {
        return (photoBeanList == null || photoBeanList.isEmpty() || !getUserVisibleHint());
    }

    /**
     * 去下载，弹出对话框
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DownLoadEvent event) {
        if (isReturn()) {
            return;
        }
        for (PhotoBean bean : photoBeanList) {
            //判断当前文件已选中并且当前未在下载
            if (bean.isCheck() && bean.getDownloadStatus() == 0) {
                bean.setDownloadStatus(1);
                downloadPhotoBeans.add(bean);
            }
        }
        // Nothing new to download, so no dialog is shown.
        if (downloadPhotoBeans.isEmpty()) {
            return;
        }
        albumDownloadDialog = new RecorderAlbumDownloadDialog(getActivity(), R.style.BaseDialogStyle, 0, isSharing, downloadPhotoBeans, null) {
            @Override
            public void sharePhoto(String localPath) {
                if (localPath != null) {
                    goShare(localPath);
                }
            }
        };
        albumDownloadDialog.setOnDismissListener(this);
        albumDownloadDialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RecorderShareEvent event) {
        if (isReturn()) {
            return;
        }
        String path = null;
        for (int i = 0; i < photoBeanList.size(); i++) {
            // A status of 3 is set by setPhotoDownLoadStatus when the local copy exists, so the
            // first checked photo already on the phone is shared directly.
            if (photoBeanList.get(i).isCheck() && photoBeanList.get(i).getDownloadStatus() == 3) {
                path = photoBeanList.get(i).getPath();
                break;
            }
        }
        if (path != null) {
            goShare(path);
        } else {
            //有未下载分享文件
            isSharing = true;
            // The call is synchronous, so the dialog built inside it sees isSharing as true, and
            // the flag is then reset for plain downloads.
            onMessageEvent(new DownLoadEvent());
            isSharing = false;
        }

    }

    //删除文件
    private void deleteFileByCount(List<String> list, int startIndex) {
        // Example with delete_num 10 and 23 paths: yu is 3, the batches get end arguments 9, 19
        // and then 22, because at startIndex 20 the 3 remaining paths equal yu. With 20 paths yu
        // is 0, so every batch is full.
        if (list.size() > 0 && list.size() <= delete_num) {
            CarControl.doDeleteFile("photo", list, this);
        } else {
            int yu = list.size() % delete_num;
            if (list.size() - startIndex == yu) {
                List<String> paths = ListUtils.subList(list, startIndex, list.size() - 1);
                CarControl.doDeleteFile("photo", paths, this);
            } else {
                List<String> paths = ListUtils.subList(list, startIndex, delete_num + startIndex - 1);
                CarControl.doDeleteFile("photo", paths, this);
            }
        }
    }

    //更新布局
    private void refreshUi() {
        if (photoBeanList == null || photoBeanList.isEmpty()) {
            ViewUtil.showContentLayout(1, mLayoutNoDataView, photoRv, R.mipmap.photo_empty, getActivity().getResources().getString(R.string.photo_empty_hint));
        } else {
            ViewUtil.showContentLayout(3, mLayoutNoDataView, photoRv, R.mipmap.photo_empty, getActivity().getResources().getString(R.string.photo_empty_hint));
            setPhotoDownLoadStatus(photoBeanList);
        }

        // The adapter is created once and subscribes to the bus; later refreshes only swap its
        // data.
        if (photoAdapter == null) {
            photoAdapter = new RecorderPhotoAdapter(photoBeanList, this);
            photoAdapter.registerEventBusForAdapter();
            photoAdapter.setOnItemClickListener(this);
            photoAdapter.setOnItemLongClickListener(this);
        } else {
            photoAdapter.setData(photoBeanList);
        }
        photoRv.setAdapter(photoAdapter);
        setDecoration();
        loadPhotoThumbs();

    }

    //设置分割效果
    private void setDecoration() {
        // The photos are grouped into date albums, and each album gives one decoration bean with
        // its start position, date and photo count.
        result = AlbumBean.getClassifyAlbumBeanByPhotoBean(photoBeanList);
        decorationBeanList = getDecorationBeanByAlbumBean(result);
        if (gridLayoutManager == null) {
            gridLayoutManager = new GridLayoutManager(getContext(), 3);
            //为GridLayoutManager设置SpanSize监听器，按分割数据决定每个条目所占列数
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return AoniBeanDecorationUtils.getSpanSize(decorationBeanList, position);
                }
            });
            photoRv.setLayoutManager(gridLayoutManager);
        }
        // Removing the previous decoration keeps headers from being drawn twice after a refresh.
        if (decoration != null) {
            photoRv.removeItemDecoration(decoration);
        }
        decoration = new AlbumDecoration(decorationBeanList);
        photoRv.addItemDecoration(decoration);

    }

    // 通过AlbumBeanList获得对应的DecorationBeanList
    private List<AlbumDecoration.DecorationBean> getDecorationBeanByAlbumBean(List<AlbumBean> albumBeanList) {

        List<AlbumDecoration.DecorationBean> decorationBeanList = new ArrayList<>();
        //根据AlbumBeanList集合构造DecorationBeanList集合
        for (int i = 0; i < albumBeanList.size(); i++) {
            decorationBeanList.add(new AlbumDecoration.DecorationBean(albumBeanList.get(i).getPosition(), albumBeanList.get(i).getDate(), albumBeanList.get(i).getPhotoBeanList().size()));
        }
        return decorationBeanList;

    }

    public int getPhotoNum() {
        if (photoBeanList == null) {
            return 0;
        }
        return photoBeanList.size();

    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RecorderPhotoDataEvent event) {
        // Sticky delivery means that a list posted before this fragment registered is still
        // applied right after initData registers it.
        if (event.photoBeanList != null) {
            photoBeanList = event.photoBeanList;
            invertOrderList(photoBeanList);
            // Item positions must match indexes after sorting, because onDismiss uses them to
            // redraw rows.
            resetItemPosition();
            refreshUi();
        }
    }


    private long getNumOfName(String name) {
        if (name != null) {
            try {
                // Separators and spaces are stripped and the rest is read as a number, so
                // "12-34_56" gives 123456; names that still hold other characters, or null names,
                // give 0.
                return Long.parseLong(name.replace("_", "").replace("-", "").replace(":", "").replace(" ", ""));
            } catch (Exception e) {
                return 0;
            }
        } else {
            return 0;
        }

    }


    public void invertOrderList(List<PhotoBean> photoBeanList) {
        // Sorts in descending numeric order, so larger name numbers come first and names that read
        // as 0 sink below every positive value.
        Collections.sort(photoBeanList, new Comparator<PhotoBean>() {
            public int compare(PhotoBean photoBean, PhotoBean photoBean2) {
                if (getNumOfName(photoBean.getName()) < (getNumOfName(photoBean2.getName()))) {
                    return 1;
                }else if(getNumOfName(photoBean.getName()) == getNumOfName(photoBean2.getName())){
                    return 0;
                }else {
                    return -1;
                }

            }
        });

    }


    @Override
    public void onResume() {
        super.onResume();
        if (photoBeanList != null) {
            refreshUi();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!getUserVisibleHint()) {
            return;
        }
        // Only result code 200 triggers re-indexing and redrawing, and only on the visible page.
        if (resultCode == 200) {
            //刷新页面
            resetItemPosition();
            refreshUi();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (photoAdapter != null) {
            photoAdapter.unregisterEventBusForAdapter();
        }
    }

    @Override
    public void OnThumbnailGetted(int index) {
        // The callback index may refer to a list that has since shrunk, so out-of-range indexes
        // are ignored.
        if (index < photoBeanList.size()) {
            photoBeanList.get(index).setLoadStatus(true);
            photoAdapter.notifyItemChanged(index);
        }

    }

    @Override
    public void onItemClick(CheckBox checkBox, int position, boolean isCheckBoxClick) {

        if (isCheckBoxClick) {
            //点击checkBox
            checkBox.setPressed(true);

            if (checkBox.isChecked()) {
                checkBox.setChecked(false);
            } else {
                checkBox.setChecked(true);
            }
            checkBox.setPressed(false);
        } else {
            //打开查看大图
            if (result == null) {
                return;
            }
            // The viewer gets the adapter position as a string and request code 10000, and then
            // receives the whole list as a sticky event.
            startActivity(RecorderBigImageActivity.class, "position", position + "", 10000);
            EventBus.getDefault().postSticky(new BigImageDataEvent(photoBeanList));

        }
    }

    public void setPhotoDownLoadStatus(List<PhotoBean> photoBeanList) {
        if (photoBeanList == null) {
            return;
        }
        for (int i = 0; i < photoBeanList.size(); i++) {
            // Download status comes from the file system: 3 if the local copy for the remote path
            // exists, otherwise 0, and this resets any earlier 1.
            String localPath = DownLoadManager.getInstance().getDownloadPathByRemotePath(0, photoBeanList.get(i).getPath());
            File file = new File(localPath);
            if (file.exists()) {
                photoBeanList.get(i).setDownloadStatus(3);
            } else {
                photoBeanList.get(i).setDownloadStatus(0);
            }
        }
    }

    //刷新可见项的index
    private void resetItemPosition() {
        for (int i = 0; i < photoBeanList.size(); i++) {
            PhotoBean bean = photoBeanList.get(i);
            bean.setItemPosition(i);
        }
    }

    /**
     * 移除被删除的照片
     */
    private void removeDeletedPhotos() {
        // Removal is by bean equality, and the list is then re-indexed and the grid rebuilt.
        photoBeanList.removeAll(deletedPhotos);
        resetItemPosition();
        refreshUi();
    }

    @Override
    public void onItemLongClick(View view, int postion, boolean isModeSelect) {
        activity.select();
    }

    private void goShare(String path) {
        // Sharing works only from the local copy; if the file is missing, nothing happens.
        String localPath = DownLoadManager.getInstance().getDownloadPathByRemotePath(0, path);
        File file = new File(localPath);
        if (file.exists()) {
            ShowImageShare(null, localPath);
        }
    }

    /**
     * 图片分享
     *
     * @param localPath 分享的图片地址
     */
    private void ShowImageShare(String title, String localPath) {
        mSharePopWindow = null;
        mSharePopWindow = new SharePopupwindow(getActivity(), 0, title, localPath, null, null, 0);
        mSharePopWindow.showPopupWindow(mRoot);
    }

    @Override
    public void OnCommandCallback(int requestCode, CarControl.CommandResponseInfo responseInfo) {
        // A failed command or a refusal from the device closes the progress dialog and removes only
        // the batches already deleted.
        if (requestCode != 0 || responseInfo.rval < 0) {
            if (!isDetached())
                progressDialog.dismiss();
            deletedPhotos = new ArrayList<>(deletedPhotos.subList(0, Math.min(startIndex, deletedPhotos.size())));
            removeDeletedPhotos();
            return;
        }
        // Message id 11 is the only reply handled; after the batch is confirmed on the device, the
        // matching local copies are deleted too.
        switch (responseInfo.msg_id) {
            case 11:
                FileUtils.deleteLocalFile(deletedPaths, startIndex, delete_num);
                // Example with delete_num 5 and 12 paths: startIndex goes 5, 10, 15, and at 15 the
                // loop ends, shows the success toast and removes the photos.
                startIndex += delete_num;
                if (startIndex < deletedPaths.size()) {
                    deleteFileByCount(deletedPaths, startIndex);
                } else {
                    if (!isDetached()) {
                        progressDialog.dismiss();
                        Toast.makeText(MyApplication.getInstance(), getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
                    }
                    removeDeletedPhotos();
                }
                break;

        }

    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Each queued photo's row is redrawn through its stored position, and clearing the queue
        // lets the next download start from an empty list.
        for (int i = 0; i < downloadPhotoBeans.size(); i++) {
            photoAdapter.notifyItemChanged(downloadPhotoBeans.get(i).getItemPosition());
        }
        downloadPhotoBeans.clear();
    }
}
