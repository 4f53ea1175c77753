package app.userinfo;

/**
 * What the chat knows of a customer-service session (CustomerServiceSdk.getSessionManager().getSessionInfo): its server session
 * id, who serves it, and whether the robot's actions may be sent in it.
 */
public final class SessionInfo {
    public long sessionId;
    /** Who serves it: 1 the robot. */
    public int staffType;
    public boolean allowed;
    /** Set once the user has evaluated the session. */
    public boolean evaluated;
}
