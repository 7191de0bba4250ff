package cn.renlario.aonicardv.event;

import cn.renlario.aonicardv.bean.VideoBean;

import java.util.List;

/**
 * Videos for the video players (posted sticky).
 */
public class PlayVideoDataEvent {
    public List<VideoBean> bean;

    public PlayVideoDataEvent(List<VideoBean> bean) {
        this.bean = bean;
    }
}
