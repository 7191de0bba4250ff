/*
 * Stand-in for the WiFiTool library (not served by the registry): one module that holds its
 * settings and reaches Wi-Fi through Android's WifiManager.
 */
package com.darklycoder.wifitool.lib;

import android.content.Context;
import android.net.wifi.WifiManager;

public class WiFiModule {

    private static final WiFiModule INSTANCE = new WiFiModule();

    private WiFiConfig mConfig = new WiFiConfig.Builder().build();
    private WifiManager mWifiManager;

    private WiFiModule() {
    }

    public static WiFiModule getInstance() {
        return INSTANCE;
    }

    public WiFiModule setConfig(WiFiConfig config) {
        mConfig = config;
        return this;
    }

    public WiFiModule init(Context context) {
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return this;
    }
}
