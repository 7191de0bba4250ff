package cn.renlario.aonicardv.module.adpter;

import android.content.Context;

import cn.renlario.aonicardv.bean.PhotoBean;
import cn.renlario.aonicardv.module.adpter.album.ThumbnailListAdapter;
import cn.renlario.aonicardv.widget.SlideSelectView;

import java.util.List;

/**
 * Thumbnail strip of the photo share preview. The photos are local files, so the album strip's
 * loading is used as it is.
 */
public class PreviewPhotoThumbnailListAdapter extends ThumbnailListAdapter {

    public PreviewPhotoThumbnailListAdapter(Context context, List<PhotoBean> photoBeanList, SlideSelectView slideSelectView) {
        super(context, photoBeanList, slideSelectView);
    }
}
