package info;

/**
 * The key, value and id that SessionInfoPacket sends.
 */
public final class SessionInfo {
    private final String key;
    private final String value;
    private final String id;

    public SessionInfo(String key, String value, String id) {
        this.key = key;
        this.value = value;
        this.id = id;
    }

    public final String getKey() {
        return key;
    }

    public final String getValue() {
        return value;
    }

    public final String getId() {
        return id;
    }
}
