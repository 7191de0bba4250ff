/*
 * Full-screen viewer for photos stored on a connected recorder device. It shows one large image, a
 * horizontal thumbnail strip and a map panel that marks where the photo was taken when a track
 * record exists for its timestamp. The photo list arrives through a sticky EventBus event, and
 * every way of changing the selection (scrolling, tapping, a thumbnail arriving, a deletion) ends
 * in updateTitleAndTrackAndPhoto, which refreshes the title, counter, map and big image. Download,
 * share and delete share currentPosition and a per-photo download status: downloadGo sets it to 2,
 * PhotoDownLoadCallBack sets it to 3, and downloadCancel or downloadError set it back to 0.
 * Heartbeat callbacks show a disconnect warning whose OK button opens MainActivity.
 */
package cn.renlario.aonicardv.module.ui.recorder;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.renlario.aonicardv.GlideApp;
import cn.renlario.aonicardv.MyApplication;
import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.bean.PhotoBean;
import cn.renlario.aonicardv.event.BigImageDataEvent;
import cn.renlario.aonicardv.event.PreviewSharePhotoEvent;
import cn.renlario.aonicardv.module.adpter.listener.OnThumbnailListItemClickListener;
import cn.renlario.aonicardv.module.adpter.recorder.RecorderThumbnailListAdapter;
import cn.renlario.aonicardv.module.map.location.GaodeMapView;
import cn.renlario.aonicardv.module.map.location.GoogleMapView;
import cn.renlario.aonicardv.module.map.location.MapSettingCompleteCallBack;
import cn.renlario.aonicardv.module.map.location.MapView;
import cn.renlario.aonicardv.module.map.track.BaseTrackOption;
import cn.renlario.aonicardv.module.map.track.GaodeTrackOption;
import cn.renlario.aonicardv.module.map.track.GoogleTrackOption;
import cn.renlario.aonicardv.module.ui.MainActivity;
import cn.renlario.aonicardv.module.ui.base.BaseActivity;
import cn.renlario.aonicardv.net.download.DownLoadCallBack;
import cn.renlario.aonicardv.net.download.DownLoadManager;
import cn.renlario.aonicardv.param.ParamManager;
import cn.renlario.aonicardv.util.DateUtils;
import cn.renlario.aonicardv.util.DialogUtils;
import cn.renlario.aonicardv.util.LogUtil;
import cn.renlario.aonicardv.widget.AutoScrollRecycleView;
import cn.renlario.aonicardv.widget.DividerItemDecoration;
import cn.renlario.aonicardv.widget.RecorderEditLayout;
import cn.renlario.aonicardv.widget.SharePopupwindow;
import cn.renlario.aonicardv.widget.SlideSelectView;
import cn.renlario.aonicardv.widget.WarningDialog;
import cn.renlario.aonicardv.widget.ZoomImageView;
import cn.renlario.httpcontrolutil.CarControl;
import cn.renlario.httpcontrolutil.SocketUtils;
import cn.renlario.httpcontrolutil.cache.CacheManager;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;

public class RecorderBigImageActivity
        extends BaseActivity
        implements CarControl.OnCarControlCallback, RecorderEditLayout.OnEditListener, DialogInterface.OnKeyListener, CarControl.OnHeartBeatCallBack, View.OnClickListener, CarControl.OnCardvThumbnailCallback, MapSettingCompleteCallBack, SlideSelectView.OnGetThumbnailListener, SlideSelectView.OnScrollSelectListener, OnThumbnailListItemClickListener {
    private final static String TAG = RecorderBigImageActivity.class.getSimpleName();

    /**
     * EXIF info read from the cached thumbnail of the selected photo, or null when that cache file
     * did not exist at selection time; markerLocation, the delete handler and the download EXIF
     * write all read it.
     */
    private CarControl.CarDvThumbnailMediaInfo mediaInfo;
    /**
     * Photo list taken from the sticky BigImageDataEvent; the same instance is handed to the
     * thumbnail adapter, and deletions remove entries from it in place.
     */
    private List<PhotoBean> photoBeanList;

    @BindView(R.id.rv_photo_list)
    AutoScrollRecycleView photoListRv;
    @BindView(R.id.iv_photo)
    ZoomImageView photoIv;
    @BindView(R.id.tv_title)
    TextView titleTv;
    @BindView(R.id.tv_right_text)
    TextView rightTv3;
    @BindView(R.id.rl_title)
    RelativeLayout titleRl;
    @BindView(R.id.rl_map_container)
    RelativeLayout mapContainerRl;
    @BindView(R.id.rl_edit_layout)
    RecorderEditLayout recorderEditLayout;
    @BindView(R.id.fl_list_container)
    FrameLayout listContainerFL;
    @BindView(R.id.ll_map_default_bg)
    LinearLayout mapDefaultBgLL;

    private WarningDialog warningDialog;

    private MapView mapView;
    public BaseTrackOption trackOption;
    public PhotoDownLoadCallBack photoDownLoadCallBack;
    /**
     * Subscription of the running download, kept so downloadCancel can unsubscribe it.
     */
    public Subscription sub;
    private ProgressDialog progressDialog;
    private DialogUtils dialogUtils;
    private RecorderThumbnailListAdapter thumbnailListAdapter;
    /**
     * Index into photoBeanList of the selected photo; slideSelectView.getRealItemPosition converts
     * it to an adapter position.
     */
    private int currentPosition;
    private SlideSelectView slideSelectView;
    /**
     * True when the selected photo's cached thumbnail existed at selection time; while false,
     * OnThumbnailGetted redoes the selection refresh once that thumbnail arrives.
     */
    public boolean selectedIsLoadThumbnail;
    private SharePopupwindow mSharePopWindow;
    /**
     * Decides whether a finished download goes on to open the share popup; share sets it, download
     * clears it.
     */
    private boolean isSharing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set before super.onCreate so the layout's views exist before the
        // base class setup and the bound fields are used.
        setContentView(R.layout.activity_recorder_big_image);
        super.onCreate(savedInstanceState);
        // Registering delivers the latest sticky BigImageDataEvent to onMessageEvent right away on
        // the main thread, so the thumbnail strip is built here, inside onCreate.
        EventBus.getDefault().register(this);

        // mapView is created in initData; this call relies on it already existing at this point.
        mapView.onCreate(this, savedInstanceState);

        setLayoutHeight();
    }

    @Override
    public void initVariable() {
        photoDownLoadCallBack = new PhotoDownLoadCallBack();

        dialogUtils = new DialogUtils();
        progressDialog = dialogUtils.getProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

        warningDialog = dialogUtils.getWarningDialog(this);

        dialogUtils = new DialogUtils();
    }

    /**
     * Replaces any previous share popup with a new one for Path and anchors it to the root layout.
     */
    private void ShowImageShare(String backInfo, String Path) {
        if (null != mSharePopWindow)
            mSharePopWindow = null;

        mSharePopWindow = new SharePopupwindow(this, 0, backInfo, Path, null, null, 0);

        //显示窗口
        //设置layout在PopupWindow中显示的位置
        mSharePopWindow.showPopupWindow(findViewById(R.id.ll_root));
    }

    @Override
    public void setListener() {
        recorderEditLayout.setOnEditListener(this);
        progressDialog.setOnKeyListener(this);
        // okTv is the only view registered with this activity as click listener, so onClick always
        // means OK on the disconnect warning.
        warningDialog.okTv.setOnClickListener(this);
    }

    @Override
    public void initData() {
        //绑定CarDV的wifi网络，防止卡没有上互联网，导致socket发不出去！！！
        if (Build.VERSION.SDK_INT > 23) {
            // SDK_INT > 23 means API 24 and up; setProcessDefaultNetwork binds the whole process,
            // so later sockets in the app also use SocketUtils.wifiNetwork.
            ConnectivityManager.setProcessDefaultNetwork(SocketUtils.wifiNetwork);
        }

        recorderEditLayout.downloadTv.setBackgroundResource(R.mipmap.download_enable_true);
        recorderEditLayout.deleteTv.setBackgroundResource(R.mipmap.delete_enable_true);
        recorderEditLayout.shareTv.setBackgroundResource(R.mipmap.share_enable_true);

        // With typeMap 1 the map reports readiness through mapSettingCompleted, which creates
        // trackOption later; the other map type gets its trackOption immediately. Until
        // trackOption exists, markerLocation returns early.
        if (MyApplication.typeMap == 1) {
            mapView = new GoogleMapView(this, mapContainerRl, MyApplication.getLocationClient());
            mapView.mapSetting(this);
        } else {
            mapView = new GaodeMapView(this, mapContainerRl, MyApplication.getLocationClient());
            mapView.mapSetting(null);

            trackOption = new GaodeTrackOption(((GaodeMapView) mapView).getMap(), null);
        }

        mapView.setLocationEnable(false);

        photoListRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();

        //恢复网络回调为此页面回调
        CarControl.setOnHeartBeatCallBack(this);

        // When the recorder is disconnected on resume, the warning is dismissed and shown again so
        // it carries the disconnect hint even if it was already open.
        if (!CarControl.IsConnected.get() && warningDialog != null) {
            if (warningDialog.isShowing()) {
                warningDialog.dismiss();
            }
            // isDestroyed guards against showing a dialog on the window of a destroyed activity.
            if (!warningDialog.isShowing() && !isDestroyed()) {
                warningDialog
                        .setHint(getString(R.string.tip_cardv_disconnect))
                        .show();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mapView.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();

        // Nulling the dialog makes later OnHeartBeatDisconnect and onResume calls skip it.
        if (warningDialog != null) {
            warningDialog.dismiss();
            warningDialog = null;
        }

        // A download still running is cancelled, so the shared photo goes back to not downloaded.
        if (sub != null) {
            downloadCancel();
        }

        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    //接收eventbus广播
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(BigImageDataEvent event) {
        // Runs when the sticky event is delivered. It builds the selector, adapter and decoration
        // for this list and then shows the photo at the position passed in the intent.
        photoBeanList = event.photoBeanList;
        // The position arrives as a string extra, so it must hold a decimal integer.
        currentPosition = Integer.valueOf(getIntent().getStringExtra("position"));

        // SlideSelectView works with data indices and translates them to adapter positions; it is
        // given the total count and the starting selection.
        slideSelectView = new SlideSelectView(this, photoListRv, 9, photoBeanList.size(), currentPosition);
        thumbnailListAdapter = new RecorderThumbnailListAdapter(this, photoBeanList, slideSelectView);
        thumbnailListAdapter.setOnThumbnailListItemClickListener(this);
        photoListRv.addItemDecoration(new DividerItemDecoration(0));
        photoListRv.setAdapter(thumbnailListAdapter);
        slideSelectView.setOnOnGetThumbnailListener(this);
        slideSelectView.setOnScrollSelectListener(this);

        listContainerFL.addView(slideSelectView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        updateTitleAndTrackAndPhoto(currentPosition);
    }

    /**
     * Shows the map and marks the shooting location when a track record exists for the photo's
     * file_time, otherwise shows the default background. It needs both the selected photo's
     * mediaInfo and a ready trackOption, and does nothing if either is null.
     */
    private void markerLocation() {
        if (mediaInfo == null || trackOption == null) {
            return;
        }
        boolean exits = trackOption.isExitTrackRecord(mediaInfo.file_time);
        LogUtil.e("llcTest", "--------exits------:" + exits);

        updateMapVisibility(exits);

        if (exits) {
            // file_time is turned into epoch milliseconds by DateUtils.getDate, the time the
            // marker lookup uses.
            long createDate = DateUtils.getDate(mediaInfo.file_time, true, true, true, true, 0).getTime();
            trackOption.markerTakePhotoLocation(createDate);
        }
    }

    private void updateMapVisibility(boolean flag) {
        if (flag) {
            mapContainerRl.setVisibility(View.VISIBLE);
            mapDefaultBgLL.setVisibility(View.GONE);
        } else {
            mapContainerRl.setVisibility(View.GONE);
            mapDefaultBgLL.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The title comes from the EXIF data of the cached thumbnail; when none can be read, a single
     * space is set instead of the time.
     */
    private void updateTitle(int index) {
        //获取当前照片的创建的时间
        CarControl.CarDvThumbnailMediaInfo localMediaInfo = CacheManager.getMediaInfoFromExif(CacheManager.getCachePath(photoBeanList.get(index).getPath()));

        if (localMediaInfo == null) {
            titleTv.setText(" ");
        } else {
            titleTv.setText(localMediaInfo.file_time);
        }
    }

    /**
     * Asks for confirmation, then sends a delete command for the selected photo only; the list is
     * changed only when OnCommandCallback reports success.
     */
    @Override
    public void delete() {
        dialogUtils.getAlertDialog(this)
                .setMessage(getString(R.string.play_delete_hint))
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();

                        String remotePath = photoBeanList.get(currentPosition).getPath();
                        List<String> deleteFilePathList = new ArrayList<>();
                        deleteFilePathList.add(remotePath);
                        CarControl.doDeleteFile("photo", deleteFilePathList, RecorderBigImageActivity.this);
                    }
                }).show();
    }

    /**
     * Status 0 starts a download and 3 only shows the already-downloaded toast; a photo in status
     * 2 is ignored, so a second tap during a download does nothing.
     */
    @Override
    public void download() {
        isSharing = false;

        if (photoBeanList == null) {
            return;
        }

        if (photoBeanList.get(currentPosition).getDownloadStatus() == 0) {
            downloadGo();
        } else if (photoBeanList.get(currentPosition).getDownloadStatus() == 3) {
            Toast.makeText(MyApplication.getInstance(), getString(R.string.recorder_album_downloaded), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Marks the selected photo as in progress (2) before starting, so download, share and
     * onItemSelected do not start it twice. The local target path comes from
     * getDownloadPathByRemotePath(0, path).
     */
    void downloadGo() {
        photoBeanList.get(currentPosition).setDownloadStatus(2);
        String downloadPath = photoBeanList.get(currentPosition).getPath();
        LogUtil.e(TAG, "-----------DownLoadManager-----downloadPath:" + downloadPath);
        sub = DownLoadManager.getInstance().download(downloadPath, DownLoadManager.getInstance().getDownloadPathByRemotePath(0, downloadPath), photoDownLoadCallBack);
        // The dialog message is the part after the last slash, for example "A001.JPG" from
        // "/DCIM/A001.JPG"; with no slash, lastIndexOf gives -1 and the whole path is used.
        progressDialog.setMessage(downloadPath.substring(downloadPath.lastIndexOf("/") + 1, downloadPath.length()));
        progressDialog.show();
    }


    /**
     * Same status rules as download, but isSharing is set so PhotoDownLoadCallBack.onCompleted
     * opens the share popup once a status 0 photo has finished downloading.
     */
    @Override
    public void share() {
        isSharing = true;

        if (photoBeanList.get(currentPosition) == null) {
            return;
        }

        if (photoBeanList.get(currentPosition).getDownloadStatus() == 0) {
            downloadGo();
        } else if (photoBeanList.get(currentPosition).getDownloadStatus() == 3) {
            goShare();
        }
    }

    /**
     * Posts the local file of the selected photo as a sticky PreviewSharePhotoEvent, then opens
     * the share popup only if that file is present on disk.
     */
    private void goShare() {
        List<PhotoBean> photoUnitList = new ArrayList<>();
        String filePath = DownLoadManager.getInstance().getDownloadPathByRemotePath(0, photoBeanList.get(currentPosition).getPath());
        photoUnitList.add(new PhotoBean(null, filePath, null));
        EventBus.getDefault().postSticky(new PreviewSharePhotoEvent(photoUnitList));
        File file = new File(filePath);
        if (file.exists()) {
            ShowImageShare(null, filePath);
        }
    }

    @Override
    public void OnCommandCallback(int nResult, CarControl.CommandResponseInfo responseInfo) {
        switch (nResult) {
            case 0: {
                // msg_id 11 is the branch that follows the delete command, the only command this
                // activity sends with itself as callback.
                switch (responseInfo.msg_id) {
                    // 删除文件
                    case 11:
                        // Result 200 tells the calling screen that its list changed.
                        setResult(200);
                        // The cached thumbnail is removed before the list entry, because the cache
                        // path is built from that entry's remote path.
                        new File(CacheManager.getCachePath(photoBeanList.get(currentPosition).getPath())).delete();
                        photoBeanList.remove(currentPosition);
                        // Changes are reported to the adapter in adapter positions; every item
                        // from the removed one to the end is rebound because their indices moved
                        // down by one.
                        int changePosition = slideSelectView.getRealItemPosition(currentPosition);
                        int realCount = slideSelectView.getRealItemCount(photoBeanList.size());
                        thumbnailListAdapter.notifyItemRemoved(changePosition);
                        thumbnailListAdapter.notifyItemRangeChanged(changePosition, realCount - changePosition);
                        slideSelectView.setRightItemCount(photoBeanList.size());

                        if (photoBeanList.size() > 0) {
                            // The visible adapter range is mapped back to data indices so only
                            // thumbnails near the screen are requested.
                            int firstVisiblePosition = ((LinearLayoutManager) photoListRv.getLayoutManager()).findFirstVisibleItemPosition();
                            int lastVisiblePosition = ((LinearLayoutManager) photoListRv.getLayoutManager()).findLastVisibleItemPosition();

                            int start = slideSelectView.getRightStartItem(firstVisiblePosition);
                            int end = slideSelectView.getRightEndItem(lastVisiblePosition);

                            //如果当前是删除最后一张
                            if (currentPosition == photoBeanList.size()) {
                                //则加载前面一张
                                loadPhotoThumbs(start, --currentPosition);
                            } else {
                                // Thumbnails are requested from the selection to the last visible
                                // item, limited by the last index. Example: deleting index 2 of 5
                                // with end 6 leaves 4 photos, so 2..3 is loaded.
                                if (photoBeanList.size() - 1 >= end) {
                                    loadPhotoThumbs(currentPosition, end);
                                } else {
                                    loadPhotoThumbs(currentPosition, photoBeanList.size() - 1);
                                }
                            }
                            // After the last photo is deleted, currentPosition has stepped back by
                            // one first; for example, deleting index 4 of 5 shows index 3.
                            updateTitleAndTrackAndPhoto(currentPosition);
                        } else {
                            // With no photos left there is nothing to show, so the screen closes.
                            finish();
                        }

                        if (currentPosition != 0 && trackOption != null && mediaInfo != null) {
                            boolean isExitTrackRecord = trackOption.isExitTrackRecord(mediaInfo.file_time);
                            updateMapVisibility(isExitTrackRecord);
                        }
                        Toast.makeText(MyApplication.getInstance(), getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
                        break;
                }
                break;
            }
        }
    }

    @Override
    public void OnHeartBeatConnectOK() {

    }

    @Override
    public void OnHeartBeatConnectFail() {
    }

    /**
     * Shows the disconnect warning unless the activity is already finishing.
     */
    @Override
    public void OnHeartBeatDisconnect() {
        if (!isFinishing()) {
            if (warningDialog != null) {
                warningDialog
                        .setHint(getString(R.string.tip_cardv_disconnect))
                        .show();
            }
        }
    }

    /**
     * Undoes a running download of the selected photo: stops the subscription, closes the progress
     * dialog, sets its status back to 0 and deletes the partial local file. It does nothing unless
     * that photo's status is 2.
     */
    private void downloadCancel() {
        if (photoBeanList.get(currentPosition).getDownloadStatus() != 2) {
            return;
        }

        if (sub != null) {
            sub.unsubscribe();
        }
        progressDialog.dismiss();

        photoBeanList.get(currentPosition).setDownloadStatus(0);

        File file = new File(DownLoadManager.getInstance().getDownloadPathByRemotePath(0, photoBeanList.get(currentPosition).getPath()));
        file.delete();
    }

    /**
     * Back on the progress dialog cancels the download. Returning false leaves the key unconsumed,
     * so the dialog's own back handling still runs.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                downloadCancel();
                break;
        }
        return false;
    }

    @OnClick(R.id.ib_back)
    public void back() {
        finish();
    }

    @Override
    public void onClick(View v) {
        warningDialog.dismiss();
        startActivity(new Intent(this, MainActivity.class));
    }

    /**
     * Called when a thumbnail has been fetched. If it is for the selected photo and the selection
     * happened before its cache existed, the title, map and image are refreshed now; the strip
     * item is redrawn in every case.
     */
    @Override
    public void OnThumbnailGetted(int position) {
        if (isDestroyed()) {
            return;
        }

        if (!selectedIsLoadThumbnail && position == this.currentPosition) {
            updateTitleAndTrackAndPhoto(position);
        }

        thumbnailListAdapter.notifyItemChanged(slideSelectView.getRealItemPosition(position));
    }

    /**
     * Creates the track option once the map reports it is ready, and marks the current photo
     * because any earlier markerLocation call returned without a track option.
     */
    @Override
    public void mapSettingCompleted() {
        trackOption = new GoogleTrackOption(((GoogleMapView) mapView).getMap(), null);
        markerLocation();
    }

    @Override
    public void mapSettingError() {

    }

    //下载回调
    public class PhotoDownLoadCallBack extends DownLoadCallBack {
        /**
         * Finishes a download in this order: optional share, EXIF copy of mediaInfo, status 3,
         * closing the dialog, setting the result and clearing isSharing.
         */
        @Override
        public void onCompleted(String url, Uri localPhotoUri) {
            if (isSharing) {
                goShare();
            }

            //下载完成后写入照片的exif信息
            CacheManager.saveMediaInfoToExif(mediaInfo, url);

            photoBeanList.get(currentPosition).setDownloadStatus(3);
            progressDialog.dismiss();
            setResult(200);
            isSharing = false;

            // With online_play 0 the big image is shown from the download rather than from the
            // HTTP server, so it is loaded here once the download completes.
            if (CarControl.DeviceInfo.online_play == 0) {
                GlideApp.with(RecorderBigImageActivity.this).load(url)
                        .placeholder(R.mipmap.image_loading)
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                photoIv.setImageDrawable(resource);
                            }
                        });
            }
        }

        /**
         * Shows the recorder's action text and sets the status back to 0 so the photo can be
         * downloaded again.
         */
        @Override
        public void onError(String url, String car_action) {
            downloadError(car_action);
        }

        @Override
        public void onProgress(long progress, long max) {
            // Progress is scaled to a percentage in long arithmetic before the int cast; for
            // example, 512 of 2048 bytes gives 25.
            progressDialog.setProgress((int) (progress * 100 / max));
        }

        @Override
        public void onCancel() {

        }
    }

    /**
     * SlideSelectView asks for a range of data indices; only uncached ones are requested.
     */
    @Override
    public void getThumbnail(int startPosition, int endPosition) {
        loadPhotoThumbs(startPosition, endPosition);
    }

    @Override
    public void stopGetThumbnail() {
        CarControl.doStopGetThumbnail();
    }

    /**
     * Scroll selection: the selector already shows the new item, so only the stored index and the
     * display change; selecting the same index again is ignored.
     */
    @Override
    public void onItemSelected(int currentPosition, boolean isTravel) {
        if (currentPosition != this.currentPosition) {
            this.currentPosition = currentPosition;
            updateTitleAndTrackAndPhoto(currentPosition);
        }
    }

    @Override
    public void onItemClick(int currentPosition) {
        if (currentPosition != this.currentPosition) {
            this.currentPosition = currentPosition;

            // A tap has to move the selector too, unlike a scroll selection.
            slideSelectView.setSelectItem(currentPosition);

            updateTitleAndTrackAndPhoto(currentPosition);
        }
    }

    /**
     * Central refresh for a selected index: reads EXIF info from the cached thumbnail if it
     * exists, updates the title and map marker, sets the counter, and loads the big image.
     */
    private void updateTitleAndTrackAndPhoto(int index) {
        String remotePath = photoBeanList.get(index).getPath();
        LogUtil.e("llcTest", "-----------------当前大图显示路径--:" + remotePath);

        String cachePath = CacheManager.getCachePath(remotePath);

        File cacheFile = new File(cachePath);
        if (cacheFile.exists()) {
            mediaInfo = CacheManager.getMediaInfoFromExif(cachePath);

            updateTitle(index);

            markerLocation();

            // When no cache exists, title and map are left as they were and mediaInfo is cleared;
            // OnThumbnailGetted finishes the refresh later.
            selectedIsLoadThumbnail = true;
        } else {
            mediaInfo = null;
            selectedIsLoadThumbnail = false;
        }

        // Counter is one-based, for example index 0 of 12 photos shows "1/12".
        rightTv3.setText((index + 1) + "/" + photoBeanList.size());

        if (CarControl.DeviceInfo.online_play == 0) {
            // When online_play is 0, selecting a photo that is not yet downloaded starts its
            // download. Otherwise the downloaded file is shown.
            if (photoBeanList.get(currentPosition).getDownloadStatus() == 0) {
                downloadGo();
            } else {
                GlideApp.with(this).load(DownLoadManager.getInstance().getDownloadPathByRemotePath(0, remotePath))
                        .placeholder(R.mipmap.image_loading)
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                photoIv.setImageDrawable(resource);
                            }
                        });
            }
        } else {
            // Otherwise the big image is streamed from the recorder by joining http_base_url and
            // the remote path.
            LogUtil.e("20190213llcTest", "-----------------当前大图显示缓存路径--:" + ParamManager.CarServerParam.http_base_url + remotePath);

            GlideApp.with(this)
                    .load(ParamManager.CarServerParam.http_base_url + remotePath)
                    .placeholder(R.mipmap.image_loading)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            photoIv.setImageDrawable(resource);
                        }
                    });
        }
    }

    /**
     * Sizes the big image to full screen width at a 16:9 ratio in whole pixels; a 1080 px wide
     * screen gives 1080 * 9 / 16 = 607 px height.
     */
    private void setLayoutHeight() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) photoIv.getLayoutParams();
        lp.width = getResources().getDisplayMetrics().widthPixels;
        lp.height = getResources().getDisplayMetrics().widthPixels * 9 / 16;
        photoIv.setLayoutParams(lp);
    }

    /**
     * Collects the indices in the inclusive range whose thumbnails are not cached and requests
     * only those; for example, 3..6 with 4 and 5 cached requests 3 and 6.
     */
    private void loadPhotoThumbs(int startPosition, int endPosition) {
        List<Integer> positionList = new ArrayList<>();
        //只加载没有缓存的缩略图
        for (int i = startPosition; i <= endPosition; i++) {
            if (!CacheManager.checkCacheExist(photoBeanList.get(i).getPath())) {
                positionList.add(i);
            }
        }
        // The whole list is passed along with the chosen indices, and this activity receives
        // OnThumbnailGetted for each fetched one.
        CarControl.doGetPhotoThumbnail(photoBeanList, positionList, this);
    }

    private void downloadError(String car_action) {
        Toast.makeText(MyApplication.getInstance(), car_action, Toast.LENGTH_LONG).show();
        photoBeanList.get(currentPosition).setDownloadStatus(0);
    }
}
