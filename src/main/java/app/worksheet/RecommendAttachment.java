/*
 * Bound from a horizontal_sliding_label message, or filled later through setJson from a label's
 * data. completed has no JsonField key, starts false and markCompleted turns it true for good,
 * while fillAttachment stores a builder in the field tied to the "template" key.
 */
package app.worksheet;

import java.util.List;

import org.json.JSONObject;

import json.JsonBinder;
import json.JsonField;
import message.attachment.BaseAttachment;
import product.ProductItem;
import model.JsonConvertible;
import robot.AttachmentBuilder;
import tag.MessageType2;

/** A strip of recommended products, with an optional "change batch" action (RecommendProductHolder). */
@MessageType2("horizontal_sliding_label")
public class RecommendAttachment extends BaseAttachment {
    @JsonField("list")
    private List<ProductItem> products;
    @JsonField("changeAction")
    private ChangeAction changeAction;
    @JsonField("template")
    private AttachmentBuilder template;
    /**
     * State of this object only; nothing here sets it back to false.
     */
    private boolean completed;

    public final List<ProductItem> getProducts() {
        return products;
    }

    public final ChangeAction getChangeAction() {
        return changeAction;
    }

    public final boolean isCompleted() {
        return completed;
    }

    public final void markCompleted() {
        completed = true;
    }

    /** Takes its products and change action from this JSON (a label's recommendation); null leaves them. */
    public final void setJson(JSONObject json) {
        if (json != null) {
            // Binds into this same instance rather than making a new attachment.
            JsonBinder.bind(this, json);
        }
    }

    public final String getTargetId() {
        // Reads the MessageType2 annotation of the runtime class; for RecommendAttachment itself
        // that is "horizontal_sliding_label".
        return getClass().getAnnotation(MessageType2.class).value();
    }

    public final void fillAttachment(AttachmentBuilder builder) {
        // Keeps the builder as given, in the field tied to the "template" key.
        this.template = builder;
    }

    /** The robot action that brings another batch. */
    public static class ChangeAction implements JsonConvertible {
        @JsonField("action")
        private String action;
        @JsonField("param")
        private String param;

        public final String getAction() {
            return action;
        }

        public final String getParam() {
            return param;
        }
    }
}
