/*
 * Stand-in for ShareSDK (not served by the registry; an online social sharing service): a social
 * platform that keeps the last parameters shared to it (getLastShareParams) and reports the share
 * as complete to its listener on the main looper.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {

    public static final int ACTION_SHARE = 9;

    private final String mName;
    private PlatformActionListener mListener;
    private ShareParams mLastShareParams;

    Platform(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    /**
     * Unlike ShareSDK, which sends the content to the chosen platform, this stub only records the
     * params and, when a listener is set, posts onComplete with an empty result map on the main
     * looper, so onError and onCancel never fire.
     */
    public void share(ShareParams params) {
        mLastShareParams = params;
        final PlatformActionListener listener = mListener;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
            }
        });
    }

    public ShareParams getLastShareParams() {
        return mLastShareParams;
    }

    public static class ShareParams {

        private String mTitle;
        private String mText;
        private String mImagePath;
        private String mUrl;
        private int mShareType;

        public void setTitle(String title) {
            mTitle = title;
        }

        public String getTitle() {
            return mTitle;
        }

        public void setText(String text) {
            mText = text;
        }

        public String getText() {
            return mText;
        }

        public void setImagePath(String imagePath) {
            mImagePath = imagePath;
        }

        public String getImagePath() {
            return mImagePath;
        }

        public void setUrl(String url) {
            mUrl = url;
        }

        public String getUrl() {
            return mUrl;
        }

        public void setShareType(int shareType) {
            mShareType = shareType;
        }

        public int getShareType() {
            return mShareType;
        }
    }
}
