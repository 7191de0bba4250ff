// Stand-in for the HiSilicon camplayer SDK (not served by the registry): the common part of its
// live-stream views. It keeps the front and rear stream URLs, the size and the visibility it is
// given, and plays each shown stream with a HiCamPlayer on its own screen (side by side when both
// are shown).
package com.hisilicon.camplayer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

abstract class RtspStreamLayout extends FrameLayout {

    private static final String TAG = "RtspStreamLayout";

    private final LinearLayout mScreens;
    private final List<HiCamPlayer> mPlayers = new ArrayList<>();

    private String mUrl;
    private String mSecondUrl;
    private boolean mDual;
    private int mLayoutWidth;
    private int mLayoutHeight;

    RtspStreamLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        mScreens = new LinearLayout(context);
        mScreens.setOrientation(LinearLayout.HORIZONTAL);
        addView(mScreens, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** A view on which one stream is shown. */
    abstract View createScreen(Context context);

    /**
     * Plays url, and url2 beside it when dual is true. Streams already playing are stopped first.
     */
    public void setDataSource(String url, String url2, boolean dual) {
        this.mUrl = url;
        this.mSecondUrl = url2;
        this.mDual = dual;
        stopPlayers();
        startPlayers();
    }

    public void setLayoutSize(int width, int height) {
        this.mLayoutWidth = width;
        this.mLayoutHeight = height;
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(width, height);
        } else {
            lp.width = width;
            lp.height = height;
        }
        setLayoutParams(lp);
    }

    public void setLayoutVisibility(int visibility) {
        setVisibility(visibility);
    }

    /** Stops the streams; the URLs are kept, and setDataSource plays again. */
    public void onDestroy() {
        stopPlayers();
    }

    void startPlayers() {
        if (!mPlayers.isEmpty()) {
            return;
        }
        startPlayer(mUrl);
        if (mDual) {
            startPlayer(mSecondUrl);
        }
    }

    private void startPlayer(String url) {
        View screen = createScreen(getContext());
        mScreens.addView(screen, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        HiCamPlayer player = new HiCamPlayer();
        mPlayers.add(player);
        try {
            if (screen instanceof SurfaceView) {
                player.setDisplay(((SurfaceView) screen).getHolder());
            }
            player.setDataSource(url);
            player.prepare();
            player.start();
        } catch (IOException | IllegalStateException | IllegalArgumentException e) {
            Log.e(TAG, "cannot play " + url + ": " + e.getMessage());
        }
    }

    void stopPlayers() {
        for (HiCamPlayer player : mPlayers) {
            player.reset();
            player.release();
        }
        mPlayers.clear();
        mScreens.removeAllViews();
    }

    public String getUrl() {
        return mUrl;
    }

    public String getSecondUrl() {
        return mSecondUrl;
    }

    public boolean isDual() {
        return mDual;
    }

    public int getLayoutWidth() {
        return mLayoutWidth;
    }

    public int getLayoutHeight() {
        return mLayoutHeight;
    }

    /** The players of the streams shown now, front first. */
    public List<HiCamPlayer> getPlayers() {
        return new ArrayList<>(mPlayers);
    }
}
