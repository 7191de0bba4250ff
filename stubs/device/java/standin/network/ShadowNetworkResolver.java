/*
 * Stand-in for the name lookup of android.net.Network: Network.getAllByName asks Android's libcore
 * (InetAddress.getAllByNameOnNet), which the JVM under Robolectric does not have (NoSuchMethodError). This shadow,
 * listed in robolectric.properties, looks the name up with the JVM's resolver (which runs and tests point at the
 * stand-ins with -Djdk.net.hosts.file=), as the phone resolves it on that network; everything else stays as
 * Robolectric's ShadowNetwork has it.
 */
package standin.network;

import android.net.Network;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetwork;

import java.net.InetAddress;
import java.net.UnknownHostException;

@Implements(Network.class)
public class ShadowNetworkResolver extends ShadowNetwork {

    @Implementation
    protected InetAddress[] getAllByName(String host) throws UnknownHostException {
        return InetAddress.getAllByName(host);
    }
}
