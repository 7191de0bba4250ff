package cn.renlario.aonicardv.event;

/**
 * The user backed out while a map type change was being saved.
 */
public class CancelSettingTypeMapEvent {
    public int type;

    public CancelSettingTypeMapEvent(int type) {
        this.type = type;
    }
}
