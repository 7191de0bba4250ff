/*
 * Shows one photo from a list at full width with a horizontal thumbnail strip, a title, a position
 * counter and a map that marks where the photo was taken. The list arrives as a sticky
 * BigImageDataEvent, and the starting index comes from the launching intent's "position" extra.
 * Thumbnail clicks, slide selection and deletion all route through updateTitleAndTrackAndPhoto,
 * which reloads the image, the title and the map marker for currentPosition. The map is either a
 * Google or a Gaode view. With Google, trackOption stays null until the map reports that setup is
 * complete, and until then no marker is drawn. Map lifecycle calls are forwarded from each
 * activity lifecycle method.
 */
package cn.renlario.aonicardv.module.ui.album;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.os.Bundle;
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
import cn.renlario.aonicardv.manager.ShareHelper;
import cn.renlario.aonicardv.manager.WiFiHelper;
import cn.renlario.aonicardv.module.adpter.album.ThumbnailListAdapter;
import cn.renlario.aonicardv.module.adpter.listener.OnThumbnailListItemClickListener;
import cn.renlario.aonicardv.module.map.location.GaodeMapView;
import cn.renlario.aonicardv.module.map.location.GoogleMapView;
import cn.renlario.aonicardv.module.map.location.MapSettingCompleteCallBack;
import cn.renlario.aonicardv.module.map.location.MapView;
import cn.renlario.aonicardv.module.map.track.BaseTrackOption;
import cn.renlario.aonicardv.module.map.track.GaodeTrackOption;
import cn.renlario.aonicardv.module.map.track.GoogleTrackOption;
import cn.renlario.aonicardv.module.ui.base.BaseActivity;
import cn.renlario.aonicardv.util.DateUtils;
import cn.renlario.aonicardv.util.DialogUtils;
import cn.renlario.aonicardv.util.LogUtil;
import cn.renlario.aonicardv.widget.AutoScrollRecycleView;
import cn.renlario.aonicardv.widget.DividerItemDecoration;
import cn.renlario.aonicardv.widget.EditLayout;
import cn.renlario.aonicardv.widget.SharePopupwindow;
import cn.renlario.aonicardv.widget.SlideSelectView;
import cn.renlario.aonicardv.widget.ZoomImageView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BigImageActivity extends BaseActivity  implements EditLayout.OnEditListener,MapSettingCompleteCallBack,OnThumbnailListItemClickListener,SlideSelectView.OnScrollSelectListener{
    /**
     * Shared with the thumbnail adapter, so removals made here are what the adapter sees after it
     * is notified.
     */
    private List<PhotoBean> photoBeanList;
    @BindView(R.id.iv_photo)
    ZoomImageView photoIv;
    @BindView(R.id.rl_edit_layout)
    EditLayout editLayout;
    @BindView(R.id.rl_title)
    RelativeLayout titleRl;
    @BindView(R.id.tv_right_text)
    TextView rightTv;
    @BindView(R.id.tv_title)
    TextView titleTv;
    @BindView(R.id.fl_list_container)
    FrameLayout listContainerFL;
    @BindView(R.id.rv_photo_list)
    AutoScrollRecycleView photoListRv;
    private SlideSelectView slideSelectView;
    @BindView(R.id.rl_map_container)
    RelativeLayout mapContainerRl;
    private MapView mapView;
    @BindView(R.id.ll_map_default_bg)
    LinearLayout mapDefaultBgLL;
    private String photoPath;
    /**
     * Index into photoBeanList of the photo on screen; markerLocation and delete read it rather
     * than a passed position, so callers set it first.
     */
    private int currentPosition;
    private SharePopupwindow mSharePopWindow;
    private DialogUtils dialogUtils;
    private WeakReference shareWeakReference;
    private ThumbnailListAdapter thumbnailListAdapter;

    /**
     * Null until a map-specific track option exists; markerLocation skips all map work while it is
     * null.
     */
    public BaseTrackOption trackOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_big_image);
        super.onCreate(savedInstanceState);
        // mapView is only assigned in initData, so initData must have run before this point or
        // this call throws.
        mapView.onCreate(this, savedInstanceState);
        // The event is received with sticky = true, so a BigImageDataEvent posted before this
        // activity existed is delivered as soon as it registers.
        EventBus.getDefault().register(this);
        setLayoutHeight();
    }
    @Override
    public void initVariable() {
        shareWeakReference = new WeakReference(this);
        dialogUtils = new DialogUtils();
    }

    @Override
    public void setListener() {
        editLayout.setOnEditListenr(this);
    }
    /**
     * Sizes the photo to the screen width at a 16:9 ratio with integer math; a 1080-pixel-wide
     * screen gives 1080*9/16 = 607 pixels of height.
     */
    private void setLayoutHeight() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) photoIv.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        layoutParams.height = getResources().getDisplayMetrics().widthPixels*9/16;
        photoIv.setLayoutParams(layoutParams);
    }
    @Override
    public void initData() {
        editLayout.shareTv.setBackgroundResource(R.mipmap.share_enable_true);
        editLayout.deleteTv.setBackgroundResource(R.mipmap.delete_enable_true);

        // A typeMap of 1 selects Google, whose setup completes asynchronously through
        // mapSettingCompleted(). Any other value selects Gaode, which gets its track option
        // immediately.
        if(MyApplication.typeMap == 1){
            mapView = new GoogleMapView(this,mapContainerRl,MyApplication.getLocationClient());
            mapView.mapSetting(this);
        }else{
            mapView = new GaodeMapView(this,mapContainerRl,MyApplication.getLocationClient());
            mapView.mapSetting(null);
            trackOption = new GaodeTrackOption(((GaodeMapView) mapView).getMap(),null);
        }
        mapView.setLocationEnable(false);
        photoListRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // The flag is cleared before reconnecting, so returning to the activity reconnects to the
        // stored Wi-Fi network only once per share.
        if (MyApplication.isShare){
            MyApplication.isShare = false;
            WiFiHelper.getInstance(this).connectWiFi(MyApplication.wifiSSID,MyApplication.wifiPassword);
        }
    }

    /**
     * Shows either the map or the placeholder background, never both, depending on whether a track
     * record exists for the photo.
     */
    private void updateMapVisibility(boolean exits){
        if(exits){
            mapContainerRl.setVisibility(View.VISIBLE);
            mapDefaultBgLL.setVisibility(View.GONE);
        }else{
            mapContainerRl.setVisibility(View.GONE);
            mapDefaultBgLL.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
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
    @OnClick({R.id.iv_back})
    public void back(){
        finish();
    }

    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BigImageDataEvent event){
        photoBeanList = event.photoBeanList;

        LogUtil.e(TAG ,"---------photoBeanList---------:" +photoBeanList.size());
        currentPosition = getIntent().getIntExtra("position",0);

        slideSelectView = new SlideSelectView(this,photoListRv,9,photoBeanList.size(),currentPosition);
        thumbnailListAdapter = new ThumbnailListAdapter(this,photoBeanList,slideSelectView);
        thumbnailListAdapter.setOnThumbnailListItemClickListener(this);

        photoListRv.addItemDecoration(new DividerItemDecoration(0));
        photoListRv.setAdapter(thumbnailListAdapter);
        slideSelectView.setOnScrollSelectListener(this);
        listContainerFL.addView(slideSelectView,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
        updateTitleAndTrackAndPhoto(currentPosition);
    }

    /**
     * Glide loads the image asynchronously; the placeholder shows until onResourceReady replaces
     * it with the decoded drawable.
     */
    private void updateTitleAndTrackAndPhoto(int position){
        updateTitleAndName(position);
        LogUtil.e("llcTest" ,"-------path-------:" +photoBeanList.get(position).getPath());
        GlideApp.with(this).load(photoBeanList.get(position).getPath()).placeholder(R.mipmap.image_loading).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                photoIv.setImageDrawable(resource);
            }
        });
        markerLocation();
    }
    private void markerLocation(){
        LogUtil.e("llcTest" ,"--------markerLocation------:");
        // Keeps the index in range when it equals the list size, for example after the last item
        // is removed: with 4 items left, index 4 becomes 3.
        if(currentPosition == photoBeanList.size()){
            currentPosition--;
        }
        PhotoBean photoBean = photoBeanList.get(currentPosition);
        // A marker is drawn only when a track record matches the photo's creation time; otherwise
        // the placeholder background is shown instead of the map.
        if(trackOption!=null && photoBean!=null){
            boolean exits = trackOption.isExitTrackRecord(photoBean.getFileCreateTime());
            LogUtil.e("llcTest" ,"--------markerLocation---exits---:" +exits);
            updateMapVisibility(exits);
            if(exits){
                // The creation time string is parsed into a Date, and its epoch milliseconds pick
                // the point on the track to mark.
                Date date = DateUtils.getDate(photoBean.getFileCreateTime(), true, true, true, true, 0);
                long startTime = date.getTime();
                LogUtil.e("llcTest" ,"--------markerLocation---startTime---:" +startTime);
                trackOption.markerTakePhotoLocation(startTime);
            }
        }
    }

    private void updateTitleAndName(int position){
        // The counter is 1-based, so index 2 of 10 photos reads "3/10".
        rightTv.setText((position+1)+"/"+photoBeanList.size());
        String name = photoBeanList.get(position).fileCreateTime;
        // Without a creation time, the file name minus its extension is used, for example
        // "IMG_001.jpg" becomes "IMG_001".
        if(name == null){
           name = photoBeanList.get(position).getName();
           name = name.substring(0,name.lastIndexOf("."));
        }

        titleTv.setText(name);
    }

    @Override
    public void delete() {
        dialogUtils.getAlertDialog(this)
                .setMessage(getString(R.string.play_delete_hint))
                .setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .setPositiveButton(getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                String path = photoBeanList.get(currentPosition).getPath();
                                boolean result = new File(path).delete();
                                // The result code 200 is set whether or not the file delete
                                // succeeded, so the caller is told a delete was attempted either
                                // way.
                                setResult(200);
                                if (result) {
                                    // The list is updated only after the file is really gone. The
                                    // adapter is then told about the removal, and the items after
                                    // it are refreshed so their positions stay correct.
                                    photoBeanList.remove(currentPosition);
                                    // Adapter positions are translated through the slide selector
                                    // rather than using the list index directly.
                                    int realItemPosition = slideSelectView.getRealItemPosition(currentPosition);
                                    int realItemCount = slideSelectView.getRealItemCount(photoBeanList.size());
                                    thumbnailListAdapter.notifyItemRemoved(realItemPosition);
                                    thumbnailListAdapter.notifyItemRangeChanged(realItemPosition,realItemCount-realItemPosition);
                                    slideSelectView.setRightItemCount(photoBeanList.size());
                                    // Rescanning the deleted path lets the system media index drop
                                    // its entry for the file.
                                    MediaScannerConnection.scanFile(MyApplication .getInstance(), new String[] { path }, null, null);
                                    if(photoBeanList.size() > 0){
                                        // After removing the last photo, the view steps back one;
                                        // removing the only remaining photo closes the activity.
                                        if(currentPosition == photoBeanList.size()){
                                            currentPosition--;
                                        }
                                        updateTitleAndTrackAndPhoto(currentPosition);
                                        if(trackOption!=null && photoBeanList.get(currentPosition)!=null){
                                            boolean exits = trackOption.isExitTrackRecord(photoBeanList.get(currentPosition).getFileCreateTime());
                                            updateMapVisibility(exits);
                                        }
                                    }else{
                                        finish();
                                    }
                                    Toast.makeText(BigImageActivity.this, getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
                                }
                            }

                        }).show();
    }
    private void ShowImageShare(String name,String path){
        mSharePopWindow = null;
        mSharePopWindow = new SharePopupwindow(this, 0, name, path, null, null,0);
        mSharePopWindow.showPopupWindow(findViewById(R.id.ll_root));
    }
    @Override
    public void share() {
        //todo 目前仅支持一张图片的分享，多图分享
        if(photoBeanList == null || photoBeanList.size()<=0){
            return;
        }

        photoPath = photoBeanList.get(currentPosition).getPath();
        if(photoPath == null){
            return;
        }
        ShareHelper.getInstance(this).ShowImageShare(null,photoPath,findViewById(R.id.ll_root));
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
        MyApplication.isShare = false;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void mapSettingCompleted() {
        trackOption = new GoogleTrackOption(((GoogleMapView)mapView).getMap(),null);
        markerLocation();
    }

    @Override
    public void mapSettingError() {

    }

    @Override
    public void onItemClick(int position) {
        if(position !=currentPosition){
            this.currentPosition = position;
            slideSelectView.setSelectItem(position);
            updateTitleAndTrackAndPhoto(position);
        }
    }

    @Override
    public void onItemSelected(int position, boolean needUpdatePrePostion) {
        if(position != currentPosition){
            this.currentPosition = position;
            updateTitleAndTrackAndPhoto(position);
        }
    }


}
