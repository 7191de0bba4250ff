/*
 * Describes one recorder Wi-Fi entry: SSID and model are fixed at construction, while the password
 * and the isLast flag can be changed. toString prints every field, the password included, in plain
 * text.
 */
package cn.renlario.aonicardv.bean;

public class RecorderConnectListBean {

    /**
     * Argument order is SSID, model, isLast, password, which differs from the field order.
     */
    public RecorderConnectListBean(String wifiSSID, String model, boolean isLast, String wifiPassword) {
        this.wifiSSID = wifiSSID;
        this.wifiPassword = wifiPassword;
        this.model = model;
        this.isLast = isLast;
    }

    private String wifiSSID, model, wifiPassword;

    public String getWifiSSID() {
        return wifiSSID;
    }

    public String getModel() {
        return model;
    }

    private boolean isLast;

    public boolean isLast() {
        return isLast;
    }

    public void setLast(boolean last) {
        isLast = last;
    }

    public String getWifiPassword() {
        return wifiPassword;
    }

    public void setWifiPassword(String wifiPassword) {
        this.wifiPassword = wifiPassword;
    }

    @Override
    public String toString() {
        return "RecorderConnectListBean{" +
                "wifiSSID='" + wifiSSID + '\'' +
                ", model='" + model + '\'' +
                ", isLast=" + isLast +
                ", wifiPassword='" + wifiPassword + '\'' +
                '}';
    }
}
