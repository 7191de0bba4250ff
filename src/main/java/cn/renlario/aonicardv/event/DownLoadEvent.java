package cn.renlario.aonicardv.event;

/**
 * Download the selected files of the recorder album page.
 */
public class DownLoadEvent {
}
