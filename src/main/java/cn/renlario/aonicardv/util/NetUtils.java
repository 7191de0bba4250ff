package cn.renlario.aonicardv.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import cn.renlario.aonicardv.MyApplication;

import java.util.Locale;

/**
 * Network state of the phone.
 */
public class NetUtils {

    /**
     * The phone's Wi-Fi IPv4 address as dotted text, "0.0.0.0" when there is none.
     */
    public static String getWifiIpAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = 0;
        if (wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                ip = wifiInfo.getIpAddress();
            }
        }
        // The int holds the address in network order read as little-endian.
        return String.format(Locale.US, "%d.%d.%d.%d",
                ip & 0xff, (ip >> 8) & 0xff, (ip >> 16) & 0xff, (ip >> 24) & 0xff);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = getConnectivityManager(context);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        return isConnected(context, ConnectivityManager.TYPE_WIFI);
    }

    /**
     * Cellular data connected.
     */
    public static boolean isMobileConnected(Context context) {
        return isConnected(context, ConnectivityManager.TYPE_MOBILE);
    }

    public static boolean isVersionM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Name of the mobile network operator, "" when unknown.
     */
    public static String getOperatorName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null || tm.getNetworkOperatorName() == null) {
            return "";
        }
        return tm.getNetworkOperatorName();
    }

    /**
     * Whether the phone is on the recorder's Wi-Fi: Wi-Fi is connected and its address lies in the
     * recorder's subnet.
     */
    public static boolean isConnectedDevices(Context context) {
        return isWifiConnected(context) && MyApplication.IPHeader != null
                && getWifiIpAddress(context).startsWith(MyApplication.IPHeader);
    }

    /**
     * True when there is no usable network at all.
     */
    public static boolean getNetwork(Context context) {
        return !isNetworkConnected(context) && !isWifiConnected(context) && !isMobileConnected(context);
    }

    private static boolean isConnected(Context context, int type) {
        ConnectivityManager cm = getConnectivityManager(context);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getNetworkInfo(type);
        return info != null && info.isConnected();
    }

    private static ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
