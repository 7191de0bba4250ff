package cn.renlario.aonicardv.event;

import cn.renlario.aonicardv.bean.PhotoBean;

import java.util.List;

/**
 * The photo list read from the recorder (posted sticky).
 */
public class RecorderPhotoDataEvent {
    public List<PhotoBean> photoBeanList;

    public RecorderPhotoDataEvent(List<PhotoBean> photoBeanList) {
        this.photoBeanList = photoBeanList;
    }
}
