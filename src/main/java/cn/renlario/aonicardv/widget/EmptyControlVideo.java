package cn.renlario.aonicardv.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * Player of the video editor: it shows no controls and takes no touches; the editor drives it
 * (start, pause, seek) from its trim bar.
 */
public class EmptyControlVideo extends StandardGSYVideoPlayer {

    public EmptyControlVideo(Context context) {
        super(context);
        hideControls();
    }

    public EmptyControlVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        hideControls();
    }

    private void hideControls() {
        View titleBar = (View) getTitleTextView().getParent();
        if (titleBar != null) {
            titleBar.setVisibility(View.GONE);
        }
        getBackButton().setVisibility(View.GONE);
        getFullscreenButton().setVisibility(View.GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
