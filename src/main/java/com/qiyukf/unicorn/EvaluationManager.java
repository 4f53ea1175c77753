package com.qiyukf.unicorn;

import java.util.HashMap;
import java.util.Map;

import chat.WorkerSession;
import evaluation.ui.EvaluationDialog;

/**
 * The evaluations of the sessions (a_2.C().T()): the staff session of each session key with what
 * was given to it, the evaluation dialog on screen (k) and whether the user asked to evaluate
 * before closing the session (A, set by o).
 */
public final class EvaluationManager {
    private final Map<String, WorkerSession> workerSessions = new HashMap<>();
    private EvaluationDialog showingDialog;
    private boolean evaluateBeforeClose;

    public synchronized WorkerSession getWorkerSession(String sessionKey) {
        WorkerSession session = workerSessions.get(sessionKey);
        if (session == null) {
            session = new WorkerSession();
            workerSessions.put(sessionKey, session);
        }
        return session;
    }

    public boolean A() {
        return evaluateBeforeClose;
    }

    public void o(boolean evaluateBeforeClose) {
        this.evaluateBeforeClose = evaluateBeforeClose;
    }

    public void k(EvaluationDialog dialog) {
        showingDialog = dialog;
    }
}
