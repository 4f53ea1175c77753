package pending;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Domains with a resolve request on the way, so the same domain isn't requested twice at once.
 */
public final class DomainRequestRegistry {
    private static final DomainRequestRegistry instance = new DomainRequestRegistry();
    private final Set<String> inFlight = new HashSet<>();

    public static DomainRequestRegistry getInstance() {
        return instance;
    }

    /**
     * Registers and returns the domains not already on the way.
     */
    public synchronized List<String> register(List<String> domains) {
        List<String> added = new ArrayList<>();
        for (String domain : domains) {
            if (inFlight.add(domain)) {
                added.add(domain);
            }
        }
        return added;
    }

    public synchronized void unregister(List<String> domains) {
        inFlight.removeAll(domains);
    }
}
