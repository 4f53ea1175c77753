/*
 * Pairs a session ID with an account to form the key for team member records; MuteFilter uses its
 * toString text as the cache key.
 */
package app.team;

public final
class SessionKey {

    private String sessionId;
    private String account;

    public SessionKey(String sessionId, String account) {

        this.sessionId = sessionId;
        this.account = account;
    }

    @Override
    public final boolean equals(Object object) {

        if (this == object) {
            return true;
        }

        // A key with a null part equals only itself.
        if (object == null || sessionId == null || account == null || !(object instanceof SessionKey)) {
            return false;
        }

        final SessionKey other = (SessionKey) object;

        return sessionId.equals(other.sessionId) && account.equals(other.account);
    }

    @Override
    public final int hashCode() {

        // Null parts give 0; otherwise the two string hashes are added, so swapping the two values
        // gives the same hash.
        if (sessionId == null || account == null) {
            return 0;
        }
        else {
            return sessionId.hashCode() + account.hashCode();
        }
    }

    /** The key as CacheManager files it: equal keys give equal text. */
    @Override
    public final String toString() {

        return sessionId + "|" + account;
    }
}
