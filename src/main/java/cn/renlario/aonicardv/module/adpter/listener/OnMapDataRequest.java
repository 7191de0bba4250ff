package cn.renlario.aonicardv.module.adpter.listener;

/**
 * Told when a map type change has been applied.
 */
public interface OnMapDataRequest {
    void onMapDataRequestComplete(int mapType);
}
