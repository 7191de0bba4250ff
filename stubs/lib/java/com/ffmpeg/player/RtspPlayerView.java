// Stand-in for the com.ffmpeg.player SDK (not served by the registry; it renders natively): the
// view the RTSP stream is shown on. It keeps the place and size given by setView and reports its
// surface as created when it is attached to a window or its activity is started again after a stop (a
// surface does not outlive a stopped activity's window), and as changed when it gets a size.
package com.ffmpeg.player;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

public class RtspPlayerView extends View {

    public interface OnSurfaceViewListener {
        void onRtspPlayerViewSurfaceCreated();

        void onRtspPlayerViewSurfaceChanged();
    }

    private OnSurfaceViewListener mListener;
    private boolean mStopped;

    private final Application.ActivityLifecycleCallbacks mWindowShown = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityStarted(Activity activity) {
            if (isShownIn(activity) && mStopped) {
                mStopped = false;
                if (mListener != null) {
                    mListener.onRtspPlayerViewSurfaceCreated();
                }
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (isShownIn(activity)) {
                mStopped = true;
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    public RtspPlayerView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    private boolean isShownIn(Activity activity) {
        return activity.getWindow() != null && activity.getWindow().peekDecorView() == getRootView();
    }

    public void setRtspPlayerSurfaceListerner(OnSurfaceViewListener listener) {
        this.mListener = listener;
    }

    /**
     * Places the view at (x, y) with the given width and height in its container.
     */
    public void setView(int x, int y, int width, int height) {
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(width, height);
        params.leftMargin = x;
        params.topMargin = y;
        setLayoutParams(params);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ((Application) getContext().getApplicationContext()).registerActivityLifecycleCallbacks(mWindowShown);
        if (mListener != null) {
            mListener.onRtspPlayerViewSurfaceCreated();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ((Application) getContext().getApplicationContext()).unregisterActivityLifecycleCallbacks(mWindowShown);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mListener != null && w > 0 && h > 0) {
            mListener.onRtspPlayerViewSurfaceChanged();
        }
    }
}
