package cn.renlario.aonicardv.event;

/**
 * Share the selected file of the recorder album page.
 */
public class RecorderShareEvent {
}
