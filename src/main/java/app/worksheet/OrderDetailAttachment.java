/*
 * Holds an order_detail message's fields as bound from JSON, and each getter returns its field
 * unchanged.
 */
package app.worksheet;

import java.util.List;

import json.JsonField;
import message.attachment.BaseAttachment;
import tag.MessageType2;

/** An order's details: status, receiver, address, order number and its lines, and a link (OrderDetailViewHolder). */
@MessageType2("order_detail")
public class OrderDetailAttachment extends BaseAttachment {
    @JsonField("label")
    private String label;
    @JsonField("status")
    private String status;
    /**
     * Field names differ from their keys: person is read from "userName", order from "orderNo" and
     * orderItems from "params".
     */
    @JsonField("userName")
    private String person;
    @JsonField("address")
    private String address;
    @JsonField("orderNo")
    private String order;
    /**
     * Each order line arrives as one plain string with no structure of its own.
     */
    @JsonField("params")
    private List<String> orderItems;
    /**
     * One link for the whole order, not one per line.
     */
    @JsonField("url")
    private String url;

    public final String getLabel() {
        return label;
    }

    public final String getStatus() {
        return status;
    }

    public final String getPerson() {
        return person;
    }

    public final String getAddress() {
        return address;
    }

    public final String getOrder() {
        return order;
    }

    public final List<String> getOrderItems() {
        return orderItems;
    }

    public final String getUrl() {
        return url;
    }
}
