/*
 * Models a card message attachment whose card lists travel as JSON strings and are expanded into
 * typed item lists. After the inherited JSON parse, parseFromJson calls parseCards, which turns
 * the cards string into CardOrderItem objects and the floatCards string into CardRowItem objects
 * through JsonBinder. setCardJson is a second way in: it takes a whole card object, copies its
 * msgtype, cards and floatCards into the fields, and reruns parseCards. getFloatCardData and
 * getFloatCardPage parse the floatCards string again on every call instead of using the parsed
 * lists.
 */
package app.message2;

import android.text.TextUtils;

import com.qiyukf.unicorn.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import message.attachment.BaseAttachment;
import json.JsonBinder;
import model.JsonConvertible;
import json.JsonField;
import annotation.AttachmentType;
import util.JsonUtils;

/**
 * 功能：卡片消息
 */
@AttachmentType(value = 124)
public class CardMessage extends BaseAttachment {
    @JsonField(name = "sessionid")
    private long sessionId;
    @JsonField(name = "msgtype")
    private String msgType;
    @JsonField(name = "auto")
    private int auto;
    @JsonField(name = "sendByUser")
    private int sendByUser;
    @JsonField(name = "actionText")
    private String actionText;
    @JsonField(name = "actionTextColor")
    private String actionTextColor;
    @JsonField(name = "hideAction")
    private int hideAction;
    @JsonField(name = "cards")
    private String cards;
    @JsonField(name = "floatCards")
    private String floatCards;
    @JsonField(name = "cardJson")
    private String cardJson;
    @JsonField(name = "intent")
    private String intent;
    @JsonField(name = "params")
    private String params;

    /**
     * Both lists are final and their getters hand out the live objects, so a caller holding one
     * sees it emptied and refilled whenever parseCards runs again.
     */
    private final List<CardOrderItem> cardItems = new ArrayList<>();
    private final List<CardRowItem> floatItems = new ArrayList<>();

    public static final class CardOrderItem implements JsonConvertible {
        @JsonField(name = "orderId")
        private String orderId;
        @JsonField(name = "type")
        private String type;
        @JsonField(name = "content")
        private String content;
        @JsonField(name = "orderTime")
        private String orderTime;
        @JsonField(name = "extra")
        private CardExtra extra;

        public final String getOrderId() {
            return orderId;
        }

        public final String getType() {
            return type;
        }

        public final String getContent2() {
            return content;
        }

        public final String getOrderTime() {
            return orderTime;
        }

        public final CardExtra getExtra() {
            return extra;
        }
    }

    public static final class CardLink implements JsonConvertible {
        @JsonField(name = "title")
        private String title;
        @JsonField(name = "picture")
        private String picture;
        @JsonField(name = "url")
        private String url;

        public final String getTitle() {
            return title;
        }

        public final String getPicture() {
            return picture;
        }

        public final String getUrl() {
            return url;
        }
    }

    public static final class CardRowItem implements JsonConvertible {
        @JsonField(name = "type")
        private String type;
        @JsonField(name = "numInRow")
        private int numInRow;

        public final String getType() {
            return type;
        }

        public final int getNumInRow() {
            return numInRow;
        }

        public final CardExtra getExtra() {
            return null;
        }
    }

    /**
     * What a card item shows beyond its type: a title, subtitle and picture, a link, its entries
     * (flow, product, order and button items) and whether a line follows it (line 1).
     */
    public static final class CardExtra implements JsonConvertible {
        @JsonField(name = "title")
        private String title;
        @JsonField(name = "subtitle")
        private String subtitle;
        @JsonField(name = "picture")
        private String picture;
        @JsonField(name = "url")
        private String url;
        @JsonField(name = "line")
        private int line;
        /**
         * Starts as an empty list rather than null.
         */
        @JsonField(name = "list")
        private List<CardLink> list = new ArrayList<>();

        public final String getTitle() {
            return title;
        }

        public final String getSubtitle() {
            return subtitle;
        }

        public final String getPicture() {
            return picture;
        }

        public final String getUrl() {
            return url;
        }

        /**
         * Any value other than exactly 1, such as 0 or 2, reads as no line.
         */
        public final boolean hasLine() {
            return line == 1;
        }

        public final List<CardLink> getList() {
            return list;
        }
    }

    /**
     * Rebuilds cardItems and floatItems from the cards and floatCards strings, one item per array
     * element, binding each element's keys into the item's annotated fields.
     */
    private void parseCards() {
        JSONArray floatArray;
        // An empty cards string skips this block but still lets floatCards be parsed below.
        if (!TextUtils.isEmpty(cards)) {
            JSONArray cardArray = JsonUtils.parseArray(cards);
            // If cards is set but does not parse as an array, the method returns here, so
            // floatItems is left untouched too and both lists keep their earlier contents.
            if (cardArray == null) {
                return;
            }
            // Clearing only after a successful parse means repeated calls replace the items
            // instead of appending duplicates, while a failed parse keeps the old ones.
            cardItems.clear();
            for (int i = 0; i < cardArray.length(); i++) {
                CardOrderItem cardOrderItem = new CardOrderItem();
                JsonBinder.bind(cardOrderItem, JsonUtils.getObject(cardArray, i));
                cardItems.add(cardOrderItem);
            }
        }
        // Unlike cards, an unparseable floatCards string just skips this block; the assignment
        // inside the condition keeps the parsed array for the loop.
        if (!TextUtils.isEmpty(floatCards) && (floatArray = JsonUtils.parseArray(floatCards)) != null) {
            floatItems.clear();
            for (int i = 0; i < floatArray.length(); i++) {
                CardRowItem cardRowItem = new CardRowItem();
                JsonBinder.bind(cardRowItem, JsonUtils.getObject(floatArray, i));
                floatItems.add(cardRowItem);
            }
        }
    }

    @Override
    protected void parseFromJson(JSONObject json) {
        // parseCards reads the cards and floatCards strings, so it runs after the superclass call
        // has processed the JSON.
        super.parseFromJson(json);
        parseCards();
    }

    @Override
    public String getContent() {
        // When an SDK context is available, the card notification text from resources replaces the
        // inherited content; without one, the inherited content is returned.
        if (com.qiyukf.unicorn.CustomerServiceSdk.getContext() != null) {
            return com.qiyukf.unicorn.CustomerServiceSdk.getContext().getString(R.string.ysf_msg_notify_card);
        }
        return super.getContent();
    }


    public final String getActionText() {
        return actionText;
    }

    public final String getActionTextColor() {
        return actionTextColor;
    }

    public final int getHideAction() {
        return hideAction;
    }

    public final String getCardJson() {
        return cardJson;
    }

    /**
     * Stores the raw string first, so getCardJson returns it even when it fails to parse and
     * nothing else changes.
     */
    public final void setCardJson(String cardJson) {
        this.cardJson = cardJson;
        JSONObject cardObject = JsonUtils.parse(cardJson);
        if (cardObject == null) {
            return;
        }
        // A card object without msgtype resets msgType to "cardMessage" rather than keeping the
        // earlier value.
        if (cardObject.has("msgtype")) {
            msgType = JsonUtils.getString(cardObject, "msgtype");
        } else {
            msgType = "cardMessage";
        }
        // cards and floatCards are replaced only when their keys are present; an absent key leaves
        // the earlier string in place, and parseCards then expands it again.
        if (cardObject.has("cards")) {
            cards = JsonUtils.getArray(cardObject, "cards").toString();
        }
        if (cardObject.has("floatCards")) {
            floatCards = JsonUtils.getArray(cardObject, "floatCards")
                    .toString();
        }
        parseCards();
    }

    public final long getSessionId() {
        return sessionId;
    }

    public final int getSendByUser() {
        return sendByUser;
    }

    public final void setSendByUser(int sendByUser) {
        this.sendByUser = sendByUser;
    }

    public final int isAuto() {
        return auto;
    }

    public final String getMsgType() {
        return msgType;
    }

    public final List<CardOrderItem> getCardItems() {
        return cardItems;
    }

    public final List<CardRowItem> getFloatItems() {
        return floatItems;
    }

    /**
     * Parses floatCards again, takes the element at position and returns its data array serialized
     * back to a JSON string.
     */
    public final String getFloatCardData(int position) {
        JSONArray source = JsonUtils.getArray(JsonUtils.getObject(JsonUtils.parseArray(floatCards), position), "data");
        return source.toString();
    }

    /**
     * Returns one page of the data array of the float card at position as a JSON string, covering
     * indexes pageIndex * pageSize up to but not including (pageIndex + 1) * pageSize. For
     * example, with 7 entries and pageSize 3, pageIndex 2 gives index 6 only and pageIndex 3 gives
     * an empty array.
     */
    public final String getFloatCardPage(int position, int pageSize, int pageIndex) {
        JSONArray floatCardData = JsonUtils.getArray(JsonUtils.getObject(JsonUtils.parseArray(floatCards), position), "data");
        JSONArray jsonArray = new JSONArray();
        int size = (int) Math.ceil((double) floatCardData.length() / (double) pageSize);
        for (int i = pageIndex * pageSize; i < pageIndex * pageSize + pageSize; i++) {
            // Indexes past the end are skipped, so the last page can be short and any page beyond
            // it is empty.
            if (i < floatCardData.length()) {
                JsonUtils.append(jsonArray, JsonUtils.getObject(floatCardData, i));
            }
        }
        return jsonArray.toString();
    }

    public final void setActionText(String actionText) {
        this.actionText = actionText;
    }

    public final void setActionTextColor(String actionTextColor) {
        this.actionTextColor = actionTextColor;
    }

    public final void setIntent(String intent) {
        this.intent = intent;
    }

    public final String getIntent() {
        return intent;
    }

    public final String getParams() {
        return params;
    }

    public final void setParams(String params) {
        this.params = params;
    }
}
