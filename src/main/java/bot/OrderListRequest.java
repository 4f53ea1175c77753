package bot;

import json.JsonField;
import message.attachment.BaseAttachment;
import tag.MessageType2;

/** Asks the robot for the next page of an order list, from the cursor of the last page (BotOrderListViewHolder). */
@MessageType2("order_list_request")
public class OrderListRequest extends BaseAttachment {
    @JsonField("orderId")
    private String orderId;
    @JsonField("orderToken")
    private String orderToken;
    @JsonField("type")
    private String type;

    public final String getOrderId() {
        return orderId;
    }

    public final void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public final void setOrderToken(String orderToken) {
        this.orderToken = orderToken;
    }

    public final void setType(String type) {
        this.type = type;
    }
}
