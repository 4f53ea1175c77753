/*
 * Maps an order_list message onto three levels: the attachment holds a title, the shop groups and
 * the placeholder; each OrderGroup holds its shop's goods; each OrderItem carries what its row
 * shows plus either a url or a robot target and params. All values are kept as the JSON gives
 * them, price and count included as strings, so no getter formats or computes anything.
 */
package app.worksheet;

import java.util.List;

import bot.BotTemplateAttachment;
import json.JsonField;
import model.JsonConvertible;
import tag.MessageType2;

/** The robot's list of the user's orders, grouped by shop; the placeholder is the cursor of the next page (BotOrderListViewHolder). */
@MessageType2("order_list")
public class OrderListAttachment extends BotTemplateAttachment {
    /**
     * The heading above the whole list, separate from each shop's name.
     */
    @JsonField("title")
    private String title;
    @JsonField("list")
    private List<OrderGroup> orderList;
    /**
     * A single object, not a list, so one message carries at most one "more orders" entry.
     */
    @JsonField("placeholder")
    private OrderListPlaceholder placeholder;

    public final String getTitle() {
        return title;
    }

    public final List<OrderGroup> getOrderList() {
        return orderList;
    }

    public final OrderListPlaceholder getPlaceholder() {
        return placeholder;
    }

    /** "More orders": its label, and the order and token the next page starts after. */
    public static class OrderListPlaceholder implements JsonConvertible {
        @JsonField("label")
        private String label;
        @JsonField("orderId")
        private String orderId;
        @JsonField("orderToken")
        private String orderToken;

        public final String getLabel() {
            return label;
        }

        public final String getOrderId() {
            return orderId;
        }

        public final String getOrderToken() {
            return orderToken;
        }
    }

    /** A shop's order: its name and state, and the goods in it. */
    public static class OrderGroup implements JsonConvertible {
        @JsonField("shopName")
        private String shopName;
        /**
         * The shop-level state; each OrderItem also carries its own state, so a group and its
         * goods can show different states.
         */
        @JsonField("state")
        private String state;
        @JsonField("items")
        private List<OrderItem> items;

        public final String getShopName() {
            return shopName;
        }

        public final String getState() {
            return state;
        }

        public final List<OrderItem> getItems() {
            return items;
        }

        /** One of the goods: what it shows, and a url to open or the robot target and params to ask for. */
        public static class OrderItem implements JsonConvertible {
            @JsonField("imageUrl")
            private String imageUrl;
            @JsonField("name")
            private String name;
            @JsonField("sku")
            private String sku;
            /**
             * price and count stay strings, so any arithmetic on them needs parsing first.
             */
            @JsonField("price")
            private String price;
            @JsonField("count")
            private String count;
            @JsonField("state")
            private String state;
            /**
             * url is one way a tap can go; target with params, under label, is the other, a
             * request to the robot. These getters only return the values, and choosing between
             * them is up to the caller.
             */
            @JsonField("url")
            private String url;
            @JsonField("label")
            private String label;
            @JsonField("target")
            private String target;
            @JsonField("params")
            private String params;

            public final String getImageUrl() {
                return imageUrl;
            }

            public final String getName() {
                return name;
            }

            public final String getSku() {
                return sku;
            }

            public final String getPrice() {
                return price;
            }

            public final String getCount() {
                return count;
            }

            public final String getState() {
                return state;
            }

            public final String getUrl() {
                return url;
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
        }
    }
}
