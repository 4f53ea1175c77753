package com.qiyukf.unicorn;

import java.util.HashMap;
import java.util.Map;

/**
 * The customer-service sessions the chat screen has open, by session id (a_2.C()).
 */
public final class SessionManager {

    /** One open session; its unread flag "1" means the staff side reports read receipts. */
    public static final class RecentSession {
        private String unreadFlag;

        public String getUnreadFlag() {
            return unreadFlag;
        }

        public void setUnreadFlag(String unreadFlag) {
            this.unreadFlag = unreadFlag;
        }
    }

    private final Map<String, RecentSession> sessions = new HashMap<>();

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
