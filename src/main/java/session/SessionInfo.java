/*
 * Holds a session's type, version, name, extra, time and its enabled and active flags, all fixed
 * at construction, plus an id that stays null until setId is called.
 */
package session;

/**
 * The session that SessionMessageBuilder sends; its id is assigned when the request body is built.
 */
public final class SessionInfo {
    /**
     * The only mutable field: it is not final and the constructor leaves it unset, so getId
     * returns null before setId.
     */
    private String id;
    private final int type;
    private final int version;
    private final String name;
    private final String extra;
    private final long time;
    private final boolean enabled;
    private final boolean active;

    /**
     * Takes every field except the id; keep the argument order, since swapped neighbouring ints or
     * booleans still compile.
     */
    public SessionInfo(int type, int version, String name, String extra, long time, boolean enabled, boolean active) {
        this.type = type;
        this.version = version;
        this.name = name;
        this.extra = extra;
        this.time = time;
        this.enabled = enabled;
        this.active = active;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final String getId() {
        return id;
    }

    public final int getType() {
        return type;
    }

    public final int getVersion() {
        return version;
    }

    public final String getName() {
        return name;
    }

    public final String getExtra() {
        return extra;
    }

    public final long getTime() {
        return time;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final boolean isActive() {
        return active;
    }
}
