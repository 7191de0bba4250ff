package cn.renlario.aonicardv.event;

/**
 * Select or clear every item of the album list in edit mode.
 */
public class AllSelectEvent {
    public boolean isAllSelect;

    public AllSelectEvent(boolean isAllSelect) {
        this.isAllSelect = isAllSelect;
    }
}
