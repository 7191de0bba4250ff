package cn.renlario.aonicardv.event;

/**
 * The album lists enter or leave edit mode.
 */
public class EditEvent {
    public boolean isEdit;

    public EditEvent(boolean isEdit) {
        this.isEdit = isEdit;
    }
}
