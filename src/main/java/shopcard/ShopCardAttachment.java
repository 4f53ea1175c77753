/*
 * Chat attachment describing a product or order card, whose annotated fields map to JSON keys.
 * copyFrom fills it from a PushMessage by copying push fields onto card fields, building the tags
 * array either from a JSON string or from the push buttons, and recording whether the card was
 * sent automatically. The extra, enabled, tag and pendingAction fields carry no JSON key and live
 * only on the object. clone gives a shallow copy that can be reused.
 */
package shopcard;

import android.text.TextUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.news.PushMessage;

import app.session.SessionActionHandler;

import annotation.AttachmentType;

import json.JsonField;

import message.attachment.BaseAttachment;

import util.JsonUtils;

/**
 * Tags this class with attachment type code 121.
 */
@AttachmentType(value = 121)
public class ShopCardAttachment extends BaseAttachment implements Cloneable {
    /**
     * Holds the card's tag entries. copyFrom either parses them from the push sound string or
     * builds them from the push buttons; otherwise they are left as they were.
     */
    @JsonField(value = "tags")
    private JSONArray tags;
    @JsonField(value = "title")
    private String title;
    /**
     * copyFrom stores 0 or 1 here from its boolean argument, but setAuto accepts any int.
     */
    @JsonField(value = "auto")
    private int auto;
    @JsonField(value = "desc")
    private String desc;
    @JsonField(value = "price")
    private String price;
    @JsonField(value = "url")
    private String url;
    @JsonField(value = "picture")
    private String picture;
    @JsonField(value = "note")
    private String note;
    @JsonField(value = "show")
    private int show;
    @JsonField(value = "goodsId")
    private String goodsId;
    @JsonField(value = "payMoney")
    private String payMoney;
    @JsonField(value = "orderCount")
    private String orderCount;
    @JsonField(value = "orderId")
    private String orderId;
    @JsonField(value = "orderTime")
    private String orderTime;
    @JsonField(value = "orderStatus")
    private String orderStatus;
    @JsonField(value = "activity")
    private String activity;
    @JsonField(value = "activityHref")
    private String activityHref;
    @JsonField(value = "orderSku")
    private String orderSku;
    @JsonField(value = "template")
    private String template;
    @JsonField(value = "orderStageType")
    private int orderStageType;
    @JsonField(value = "actionText")
    private String actionText;
    @JsonField(value = "actionTextColor")
    private int actionTextColor;
    /**
     * copyFrom stores 1 when the push message is ongoing and 0 otherwise.
     */
    @JsonField(value = "sendByUser")
    private int sendByUser;
    @JsonField(value = "intent")
    private String intent;
    @JsonField(value = "ext")
    private String ext;
    @JsonField(value = "params")
    private String params;
    private String extra;
    private boolean enabled;
    private String tag;
    /**
     * Action handler carried over from the push message. It is held by reference and shared with
     * clones.
     */
    private SessionActionHandler pendingAction;
    @JsonField(value = "isOpenCustomProduct")
    private boolean openCustomProduct;
    @JsonField(value = "cardType")
    private int cardType;
    @JsonField(value = "goodsCId")
    private String goodsCId;
    @JsonField(value = "goodsCName")
    private String goodsCName;

    public String getPayMoney() {
        return this.payMoney;
    }

    public void setGoodsCId(String str) {
        this.goodsCId = str;
    }

    public void setGoodsCName(String str) {
        this.goodsCName = str;
    }

    public void setGoodsId(String str) {
        this.goodsId = str;
    }

    public void setExtra(String str) {
        this.extra = str;
    }

    public void setIntent(String str) {
        this.intent = str;
    }

    public void setNote(String str) {
        this.note = str;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setOrderCount(String str) {
        this.orderCount = str;
    }

    public void setOrderId(String str) {
        this.orderId = str;
    }

    public void setOrderSku(String str) {
        this.orderSku = str;
    }

    public void setOrderStageType(int orderStageType) {
        this.orderStageType = orderStageType;
    }

    public void setOrderStatus(String str) {
        this.orderStatus = str;
    }

    public void setOrderTime(String str) {
        this.orderTime = str;
    }

    public void setParams(String str) {
        this.params = str;
    }

    public void setPayMoney(String str) {
        this.payMoney = str;
    }

    public String getPicture() {
        return this.picture;
    }

    public void setPicture(String str) {
        this.picture = str;
    }

    public void setPendingAction(SessionActionHandler sessionActionHandler) {
        this.pendingAction = sessionActionHandler;
    }

    public String getPrice() {
        return this.price;
    }

    public void setTag(String str) {
        this.tag = str;
    }

    public void setSendByUser(int sendByUser) {
        this.sendByUser = sendByUser;
    }

    public SessionActionHandler getPendingAction() {
        return this.pendingAction;
    }

    public void setShow(int show) {
        this.show = show;
    }

    public void setTemplate(String str) {
        this.template = str;
    }

    public String getTag() {
        return this.tag;
    }

    public void setTitle(String str) {
        this.title = str;
    }

    /**
     * Returns the 0/1 flag written by copyFrom, or any int passed to setSendByUser.
     */
    public int getSendByUser() {
        return this.sendByUser;
    }

    public void setUrl(String str) {
        this.url = str;
    }

    public int getShow() {
        return this.show;
    }

    public String getTemplate() {
        return this.template;
    }

    // Converts the payload entries into a JSON array of label/url/focusIframe/data objects
    private static JSONArray toTagArray(List<PushMessage.PushPayload> list) {
        // Maps each payload to one object in list order: title as label, content as url, link as
        // focusIframe and data as data. An empty list yields an empty array.
        JSONArray jSONArray = new JSONArray();
        for (PushMessage.PushPayload pushPayload : list) {
            JSONObject jSONObject = new JSONObject();
            JsonUtils.putObject(jSONObject, "label", pushPayload.getTitle());
            JsonUtils.putObject(jSONObject, "url", pushPayload.getContent());
            JsonUtils.putObject(jSONObject, "focusIframe", pushPayload.getLink());
            JsonUtils.putObject(jSONObject, "data", pushPayload.getData());
            JsonUtils.append(jSONArray, jSONObject);
        }
        return jSONArray;
    }

    @Override
    public final ShopCardAttachment clone() {
        try {
            return (ShopCardAttachment) super.clone();
        } catch (CloneNotSupportedException exception) {
            exception.printStackTrace();
            return null;
        }
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * Overwrites card fields from the push message one by one. Fields are paired by position
     * rather than by name; for example, channel becomes actionText and priority becomes
     * actionTextColor. Fields this method does not touch keep their earlier values.
     */
    public void copyFrom(PushMessage pushMessage, boolean auto) {
        setTitle(pushMessage.getTitle());
        setDesc(pushMessage.getContent());
        // The subtitle feeds both picture here and orderId below, so the two getters return the
        // same string afterward.
        setPicture(pushMessage.getSubtitle());
        setUrl(pushMessage.getLink());
        setNote(pushMessage.getImage());
        setShow(pushMessage.getType());
        setExt(pushMessage.getExt());
        setActionText(pushMessage.getChannel());
        setActionTextColor(pushMessage.getPriority());
        // isOngoing true maps to 1, false to 0.
        setSendByUser(pushMessage.isOngoing() ? 1 : 0);
        setExtra(pushMessage.getExtra());
        setTag(pushMessage.getGroup());
        setEnabled(pushMessage.isRead());
        setPendingAction(pushMessage.getAction());
        // The push count becomes the card type.
        setCardType(pushMessage.getCount());
        setGoodsCId(pushMessage.getCategory());
        setGoodsCName(pushMessage.getAuthor());
        setGoodsId(pushMessage.getSource());
        setOrderId(pushMessage.getSubtitle());
        setIntent(pushMessage.getDetailUrl());
        setParams(pushMessage.getDeepLink());
        setOrderStageType(pushMessage.getLevel());
        // The template is set only for silent pushes; otherwise the previous template value is
        // kept.
        if (pushMessage.isSilent()) {
            setTemplate("pictureLink");
        }
        // A non-empty sound string takes precedence and is parsed as a JSON array. Buttons are
        // used only when sound is null or empty and the list has at least one entry. When neither
        // applies, tags keep any earlier value.
        if (!TextUtils.isEmpty(pushMessage.getSound())) {
            this.tags = JsonUtils.parseArray(pushMessage.getSound());
        } else if (pushMessage.getButtons() != null && pushMessage.getButtons().size() > 0) {
            this.tags = toTagArray(pushMessage.getButtons());
        }
        // A true argument stores 1 and false stores 0.
        this.auto = !auto ? 0 : 1;
    }

    public String getDesc() {
        return this.desc;
    }

    public boolean isOpenCustomProduct() {
        return this.openCustomProduct;
    }

    public String getActionText() {
        return this.actionText;
    }

    /**
     * After copyFrom, this mirrors the push message's read flag.
     */
    public boolean isEnabled() {
        return this.enabled;
    }

    public int getActionTextColor() {
        return this.actionTextColor;
    }

    public void setActionText(String str) {
        this.actionText = str;
    }

    public String getActivity() {
        return this.activity;
    }

    public String getActivityHref() {
        return this.activityHref;
    }

    public void setActionTextColor(int actionTextColor) {
        this.actionTextColor = actionTextColor;
    }

    public void setAuto(int auto) {
        this.auto = auto;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public String getExtra() {
        return this.extra;
    }

    public String getNote() {
        return this.note;
    }

    public String getOrderCount() {
        return this.orderCount;
    }

    /**
     * After copyFrom this equals getPicture, since both come from the push subtitle.
     */
    public String getOrderId() {
        return this.orderId;
    }

    public String getOrderSku() {
        return this.orderSku;
    }

    public void setDesc(String str) {
        this.desc = str;
    }

    public void setExt(String str) {
        this.ext = str;
    }

    public String getOrderStatus() {
        return this.orderStatus;
    }

    public String getOrderTime() {
        return this.orderTime;
    }

    public String getUrl() {
        return this.url;
    }

    /**
     * copyFrom takes goodsId from the push source.
     */
    public String getGoodsId() {
        return this.goodsId;
    }
}
