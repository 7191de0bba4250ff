package cn.renlario.aonicardv.event;

import cn.renlario.aonicardv.module.adpter.listener.OnMapDataRequest;

/**
 * Switch the maps to the given type (0 Gaode, 1 Google); the callback is told when done.
 */
public class SaveSettingTypeMapEvent {
    public int type;
    public OnMapDataRequest onMapDataRequest;

    public SaveSettingTypeMapEvent(int type, OnMapDataRequest onMapDataRequest) {
        this.type = type;
        this.onMapDataRequest = onMapDataRequest;
    }
}
