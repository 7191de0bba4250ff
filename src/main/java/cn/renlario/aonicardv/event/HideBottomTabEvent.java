package cn.renlario.aonicardv.event;

/**
 * Hide the home bottom tabs (while the album is in edit mode) or show them again.
 */
public class HideBottomTabEvent {
    public boolean isHide;

    public HideBottomTabEvent(boolean isHide) {
        this.isHide = isHide;
    }
}
