package app.worksheet;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

import bot.BotTemplateAttachment;
import json.JsonBinder;
import json.JsonField;
import model.JsonConvertible;
import tag.MessageType2;

/** The robot's list of cards: a title, card groups (rows of items, an action each) and a footer action (BotListHolder). */
@MessageType2("card_layout")
public class BotCardMessage extends BotTemplateAttachment {
    @JsonField("title")
    private String title;
    @JsonField("list")
    private List<CardGroup> cardGroups;
    @JsonField("footer")
    private CardAction footer;

    public final String getTitle() {
        return title;
    }

    public final List<CardGroup> getCardGroups() {
        return cardGroups;
    }

    public final CardAction getFooter() {
        return footer;
    }

    /** Binds each inner JSON array of a list of arrays into a list of type. */
    static <T> List<List<T>> bindRows(JSONArray rows, Class<T> type) {
        List<List<T>> result = new ArrayList<>();
        for (int i = 0; rows != null && i < rows.length(); i++) {
            JSONArray row = rows.optJSONArray(i);
            List<T> items = new ArrayList<>();
            for (int j = 0; row != null && j < row.length(); j++) {
                try {
                    T item = type.getDeclaredConstructor().newInstance();
                    JsonBinder.bind(item, row.optJSONObject(j));
                    items.add(item);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
            result.add(items);
        }
        return result;
    }

    /** A card: rows of items, and what a tap on it does. */
    public static class CardGroup implements JsonConvertible {
        @JsonField("rows")
        private JSONArray rows;
        @JsonField("action")
        private CardAction action;

        public final List<List<CardItem>> getRows() {
            return bindRows(rows, CardItem.class);
        }

        public final CardAction getAction() {
            return action;
        }
    }

    /** One item of a card row: a text, or an image ("image") whose value is its url. */
    public static class CardItem implements JsonConvertible {
        @JsonField("type")
        private String type;
        @JsonField("value")
        private String value;

        public final String getType() {
            return type;
        }

        public final String getValue() {
            return value;
        }
    }

    /**
     * What a card or a footer does (PopupHelper): "url" opens target, "popup" shows the holder's
     * popup (a card's details, or the whole list, more of it loaded by appKey and groupId), any
     * other type asks the robot for target with params.
     */
    public static class CardAction implements JsonConvertible {
        @JsonField("type")
        private String type;
        @JsonField("label")
        private String label;
        @JsonField("target")
        private String target;
        @JsonField("params")
        private String params;
        @JsonField("appKey")
        private String appKey;
        @JsonField("groupId")
        private String groupId;
        @JsonField("details")
        private JSONArray details;

        public final String getType() {
            return type;
        }

        public final String getLabel() {
            return label;
        }

        public final String getTarget() {
            return target;
        }

        public final String getParams() {
            return params;
        }

        public final String getAppKey() {
            return appKey;
        }

        public final String getGroupId() {
            return groupId;
        }

        public final List<List<CardDetailGroup>> getDetails() {
            return bindRows(details, CardDetailGroup.class);
        }
    }
}
