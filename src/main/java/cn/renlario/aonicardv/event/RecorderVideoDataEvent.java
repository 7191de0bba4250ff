package cn.renlario.aonicardv.event;

import cn.renlario.aonicardv.bean.VideoBean;

import java.util.List;

/**
 * The normal video list read from the recorder (posted sticky).
 */
public class RecorderVideoDataEvent {
    public List<VideoBean> videoBeanList;

    public RecorderVideoDataEvent(List<VideoBean> videoBeanList) {
        this.videoBeanList = videoBeanList;
    }
}
