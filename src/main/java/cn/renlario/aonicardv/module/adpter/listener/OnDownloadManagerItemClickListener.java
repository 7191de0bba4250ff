package cn.renlario.aonicardv.module.adpter.listener;

import android.view.View;

/**
 * Long press on an offline map download row. type is 0 for the downloading list and 1 for the
 * downloaded list; x and y are the touch point inside view.
 */
public interface OnDownloadManagerItemClickListener {
    void OnDownloadManagerItemClick(int type, int position, View view, float x, float y);
}
