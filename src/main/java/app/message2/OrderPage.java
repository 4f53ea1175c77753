/*
 * Attachment type 11083 describing one page of an order listing: a code, a total, the selected tab
 * id, the orders on the page and the available tabs. The annotated fields take their values from
 * the JSON keys named in @JsonField, and the two lists are declared with OrderItem and TabItem
 * elements, both JsonConvertible. No method in these classes writes a field, so callers only read
 * what was received. Every order field except eventType is kept as a string exactly as received.
 */
package app.message2;

import java.util.List;

import annotation.AttachmentType;
import model.JsonConvertible;
import json.JsonField;
import message.attachment.BaseAttachment;

@AttachmentType(value = 11083)
public class OrderPage extends BaseAttachment {

    @JsonField(name = "code")
    private int code;

    @JsonField(name = "total")
    private int total;

    @JsonField(name = "currentTabId")
    private String currentTabId;

    /**
     * Has no initializer, so it stays null unless binding sets it; the same holds for tabList, and
     * callers need a null check before iterating.
     */
    @JsonField(name = "orderList")
    private List<OrderItem> orderList;

    @JsonField(name = "tabList")
    private List<TabItem> tabList;

    public final int getCode() {
        return this.code;
    }

    public final List<TabItem> getTabList() {
        return this.tabList;
    }

    public final List<OrderItem> getOrderList() {
        return this.orderList;
    }

    public final int getTotal() {
        return this.total;
    }

    public final String getCurrentTabId() {
        return this.currentTabId;
    }

    /**
     * One order row; counts, prices and amounts are strings here, so any arithmetic needs parsing
     * first.
     */
    public static final class OrderItem implements JsonConvertible {

        @JsonField(name = "orderId")
        private String orderId;

        @JsonField(name = "orderTime")
        private String orderTime;

        @JsonField(name = "orderSku")
        private String orderSku;

        @JsonField(name = "orderCount")
        private String orderCount;

        @JsonField(name = "orderStatus")
        private String orderStatus;

        /**
         * The only numeric field of an order row.
         */
        @JsonField(name = "eventType")
        private int eventType;

        @JsonField(name = "picture")
        private String picture;

        @JsonField(name = "title")
        private String title;

        @JsonField(name = "desc")
        private String desc;

        @JsonField(name = "payMoney")
        private String payMoney;

        @JsonField(name = "idName")
        private String idName;

        @JsonField(name = "price")
        private String price;

        @JsonField(name = "url")
        private String url;

        public final String getPrice() {
            return this.price;
        }

        public final String getUrl() {
            return this.url;
        }

        public final String getOrderId() {
            return this.orderId;
        }

        public final String getOrderTime() {
            return this.orderTime;
        }

        public final String getOrderSku() {
            return this.orderSku;
        }

        public final String getOrderCount() {
            return this.orderCount;
        }

        public final String getOrderStatus() {
            return this.orderStatus;
        }

        public final int getEventType() {
            return this.eventType;
        }

        public final String getPicture() {
            return this.picture;
        }

        public final String getTitle() {
            return this.title;
        }

        public final String getDesc() {
            return this.desc;
        }

        public final String getPayMoney() {
            return this.payMoney;
        }

        public final String getIdName() {
            return this.idName;
        }
    }

    /**
     * One selectable tab, identified by tabId and labelled by tabName.
     */
    public static final class TabItem implements JsonConvertible {

        @JsonField(name = "tabId")
        private String tabId;

        @JsonField(name = "tabName")
        private String tabName;

        public final String getTabId() {
            return this.tabId;
        }

        public final String getTabName() {
            return this.tabName;
        }
    }
}
