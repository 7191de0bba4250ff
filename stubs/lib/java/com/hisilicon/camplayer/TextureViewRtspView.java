// Stand-in for the HiSilicon camplayer SDK (not served by the registry; its player is native):
// the live view for one stream or the front and rear streams together, which stops its streams
// while the screen is paused and plays them again on resume.
package com.hisilicon.camplayer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class TextureViewRtspView extends RtspStreamLayout {

    public TextureViewRtspView(Context context) {
        super(context, null);
    }

    public TextureViewRtspView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    View createScreen(Context context) {
        View screen = new View(context);
        screen.setBackgroundColor(Color.BLACK);
        return screen;
    }

    public void onResume() {
        if (getUrl() != null) {
            startPlayers();
        }
    }

    public void onPause() {
        stopPlayers();
    }
}
