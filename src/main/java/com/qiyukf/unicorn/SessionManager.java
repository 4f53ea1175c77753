package com.qiyukf.unicorn;

import java.util.HashMap;
import java.util.Map;

import app.userinfo.SessionInfo;

/**
 * The customer-service sessions the chat screen has open, by session id (CustomerServiceSdk.getSessionManager()).
 */
public final class SessionManager {

    /**
     * One open session; its unread flag "1" means the staff side reports read receipts; quit is
     * set once the user left it.
     */
    public static final class RecentSession {
        private String unreadFlag;
        public boolean quit;

        public String getUnreadFlag() {
            return unreadFlag;
        }

        public void setUnreadFlag(String unreadFlag) {
            this.unreadFlag = unreadFlag;
        }
    }

    private final Map<String, RecentSession> sessions = new HashMap<>();
    private final Map<String, SessionInfo> infos = new HashMap<>();
    private final EvaluationManager evaluationManager = new EvaluationManager();

    /** The evaluations of the sessions. */
    public EvaluationManager getEvaluationManager() {
        return evaluationManager;
    }

    /** The server session id that runs in this chat, 0 when none runs. */
    public synchronized long getRunningSessionId(String sessionId) {
        SessionInfo info = infos.get(sessionId);
        return info == null ? 0 : info.sessionId;
    }

    /** The kind of staff serving the running session (1: the robot), 0 when none runs. */
    public synchronized int getStaffType(String sessionId) {
        SessionInfo info = infos.get(sessionId);
        return info == null ? 0 : info.staffType;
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

    /** The running session of this chat (set when the server starts it), or null. */
    public synchronized SessionInfo getSessionInfo(String sessionId) {
        return infos.get(sessionId);
    }

    public synchronized void setSessionInfo(String sessionId, SessionInfo info) {
        infos.put(sessionId, info);
    }

    /** The open chat of this session id, or null. */
    public synchronized RecentSession getSessionOwner(String sessionId) {
        return sessions.get(sessionId);
    }

    /** The server session id that runs in this chat, -1 when none runs. */
    public synchronized long getSessionTypeOf(String sessionId) {
        SessionInfo info = infos.get(sessionId);
        return info == null ? -1 : info.sessionId;
    }
}
