/*
 * Adapts a list of order items for a ListView, binding each item to a recycled row through an
 * ItemHolder. A row renders one of two ways by event type. Type 1 shows an order card with title,
 * time, price and count; type 2 hides those views and shows a product with its price. Tapping a
 * row sends the item into the current chat session and then calls the dismiss listener if one is
 * set. An order card goes as a custom message with a ShopCardAttachment, and a product goes as a
 * PushMessage. appendItems grows the list in place for paging.
 */
package app.productquery;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.qiyukf.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.qiyukf.unicorn.R;

import app.message2.OrderPage;
import app.news.PushMessage;
import message.api.MessageBuilder;

import shopcard.ShopCardAttachment;

import app.sender.MessageSender;

import model.session.IMessage;

import app.image.ImageLoader;

import java.util.List;

public class ProductListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The list is the one passed to the constructor, stored without a copy, so appendItems adds to
     * the caller's list as well.
     */
    private List<OrderPage.OrderItem> items;
    private ProductQueryDialog.DismissListener listener;

    public ProductListAdapter(Context context, List<OrderPage.OrderItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Visibility, colours and the click listener are set again on every bind because rows are
     * recycled. A row that last showed type 2 would otherwise keep its order views hidden. Any
     * event type other than 1 or 2 keeps the previous bind's visibility, colours and listener, and
     * only the image, title and description change.
     */
    private void bindItem(final OrderPage.OrderItem item, ProductListAdapter.ItemHolder holder) {
        if (item.getEventType() == 1) {
            holder.titleView.setVisibility(View.VISIBLE);
            holder.timeView.setVisibility(View.VISIBLE);
            holder.dividerView.setVisibility(View.VISIBLE);
            holder.priceView.setVisibility(View.VISIBLE);
            holder.countView.setVisibility(View.VISIBLE);
            // The id name and order id are joined with no separator, so "Order" and "123" show as
            // "Order123".
            holder.titleView.setText(item.getIdName() + item.getOrderId());
            holder.timeView.setText(item.getOrderTime());
            holder.priceView.setText(item.getPayMoney());
            // The count is set only when non-empty, and cleared otherwise.
            if (!TextUtils.isEmpty(item.getOrderCount())) {
                holder.countView.setText("x" + item.getOrderCount());
            } else {
                holder.countView.setText("");
            }

            // The skuView and statusView colours swap between the two types, so each branch must
            // set both.
            holder.skuView.setTextColor(this.context.getResources().getColor(R.color.ysf_grey_999999));
            holder.skuView.setText(item.getOrderSku());
            holder.statusView.setTextColor(this.context.getResources().getColor(R.color.ysf_red_ff611b));
            holder.statusView.setText(item.getOrderStatus());
            // Each bind installs a new listener that captures this row's item, replacing the one
            // left from the row's previous item.
            holder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShopCardAttachment attachment = new ShopCardAttachment();
                    attachment.setOrderId(item.getOrderId());
                    attachment.setOrderTime(item.getOrderTime());
                    attachment.setOrderSku(item.getOrderSku());
                    attachment.setOrderCount(item.getOrderCount());
                    attachment.setOrderStatus(item.getOrderStatus());
                    attachment.setPicture(item.getPicture());
                    attachment.setTitle(item.getTitle());
                    attachment.setDesc(item.getDesc());
                    attachment.setUrl(item.getUrl());
                    attachment.setShow(1);
                    attachment.setPayMoney(item.getPayMoney());
                    // The message is addressed to the current session id with session type Ysf.
                    IMessage message = MessageBuilder.createCustomMessage(MessageSender.getCurrentSessionId(), com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum.Ysf, null, attachment);
                    // The message is marked with status MsgStatusEnum.success before MessageFactory's
                    // message is handed to MessageSender.send.
                    message.setStatus(MsgStatusEnum.success);
                    MessageSender.send(message);
                    // The listener is optional, so a tap without one only sends the message.
                    if (ProductListAdapter.this.listener != null) {
                        ProductListAdapter.this.listener.onDismiss();
                    }

                }
            });
        } else if (item.getEventType() == 2) {
            holder.titleView.setVisibility(View.GONE);
            holder.timeView.setVisibility(View.GONE);
            holder.dividerView.setVisibility(View.GONE);
            holder.priceView.setVisibility(View.GONE);
            holder.countView.setVisibility(View.GONE);
            holder.skuView.setTextColor(this.context.getResources().getColor(R.color.ysf_red_ff611b));
            // For type 2, the price goes into skuView and the SKU goes into statusView.
            holder.skuView.setText(item.getPrice());
            holder.statusView.setTextColor(this.context.getResources().getColor(R.color.ysf_grey_999999));
            holder.statusView.setText(item.getOrderSku());
            holder.parentLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Builds a type-1 PushMessage. The title, desc, picture, url and price go into
                    // its title, content, subtitle, link and image.
                    MessageSender.sendMessageToCurrentSession((new PushMessage.PushMessageBuilder()).setTitle(item.getTitle()).setContent(item.getDesc()).setSubtitle(item.getPicture()).setLink(item.getUrl()).setImage(item.getPrice()).setType(1).build());
                    if (ProductListAdapter.this.listener != null) {
                        ProductListAdapter.this.listener.onDismiss();
                    }

                }
            });
        }
        // The image, title and description are bound for every event type.
        ImageLoader.display(item.getPicture(), holder.imageView);
        holder.contentTitleView.setText(item.getTitle());
        holder.contentDescView.setText(item.getDesc());
    }

    public void appendItems(List<OrderPage.OrderItem> items) {
        // Passing a null list throws from addAll. notifyDataSetChanged makes the ListView rebind
        // its visible rows.
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }

    public OrderPage.OrderItem getItem(int position) {
        return items.get(position);
    }

    public void setDismissListener(ProductQueryDialog.DismissListener listener) {
        this.listener = listener;
    }

    public int getCount() {
        return items.size();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The holder is cached as the view tag, so recycled rows skip the findViewById
            // lookups.
            convertView = LayoutInflater.from(this.context).inflate(R.layout.ysf_dialog_query_product_list_item_view, (ViewGroup) null);
            convertView.setTag(new ProductListAdapter.ItemHolder(convertView));
        }

        this.bindItem(this.getItem(position), (ProductListAdapter.ItemHolder) convertView.getTag());
        return convertView;
    }

    public long getItemId(int position) {
        return (long) position;
    }

    private class ItemHolder {
        private TextView titleView;
        private TextView timeView;
        private View dividerView;
        private ImageView imageView;
        private TextView priceView;
        private TextView countView;
        private TextView contentTitleView;
        private TextView contentDescView;
        private TextView skuView;
        private TextView statusView;
        private ConstraintLayout parentLayout;

        public ItemHolder(View group) {
            this.titleView = (TextView) group.findViewById(R.id.ysf_tv_query_product_item_title);
            this.timeView = (TextView) group.findViewById(R.id.ysf_tv_query_product_item_time);
            this.dividerView = group.findViewById(R.id.ysf_tv_query_product_item_divider);
            this.imageView = (ImageView) group.findViewById(R.id.ysf_iv_query_product_item_image);
            this.priceView = (TextView) group.findViewById(R.id.ysf_tv_query_product_item_price);
            this.countView = (TextView) group.findViewById(R.id.ysf_tv_query_product_item_count);
            this.contentTitleView = (TextView) group.findViewById(R.id.ysf_tv_query_product_item_content_tile);
            this.contentDescView = (TextView) group.findViewById(R.id.ysf_tv_query_product_item_content_des);
            this.skuView = (TextView) group.findViewById(R.id.ysf_tv_query_product_item_content_sku);
            this.statusView = (TextView) group.findViewById(R.id.ysf_tv_query_product_item_content_status);
            this.parentLayout = (ConstraintLayout) group.findViewById(R.id.ysf_ll_query_product_item_parent);
        }
    }
}
