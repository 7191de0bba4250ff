package cn.renlario.aonicardv.module.adpter.listener;

import android.widget.CheckBox;

/**
 * Tap on an album item. checkBox is the item's check box, or null where the list has none.
 */
public interface OnAlbumItemClickListener {
    void onItemClick(CheckBox checkBox, int position, boolean isEditMode);
}
