package cn.renlario.aonicardv.event;

import cn.renlario.aonicardv.bean.TrackInfoBean;

/**
 * The track to show in the track detail screen (posted sticky).
 */
public class TrackInfoEvent {
    public TrackInfoBean trackInfoBean;

    public TrackInfoEvent(TrackInfoBean trackInfoBean) {
        this.trackInfoBean = trackInfoBean;
    }
}
