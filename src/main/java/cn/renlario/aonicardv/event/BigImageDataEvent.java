package cn.renlario.aonicardv.event;

import cn.renlario.aonicardv.bean.PhotoBean;

import java.util.List;

/**
 * Photos for the photo viewer (posted sticky).
 */
public class BigImageDataEvent {
    public List<PhotoBean> photoBeanList;

    public BigImageDataEvent(List<PhotoBean> photoBeanList) {
        this.photoBeanList = photoBeanList;
    }
}
