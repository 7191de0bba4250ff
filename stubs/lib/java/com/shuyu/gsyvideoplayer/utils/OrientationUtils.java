// Stand-in for the GSYVideoPlayer library (not served by the registry): turns the activity between
// portrait and landscape, on a click or, while enabled, when the device is turned.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class OrientationUtils {

    private static final int SCREEN_PORTRAIT = 0;
    private static final int SCREEN_LANDSCAPE = 1;
    private static final int SCREEN_REVERSE_LANDSCAPE = 2;

    private final Activity mActivity;
    private final OrientationEventListener mOrientationEventListener;

    private boolean mEnable = true;
    private int mScreenType = SCREEN_PORTRAIT;
    /** Set by a click; the sensor is ignored until the device is held the way the click turned it. */
    private boolean mClickLock;

    public OrientationUtils(Activity activity, StandardGSYVideoPlayer videoPlayer) {
        this.mActivity = activity;
        this.mOrientationEventListener = new OrientationEventListener(activity.getApplicationContext()) {
            @Override
            public void onOrientationChanged(int rotation) {
                onDeviceRotation(rotation);
            }
        };
        mOrientationEventListener.enable();
    }

    private void onDeviceRotation(int rotation) {
        if (!mEnable || rotation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return;
        }
        int target;
        if (rotation >= 330 || rotation <= 30) {
            target = SCREEN_PORTRAIT;
        } else if (rotation >= 240 && rotation <= 300) {
            target = SCREEN_LANDSCAPE;
        } else if (rotation >= 60 && rotation <= 120) {
            target = SCREEN_REVERSE_LANDSCAPE;
        } else {
            return;
        }
        if (mClickLock) {
            if (target == mScreenType) {
                mClickLock = false;
            }
            return;
        }
        if (target != mScreenType) {
            setScreenType(target);
        }
    }

    private void setScreenType(int screenType) {
        mScreenType = screenType;
        if (screenType == SCREEN_LANDSCAPE) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (screenType == SCREEN_REVERSE_LANDSCAPE) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        } else {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Turns portrait to landscape and landscape back to portrait.
     */
    public void resolveByClick() {
        mClickLock = true;
        if (mScreenType == SCREEN_PORTRAIT) {
            setScreenType(SCREEN_LANDSCAPE);
        } else {
            setScreenType(SCREEN_PORTRAIT);
        }
    }

    /**
     * Turns a landscape screen back to portrait.
     */
    public void backToProtVideo() {
        mClickLock = false;
        if (mScreenType != SCREEN_PORTRAIT) {
            setScreenType(SCREEN_PORTRAIT);
        }
    }

    public void setEnable(boolean enable) {
        this.mEnable = enable;
        if (enable) {
            mOrientationEventListener.enable();
        } else {
            mOrientationEventListener.disable();
        }
    }

    public void releaseListener() {
        mOrientationEventListener.disable();
    }
}
