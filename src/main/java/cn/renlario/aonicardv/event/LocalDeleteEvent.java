package cn.renlario.aonicardv.event;

/**
 * Delete the selected files of the local album page.
 */
public class LocalDeleteEvent {
}
