package cn.renlario.aonicardv.event;

/**
 * Storage permission was granted while the album showed the given tab (0 video, 1 event, 2 photo).
 */
public class PremissionEvent {
    public int tab;

    public PremissionEvent(int tab) {
        this.tab = tab;
    }
}
