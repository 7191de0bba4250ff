package cn.renlario.aonicardv.module.adpter.recorder;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import cn.renlario.aonicardv.module.adpter.album.AlbumAdapter;
import cn.renlario.aonicardv.module.ui.recorder.RecorderPhotoFragment;
import cn.renlario.aonicardv.module.ui.recorder.RecorderUrgentFragment;
import cn.renlario.aonicardv.module.ui.recorder.RecorderVideoFragment;

/**
 * Pages of the recorder's album: 0 normal videos, 1 event videos, 2 photos, each returned as its
 * live fragment (see AlbumAdapter).
 */
public class RecorderAlbumAdapter extends AlbumAdapter {

    public RecorderAlbumAdapter(FragmentManager fm, Context context) {
        super(fm, context, new RecorderVideoFragment(), new RecorderUrgentFragment(), new RecorderPhotoFragment());
    }
}
