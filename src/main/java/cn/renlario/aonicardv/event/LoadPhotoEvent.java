package cn.renlario.aonicardv.event;

/**
 * The recorder photo list has been fetched (posted sticky).
 */
public class LoadPhotoEvent {
}
