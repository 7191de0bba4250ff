package cn.renlario.aonicardv.event;

/**
 * Ask for the mobile data network, for requests to the internet while on the recorder's Wi-Fi.
 */
public class RequestMobileNetworkEvent {
}
