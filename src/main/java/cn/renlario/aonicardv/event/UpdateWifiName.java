package cn.renlario.aonicardv.event;

/**
 * The phone's Wi-Fi connection changed.
 */
public class UpdateWifiName {
    /**
     * SSID of the Wi-Fi network.
     */
    public String devicesName;
    /**
     * The phone's own address on that network.
     */
    public String deviceIp;
    /**
     * True when the link is Wi-Fi P2P rather than an access point.
     */
    public boolean isWifiP2P;

    public UpdateWifiName(String devicesName, String deviceIp, boolean isWifiP2P) {
        this.devicesName = devicesName;
        this.deviceIp = deviceIp;
        this.isWifiP2P = isWifiP2P;
    }
}
