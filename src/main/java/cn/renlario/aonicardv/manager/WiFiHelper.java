/*
 * getInstance keeps one helper for the whole process, holding the application context and the
 * WifiManager, so every screen shares it. connectWiFi is the only entry point: it first handles
 * Wi-Fi being off, then picks the join path by API level, with connectByConfiguration used only
 * below Android 10. Nothing waits for the radio to come on or for the join to finish; the outcome
 * is only logged.
 */
package cn.renlario.aonicardv.manager;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSuggestion;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

import cn.renlario.aonicardv.util.LogUtil;

/**
 * Rejoins the recorder's Wi-Fi after a share turned Wi-Fi off (MyApplication.isShare). Wi-Fi is
 * switched back on (from Android 10 on, the user is asked to through the system Wi-Fi panel)
 * and the network is joined: through a saved or new configuration before
 * Android 10, through a network suggestion from Android 10 on, where apps may no longer join
 * networks themselves.
 */
public class WiFiHelper {
    private static final String TAG = "WiFiHelper";
    /**
     * Created on the first getInstance call; the context passed to later calls is ignored.
     */
    private static WiFiHelper instance;

    private final WifiManager wifiManager;
    private final Context appContext;

    private WiFiHelper(Context context) {
        // Only the application context is kept, so the singleton holds no activity.
        appContext = context.getApplicationContext();
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static synchronized WiFiHelper getInstance(Context context) {
        if (instance == null) {
            instance = new WiFiHelper(context);
        }
        return instance;
    }

    public void connectWiFi(String ssid, String password) {
        // With no Wi-Fi service or no SSID nothing at all is done.
        if (wifiManager == null || TextUtils.isEmpty(ssid)) {
            return;
        }
        if (!wifiManager.isWifiEnabled()) {
            // From Android 10 apps may no longer switch Wi-Fi on, so the system panel is opened
            // instead; FLAG_ACTIVITY_NEW_TASK is needed because the application context is not an
            // activity.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Intent panel = new Intent(Settings.Panel.ACTION_WIFI);
                panel.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appContext.startActivity(panel);
            } else {
                wifiManager.setWifiEnabled(true);
            }
        }
        // The suggestion is added at once, even while the panel is still open and Wi-Fi may still
        // be off; the system can act on it once Wi-Fi is on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            WifiNetworkSuggestion.Builder builder = new WifiNetworkSuggestion.Builder().setSsid(ssid);
            // Without a password the suggestion describes an open network.
            if (!TextUtils.isEmpty(password)) {
                builder.setWpa2Passphrase(password);
            }
            // The status is one of the WifiManager STATUS_NETWORK_SUGGESTIONS_ codes, 0 meaning
            // success.
            int status = wifiManager.addNetworkSuggestions(Collections.singletonList(builder.build()));
            LogUtil.e(TAG, "addNetworkSuggestions " + ssid + ": " + status);
        } else {
            connectByConfiguration(ssid, password);
        }
    }

    @SuppressWarnings("deprecation")
    private void connectByConfiguration(String ssid, String password) {
        // WifiConfiguration keeps SSIDs in double quotes, so Car is compared as "Car" against the
        // saved list.
        String quotedSsid = "\"" + ssid + "\"";
        int networkId = -1;
        List<WifiConfiguration> configurations = wifiManager.getConfiguredNetworks();
        // A null list is treated as having no saved networks.
        if (configurations != null) {
            for (WifiConfiguration configuration : configurations) {
                if (quotedSsid.equals(configuration.SSID)) {
                    networkId = configuration.networkId;
                    break;
                }
            }
        }
        // A saved network is reused with its stored key; the password is used only when a new
        // configuration is made.
        if (networkId == -1) {
            WifiConfiguration configuration = new WifiConfiguration();
            configuration.SSID = quotedSsid;
            if (TextUtils.isEmpty(password)) {
                configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            } else {
                // The passphrase is quoted too, which marks it as text rather than a hex key.
                configuration.preSharedKey = "\"" + password + "\"";
                configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            }
            networkId = wifiManager.addNetwork(configuration);
        }
        LogUtil.e(TAG, "connect " + ssid + ": networkId " + networkId);
        // addNetwork returns -1 when it fails, and then nothing more is tried.
        if (networkId != -1) {
            // Passing true disables the other saved networks so the device joins this one;
            // reconnect starts the join.
            wifiManager.enableNetwork(networkId, true);
            wifiManager.reconnect();
        }
    }
}
