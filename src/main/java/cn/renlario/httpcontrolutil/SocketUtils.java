package cn.renlario.httpcontrolutil;

import android.net.Network;
import android.os.ParcelFileDescriptor;
import android.util.Log;

/**
 * Holds the recorder's Wi-Fi network and the mobile data network as the network callbacks report
 * them, and binds the native command sockets to the Wi-Fi network.
 */
public class SocketUtils {

    private static String TAG = SocketUtils.class.getSimpleName();

    /**
     * Null while the recorder's Wi-Fi network is not available.
     */
    public static Network wifiNetwork = null;
    /**
     * Null while no mobile data network is available.
     */
    public static Network mobileNetwork = null;

    public static void setWifiNetwork(Network network) {
        wifiNetwork = network;
    }

    public static void setMobileNetWork(Network network) {
        mobileNetwork = network;
    }

    /**
     * Called through CarControl for each socket the native side opens, so its traffic goes over
     * the recorder's Wi-Fi even when the process is bound to mobile data. Without a known Wi-Fi
     * network the socket is left as it is. The descriptor stays owned by the native side: a
     * duplicate is bound (binding applies to the socket, which both share) and then closed.
     */
    public static void bindSocketToWifiNetwork(int fd) {
        Network network = wifiNetwork;
        if (network == null) {
            return;
        }
        ParcelFileDescriptor pfd = null;
        try {
            pfd = ParcelFileDescriptor.fromFd(fd);
            network.bindSocket(pfd.getFileDescriptor());
        } catch (Exception e) {
            Log.e(TAG, "bindSocketToWifiNetwork: " + e.getMessage());
        } finally {
            if (pfd != null) {
                try {
                    pfd.close();
                } catch (Exception e) {
                    Log.e(TAG, "bindSocketToWifiNetwork close: " + e.getMessage());
                }
            }
        }
    }
}
