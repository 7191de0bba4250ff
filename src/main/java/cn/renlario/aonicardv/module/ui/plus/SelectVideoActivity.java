/*
 * Shows downloaded normal and urgent videos in a three-column grid grouped by date, and opens
 * VideoEditActivity with a video's path and resolution when it is tapped. getData reads both
 * folders, either directly or after a storage permission request, puts urgent videos after normal
 * ones, and posts MSG_GETINFO_SUSSCES. mHandler switches between the loading and empty views,
 * gives the list to the adapter, and calls setDecoration. setDecoration groups the videos with
 * AlbumBean and rebuilds the grid layout and its header decoration. getData runs again when a
 * result with request code 1025 comes back.
 */
package cn.renlario.aonicardv.module.ui.plus;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.bean.AlbumBean;
import cn.renlario.aonicardv.bean.VideoBean;
import cn.renlario.aonicardv.module.adpter.listener.OnAlbumItemClickListener;
import cn.renlario.aonicardv.module.adpter.plus.SelectVideoAdapter;
import cn.renlario.aonicardv.module.ui.VideoEditActivity;
import cn.renlario.aonicardv.module.ui.base.BaseActivity;
import cn.renlario.aonicardv.net.download.DownLoadManager;
import cn.renlario.aonicardv.util.AoniBeanDecorationUtils;
import cn.renlario.aonicardv.util.DialogUtils;
import cn.renlario.aonicardv.util.permission.PermissionUtil;
import cn.renlario.aonicardv.util.ui.VideoUtils;
import cn.renlario.aonicardv.widget.AlbumDecoration;
import cn.renlario.aonicardv.widget.CustomDialog;

import com.bumptech.glide.Glide;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述：选择剪辑视频
 */
public class SelectVideoActivity extends BaseActivity implements OnAlbumItemClickListener {

    @BindView(R.id.tv_title)
    TextView titleTv;
    @BindView(R.id.rv_video)
    RecyclerView videoRv;
    @BindView(R.id.iv_loading)
    ImageView loadingIv;
    @BindView(R.id.ll_empty)
    LinearLayout emptyLL;
    private Handler handler = new Handler();
    private AlbumDecoration decoration;
    /**
     * Replaced on each setDecoration; the span size lookup reads this field every time it lays out
     * rows.
     */
    public List<AlbumDecoration.DecorationBean> decorationBeanList;
    private SelectVideoAdapter videoAdapter;
    public List<VideoBean> videoBeanList;
    /**
     * Date groups built from videoBeanList; each group's position, date and video count become one
     * decoration entry.
     */
    private List<AlbumBean> result;
    /**
     * Created in initVariable and dismissed on every resume.
     */
    private ProgressDialog progressDialog;
    private DialogUtils dialogUtils;
    private List<VideoBean> deleteBeans = new ArrayList<>();
    private CustomDialog mStorageDialog;
    /**
     * Message code telling mHandler that videoBeanList has just been loaded or replaced.
     */
    private final int MSG_GETINFO_SUSSCES = 200;

    /**
     * Built without an explicit Looper, so it runs on the thread that created the activity, and
     * every list load updates the views here.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {
                case MSG_GETINFO_SUSSCES:
                    // Skips UI work when the bound views are gone, and in that case also returns
                    // before super.handleMessage.
                    if (videoRv == null) return;
                    if (videoBeanList == null || videoBeanList.isEmpty()) {
                        loadingIv.setVisibility(View.GONE);
                        emptyLL.setVisibility(View.VISIBLE);
                        videoAdapter.setData(videoBeanList);
                    } else {
                        loadingIv.setVisibility(View.GONE);
                        emptyLL.setVisibility(View.GONE);
                        videoAdapter.setData(videoBeanList);
                        // The grid and its group headers are rebuilt only when there is at least
                        // one video.
                        setDecoration();
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(message);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_choose_video);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initVariable() {
        videoAdapter = new SelectVideoAdapter(this);
        dialogUtils = new DialogUtils();
        progressDialog = dialogUtils.getProgressDialog(this);
    }

    @Override
    public void setListener() {
        videoAdapter.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        Glide.with(this).load(R.mipmap.loading).into(loadingIv);
        videoRv.setAdapter(videoAdapter);
        titleTv.setText(getString(R.string.plus_select_video_title));
        getData();
    }

    /**
     * Runs after each load: it regroups the videos, builds a new three-column GridLayoutManager,
     * and lets AoniBeanDecorationUtils choose each position's span from the current group list.
     */
    private void setDecoration() {

        result = AlbumBean.getClassifyAlbumBeanByVideoBean(videoBeanList);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        decorationBeanList = getDecorationBeanByAlbumBean(result);
        // decoration is null on the first call; on later calls the old decoration is removed, so
        // headers are not drawn twice after a reload.
        if (decoration != null) videoRv.removeItemDecoration(decoration);
        decoration = new AlbumDecoration(decorationBeanList);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return AoniBeanDecorationUtils.getSpanSize(decorationBeanList, position);
            }
        });
        videoRv.setLayoutManager(gridLayoutManager);
        videoRv.addItemDecoration(decoration);
    }

    /**
     * Produces one entry per album group, in the same order. For example, groups holding 4 and 2
     * videos give two entries with counts 4 and 2, each with its group's position and date.
     */
    private List<AlbumDecoration.DecorationBean> getDecorationBeanByAlbumBean(List<AlbumBean> albumBeans) {
        List<AlbumDecoration.DecorationBean> decorationBeans = new ArrayList<>();
        for (int i = 0; i < albumBeans.size(); i++) {
            decorationBeans.add(new AlbumDecoration.DecorationBean(albumBeans.get(i).getPosition(), albumBeans.get(i).getDate(), albumBeans.get(i).getVideoBeanList().size()));
        }
        return decorationBeans;
    }

    @OnClick(R.id.tv_back)
    public void back() {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes the progress dialog each time the screen returns to the foreground.
        progressDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(CheckBox view, int position, boolean isPress) {
        // Videos without a path are ignored. The editor receives key/value pairs: "video_url"
        // holds the path and "video_resolution" holds the resolution.
        if (videoBeanList.get(position).getPath() != null) {
            startActivity(VideoEditActivity.class, new String[]{"video_url", videoBeanList.get(position).getPath(), "video_resolution", videoBeanList.get(position).getResolution()});
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with this request code trigger a reload of both folders.
        if (requestCode == 1025) {
            getData();
        }
    }

    private final String[] mExternalStoragePremission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private void getData() {
        if (PermissionUtil.checkExternalStorage(this)) {
            // Normal videos are read first and urgent ones are appended after them, so in the grid
            // the normal videos come before the urgent ones.
            videoBeanList = VideoUtils.getVideo(DownLoadManager.NORMAL_VIDEO_PATH);
            List<VideoBean> videoBeans = VideoUtils.getVideo(DownLoadManager.URGENT_VIDEO_PATH);
            if (null != videoBeans && videoBeans.size() > 0) {
                videoBeanList.addAll(videoBeans);
            }
            mHandler.sendEmptyMessage(MSG_GETINFO_SUSSCES);
        } else {
            XXPermissions.with(this).permission(mExternalStoragePremission).request(new OnPermissionCallback() {
                @Override
                public void onGranted(List<String> permissions, boolean all) {
                    videoBeanList = VideoUtils.getVideo(DownLoadManager.NORMAL_VIDEO_PATH);
                    List<VideoBean> videoBeans = VideoUtils.getVideo(DownLoadManager.URGENT_VIDEO_PATH);
                    if (null != videoBeans && videoBeans.size() > 0) {
                        videoBeanList.addAll(videoBeans);
                    }
                    mHandler.sendEmptyMessage(MSG_GETINFO_SUSSCES);
                }

                @Override
                public void onDenied(List<String> permissions, boolean never) {
                    // A denial gives an empty list, so the empty view replaces the loading image.
                    videoBeanList = new ArrayList<>();
                    mHandler.sendEmptyMessage(MSG_GETINFO_SUSSCES);
                    // Only a permanent denial leads to the settings dialog; an ordinary denial
                    // just leaves the list empty.
                    if (never) {
                        showStorageDialog(permissions);
                    }
                }
            });
        }
    }

    private void showStorageDialog(List<String> permissions) {
        // The dialog is built once and reused, so its settings button keeps the permissions list
        // from the first call.
        if (mStorageDialog == null) {
            mStorageDialog = new CustomDialog.AlertBuilder(this)
                    .setPositiveBtn("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setNegativeBtn("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Opens the app's permission settings page, because a permanently
                            // denied permission cannot be asked for again in place.
                            XXPermissions.startPermissionActivity(SelectVideoActivity.this, permissions);
                        }
                    })
                    .createStoragePermissionDialog();
        }
        mStorageDialog.setCancelable(true);
        mStorageDialog.setCanceledOnTouchOutside(false);
        mStorageDialog.show();
    }

}
