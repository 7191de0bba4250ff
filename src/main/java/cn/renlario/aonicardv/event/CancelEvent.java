package cn.renlario.aonicardv.event;

/**
 * The recorder album left its edit mode through cancel.
 */
public class CancelEvent {
}
