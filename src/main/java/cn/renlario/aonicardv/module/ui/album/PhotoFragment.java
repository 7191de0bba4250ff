/*
 * Shows the photos stored under the download photo folder as a three-column grid, grouped into
 * date sections. getData loads photoBeanList and posts a message to mHandler, which switches
 * between the empty view and the list, hands the list to the adapter and rebuilds the date
 * decoration. The same list drives the span lookup, the decoration, item clicks and deletion, so
 * each of these reads whatever list was loaded last. Delete and permission events arrive over
 * EventBus only while the fragment is visible to the user.
 */
package cn.renlario.aonicardv.module.ui.album;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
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
import cn.renlario.aonicardv.bean.PhotoBean;
import cn.renlario.aonicardv.event.BigImageDataEvent;
import cn.renlario.aonicardv.event.LocalDeleteEvent;
import cn.renlario.aonicardv.event.LongClickEditEvent;
import cn.renlario.aonicardv.event.PremissionEvent;
import cn.renlario.aonicardv.module.adpter.album.PhotoAdapter;
import cn.renlario.aonicardv.module.adpter.listener.OnAlbumItemClickListener;
import cn.renlario.aonicardv.module.adpter.listener.OnAlbumItemLongClickListener;
import cn.renlario.aonicardv.module.ui.base.BaseFragment;
import cn.renlario.aonicardv.net.download.DownLoadManager;
import cn.renlario.aonicardv.util.AoniBeanDecorationUtils;
import cn.renlario.aonicardv.util.DialogUtils;
import cn.renlario.aonicardv.util.ViewUtil;
import cn.renlario.aonicardv.util.permission.PermissionUtil;
import cn.renlario.aonicardv.util.ui.PhotoUtils;
import cn.renlario.aonicardv.widget.AlbumDecoration;
import cn.renlario.httpcontrolutil.CarControl;
import cn.renlario.httpcontrolutil.cache.CacheManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhotoFragment extends BaseFragment implements OnAlbumItemLongClickListener, OnAlbumItemClickListener {

    /**
     * Null until getData first runs; getData and deletion replace or shrink it, and the adapter,
     * decoration and click handlers all read it.
     */
    private List<PhotoBean> photoBeanList;

    private PhotoAdapter photoAdapter;
    GridLayoutManager gridLayoutManager;
    private SwipeRefreshLayout mSwipe;
    private RecyclerView photoRv;
    private ProgressDialog progressDialog;



    /**
     * Scratch list of beans whose files were really deleted; it is cleared after each delete pass
     * so no bean carries over to the next one.
     */
    private List<PhotoBean> deleteBeans = new ArrayList<>();
    private DialogUtils dialogUtils;
    private Handler handler = new Handler();

    private AlbumDecoration decoration;
    public List<AlbumDecoration.DecorationBean> decorationBeanList;
    private List<AlbumBean> result;

    private View mLayoutNoDataView;   //没有数据视图

    /**
     * Message id shared by getData and mHandler; no other value is handled.
     */
    private final int MSG_GETINFO_SUSSCES = 200;  //获取数据成功的handler的what值

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(R.layout.fragment_photo);
    }

    @Override
    public void initVariable() {
        // The old adapter is unregistered before it is replaced, so it no longer receives events
        // after the new one takes over.
        if (photoAdapter != null) {
            photoAdapter.unregisterEventBusForAdapter();
        }
        photoAdapter = new PhotoAdapter(this);
        dialogUtils = new DialogUtils();
        progressDialog = dialogUtils.getProgressDialog(getContext());
        // Nulled so the next setDecoration builds a fresh layout manager and attaches it to the
        // RecyclerView.
        gridLayoutManager = null;
    }

    @Override
    public void findViewById(View view) {
        mLayoutNoDataView = view.findViewById(R.id.layout_no_data_view);
        mSwipe = view.findViewById(R.id.srl_photo);
        photoRv = view.findViewById(R.id.rv_photo);
        ViewUtil.showContentLayout(0,mLayoutNoDataView, mSwipe);
    }

    @Override
    public void setListener() {

        mSwipe.setColorSchemeResources(R.color.com_background3);
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refreshing is cancelled in edit mode so the list, and the check marks on its
                // beans, is not replaced while the user is selecting.
                if (photoAdapter.isEditMode()) {
                    mSwipe.setRefreshing(false);
                    return;
                }
                getData();
            }
        });
        photoAdapter.setOnItemClickListener(this);
        photoAdapter.setOnItemLongClickListener(this);
    }

    @Override
    public void initData() {
        photoAdapter.registerEventBusForAdapter();
        getData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A list already loaded is only redrawn; the photo folder is scanned again only when
        // nothing was loaded or the list is empty.
        if(photoBeanList != null && !photoBeanList.isEmpty()){
            ViewUtil.showContentLayout(3, mLayoutNoDataView, mSwipe);
            photoAdapter.notifyDataSetChanged();
            setDecoration();
        }else{
            getData();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LocalDeleteEvent event) {
        progressDialog.setMessage(getString(R.string.recorder_album_delete_file_hint));
        progressDialog.setCancelable(false);
        progressDialog.show();
        for (int i = 0; i < photoBeanList.size(); i++) {
            if (photoBeanList.get(i).isCheck()) {
                File file = new File(photoBeanList.get(i).getPath());
                boolean delete = file.delete();
                if (delete) {
                    deleteBeans.add(photoBeanList.get(i));
                }
            }

        }
        if(deleteBeans.size() >0){
            photoBeanList.removeAll(deleteBeans);
            deleteBeans.clear();
            // The subscriber already runs on the main thread, so this runnable runs at once rather
            // than being queued.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(photoBeanList == null || photoBeanList.isEmpty()){
                        ViewUtil.showContentLayout(1, mLayoutNoDataView, mSwipe,R.mipmap.photo_empty,
                                getActivity().getResources().getString(R.string.photo_empty_hint));
                    }else{
                        photoAdapter.notifyDataSetChanged();
                        setDecoration();
                    }
                    progressDialog.dismiss();
                    Toast.makeText(MyApplication.getInstance(), getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
                }
            });
        }else{
            progressDialog.dismiss();
        }
    }

    /**
     * Built with the no-argument constructor, so it handles messages on the thread that created
     * the fragment. The UI update therefore runs on a later pass of that thread's loop, not inside
     * getData.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == MSG_GETINFO_SUSSCES){

                mSwipe.setRefreshing(false);
                if(photoBeanList == null || photoBeanList.isEmpty()){
                    ViewUtil.showContentLayout(1, mLayoutNoDataView, mSwipe,R.mipmap.photo_empty,
                            getActivity().getResources().getString(R.string.photo_empty_hint));
                }else{
                    ViewUtil.showContentLayout(3, mLayoutNoDataView, mSwipe);
                    photoAdapter.setData(photoBeanList);
                    photoRv.setAdapter(photoAdapter);
                    setDecoration();
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Unlike the handler, this hands the list to the adapter and rebuilds the decoration even when
     * the list is empty.
     */
    private void updateUI() {
        mSwipe.setRefreshing(false);
        if(photoBeanList == null || photoBeanList.isEmpty()){
            ViewUtil.showContentLayout(1, mLayoutNoDataView, mSwipe,R.mipmap.photo_empty,
                    getActivity().getResources().getString(R.string.photo_empty_hint));
        }else{
            ViewUtil.showContentLayout(3, mLayoutNoDataView, mSwipe);
        }

        photoAdapter.setData(photoBeanList);
        photoRv.setAdapter(photoAdapter);
        setDecoration();
    }

    private void setDecoration(){
        //设置分割线参数
        result = AlbumBean.getClassifyAlbumBeanByPhotoBean(photoBeanList);
        decorationBeanList = getDecorationBeanByAlbumBean(result);
        if(gridLayoutManager == null){
            gridLayoutManager = new GridLayoutManager(getContext(),3);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int i) {
                    // Reads the field at call time, so reassigning decorationBeanList changes the
                    // span sizes without creating a new layout manager.
                    return AoniBeanDecorationUtils.getSpanSize(decorationBeanList ,i);
                }
            });
            photoRv.setLayoutManager(gridLayoutManager);
        }

        // The previous decoration is removed first; otherwise each rebuild would add another one
        // on top of it.
        if(decoration != null){
            photoRv.removeItemDecoration(decoration);
        }
        decoration = new AlbumDecoration(decorationBeanList);
        photoRv.addItemDecoration(decoration);
    }

    /**
     * Produces one entry per date group, holding its start position, its date and its photo count.
     * For example, groups of four and two photos give two entries with counts 4 and 2.
     */
    private List<AlbumDecoration.DecorationBean> getDecorationBeanByAlbumBean(List<AlbumBean> result) {
        List<AlbumDecoration.DecorationBean> decorationBeanList = new ArrayList<>();
        for (int i = 0; i < result.size(); i++) {
            decorationBeanList.add(new AlbumDecoration.DecorationBean(result.get(i).getPosition(), result.get(i).getDate(), result.get(i).getPhotoBeanList().size()));
        }
        return decorationBeanList;
    }

    /**
     * Returns 0 until a list has been loaded.
     */
    public int getPhotoNum(){
        int videoNum = 0;
        if(photoBeanList != null){
            videoNum = photoBeanList.size();
        }
        return  videoNum;
    }

    /**
     * Returns the first checked bean in list order, or null if none is checked; it needs
     * photoBeanList to be loaded.
     */
    public PhotoBean getSelectedPhotoBean() {
        for (int i = 0; i < photoBeanList.size(); i++) {
            if (photoBeanList.get(i).isCheck()) {
                return photoBeanList.get(i);
            }
        }
        return null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the visible tab receives delete and permission events, so hidden tabs do not act on
        // them.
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
        // The adapter holds its own EventBus registration and must be released here as well.
        photoAdapter.unregisterEventBusForAdapter();
    }

    @Override
    public void onItemLongClick(View view, int position, boolean isEidtMode) {
        // Only announces the long press; whatever acts on LongClickEditEvent decides what edit
        // mode does.
        EventBus.getDefault().post(new LongClickEditEvent());
    }

    @Override
    public void onItemClick(CheckBox cb, int position, boolean isEditMode) {
        if (!isEditMode) {
            // result is set only by setDecoration, so a click before any list has been shown is
            // ignored.
            if (result == null) return;
            startActivity(BigImageActivity.class, "position", position, 10000);
            // Posted as sticky so the started activity can still read the list, even though it is
            // posted after startActivity.
            EventBus.getDefault().postSticky(new BigImageDataEvent(photoBeanList));
        } else {
            // Toggles the box by hand and sets the pressed state for the duration of the change.
            cb.setPressed(true);
            if (cb.isChecked()) {
                cb.setChecked(false);
            } else {
                cb.setChecked(true);
            }
            cb.setPressed(false);
        }
    }

    /**
     * Builds beans from a MediaStore image cursor and consumes the cursor fully. Rows whose file
     * no longer exists are skipped, and a photo is kept only when EXIF info exists and its
     * file_time contains a space; the text before the first space becomes the bean's group date.
     */
    public List<PhotoBean> getPhotoBeanList(Cursor cursor){
        List<PhotoBean> photoBeanList = new ArrayList<>();

        while (cursor.moveToNext()) {

            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            if (!new File(path).exists()) {
                continue;
            }

            String date = null;

            cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            String name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));

            //调用方法获取相片的分辨率和拍摄时间
            CarControl.CarDvThumbnailMediaInfo mediaInfo = CacheManager.getMediaInfoFromExif(path);

            String res = null;
            String time = null;
            if(mediaInfo != null){
                res = mediaInfo.resolution;
                time = mediaInfo.file_time;
                if (!TextUtils.isEmpty(mediaInfo.file_time) && mediaInfo.file_time.contains(" ")) {
                    date = mediaInfo.file_time.split(" ")[0];
                    PhotoBean photoBean = new PhotoBean(date, path, name, res,time);
                    photoBeanList.add(photoBean);
                }
            }
        }

        // The cursor is closed here, so the caller must not use it afterwards; the collected list
        // is then reversed.
        cursor.close();
        PhotoUtils.invertOrderList(photoBeanList);
        return photoBeanList;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PremissionEvent event) {
        // Only permission events for tab 2 reload this list.
        if (event.tab != 2) return;
        getData();
    }

    /**
     * 获取相册的照片数据
     */
    private void getData() {
        if(PermissionUtil.checkExternalStorage(getActivity())){
            // The list is replaced wholesale, discarding any check marks on the old beans.
            photoBeanList = PhotoUtils.getPhoto(DownLoadManager.PHOTO_PATH);
            mHandler.sendEmptyMessage(MSG_GETINFO_SUSSCES);
        }else{
            // Without storage permission the list becomes empty rather than null, so the handler
            // shows the empty view and later code still has a list to iterate.
            photoBeanList = new ArrayList<>();
            mHandler.sendEmptyMessage(MSG_GETINFO_SUSSCES);
        }


    }

}
