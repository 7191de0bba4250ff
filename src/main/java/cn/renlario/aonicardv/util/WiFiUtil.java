/*
 * Keeps one shared instance that holds the system WifiManager, taken from the application context.
 */
package cn.renlario.aonicardv.util;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * Turns the phone's Wi-Fi off, so that sharing goes over mobile data.
 */
public class WiFiUtil {
    private static WiFiUtil instance;
    private final WifiManager wifiManager;

    private WiFiUtil(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Synchronized, so concurrent first calls still create one instance; on later calls the
     * context argument is ignored.
     */
    public static synchronized WiFiUtil getInstance(Context context) {
        if (instance == null) {
            instance = new WiFiUtil(context);
        }
        return instance;
    }

    public void closeWifi() {
        // Wi-Fi is switched off only when the manager exists and Wi-Fi is currently on.
        if (wifiManager != null && wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(false);
        }
    }
}
