package cn.renlario.aonicardv.media;

import android.view.View;
import android.view.ViewGroup;

/**
 * Control panel of a MediaOperation player (PlayerController). The player reports its state
 * through updateControllerState: 0 idle, 1 buffering, 2 playing, 3 resumed, 4 paused.
 */
public interface MediaController {

    /**
     * Shows the panel; it hides itself after timeout ms, or stays with 0.
     */
    void show(int timeout);

    void hide();

    boolean isShowing();

    void setMediaPlayer(MediaOperation player);

    void setFullScreenBtnVisibility(boolean isShow);

    void setExitFullScreenBtnVisibility(boolean isShow);

    void setMediaBufferingIndicator(View mediaBufferingIndicator, ViewGroup.LayoutParams params);

    void setEnabled(boolean enabled);

    void setTitle(String title);

    void setThumbnail(String url);

    void updateControllerState(int state);
}
