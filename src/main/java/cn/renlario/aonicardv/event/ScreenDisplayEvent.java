package cn.renlario.aonicardv.event;

/**
 * The recorder settings were read again; setting screens refresh.
 */
public class ScreenDisplayEvent {
}
