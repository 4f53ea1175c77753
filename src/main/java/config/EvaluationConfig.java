package config;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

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

    /**
     * Reads the config the server sends (app.message2.EvaluationConfigMessage) under this build's
     * keys, the members' names: "items" (each "name", "value", "tags", "tagRequired",
     * "remarkRequired"), "scoreMode", "solveVisible", "solveRequired", "remarkHint", "multi",
     * "timeoutMinutes"; "defaultSatisfied" 1 preselects the best score.
     */
    public void parse(JSONObject json) {
        JSONArray list = json.optJSONArray("items");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject entry = list.optJSONObject(i);
            EvaluationItem item = new EvaluationItem(entry.optString("name"), entry.optInt("value"));
            JSONArray tags = entry.optJSONArray("tags");
            for (int t = 0; tags != null && t < tags.length(); t++) {
                item.getTags().add(tags.optString(t));
            }
            item.setTagRequired(entry.optInt("tagRequired"));
            item.setRemarkRequired(entry.optInt("remarkRequired"));
            items.add(item);
        }
        scoreMode = json.optInt("scoreMode", scoreMode);
        solveVisible = json.optInt("solveVisible");
        solveRequired = json.optInt("solveRequired");
        remarkHint = json.optString("remarkHint", null);
        autoSelect = json.optInt("defaultSatisfied");
        multi = json.optBoolean("multi");
        timeoutMinutes = json.optInt("timeoutMinutes");
    }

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
