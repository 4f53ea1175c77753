package com.qiyukf.unicorn;

import java.util.HashMap;
import java.util.Map;

/**
 * The customer-service sessions the chat screen has open, by session id (a_2.C()).
 */
public final class SessionManager {

    /**
     * One open session; its unread flag "1" means the staff side reports read receipts. sessionId
     * is the server's id of the session (0 until it gives one); quit is set once the user left it.
     */
    public static final class RecentSession {
        private String unreadFlag;
        public long sessionId;
        public boolean quit;

        public String getUnreadFlag() {
            return unreadFlag;
        }

        public void setUnreadFlag(String unreadFlag) {
            this.unreadFlag = unreadFlag;
        }
    }

    private final Map<String, RecentSession> sessions = new HashMap<>();
    private final EvaluationManager evaluationManager = new EvaluationManager();

    /** The evaluations of the sessions. */
    public EvaluationManager T() {
        return evaluationManager;
    }

    /** The server's id of the session with this key, 0 when it has none. */
    public synchronized long a0(String sessionKey) {
        RecentSession session = sessions.get(sessionKey);
        return session == null ? 0 : session.sessionId;
    }

    /** The session with this id, made when the chat screen first opens it. */
    public synchronized RecentSession openSession(String sessionId) {
        RecentSession session = sessions.get(sessionId);
        if (session == null) {
            session = new RecentSession();
            sessions.put(sessionId, session);
        }
        return session;
    }

    /** The open session with this id, or null. */
    public synchronized RecentSession getRecentSession(String sessionId) {
        return sessions.get(sessionId);
    }
}
