/*
 * Shows locally saved photos in a three-column grid split into groups, and opens a full preview
 * when one is tapped. initData starts the loading animation and calls getData, which reads photos
 * from DownLoadManager.PHOTO_PATH at once when storage access is already allowed, or otherwise
 * asks for it and reads them only if granted, using an empty list when refused. Every path ends by
 * posting MSG_GETINFO_SUSSCES to mHandler, which swaps the loading image for either the grid or
 * the empty layout. A tap passes the index by Intent and the whole list by a sticky event.
 */
package cn.renlario.aonicardv.module.ui.plus;

import android.app.Dialog;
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

import cn.renlario.aonicardv.MyApplication;
import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.bean.AlbumBean;
import cn.renlario.aonicardv.bean.PhotoBean;
import cn.renlario.aonicardv.event.PreviewSharePhotoEvent;
import cn.renlario.aonicardv.module.adpter.listener.OnAlbumItemClickListener;
import cn.renlario.aonicardv.module.adpter.plus.ChoosePhotoAdapter;
import cn.renlario.aonicardv.module.ui.base.BaseActivity;
import cn.renlario.aonicardv.net.download.DownLoadManager;
import cn.renlario.aonicardv.util.AoniBeanDecorationUtils;
import cn.renlario.aonicardv.util.DialogUtils;
import cn.renlario.aonicardv.util.LogUtil;
import cn.renlario.aonicardv.util.permission.PermissionUtil;
import cn.renlario.aonicardv.util.ui.PhotoUtils;
import cn.renlario.aonicardv.widget.AlbumDecoration;
import cn.renlario.aonicardv.widget.CustomDialog;

import com.bumptech.glide.Glide;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChoosePhotoActivity extends BaseActivity implements OnAlbumItemClickListener {

    @BindView(R.id.tv_title)
    TextView titleTv;
    @BindView(R.id.rv_photo)
    RecyclerView photoRv;
    @BindView(R.id.iv_loading)
    ImageView loadingIv;
    /**
     * Shown instead of the grid when the photo list is null or empty.
     */
    @BindView(R.id.ll_empty)//本地无图片的时候显示
            LinearLayout emptyLL;

    private DialogUtils dialogUtils;
    private Dialog progressDialog;
    /**
     * Public and reassigned by each setDecoration; the span-size lookup reads it at layout time,
     * so it always uses the latest groups.
     */
    public List<AlbumDecoration.DecorationBean> decorationBeanList;
    private AlbumDecoration decoration;
    private Handler handler = new Handler();
    private List<PhotoBean> photoBeanList;
    private ChoosePhotoAdapter photoAdapter;
    private List<AlbumBean> result;
    private List<PhotoBean> deleteBeans = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_choose_photo);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initVariable() {
        photoAdapter = new ChoosePhotoAdapter(this);
        dialogUtils = new DialogUtils();
        progressDialog = dialogUtils.getCustomProgressDialog(this);
    }

    @Override
    public void setListener() {
        photoAdapter.setOnItemClickListener(this);

    }

    @Override
    public void initData() {
        Glide.with(this).load(R.mipmap.loading).into(loadingIv);
        photoRv.setAdapter(photoAdapter);
        titleTv.setText(getString(R.string.plus_select_photo_title));
        getData();
    }

    private final String[] mExternalStoragePremission = {"android.permission.WRITE_EXTERNAL_STORAGE"};
    private CustomDialog mStorageDialog;

    private final int MSG_GETINFO_SUSSCES = 200;
    /**
     * Created on the main thread during field initialisation, so its messages, and the view
     * updates they trigger, run on the main looper.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_GETINFO_SUSSCES) {
                // Skips the update when the recycler view field is null.
                if (photoRv == null) {
                    return;
                }
                if (photoBeanList != null && !photoBeanList.isEmpty()) {
                    emptyLL.setVisibility(View.GONE);
                    photoAdapter.setData(photoBeanList);
                    loadingIv.setVisibility(View.GONE);
                    setDecoration();
                } else {
                    emptyLL.setVisibility(View.VISIBLE);
                    photoAdapter.setData(photoBeanList);
                    loadingIv.setVisibility(View.GONE);
                }
            }
            super.handleMessage(msg);
        }
    };

    private void getData() {
        // With access already granted, the photos are read synchronously on this thread before the
        // message is posted.
        if (PermissionUtil.checkExternalStorage(this)) {
            photoBeanList = PhotoUtils.getPhoto(DownLoadManager.PHOTO_PATH);
            mHandler.sendEmptyMessage(MSG_GETINFO_SUSSCES);
        } else {
            XXPermissions.with(this)
                    // 申请单个权限
                    .permission(mExternalStoragePremission)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            MyApplication.initAndPermissions();
                            photoBeanList = PhotoUtils.getPhoto(DownLoadManager.PHOTO_PATH);
                            mHandler.sendEmptyMessage(MSG_GETINFO_SUSSCES);
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            LogUtil.e("llcTest0407", "-------------onDenied:" + never);
                            // A refusal still posts the message with an empty list, so the loading
                            // image is hidden and the empty layout shown.
                            photoBeanList = new ArrayList<>();
                            mHandler.sendEmptyMessage(MSG_GETINFO_SUSSCES);

                            // 如果是被永久拒绝就作弹窗提示
                            if (never) {
                                // Only a permanent refusal raises the dialog that can lead to the
                                // settings screen.
                                showStorageDialog(permissions);
                            }
                        }
                    });
        }
    }


    private void showStorageDialog(final List<String> permissions) {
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
                            // The negative button dismisses the dialog and opens the app's
                            // permission settings page for the refused permissions.
                            dialog.dismiss();
                            // 跳转到应用设置界面
                            XXPermissions.startPermissionActivity(ChoosePhotoActivity.this, permissions);
                        }
                    }).createStoragePermissionDialog();
        }
        mStorageDialog.setCancelable(true);
        // Back can dismiss the dialog but a touch outside it cannot.
        mStorageDialog.setCanceledOnTouchOutside(false);
        mStorageDialog.show();
    }

    @OnClick(R.id.tv_back)
    public void back() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 1025 reruns getData, so the permission is checked again and
        // the list reloaded.
        if (requestCode == 1025) {
            getData();
        }
    }

    private void setDecoration() {
        result = AlbumBean.getClassifyAlbumBeanByPhotoBean(photoBeanList);
        GridLayoutManager manager = new GridLayoutManager(this, 3);

        decorationBeanList = getDecorationBeanByAlbumBean(result);

        // Removing the old decoration first stops a reload from stacking two decorations on the
        // grid.
        if (decoration != null) {
            photoRv.removeItemDecoration(decoration);
        }
        decoration = new AlbumDecoration(decorationBeanList);
        // Each position's span is asked of AoniBeanDecorationUtils with the current group list,
        // out of three columns per row.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return AoniBeanDecorationUtils.getSpanSize(decorationBeanList, position);
            }
        });
        photoRv.setLayoutManager(manager);
        photoRv.addItemDecoration(decoration);
    }

    private List<AlbumDecoration.DecorationBean> getDecorationBeanByAlbumBean(List<AlbumBean> results) {
        // One decoration entry per group, holding the group's position, date and photo count; for
        // groups of 4 and 2 photos it yields two entries with counts 4 and 2.
        List<AlbumDecoration.DecorationBean> decorationBeans = new ArrayList<>();
        for (int i = 0; i < results.size(); i++) {
            decorationBeans.add(new AlbumDecoration.DecorationBean(results.get(i).getPosition(), results.get(i).getDate(),
                    results.get(i).getPhotoBeanList().size()));
        }
        return decorationBeans;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(CheckBox checkBox, int position, boolean isChecked) {
        // Position travels as a string in the key/value array and type is "local"; the preview
        // parses it back with Integer.valueOf.
        startActivity(PreviewSharePhotoActivity.class, new String[]{"position", "" + position, "type", "local"}, 10000);
        // Posted sticky right after starting the preview, so the event is kept and handed to the
        // preview when it registers, even though that happens later.
        EventBus.getDefault().postSticky(new PreviewSharePhotoEvent(photoBeanList));
    }

}
