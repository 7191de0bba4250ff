// Stand-in for the HiSilicon camplayer SDK (not served by the registry; its player is native):
// the live view for one stream or the front and rear streams together, each on a SurfaceView.
package com.hisilicon.camplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;

public class DoubleRtspView extends RtspStreamLayout {

    public DoubleRtspView(Context context) {
        super(context, null);
    }

    public DoubleRtspView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    View createScreen(Context context) {
        return new SurfaceView(context);
    }
}
