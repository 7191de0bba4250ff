package cn.renlario.aonicardv.event;

/**
 * A long press in a local album page asks the album to enter edit mode.
 */
public class LongClickEditEvent {
}
