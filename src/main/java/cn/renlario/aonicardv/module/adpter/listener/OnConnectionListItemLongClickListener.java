package cn.renlario.aonicardv.module.adpter.listener;

/**
 * Long press on a row of the known recorders list.
 */
public interface OnConnectionListItemLongClickListener {
    void onItemLongClick(int position);
}
