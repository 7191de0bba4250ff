package cn.renlario.aonicardv.event;

/**
 * Whether the recorder album may enter edit mode.
 */
public class EditEnableEvent {
    public boolean isEnable;

    public EditEnableEvent(boolean isEnable) {
        this.isEnable = isEnable;
    }
}
