package cn.renlario.aonicardv.module.adpter.listener;

/**
 * Tap on a thumbnail strip item; listIndex is the index in the file list.
 */
public interface OnThumbnailListItemClickListener {
    void onItemClick(int listIndex);
}
