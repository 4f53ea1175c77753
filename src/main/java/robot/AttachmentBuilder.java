/*
 * A JSON-convertible value whose annotated fields are written under their names: the link, title,
 * text and action a robot request shows, plus the target id, params and label of the template it
 * aims at.
 */
package robot;

import json.JsonField;
import model.JsonConvertible;

/**
 * What a request to the robot shows of itself (link, title, text, action) and the template it
 * targets; a request takes it through fillAttachment.
 */
public class AttachmentBuilder implements JsonConvertible {
    @JsonField("url")
    private String url;
    @JsonField("title")
    private String title;
    @JsonField("text")
    private String text;
    @JsonField("action")
    private String action;
    @JsonField("targetId")
    private String targetId;
    @JsonField("params")
    private String params;
    @JsonField("label")
    private String label;

    public final void setUrl(String url) {
        this.url = url;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final void setAction(String action) {
        this.action = action;
    }

    public final void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public final void setParams(String params) {
        this.params = params;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    /**
     * Only title and targetId have getters here; the other fields are set and then only
     * serialised.
     */
    public final String getTitle() {
        return title;
    }

    public final String getTargetId() {
        return targetId;
    }
}
