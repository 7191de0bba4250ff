/*
 * Gives activities one shared helper that shows a share popup for an image or a video. getInstance
 * stores the calling activity in a static field that both show methods use. The first call with a
 * non-null activity registers lifecycle callbacks once; when the stored activity is destroyed,
 * those callbacks drop it along with the popup and dialog. Before sharing, when
 * NetUtils.isConnectedDevices is true, each show method either stops at a warning dialog (API 28
 * and above with GPS off) or closes Wi-Fi and goes on to the popup.
 */
package cn.renlario.aonicardv.manager;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import cn.renlario.aonicardv.R;
import cn.renlario.aonicardv.util.GpsUtil;
import cn.renlario.aonicardv.util.NetUtils;
import cn.renlario.aonicardv.util.WiFiUtil;
import cn.renlario.aonicardv.util.permission.PermissionUtil;
import cn.renlario.aonicardv.widget.SharePopupwindow;
import cn.renlario.aonicardv.widget.ShareWarnDialog;

public class ShareHelper {
    public SharePopupwindow mSharePopWindow;
    private static Activity mActivity;
    public ShareWarnDialog mShareWarnDialog;
    /**
     * Built eagerly at class load, so getInstance never returns null.
     */
    private static volatile ShareHelper instance = new ShareHelper();

    /**
     * Never reset, so the callbacks are registered at most once per process.
     */
    private static boolean sLifecycleRegistered;

    private ShareHelper() {
    }

    public static ShareHelper getInstance(Activity activity) {
        // Each call replaces the stored activity, so the show methods act on whichever activity
        // called getInstance last.
        mActivity = activity;
        if (!sLifecycleRegistered && activity != null) {
            sLifecycleRegistered = true;
            activity.getApplication().registerActivityLifecycleCallbacks(sLifecycleCallbacks);
        }
        return instance;
    }

    private static final Application.ActivityLifecycleCallbacks sLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // An identity check, so destroying any other activity leaves the state alone; clearing
            // the popup and dialog keeps them from holding the destroyed activity.
            if (activity == mActivity) {
                mActivity = null;
                instance.mSharePopWindow = null;
                instance.mShareWarnDialog = null;
            }
        }
    };

    public void ShowImageShare(String title, String text, View v) {
        Log.e("llcTest", "------isConnectedDevices-----:" + NetUtils.isConnectedDevices(mActivity));
        if (NetUtils.isConnectedDevices(mActivity)) {
            boolean isHaveLocation = PermissionUtil.hasPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION);
            // SDK_INT > 27 means API 28 and above. The dialog is only built when isFlag is true,
            // so its fourth argument !isFlag is always false.
            boolean isFlag = Build.VERSION.SDK_INT > 27 && !GpsUtil.isOPen(mActivity);

            if (isFlag) {
                mShareWarnDialog = new ShareWarnDialog(mActivity, R.style.BaseDialogStyle, isHaveLocation, !isFlag, 0);
                mShareWarnDialog.show();
                return;
            } else {
                WiFiUtil.getInstance(mActivity).closeWifi();
            }
        }

        mSharePopWindow = null;
        // Type 0 marks an image share, with null image and video URLs and video type 0.
        mSharePopWindow = new SharePopupwindow(mActivity, 0, title, text, null, null, 0);
        mSharePopWindow.showPopupWindow(v);
    }

    public void ShowVideoShare(String title, String text, String imageUrl, String videoUrl, View v,int videoType) {
        if (NetUtils.isConnectedDevices(mActivity)) {
            boolean isHaveLocation = PermissionUtil.hasPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION);
            boolean isFlag = Build.VERSION.SDK_INT > 27 && !GpsUtil.isOPen(mActivity);

            if (isFlag) {
                mShareWarnDialog = new ShareWarnDialog(mActivity, R.style.BaseDialogStyle, isHaveLocation, !isFlag, 0);
                mShareWarnDialog.show();
                return;
            } else {
                WiFiUtil.getInstance(mActivity).closeWifi();
            }
        }

        mSharePopWindow = null;
        // Type 1 marks a video share and passes both URLs and videoType through.
        mSharePopWindow = new SharePopupwindow(mActivity, 1, title, text, imageUrl, videoUrl,videoType);
        mSharePopWindow.showPopupWindow(v);
    }
}
