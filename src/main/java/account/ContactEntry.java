/*
 * Immutable record of one synced contact, keyed by account, which SessionStore.save turns into a
 * friend row and a user_tag row.
 */
package account;

/** A contact of the synced friend list: account, alias, ext, whether a friend, whether muted. */
public final class ContactEntry {
    private final String account;
    private final String alias;
    private final String ext;
    private final boolean friend;
    private final boolean muted;

    public ContactEntry(String account, String alias, String ext, boolean friend, boolean muted) {
        this.account = account;
        this.alias = alias;
        this.ext = ext;
        this.friend = friend;
        this.muted = muted;
    }

    public String getAccount() {
        return account;
    }

    public boolean isFriend() {
        return friend;
    }

    /**
     * Alias, ext and mute state are package-private, so only classes in this package, such as
     * SessionStore, read them.
     */
    String getAlias() {
        return alias;
    }

    String getExt() {
        return ext;
    }

    boolean isMuted() {
        return muted;
    }
}
