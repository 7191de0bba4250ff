package cn.renlario.aonicardv.event;

import cn.renlario.aonicardv.bean.VideoBean;

import java.util.List;

/**
 * The event video list read from the recorder (posted sticky).
 */
public class RecorderEventDataEvent {
    public List<VideoBean> eventVideoBeanList;

    public RecorderEventDataEvent(List<VideoBean> eventVideoBeanList) {
        this.eventVideoBeanList = eventVideoBeanList;
    }
}
