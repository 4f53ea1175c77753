package app.userinfo;

/**
 * What the chat knows of a customer-service session (a_2.C().getSessionInfo): its server session
 * id and whether the robot's actions may be sent in it.
 */
public final class SessionInfo {
    public long sessionId;
    public boolean allowed;
    /** Set once the user has evaluated the session. */
    public boolean evaluated;
}
