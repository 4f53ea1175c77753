package provider;

import android.content.Context;

import net.zalrorix.DnsResolver;

/**
 * The built-in resolving: at init it probes the network and asks the HTTP DNS server in domain mode
 * (DefaultHttpDnsResolver), in the background.
 */
public final class DefaultResolver {
    private static final DefaultResolver instance = new DefaultResolver();

    public static DefaultResolver getInstance() {
        return instance;
    }

    public void init(Context context) {
        DnsResolver.getInstance().refreshCache();
    }
}
