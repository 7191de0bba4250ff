/*
 * A non-cancelable dialog that downloads a queue of recorder photos or videos one at a time and
 * shows per-item progress in a list. Showing the dialog starts the queue. Each item first needs
 * its thumbnail in the cache, fetched through the recorder control if missing, and only then is
 * the file itself downloaded. Every completion advances the queue, or, when sharing, hands the
 * single file to sharing or video editing and closes. For videos a companion GPS file is also
 * fetched, and for rear-camera clips this means matching a front clip by recording time.
 */
package cn.renlario.aonicardv.widget;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.renlario.aonicardv.MyApplication;
import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.bean.FileBean;
import cn.renlario.aonicardv.bean.PhotoBean;
import cn.renlario.aonicardv.bean.VideoBean;
import cn.renlario.aonicardv.event.PreviewSharePhotoEvent;
import cn.renlario.aonicardv.module.adpter.listener.OnRecorderAlbumCancelDownloadClickListener;
import cn.renlario.aonicardv.module.adpter.recorder.RecorderDownloadAdapter;
import cn.renlario.aonicardv.module.ui.VideoEditActivity;
import cn.renlario.aonicardv.net.download.DownLoadCallBack;
import cn.renlario.aonicardv.net.download.DownLoadManager;
import cn.renlario.aonicardv.util.DataClearManager;
import cn.renlario.aonicardv.util.DateUtils;
import cn.renlario.aonicardv.util.LogUtil;
import cn.renlario.httpcontrolutil.CarControl;
import cn.renlario.httpcontrolutil.cache.CacheManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;

/**
 * 录像相册照片，视频下载dialog
 **/
public abstract class RecorderAlbumDownloadDialog extends Dialog implements OnRecorderAlbumCancelDownloadClickListener, View.OnClickListener,
        DialogInterface.OnShowListener {

    /**
     * Values for the constructor's type argument; any value other than TYPE_PHOTO or TYPE_VIDEO is
     * treated as TYPE_URGENT_VIDEO when picking local download paths.
     */
    public static final int TYPE_PHOTO = 0;
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_URGENT_VIDEO = 2;

    private Context mContext;
    private int mType;
    /**
     * Normalized form of mType, used only to choose local download paths; mType keeps the raw
     * value for titles and branching.
     */
    private int downloadType;
    /**
     * Denominator of the title counter; it shrinks by one for each item cancelled, while
     * completeDownloadCount grows with each finished download.
     */
    private int downloadTotalCount;
    private int completeDownloadCount;
    /**
     * When true, only the first finished file is used (shared or opened for editing) and the
     * dialog then closes; cleared after any completion.
     */
    private boolean isSharing;

    private RecyclerView downloadRv;
    private TextView downloadTypeTv;
    private TextView cancelAllDownloadTv;
    /**
     * Private copy of the queue; the head element (index 0) is always the item being fetched, and
     * the adapter renders this same list.
     */
    private List<FileBean> mDownloadList;
    /**
     * Initialized to an empty list so the GPS matching loop still works when the caller passes
     * null.
     */
    private List<VideoBean> mDataList = new ArrayList<>();
    private RecorderDownloadAdapter recorderDownloadAdapter;
    private RecorderAlbumDownloadCallBack recorderAlbumDownloadCallBack;
    private GPSAlbumDownloadCallBack gpsAlbumDownloadCallBack;
    /**
     * Subscription of the most recent file download, kept so cancelling can unsubscribe it.
     */
    private Subscription sub;
    /**
     * The head item whose thumbnail request is outstanding; the thumbnail callback compares
     * against it by identity to ignore replies for items that were cancelled meanwhile.
     */
    private FileBean thumbnailPendingBean;

    public RecorderAlbumDownloadDialog(Context context, int themeResId, int type, boolean isSharing, List<? extends FileBean> downloadDataList, List<VideoBean> dataList) {
        super(context, themeResId);
        mContext = context;
        init(type, isSharing, downloadDataList, dataList);
    }

    /**
     * Field initializers such as cardvThumbnailCallback have already run when the constructor
     * calls this, so the callback exists before any download can begin.
     */
    private void init(int type, boolean isSharing, List<? extends FileBean> downloadDataList, List<VideoBean> dataList) {
        this.isSharing = isSharing;
        this.mType = type;
        if (type == TYPE_PHOTO) {
            downloadType = TYPE_PHOTO;
        } else if (type == TYPE_VIDEO) {
            downloadType = TYPE_VIDEO;
        } else {
            downloadType = TYPE_URGENT_VIDEO;
        }
        if(dataList != null){
            // The caller's list is kept by reference, not copied; it is only read, to look up
            // front-camera clips.
            mDataList = dataList;
        }
        downloadTotalCount = downloadDataList.size();
        setContentView(R.layout.dialog_recorder_album_download);
        // Back key and outside touches cannot close the dialog; it closes only via cancel-all,
        // error, a cancel that empties the queue, or completion.
        setCancelable(false);

        downloadTypeTv = findViewById(R.id.tv_download_type);
        cancelAllDownloadTv = findViewById(R.id.tv_cancel_all_download);
        downloadRv = findViewById(R.id.rv_download);
        mDownloadList = new ArrayList<>();
        // Copying the list means later removals don't touch the caller's list, but the beans are
        // shared, so status changes stay visible to the caller.
        mDownloadList.addAll(downloadDataList);
        recorderAlbumDownloadCallBack = new RecorderAlbumDownloadCallBack();
        gpsAlbumDownloadCallBack = new GPSAlbumDownloadCallBack();
        recorderDownloadAdapter = new RecorderDownloadAdapter(mDownloadList, this);
        downloadRv.setLayoutManager(new LinearLayoutManager(getContext()));
        downloadRv.setAdapter(recorderDownloadAdapter);

        cancelAllDownloadTv.setOnClickListener(this);
        setOnShowListener(this);
        setDownloadTitle(type, completeDownloadCount, downloadTotalCount);
    }

    /**
     * Builds a label plus counter; for example, two of five finished gives the localized type text
     * followed by " (2/5)".
     */
    private void setDownloadTitle(int type, int currCount, int totalCount) {
        String content;
        if (type == TYPE_PHOTO) {
            content = getContext().getString(R.string.recorder_album_photo_download);
        } else if (type == TYPE_VIDEO) {
            content = getContext().getString(R.string.recorder_album_video_download);
        } else {
            content = getContext().getString(R.string.recorder_album_urgent_video_download);
        }
        content += " (" + currCount + "/" + totalCount +")";
        downloadTypeTv.setText(content);
    }

    /**
     * Starts work on the head item only when its status is 1 and marks it 2 first. A repeat call
     * while the head is busy is then a no-op, which lets cancel and completion call this freely.
     */
    private void download() {

        int status = mDownloadList.get(0).getDownloadStatus();
        if (status != 1) {
            return;
        }

        mDownloadList.get(0).setDownloadStatus(2);

        // The file download waits until the thumbnail is cached; otherwise index 0 of the queue is
        // requested and cardvThumbnailCallback resumes the download later.
        if (!CacheManager.checkCacheExist(mDownloadList.get(0).getPath())) {
            List<Integer> list = new ArrayList<>();
            list.add(0);
            thumbnailPendingBean = mDownloadList.get(0);
            if(mType == 0 ){
                CarControl.doGetPhotoThumbnail(mDownloadList, list, cardvThumbnailCallback);
            }else{
                CarControl.doGetVideoThumbnail(mDownloadList, list, cardvThumbnailCallback);
            }
        } else {
            sub = DownLoadManager.getInstance().download(mDownloadList.get(0).getPath(), DownLoadManager.getInstance().getDownloadPathByRemotePath(downloadType, mDownloadList.get(0).getPath()), recorderAlbumDownloadCallBack);
        }
    }

    /**
     * Any file-download error abandons the whole batch: it shows the given message or a default
     * one, resets every item's status to 0 and closes.
     */
    private void downloadError(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(MyApplication.getInstance(), msg, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(MyApplication.getInstance(), getContext().getString(R.string.recorder_album_download_fail), Toast.LENGTH_LONG).show();
        }
        for (int i = 0; i < mDownloadList.size(); i++) {
            mDownloadList.get(i).setDownloadStatus(0);
        }
        dismiss();
    }

    /**
     * 取消下载
     **/
    @Override
    public void downloadCancel(int position) {
        // Errors here are swallowed, so an out-of-range position simply leaves the queue as it
        // was.
        try {
            // The partial local file is removed while the position is still valid, before the item
            // leaves the list.
            deleteLocalFileByPosition(position);
            // Only the item with status 2 has a request in flight; clearing thumbnailPendingBean
            // makes a late thumbnail reply ignored, and unsubscribing stops the file transfer.
            if (mDownloadList.get(position).getDownloadStatus() == 2) {
                thumbnailPendingBean = null;
                if (sub != null) {
                    sub.unsubscribe();
                }
            }
            mDownloadList.get(position).setDownloadStatus(0);
            mDownloadList.remove(position);
            downloadTotalCount--;
            if (mDownloadList.size() > 0) {
                setDownloadTitle(mType, completeDownloadCount, downloadTotalCount);
                recorderDownloadAdapter.notifyDataSetChanged();
                // If the cancelled item was not the active one, the head still has status 2 and
                // this call returns at once, so the running download is not restarted.
                download();
            } else {
                dismiss();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Maps the remote path to the local download path using downloadType and deletes that file if
     * it exists.
     */
    private void deleteLocalFileByPosition(int position) {
        String filePath = DownLoadManager.getInstance().getDownloadPathByRemotePath(downloadType, mDownloadList.get(position).getPath());
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
    }


    @Override
    public void onClick(View v) {
        downloadCancel();
    }

    /**
     * Cancel-all: only the head can have a partial file, so only its local copy is deleted; every
     * status is reset to 0. The try guards against sub being null when nothing has reached the
     * file-download stage.
     */
    private void downloadCancel() {
        deleteLocalFileByPosition(0);
        thumbnailPendingBean = null;
        for (int i = 0; i < mDownloadList.size(); i++) {
            mDownloadList.get(i).setDownloadStatus(0);
        }
        try {
            sub.unsubscribe();
        } catch (Exception e) {

        }
        dismiss();
    }

    /**
     * 弹窗显示后开始下载
     **/
    @Override
    public void onShow(DialogInterface dialog) {
        // The queue starts only once the dialog is visible, so progress updates have a list to
        // draw into.
        download();
    }

    /**
     * Receives events for the main file downloads and drives the queue forward after each
     * completion.
     */
    public class RecorderAlbumDownloadCallBack extends DownLoadCallBack {

        @Override
        public void onCompleted(String path, Uri uri) {
            completeDownloadCount++;
            setDownloadTitle(mType, completeDownloadCount, downloadTotalCount);
            if (mDownloadList == null || mDownloadList.size() <= 0) {
                dismiss();
            }

            CarControl.CarDvThumbnailMediaInfo cachePicInfo = null;
            // For photos, the metadata stored with the cached thumbnail is written into the
            // downloaded file's EXIF, and cachePicInfo is kept for the share event's creation
            // time.
            if (mType == TYPE_PHOTO) {
                cachePicInfo = CacheManager.getMediaInfoFromExif(CacheManager.getCachePath(mDownloadList.get(0).path));
                CacheManager.saveMediaInfoToExif(cachePicInfo, path);
            } else {
                saveVideoInfoToDataBase(mDownloadList.get(0).getPath(), uri);

                try {

                    String fileName, fileName_tv, fileName_Gps = null, filePath_Gps = null, fileName_Gps_tv;
                    // 后摄像头视频：按录制时间（允许相差一秒）匹配对应的前摄像头视频，下载其GPS文件
                    if(mDownloadList.get(0).getPath() != null && !mDownloadList.get(0).getPath().endsWith("FR.MP4") && mDownloadList.get(0).getPath().endsWith("R.MP4")){
                        List<VideoBean> videoBeanList = new ArrayList<>();
                        for (int i = 0; i < mDataList.size(); i++) {
                            if (mDataList.get(i).getPath().endsWith("F.MP4")) {
                                videoBeanList.add(mDataList.get(i));
                            }
                        }
                        // Takes the file name without directory and extension, strips underscores
                        // and keeps the first 14 characters as a yyyyMMddHHmmss stamp; a shorter
                        // or unparsable name throws, which the catch below absorbs, so no GPS
                        // download happens.
                        int indexS = mDownloadList.get(0).getPath().lastIndexOf("/");
                        int indexE = mDownloadList.get(0).getPath().lastIndexOf(".");
                        fileName = mDownloadList.get(0).getPath().substring(indexS + 1, indexE);
                        fileName = fileName.replace("_", "");
                        fileName = fileName.substring(0, 14);
                        fileName_tv = DateUtils.formatDateTime(DateUtils.parseDate(fileName, "yyyyMMddHHmmss"), "yyyy-MM-dd HH:mm:ss");
                        Date fileCreateTime = DateUtils.parseDate(fileName_tv, "yyyy-MM-dd HH:mm:ss");
                        long fileCreateTimeLong=fileCreateTime.getTime();
                        // There is no break, so if several front clips carry the same display
                        // name, the last one wins.
                        for (int i = 0; i < videoBeanList.size(); i++) {
                           if(videoBeanList.get(i).getPath().endsWith("F.MP4")){
                               if(fileName_tv.equals(videoBeanList.get(i).getName())){
                                   // The remote GPS source comes from the matched front clip,
                                   // while the local save path is derived from the rear clip's own
                                   // path.
                                   fileName_Gps = DownLoadManager.getInstance().getGpsPathPathByDownloadPath(videoBeanList.get(i).getPath());
                                   filePath_Gps = DownLoadManager.getInstance().getGpsPathPathByDownloadPath(mDownloadList.get(0).getPath());
                                   LogUtil.e(llcTest1126, "---------还存在没有匹配的值----------相同匹配成功--:" + filePath_Gps);
                               }
                           }
                        }
                        if(fileName_Gps == null){
                            // Second try one second earlier; for a rear clip stamped 12:00:05 the
                            // attempts are 12:00:05, then 12:00:04.
                            fileCreateTimeLong -=1000; //减去一秒
                            fileName_Gps_tv = DateUtils.formatDateTime(fileCreateTimeLong, "yyyy-MM-dd HH:mm:ss");
                            for (int i = 0; i < videoBeanList.size(); i++) {
                                if(videoBeanList.get(i).getPath().endsWith("F.MP4")){
                                    if(fileName_Gps_tv.equals(videoBeanList.get(i).getName())){
                                        fileName_Gps = DownLoadManager.getInstance().getGpsPathPathByDownloadPath(videoBeanList.get(i).getPath());
                                        filePath_Gps = DownLoadManager.getInstance().getGpsPathPathByDownloadPath(mDownloadList.get(0).getPath());
                                        LogUtil.e(llcTest1126, "--------------还存在没有匹配的值-----减一秒匹配成功--:" + filePath_Gps);
                                    }
                                }
                            }
                        }
                        if(fileName_Gps == null){
                            // Adding 2000 after subtracting 1000 gives one second after the
                            // original stamp, so the third attempt in the example is 12:00:06.
                            fileCreateTimeLong = fileCreateTimeLong+2000; //加2秒
                            fileName_Gps_tv = DateUtils.formatDateTime(fileCreateTimeLong, "yyyy-MM-dd HH:mm:ss");
                            LogUtil.e(llcTest1126, "-------------还存在没有匹配的值-:" + fileCreateTimeLong);
                            for (int i = 0; i < videoBeanList.size(); i++) {
                                if(videoBeanList.get(i).getPath().endsWith("F.MP4")){
                                    if(fileName_Gps_tv.equals(videoBeanList.get(i).getName())){
                                        fileName_Gps = DownLoadManager.getInstance().getGpsPathPathByDownloadPath(videoBeanList.get(i).getPath());
                                        filePath_Gps = DownLoadManager.getInstance().getGpsPathPathByDownloadPath(mDownloadList.get(0).getPath());
                                        LogUtil.e(llcTest1126, "---------还存在没有匹配的值----------加一秒匹配成功--:" + filePath_Gps);
                                    }
                                }
                            }
                        }
                    }else{
                        fileName_Gps = DownLoadManager.getInstance().getGpsPathPathByDownloadPath(mDownloadList.get(0).getPath());
                        filePath_Gps = DownLoadManager.getInstance().getGpsPathPathByDownloadPath(mDownloadList.get(0).getPath());
                    }
                    // With no match in any of the three tries both names stay null and no GPS file
                    // is requested; its outcome is only logged by gpsAlbumDownloadCallBack.
                    if (fileName_Gps != null && filePath_Gps != null) {
                        DownLoadManager.getInstance().download(fileName_Gps, DownLoadManager.getInstance().getGpsDownloadPathByRemotePath(downloadType, filePath_Gps), gpsAlbumDownloadCallBack);
                    }
                } catch (Exception e) {
                }
            }

            // Status 3 is set on the head before it is either removed from the queue or handed on
            // for sharing.
            mDownloadList.get(0).setDownloadStatus(3);
            if (!isSharing) {
                // Removing the head and notifying the adapter shifts the next item to position 0,
                // where download() and onProgress expect the active item.
                mDownloadList.remove(0);
                recorderDownloadAdapter.notifyItemRemoved(0);
                recorderDownloadAdapter.notifyItemRangeChanged(0, mDownloadList.size());
                if (mDownloadList.size() > 0) {
                    download();
                } else {
                    dismiss();
                }
            } else {
                // Sharing uses only this first finished file: photos are published as a sticky
                // event and passed to sharePhoto, and videos open VideoEditActivity with the local
                // path.
                if (mType == TYPE_PHOTO) {
                    List<PhotoBean> list = new ArrayList<>();
                    PhotoBean bean = new PhotoBean();
                    bean.setPath(path);
                    bean.setFileCreateTime(cachePicInfo == null ? null : cachePicInfo.file_time);
                    list.add(bean);

                    EventBus.getDefault().postSticky(new PreviewSharePhotoEvent(list));
                    sharePhoto(path);
                } else {
                    startActivity(mContext, VideoEditActivity.class, new String[]{"video_url", DownLoadManager.getInstance().getDownloadPathByRemotePath(downloadType, mDownloadList.get(0).getPath()), "type", "recorder"});
                }
                dismiss();
            }
            isSharing = false;
        }

        @Override
        public void onError(String url, String msg) {
            downloadError(msg);
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onProgress(long fileSizeDownloaded, long totalSize) {
            // Progress is drawn only into the visible row at adapter position 0, the active item;
            // if that row is off screen, the update is skipped.
            if(mDownloadList.isEmpty()){
                return;
            }
            RecorderDownloadAdapter.ViewHolder viewHolder = (RecorderDownloadAdapter.ViewHolder) downloadRv.findViewHolderForAdapterPosition(0);
            if (viewHolder == null) {
                return;
            }
            // Percentage in whole numbers, computed in long before narrowing; 512 of 2048 bytes
            // gives 25.
            int total = (int) (fileSizeDownloaded * 100 / totalSize);
            viewHolder.thumbPiv.setProgress(total);
            viewHolder.progressTv.setText(viewHolder.itemView.getResources().getString(R.string.recorder_album_download_progress) + " " + total + "%" + "/" + DataClearManager.getFormatSize(totalSize));
        }
    }



    /**
     * Called when a requested thumbnail arrives; it starts the file download only if the head is
     * still the bean that asked for it, so replies for cancelled items are ignored.
     */
    CarControl.OnCardvThumbnailCallback cardvThumbnailCallback = new CarControl.OnCardvThumbnailCallback() {
        @Override
        public void OnThumbnailGetted(int index) {
            if (mDownloadList.isEmpty() || mDownloadList.get(0) != thumbnailPendingBean) {
                return;
            }
            thumbnailPendingBean = null;
            // Refreshes row 0 so the freshly cached thumbnail is shown before the transfer begins.
            recorderDownloadAdapter.notifyItemChanged(0);
            sub = DownLoadManager.getInstance().download(mDownloadList.get(0).getPath(), DownLoadManager.getInstance().getDownloadPathByRemotePath(downloadType, mDownloadList.get(0).getPath()), recorderAlbumDownloadCallBack);
        }
    };

    /**
     * Implemented by the creator to share a downloaded photo; called only in sharing mode, with
     * the local path.
     */
    public abstract void sharePhoto(String imagePath);

    /**
     * Writes the cached thumbnail's media info, as a string, into the MediaStore TAGS column of
     * the saved video; it does nothing if the uri or name is null or no cached info exists.
     */
    public void saveVideoInfoToDataBase(String name, Uri uri) {
        if (uri != null && name != null) {
            CarControl.CarDvThumbnailMediaInfo videoInfo = CacheManager.getMediaInfoFromExif(CacheManager.getCachePath(name));
            if (videoInfo != null) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Video.Media.TAGS, videoInfo.toString());
                getContext().getContentResolver().update(uri, values, null, null);
            }
        }
    }

    /**
     * gps文件下载监听
     */
    public class GPSAlbumDownloadCallBack extends DownLoadCallBack {
        /**
         * Every GPS callback only logs, so a failed GPS download never affects the video queue or
         * the dialog.
         */
        @Override
        public void onStart() {
            LogUtil.e(llcTest, "------------:MAP下载onStart");
        }

        @Override
        public void onCancel() {
            LogUtil.e(llcTest, "------------:MAP下载onCancel");
        }

        @Override
        public void onError(String url, String msg) {
            LogUtil.e(llcTest, "------------:MAP下载onError url:" + url);
        }

        @Override
        public void onProgress(long fileSizeDownloaded, long totalSize) {
            LogUtil.e(llcTest, "------------:MAP下载onProgress----totalSize:" + totalSize);
            LogUtil.e(llcTest, "------------:MAP下载onProgress----fileSizeDownloaded:" + fileSizeDownloaded);
        }

        @Override
        public void onCompleted(String path, Uri uri) {
            LogUtil.e(llcTest, "------------:MAP下载onCompleted");
        }
    }

    /**
     * 拉起相应的界面
     */
    private void startActivity(Context context, Class tClass, String[] extras) {
        // The extras array holds alternating key and value strings and must have an even length,
        // or the value lookup runs past the end.
        Intent intent = new Intent(context, tClass);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        context.startActivity(intent);
    }

    /**
     * Log tags used by the GPS matching and GPS download logging.
     */
    private static final String llcTest1126 = "llcTest1126";
    private static final String llcTest = "llcTest";
}
