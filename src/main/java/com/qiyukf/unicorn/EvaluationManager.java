package com.qiyukf.unicorn;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.message2.EvaluationSession;
import chat.WorkerSession;
import core.EventBus;
import data.EvaluationConfigFactory;
import evaluate.EvaluateHelper;
import app.util.ToastUtils;
import model.session.IMessage;
import service.Callback2;
import service.CloudShopService;
import evaluation.ui.EvaluationDialog;

/**
 * The evaluations of the sessions (CustomerServiceSdk.getSessionManager().getEvaluationManager()):
 * the staff session of each session key with what was given to it, the evaluation dialog on screen
 * (setShownDialog) and whether the user asked to evaluate before closing the session
 * (isEvaluateBeforeClose, set by setEvaluateBeforeClose).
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

    public boolean isEvaluateBeforeClose() {
        return evaluateBeforeClose;
    }

    public void setEvaluateBeforeClose(boolean evaluateBeforeClose) {
        this.evaluateBeforeClose = evaluateBeforeClose;
    }

    public void setShownDialog(EvaluationDialog dialog) {
        showingDialog = dialog;
    }

    /**
     * Submits the evaluation form of this message: kept as its session's evaluation, the form is
     * marked submitted and the message updated (200). A session already evaluated whose config
     * allows one evaluation only is refused with 415.
     */
    public void submitEvaluation(IMessage message, int scoreId, String remark, List<String> tags, String scoreName, int solveStatus,
                  Callback2 callback) {
        WorkerSession session = getWorkerSession(message.getSessionId());
        if (session.getScore() != 0 && !EvaluationConfigFactory.loadConfig(message.getSessionId()).isMulti()) {
            callback.onFailed(415);
            return;
        }
        session.setEvaluation(scoreId, tags, remark, solveStatus);
        EvaluationSession form = (EvaluationSession) message.getAttachment();
        form.setScoreId(scoreId);
        form.setSelectedTags(tags);
        form.setRemark(remark);
        form.setSolveStatus(solveStatus);
        form.setSubmitted(true);
        EventBus.getService(CloudShopService.class).updateMessage(message, true);
        callback.onResult(200, null, null);
    }

    /** Opens the evaluation dialog of the message's session, as the evaluate action does. */
    public void openEvaluationDialog(Context context, IMessage message) {
        EvaluateHelper.openEvaluation((Activity) context, message.getSessionId(), new Callback2() {
            @Override
            public void onResult(int code, Object result, Throwable exception) {
                ToastUtils.showShort(R.string.ysf_evaluation_success);
            }
        });
    }
}
