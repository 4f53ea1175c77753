package config;

import java.util.ArrayList;
import java.util.List;

import model.EvaluationItem;

/**
 * How the staff evaluation is asked: its scores (best first), the score mode (2: up/down hands,
 * 3, 4 or 5 stars), whether "solved" is shown (solveVisible 1) and required, the remark hint,
 * whether the best score is preselected (autoSelect 1) and whether it may be given again (multi).
 */
public class EvaluationConfig {
    private List<EvaluationItem> items = new ArrayList<>();
    private int scoreMode = 5;
    private int solveVisible;
    private int solveRequired;
    private String remarkHint;
    private int autoSelect;
    private boolean multi;
    private int timeoutMinutes;

    public List<EvaluationItem> getItems() {
        return items;
    }

    public void setItems(List<EvaluationItem> items) {
        this.items = items;
    }

    public int getScoreMode() {
        return scoreMode;
    }

    public void setScoreMode(int scoreMode) {
        this.scoreMode = scoreMode;
    }

    public int getSolveVisible() {
        return solveVisible;
    }

    public void setSolveVisible(int solveVisible) {
        this.solveVisible = solveVisible;
    }

    public int getSolveRequired() {
        return solveRequired;
    }

    public void setSolveRequired(int solveRequired) {
        this.solveRequired = solveRequired;
    }

    public String getRemarkHint() {
        return remarkHint;
    }

    public void setRemarkHint(String remarkHint) {
        this.remarkHint = remarkHint;
    }

    public int getAutoSelect() {
        return autoSelect;
    }

    public void setAutoSelect(int autoSelect) {
        this.autoSelect = autoSelect;
    }

    public boolean isMulti() {
        return multi;
    }

    public void setMulti(boolean multi) {
        this.multi = multi;
    }

    /** Minutes after the form arrived within which it may be submitted. */
    public int getTimeoutMinutes() {
        return timeoutMinutes;
    }

    public void setTimeoutMinutes(int timeoutMinutes) {
        this.timeoutMinutes = timeoutMinutes;
    }

    /** The form kind; 2 would be a custom evaluation page, which nothing configures: always the score form (1). */
    public int getType() {
        return 1;
    }

    /** No picture comes with the config. */
    public String getImageUrl() {
        return null;
    }
}
