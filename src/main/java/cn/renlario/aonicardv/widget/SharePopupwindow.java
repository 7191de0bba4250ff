/*
 * Shows a bottom-anchored share popup over an activity, listing share targets in a grid and
 * handing the chosen one to ShareTypeManager. The constructor stores the share data, inflates the
 * layout, builds the target list in initData and binds it through ShareAdapter, which reads mList
 * directly. showPopupWindow dims the host activity window to half opacity, and the dismiss
 * listener restores full opacity; both edit the same mWindowLayoutParam object taken from the
 * activity window. An item click either reports a network error or sets MyApplication.isShare and
 * calls shareShow, and every path ends by dismissing the popup.
 */
package cn.renlario.aonicardv.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.renlario.aonicardv.MyApplication;
import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.manager.ShareTypeManager;
import cn.renlario.aonicardv.util.NetUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享弹出界面
 */
public class SharePopupwindow extends PopupWindow {
    /**
     * Share targets shown in the grid, in display order; the clicked grid position indexes
     * straight into this list.
     */
    private List<ShareBean> mList;
    private Activity mActivity;
    private final GridView mGv;
    private WindowManager.LayoutParams mWindowLayoutParam;
    private final ShareTypeManager shareTypeManager;
    /**
     * Picks the shareShow code on item click: 0 sends code 2 without video paths, any other value
     * sends code 6 with videoPath and filepath.
     */
    private int shareType;
    private String videoPath;
    private String imageUrl;
    private String filepath;
    private String titleStr;
    private int videoType;
    private ConnectivityManager connectivityManager;

    /**
     * 构造方法
     *
     * @param activity 宿主Activity
     */
    public SharePopupwindow(final Activity activity, final int shareType, final String titleStr, final String imageUrl, String videoPath, String filepath, int videoType) {
        this.mActivity = activity;
        this.shareType = shareType;
        this.imageUrl = imageUrl;
        this.videoPath = videoPath;
        this.filepath = filepath;
        this.titleStr = titleStr;
        this.videoType = videoType;
        shareTypeManager = new ShareTypeManager(activity);
        // The layout is inflated with a null parent, so its root layout params are not applied;
        // the width and height set below decide the popup size.
        View contentView = ((LayoutInflater) activity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupwindow_share, null);
        setContentView(contentView);
        // 设置弹出窗体的宽和高
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置popwindow可获取焦点
        this.setFocusable(true);
        // 设置popwindow是否可以接收点外面的事件
        this.setOutsideTouchable(true);
        // 设置背景
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.update();
        connectivityManager= (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // 获取当前activity的Window组件，然后取得Window的布局参数。
        mWindowLayoutParam = mActivity.getWindow().getAttributes();
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full opacity whichever way the popup closed: cancel text, item click,
                // outside touch or back key.
                mWindowLayoutParam.alpha = 1.0f;
                mActivity.getWindow().setAttributes(mWindowLayoutParam);
            }
        });
        // initData must run before the adapter is set, since ShareAdapter.getCount reads mList.
        initData();
        mGv = contentView.findViewById(R.id.gv_share);
        contentView.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mGv.setAdapter(new ShareAdapter(mActivity));
        mGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When NetUtils.getNetwork returns true the click is treated as a network error: a
                // toast shows and nothing is shared.
                if (NetUtils.getNetwork(mActivity)) {
                    Toast.makeText(mActivity, mActivity.getString(R.string.my_network_error), Toast.LENGTH_SHORT).show();
                    dismiss();
                } else {
                    // For example, with shareType 0 and the first entry tapped, position 0 maps to
                    // the System bean and this calls shareShow(2, "System", titleStr, imageUrl,
                    // null, null, videoType).
                    MyApplication.isShare = true;
                    if (shareType == 0) {
                        shareTypeManager.shareShow(2, mList.get(position).getPlatformName(), titleStr, imageUrl, null, null, videoType);
                    } else {
                        shareTypeManager.shareShow(6, mList.get(position).getPlatformName(), titleStr, imageUrl, videoPath, filepath, videoType);
                    }
                    dismiss();
                }
            }
        });
    }

    /**
     * 初始化分享图标及名称
     */
    private void initData() {
        // The list is rebuilt fresh each time; after the checks it holds one entry, the System
        // share, with its name from string resources and its icon from mipmap.
        mList = new ArrayList<>();
        isWebchatAvaliable(mActivity);
        isSinaAvaliable(mActivity);
        isFBAvaliable(mActivity);
        ShareBean bean = new ShareBean();
        bean.setPlatformName("System");
        bean.setShareName(mActivity.getString(R.string.system_share));
        bean.setShareImage(R.mipmap.system_share);
        mList.add(bean);
    }

    /**
     * 验证微信是否已经安装
     *
     * @param context 上下文
     * @return boolean
     */
    public static boolean isWebchatAvaliable(Context context) {
        // Asks PackageManager for the package info of a fixed package name; NameNotFoundException,
        // or any other exception, makes it report the package as not installed by returning false.
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", PackageManager.GET_SIGNATURES);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 验证新浪微博是否已经安装
     *
     * @param context 上下文
     * @return boolean
     */
    public static boolean isSinaAvaliable(Context context) {
        // Same check as isWebchatAvaliable, for a different package name.
        try {
            context.getPackageManager().getPackageInfo("com.sina.weibo", PackageManager.GET_SIGNATURES);
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * 验证FB是否已经安装
     *
     * @param context 上下文
     * @return boolean
     */
    public static boolean isFBAvaliable(Context context) {
        // Same check again, for a third package name.
        try {
            context.getPackageManager().getPackageInfo("com.facebook.katana", PackageManager.GET_SIGNATURES);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 分享平台的图标和名称的实体
     */
    private class ShareBean {
        private String platformName; // 分享的平台名称
        private String ShareName; // 分享平台的显示名称
        private int shareImage; // 分享平台的图标

        public void setShareImage(int shareImage) {
            this.shareImage = shareImage;
        }

        public int getShareImage() {
            return shareImage;
        }

        public void setPlatformName(String platformName) {
            this.platformName = platformName;
        }

        public String getPlatformName() {
            return platformName;
        }

        public String getShareName() {
            return ShareName;
        }

        public void setShareName(String shareName) {
            ShareName = shareName;
        }
    }

    /**
     * 关闭弹出窗口
     */
    @Override
    public void dismiss() {
        // Closing runs the OnDismissListener set in the constructor, which restores the host
        // window's opacity.
        super.dismiss();
    }

    /**
     * 展示弹出窗口
     *
     * @param view view
     */
    public void showPopupWindow(View view) {
        // An already showing popup is dismissed first, so it is shown again fresh at the bottom.
        if (isShowing()) {
            dismiss();
        }
        // From here on shareType is -1, so any item click takes the code 6 branch that passes
        // videoPath and filepath, whatever value the constructor received.
        shareType = -1;
        // The view only supplies the window token; Gravity.BOTTOM with zero offsets pins the popup
        // to the bottom edge.
        showAtLocation(view, Gravity.BOTTOM, 0, 0);
        // Dims the host activity window to half opacity while the popup shows; the dismiss
        // listener sets it back to 1.0.
        mWindowLayoutParam.alpha = 0.5f; // 设置透明度
        mActivity.getWindow().setAttributes(mWindowLayoutParam);
    }


    /**
     * 分享的适配器
     */
    private class ShareAdapter extends BaseAdapter {
        private Context mContext;

        /**
         * 构造分享的适配器
         *
         * @param context context
         */
        public ShareAdapter(Context context) {
            this.mContext = context;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public ShareBean getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycles rows: a new row is inflated and its views cached in a ViewHolder tag only
            // when convertView is null, and a recycled row reuses the cached views, so both views
            // must be rewritten on every call.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_share_popupwindow, parent, false); // 初始化加载数据布局
                viewHolder = new ViewHolder(); // 初始化ViewHolder,对控件进行初始化
                viewHolder.itemImg = (TextView) convertView
                        .findViewById(R.id.iv_share);
                viewHolder.itemText = (TextView) convertView
                        .findViewById(R.id.tv_share);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The icon is applied as the TextView's background drawable, not as an image.
            viewHolder.itemImg.setBackgroundResource(mList.get(position).getShareImage());
            viewHolder.itemText.setText(mList.get(position).getShareName());
            return convertView;
        }

        class ViewHolder {
            TextView itemImg; // 平台图标
            TextView itemText; // 平台名称
        }
    }

}
