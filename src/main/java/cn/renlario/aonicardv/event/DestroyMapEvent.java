package cn.renlario.aonicardv.event;

/**
 * The live screens release their map views.
 */
public class DestroyMapEvent {
}
