/*
 * Reports whether the device has a connected network and of what type, looking it up through the
 * context held by DnsResolver's instance.
 */
package common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import net.zalrorix.DnsResolver;

/**
 * The active network, through the context DnsResolver was initialised with ("" and unavailable before that).
 */
public final class NetworkUtils {
    /**
     * Null when no context is set yet or no ConnectivityManager is found, so both public methods
     * then report no network.
     */
    private static NetworkInfo activeNetwork() {
        Context context = DnsResolver.getInstance().getContext();
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static String getNetworkType() {
        NetworkInfo info = activeNetwork();
        // The type is ConnectivityManager's integer constant as text, for example "1" for Wi-Fi; a
        // missing or unconnected network gives "".
        return info == null || !info.isConnected() ? "" : String.valueOf(info.getType());
    }
}
