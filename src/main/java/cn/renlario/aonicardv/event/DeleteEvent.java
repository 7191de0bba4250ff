package cn.renlario.aonicardv.event;

/**
 * Delete the selected files of the recorder album page on the recorder.
 */
public class DeleteEvent {
}
