/*
 * Previews one photo at a time from a list, with a horizontal thumbnail strip, a position counter,
 * a title from the photo's time, and sharing. The list arrives only through a sticky
 * PreviewSharePhotoEvent: registering in initData delivers it, and its handler builds the
 * SlideSelectView and thumbnail adapter and shows the photo at the Intent's "position". Thumbnail
 * taps and slide selections both move currentPosition and call updateTitleAndPhoto. Sharing goes
 * through ShareHelper, and the onClick callback sends the stored path to the system share chooser.
 */
package cn.renlario.aonicardv.module.ui.plus;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.renlario.aonicardv.GlideApp;
import cn.renlario.aonicardv.MyApplication;
import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.bean.PhotoBean;
import cn.renlario.aonicardv.event.PreviewSharePhotoEvent;
import cn.renlario.aonicardv.manager.ShareHelper;
import cn.renlario.aonicardv.manager.WiFiHelper;
import cn.renlario.aonicardv.module.adpter.PreviewPhotoThumbnailListAdapter;
import cn.renlario.aonicardv.module.adpter.listener.OnThumbnailListItemClickListener;
import cn.renlario.aonicardv.module.ui.MainActivity;
import cn.renlario.aonicardv.module.ui.base.BaseActivity;
import cn.renlario.aonicardv.widget.AutoScrollRecycleView;
import cn.renlario.aonicardv.widget.DividerItemDecoration;
import cn.renlario.aonicardv.widget.SlideSelectView;
import cn.renlario.aonicardv.widget.ZoomImageView;
import cn.renlario.httpcontrolutil.cache.CacheManager;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PreviewSharePhotoActivity extends BaseActivity implements View.OnClickListener, OnThumbnailListItemClickListener, SlideSelectView.OnScrollSelectListener {
    @BindView(R.id.tv_photo_share)
    TextView mTvPhotoShare;
    @BindView(R.id.iv_photo)
    ZoomImageView photoIv;
    @BindView(R.id.tv_title)
    TextView titleTv;
    @BindView(R.id.tv_right_text2)
    TextView rightText2Tv;


    @BindView(R.id.rv_photo_list)
    AutoScrollRecycleView photoListRv;
    @BindView(R.id.fl_list_container)
    FrameLayout listContainerFL;

    private PreviewPhotoThumbnailListAdapter thumbnailListAdapter;
    private String photoPath;

    private SlideSelectView slideSelectView;
    private List<PhotoBean> photoBeanList;
    private int currentPosition;
    private String type;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_preview_share_photo);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initVariable() {
        photoListRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Any value other than "local" makes onClick open MainActivity before sharing.
        type = getIntent().getStringExtra("type");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The static flag is cleared before reconnecting, so the saved Wi-Fi is rejoined once per
        // time the flag is set.
        if (MyApplication.isShare) {
            MyApplication.isShare = false;
            //reconnect wifi
            WiFiHelper.getInstance(this).connectWiFi(MyApplication.wifiSSID, MyApplication.wifiPassword);
        }
    }

    @Override
    public void setListener() {

    }

    @Override
    public void initData() {
        // Registration hands over the sticky event at once on the main thread; until then
        // photoBeanList, slideSelectView and the adapter are null.
        EventBus.getDefault().register(this);
        rightText2Tv.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.tv_photo_share)
    public void share() {
        // The button is disabled for 500 ms so quick repeat taps don't open several share sheets.
        mTvPhotoShare.setEnabled(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mTvPhotoShare.setEnabled(true);
            }
        }, 500);
        // The path is kept in a field because onClick later builds its share Intent from it.
        photoPath = photoBeanList.get(currentPosition).getPath();
        if (photoPath != null) {
            ShareHelper.getInstance(PreviewSharePhotoActivity.this).ShowImageShare(null, photoPath, findViewById(R.id.ll_root));
        }
    }

    @OnClick(R.id.tv_back)
    public void back() {
        finish();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PreviewSharePhotoEvent event) {
        photoBeanList = event.photoBeanList;
        // A missing or non-numeric position extra makes Integer.valueOf throw.
        currentPosition = Integer.valueOf(getIntent().getStringExtra("position"));
        slideSelectView = new SlideSelectView(this, photoListRv, 9, photoBeanList.size(), currentPosition);
        thumbnailListAdapter = new PreviewPhotoThumbnailListAdapter(this, photoBeanList, slideSelectView);
        thumbnailListAdapter.setOnThumbnailListItemClickListener(this);
        photoListRv.addItemDecoration(new DividerItemDecoration(LinearLayout.HORIZONTAL));
        photoListRv.setAdapter(thumbnailListAdapter);
        slideSelectView.setOnScrollSelectListener(this);
        // The slide view is laid over the thumbnail strip, filling the container.
        listContainerFL.addView(slideSelectView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        updateTitleAndPhoto(currentPosition);
    }

    private void updateTitleAndPhoto(int position) {
        // The counter is 1-based: index 2 of 5 photos shows "3/5"; with a single photo the text is
        // left as it was.
        if (photoBeanList.size() > 1) {
            rightText2Tv.setText((position + 1) + "/" + photoBeanList.size());
        }

        PhotoBean photoBean = photoBeanList.get(position);
        String photoPath = photoBean.getPath();


        // Glide decodes the file off the main thread and onResourceReady puts the drawable on the
        // zoom view.
        GlideApp.with(this).
                load(photoPath).
                placeholder(R.mipmap.image_loading).
                into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        photoIv.setImageDrawable(resource);
                    }
                });

        String titleTime = "";
        String fileCreateTime = photoBean.getFileCreateTime();
        // Without a stored time, the EXIF time read by CacheManager is used, and if that is null
        // too the title is empty.
        if (fileCreateTime == null) {
            fileCreateTime = CacheManager.getMediaInfoFromExif(photoPath).file_time;
        }

        if (fileCreateTime != null) {
            titleTime = fileCreateTime;
        }
        titleTv.setText(titleTime);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static share flag is cleared on exit so it does not outlive this screen.
        MyApplication.isShare = false;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        closeShareByType();
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        File file = new File(photoPath);
        if (Build.VERSION.SDK_INT >= 24) {
            shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri photoUri = FileProvider.getUriForFile(PreviewSharePhotoActivity.this, "cn.renlario.aonicardv.gosure.fileprovider", file);
            shareIntent.putExtra(Intent.EXTRA_STREAM, photoUri);
        } else {
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        }
        startActivity(Intent.createChooser(shareIntent, getString(R.string.system_share)));
    }

    private void closeShareByType() {
        if (!"local".equals(type)) {
            startActivity(new Intent(this, MainActivity.class));
        }
    }

    @Override
    public void onItemClick(int position) {
        // A tap on the item already shown does nothing.
        if (position == currentPosition) {
            return;
        }
        currentPosition = position;
        // Moves the slide selector to the tapped item so both views agree.
        slideSelectView.setSelectItem(position);
        updateTitleAndPhoto(currentPosition);
    }


    @Override
    public void onItemSelected(int position, boolean selected) {
        // Selections from the slide view skip setSelectItem since that view already points at the
        // item; the selected flag is not used.
        if (position == currentPosition) {
            return;
        }
        currentPosition = position;
        updateTitleAndPhoto(currentPosition);
    }

}
