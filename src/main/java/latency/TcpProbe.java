/*
 * Resolves the host and connects a UDP socket to its port 80. The elapsed milliseconds are
 * returned, or -1 on any failure. Connecting a datagram socket sends nothing, so the time covers
 * mainly name resolution and socket setup. Reports type 10.
 */
package latency;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import probe.Pinger;

public final class TcpProbe extends Pinger {
    @Override
    public final int ping(String host) {
        DatagramSocket socket = null;
        try {
            long start = System.currentTimeMillis();
            InetAddress address = InetAddress.getByName(host);
            InetSocketAddress socketAddress = new InetSocketAddress(address, 80);
            socket = new DatagramSocket();
            // This timeout applies only to receives, and this method never receives.
            socket.setSoTimeout(2000);
            socket.connect(socketAddress);
            return (int) (System.currentTimeMillis() - start);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            // The socket is closed on both the success and failure paths; errors during close are
            // only printed.
            if (socket != null) {
                try {
                    socket.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public final int getType() {
        return 10;
    }
}
