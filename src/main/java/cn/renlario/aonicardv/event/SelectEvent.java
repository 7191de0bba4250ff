package cn.renlario.aonicardv.event;

/**
 * An album item was checked or unchecked in edit mode.
 */
public class SelectEvent {
    public boolean isSelect;
    /**
     * Number of items in the list the item belongs to.
     */
    public int total;

    public SelectEvent(boolean isSelect, int total) {
        this.isSelect = isSelect;
        this.total = total;
    }
}
