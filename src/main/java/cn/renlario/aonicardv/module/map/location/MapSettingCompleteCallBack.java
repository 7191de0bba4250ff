package cn.renlario.aonicardv.module.map.location;

/**
 * Told when a map view has its map and settings in place (the Google map arrives asynchronously).
 */
public interface MapSettingCompleteCallBack {
    void mapSettingCompleted();

    void mapSettingError();
}
