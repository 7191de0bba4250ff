package cn.renlario.aonicardv.module.adpter.listener;

/**
 * Cancel tap on a row of the recorder download list.
 */
public interface OnRecorderAlbumCancelDownloadClickListener {
    void downloadCancel(int position);
}
