/*
 * Fields are bound from the robot's JSON by their JsonField keys; moreExpanded has no key, starts
 * false and only expandMore changes it, to true, so a holder can remember that the rest of the
 * steps were already shown.
 */
package app.worksheet;

import java.util.List;

import json.JsonField;
import message.attachment.BaseAttachment;
import model.JsonConvertible;
import tag.MessageType2;

/** A parcel's logistics: its status and transport steps, newest first (LogisticHolder). */
@MessageType2("order_logistic")
public class LogisticAttachment extends BaseAttachment {
    @JsonField("label")
    private String label;
    /**
     * The status text sits under the JSON key "title", not "label"; Status in turn reads its text
     * from its own "label" key.
     */
    @JsonField("title")
    private Status status;
    @JsonField("list")
    private List<TransportItem> transports;
    @JsonField("fromBot")
    private boolean fromBotMessage;
    /**
     * Not bound from JSON, so it lives only as long as this object.
     */
    private boolean moreExpanded;

    public final String getLabel() {
        return label;
    }

    public final Status getStatus() {
        return status;
    }

    public final List<TransportItem> getTransports() {
        return transports;
    }

    public final boolean isFromBotMessage() {
        return fromBotMessage;
    }

    public final boolean isMoreExpanded() {
        return moreExpanded;
    }

    public final void expandMore() {
        moreExpanded = true;
    }

    public static class Status implements JsonConvertible {
        @JsonField("label")
        private String text;

        public final String getText() {
            return text;
        }
    }

    public static class TransportItem implements JsonConvertible {
        @JsonField("message")
        private String message;
        @JsonField("time")
        private String time;

        public final String getMessage() {
            return message;
        }

        public final String getTime() {
            return time;
        }
    }
}
