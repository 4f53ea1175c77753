package app.message2;

import java.util.List;

import config.EvaluationConfig;
import json.JsonField;
import message.attachment.BaseAttachment;

/**
 * The inline satisfaction form of a staff session (EvaluationBubbleHolder): what the user chose so
 * far (score id -1: none) and whether it was submitted. Cancelling locks the form against the
 * config's preselected score.
 */
public class EvaluationSession extends BaseAttachment {

    @JsonField(value = "messageId")
    private long messageId;

    @JsonField(value = "scoreId")
    private int scoreId = -1;

    @JsonField(value = "remark")
    private String remark;

    @JsonField(value = "solveStatus")
    private int solveStatus;

    @JsonField(value = "submitted")
    private boolean submitted;

    @JsonField(value = "locked")
    private boolean locked;

    @JsonField(value = "tagHidden")
    private boolean tagHidden;

    private List<String> selectedTags;
    private EvaluationConfig config;

    public long getMessageId() {
        return messageId;
    }

    public EvaluationConfig getConfig() {
        return config;
    }

    public int getScoreId() {
        return scoreId;
    }

    public void setScoreId(int scoreId) {
        this.scoreId = scoreId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<String> getSelectedTags() {
        return selectedTags;
    }

    public void setSelectedTags(List<String> selectedTags) {
        this.selectedTags = selectedTags;
    }

    public int getSolveStatus() {
        return solveStatus;
    }

    public void setSolveStatus(int solveStatus) {
        this.solveStatus = solveStatus;
    }

    public boolean isSubmitted() {
        return submitted;
    }

    public void setSubmitted(boolean submitted) {
        this.submitted = submitted;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isTagHidden() {
        return tagHidden;
    }

    /** The user cleared the form: what was chosen is dropped, and no score is preselected again. */
    public void reset() {
        scoreId = -1;
        selectedTags = null;
        remark = null;
        solveStatus = 0;
        locked = true;
    }
}
