package cn.renlario.aonicardv.event;

/**
 * The recorder normal video list has been fetched (posted sticky).
 */
public class LoadVideoEvent {
}
