package cn.renlario.aonicardv.event;

import cn.renlario.aonicardv.bean.PhotoBean;

import java.util.List;

/**
 * Photos to preview and share (posted sticky).
 */
public class PreviewSharePhotoEvent {
    public List<PhotoBean> photoBeanList;

    public PreviewSharePhotoEvent(List<PhotoBean> photoBeanList) {
        this.photoBeanList = photoBeanList;
    }
}
