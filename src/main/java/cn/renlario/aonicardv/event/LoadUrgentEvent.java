package cn.renlario.aonicardv.event;

/**
 * The recorder event video list has been fetched (posted sticky).
 */
public class LoadUrgentEvent {
}
