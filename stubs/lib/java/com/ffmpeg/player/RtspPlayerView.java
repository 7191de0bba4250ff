// Stand-in for the com.ffmpeg.player SDK (not served by the registry; it renders natively): the
// view the RTSP stream is shown on. It keeps the place and size given by setView and reports its
// surface as created when it is attached to a window and as changed when it gets a size.
package com.ffmpeg.player;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class RtspPlayerView extends View {

    public interface OnSurfaceViewListener {
        void onRtspPlayerViewSurfaceCreated();

        void onRtspPlayerViewSurfaceChanged();
    }

    private OnSurfaceViewListener mListener;

    public RtspPlayerView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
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
        if (mListener != null) {
            mListener.onRtspPlayerViewSurfaceCreated();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mListener != null && w > 0 && h > 0) {
            mListener.onRtspPlayerViewSurfaceChanged();
        }
    }
}
