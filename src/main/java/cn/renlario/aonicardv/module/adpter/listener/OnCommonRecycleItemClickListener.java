package cn.renlario.aonicardv.module.adpter.listener;

/**
 * Tap on a list row.
 */
public interface OnCommonRecycleItemClickListener {
    void OnItemClick(int position);
}
