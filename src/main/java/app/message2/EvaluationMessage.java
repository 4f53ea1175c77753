/*
 * Attachment for an evaluation prompt. It carries a session id, the evaluation state, a close
 * reason, and plain and rich prompt text from JSON, plus a local re-request flag. The evaluation
 * helpers further down do not read these fields. Instead they look up the current app key through
 * CustomerServiceSdk and query the stored config and the worker session's score, so their answers
 * follow SDK state rather than this message.
 */
package app.message2;

import android.text.TextUtils;

import org.json.JSONObject;

import com.qiyukf.unicorn.CustomerServiceSdk;

import annotation.AttachmentType;
import config.EvaluationConfig;
import data.EvaluationConfigFactory;
import message.attachment.BaseAttachment;
import json.JsonField;
import util.JsonUtils;

@AttachmentType(value = 6)
public class EvaluationMessage extends BaseAttachment {

    @JsonField(value = "sessionid")
    private long sessionId;

    @JsonField(value = "evaluate")
    private int evaluate;

    /**
     * Stored as an int. isEvaluationAutoPopup treats only 1 as true, so 0, 2 or any other number
     * reads as false.
     */
    @JsonField(value = "evaluation_auto_popup")
    private int evaluationAutoPopup;

    @JsonField(value = "close_reason")
    private int closeReason;

    @JsonField(value = "message")
    private String message;

    @JsonField(value = "richmessage")
    private String richmessage;

    @JsonField(value = "messageInvite")
    private String messageInvite;

    /**
     * Starts false and is set only by markClickRerequest. Nothing here clears it again.
     */
    @JsonField(value = "isclickrerequest")
    private boolean clickRerequest = false;

    /**
     * Always returns the plain message, even when a rich message exists. getDisplayContent is the
     * one that prefers the rich form.
     */
    @Override
    public String getContent() {
        return message;
    }

    @Override
    protected JSONObject buildJson(boolean send) {
        JsonUtils.putBoolean(super.buildJson(send), "isclickrerequest", clickRerequest);
        return super.buildJson(send);
    }

    public final long getSessionId() {
        return sessionId;
    }

    public final int getEvaluate() {
        return evaluate;
    }


    public final boolean isEvaluationAutoPopup() {
        return evaluationAutoPopup == 1;
    }

    public final int getCloseReason() {
        return closeReason;
    }

    /**
     * Prefers richmessage when it is non-empty. Otherwise it falls back to message, which may
     * itself be null.
     */
    public final String getDisplayContent() {
        if (TextUtils.isEmpty(richmessage)) {
            return message;
        }
        return richmessage;
    }

    public final boolean isClickRerequest() {
        return clickRerequest;
    }

    public final void markClickRerequest() {
        clickRerequest = true;
    }

    public final String getMessageInvite() {
        return messageInvite;
    }

    /**
     * Only close reason 5 counts as closed. Every other value, including the default 0, reads as
     * not closed.
     */
    public final boolean isEvaluationClosed() {
        return closeReason == 5;
    }

    /** How the chat's evaluation is asked (the chat is the app key's, CustomerServiceSdk.getAppKey()). */
    public final EvaluationConfig getEvaluationConfig() {
        return EvaluationConfigFactory.loadConfig(CustomerServiceSdk.getAppKey());
    }

    /** True once the chat's staff session holds a score (given in the dialog or the inline form). */
    public final boolean isEvaluated() {
        return getEvaluationCount() > 0;
    }

    /** An evaluation may be given again only where the config allows more than one. */
    public final boolean isEditable() {
        return getEvaluationConfig().isMulti();
    }

    /** The staff session keeps one evaluation: 1 once scored, else 0. */
    public final int getEvaluationCount() {
        // Any non-zero score counts as scored, including a negative one, so the result is only
        // ever 0 or 1.
        return CustomerServiceSdk.getSessionManager().getEvaluationManager().getWorkerSession(CustomerServiceSdk.getAppKey()).getScore() != 0 ? 1 : 0;
    }
}
