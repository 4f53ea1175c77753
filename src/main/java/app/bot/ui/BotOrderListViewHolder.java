/*
 * Shows a bot message that carries an order list: the order groups and their goods appear inline,
 * and a footer opens a bottom popup that can page in more orders. Tapping the footer builds the
 * popup, fills its adapter from the message's attachment, takes the paging cursor (orderId and
 * orderToken) from the attachment's placeholder and registers an incoming-message observer.
 * Pulling up in the popup sends an order_list request. After the send succeeds, the next matching
 * bot message appends its groups and moves the cursor on. On the last page it turns pulling off
 * instead. Dismissing the popup restores the window alpha, unregisters the observer and clears the
 * wait flag. Tapping a goods row opens its URL or sends a bot request message.
 */
package app.bot.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.news.UrlClickListener;
import app.util.ScreenUtil;
import app.util.ToastUtils;
import app.util.ViewUtils;
import app.worksheet.OrderListAttachment;
import app.worksheet.OrderListAttachment.OrderGroup;
import bot.BotTemplateAttachment;
import bot.OrderListRequest;
import core.EventBus;
import service.Callback;
import service.Callback2;
import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.widget.pulltorefresh.PullToRefreshLayout;
import com.qiyukf.unicorn.widget.pulltorefresh.PullableListView;
import app.image.ImageLoader;
import im.message.MessageManager;
import message.api.MessageBuilder;
import message.api.MessageObserver;
import model.session.IMMessage;
import model.session.IMessage;
import attachment.Attachment;
import robot.AttachmentBuilder;
import request.BotRequestBuilder;
import app.sender.MessageSender;

import java.util.ArrayList;
import java.util.List;

/**
 * 机器人订单列表附件
 */
public class BotOrderListViewHolder extends RobotMessageHolder
        implements View.OnClickListener, AdapterView.OnItemClickListener, PopupWindow.OnDismissListener, PullToRefreshLayout.OnRefreshListener {

    private TextView titleText;
    private ListView listView;
    /**
     * Created once per holder in findContentViews and refilled on every bind, so a recycled holder
     * never shows the previous message's rows.
     */
    private OrderListAdapter orderAdapter;

    private PopupWindow popupWindow;
    private View placeholderView;
    private TextView footerText;
    private View footerLayout;

    /**
     * Paging cursor sent with the next order_list request; it is reset from the message's
     * placeholder each time the popup opens and advanced from the placeholder of each page that
     * arrives.
     */
    private String orderId;
    private String orderToken;
    /**
     * True only between a request the sender accepted (code 200) and the arrival of the matching
     * page, so the observer ignores every other incoming message.
     */
    private boolean waitingForOrderList;
    private View closeView;
    /**
     * These popup views are created in onClick and are used only while the popup is open, which is
     * also the only time the observer is registered.
     */
    private PullToRefreshLayout refreshLayout;
    private PullableListView popupList;
    /**
     * Kept across popup openings (created only if null) but its rows are replaced each time the
     * popup opens.
     */
    private OrderListAdapter popupAdapter;

    // The next page of orders arrives as an incoming bot message
    private Callback<IMMessage> orderListObserver = new Callback<IMMessage>() {
        @Override
        public void onEvent(IMMessage msg) {
            // Messages that arrive while no request is pending are ignored.
            if (waitingForOrderList) {
                // Drops messages that are not of the Ysf session type or that belong to another
                // session; a message whose session id is null passes this check.
                if (msg.getSessionType() != com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum.Ysf
                        || msg.getSessionId() != null && !TextUtils.equals(msg.getSessionId(), message.getSessionId())) {
                    return;
                }

                // Content is parsed as a custom attachment; anything that is not an order-list
                // template returns early with the wait flag still set, so a later matching message
                // can still complete the load.
                Attachment attachment = MessageManager.getInstance().getStore().parse(com.qiyukf.nimlib.sdk.msg.constant.MsgTypeEnum.custom.getValue(), msg.getContent());
                if (attachment == null) {
                    return;
                }
                if (!(attachment instanceof BotTemplateAttachment)) {
                    return;
                }
                BotTemplateAttachment content = (BotTemplateAttachment) attachment;
                if (!(content.getTemplate() instanceof OrderListAttachment)) {
                    return;
                }

                // The flag is cleared before handling, so at most one page is appended per
                // accepted request.
                waitingForOrderList = false;
                OrderListAttachment attach = (OrderListAttachment) content.getTemplate();
                // Last page: there is no placeholder, or the list is empty. Any rows that came are
                // appended, pulling is turned off and loading finishes with status 2. The null
                // check matters only when the placeholder is absent, because the isEmpty call is
                // skipped then.
                if (null == attach.getPlaceholder() || attach.getOrderList().isEmpty()) {
                    if (attach.getOrderList() != null) {
                        popupAdapter.appendItems(attach.getOrderList());
                        popupAdapter.notifyDataSetChanged();
                    }
                    popupList.setPullEnabled(false, false);
                    refreshLayout.finishLoadMore(2);
                    return;
                }
                // More pages remain, so the cursor moves to the new placeholder before the rows
                // are appended and loading finishes with status 0.
                orderId = attach.getPlaceholder().getOrderId();
                orderToken = attach.getPlaceholder().getOrderToken();
                popupAdapter.appendItems(attach.getOrderList());
                popupAdapter.notifyDataSetChanged();
                refreshLayout.finishLoadMore(0);
            }
        }
    };

    /**
     * The same observer instance is passed both times, so the registration made in onClick is the
     * one onDismiss removes.
     */
    private void registerOrderListObserver(boolean register) {
        EventBus.getService(MessageObserver.class).observe(orderListObserver, register);
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.ysf_message_item_bot_list;
    }

    @Override
    protected void findContentViews() {
        titleText = (TextView) findView(R.id.ysf_tv_bot_list_title);
        listView = (ListView) findView(R.id.ysf_lv_bot_list);
        footerLayout = findView(R.id.ysf_bot_footer_layout);
        footerText = (TextView) findView(R.id.ysf_bot_footer_text);
        orderAdapter = new OrderListAdapter();
    }

    @Override
    protected final void onBindContent() {
        // Assumes this holder is only bound to messages whose attachment is an
        // OrderListAttachment.
        final OrderListAttachment attachment = (OrderListAttachment) message.getAttachment();

        titleText.setText(attachment.getTitle());

        orderAdapter.replaceItems(attachment.getOrderList());
        listView.setAdapter(orderAdapter);
        listView.setOnItemClickListener(this);

        // The footer appears only when a placeholder exists and there are at least three order
        // groups (the list counts groups, not goods). For example, two groups with a placeholder
        // leave the footer hidden.
        if (null != attachment.getPlaceholder() && attachment.getOrderList().size() >= 3) {
            footerLayout.setVisibility(View.VISIBLE);
            footerText.setText(attachment.getPlaceholder().getLabel());
            footerText.setOnClickListener(this);
        } else {
            new OrderListAttachment.OrderListPlaceholder();
            footerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // A running session id of 0 means no live session, so loading finishes with status 1 and a
        // toast is shown, without sending any request.
        if (com.qiyukf.unicorn.CustomerServiceSdk.getSessionManager().getRunningSessionId(message.getSessionId()) == 0) {
            refreshLayout.finishLoadMore(1);
            ToastUtils.showShort(R.string.ysf_bot_load_more_disabled);
            return;
        }

        // The request carries the current cursor; the page itself does not come back through the
        // callback but as a later bot message.
        OrderListRequest request = new OrderListRequest();
        request.setOrderId(orderId);
        request.setOrderToken(orderToken);
        request.setType("order_list");
        MessageSender.sendRequest(request, message.getSessionId()).setCallback(new Callback2() {
            @Override
            public void onResult(int code, Object result, Throwable exception) {
                // Success only arms the wait flag for the observer. A failure ends the load at
                // once with status 1.
                if (code == 200) {
                    waitingForOrderList = true;
                } else {
                    waitingForOrderList = false;
                    refreshLayout.finishLoadMore(1);
                }
            }
        });
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onClick(View v) {
        // The footer opens the popup; the close view and the placeholder area inside the popup
        // dismiss it.
        if (v == footerText) {
            if (!canSendAction()) {
                ToastUtils.showShort(R.string.ysf_robot_msg_invalid);
                return;
            }

            // The bot action handler decides whether a list may be shown, and it is notified
            // through onListShown once the popup is set up.
            if (getAdapterCallback().getBotActionHandler().canShowList()) {
                // A new PopupWindow and new content views are created on every tap, so the view
                // fields always point at the current popup.
                popupWindow = new PopupWindow(context);
                popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                // The height is 80% of the screen; for example, a 2000px screen gives 1600.
                popupWindow.setHeight((int) (ScreenUtil.getScreenHeight() * 0.8));
                popupWindow.setContentView(LayoutInflater.from(context).inflate(R.layout.ysf_popup_window_bot_list, null));
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                popupWindow.setOutsideTouchable(false);
                popupWindow.setFocusable(true);
                popupWindow.setOnDismissListener(this);
                popupWindow.setAnimationStyle(R.style.ysf_dialog_window_animation_style);

                // The popup is anchored to the activity's content view, which requires context to
                // be an Activity.
                View view = ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
                popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                // The activity window is dimmed to 0.3 alpha while the popup is open; onDismiss
                // sets it back to 1.
                ViewUtils.setWindowAlpha(((Activity) context).getWindow(), 0.3f);

                placeholderView = popupWindow.getContentView().findViewById(R.id.ysf_bot_list_placeholder);
                TextView title = popupWindow.getContentView().findViewById(R.id.ysf_bot_list_title);
                closeView = popupWindow.getContentView().findViewById(R.id.ysf_bot_list_close);
                refreshLayout = popupWindow.getContentView().findViewById(R.id.ysf_ptr_layout_bot_list);
                popupList = popupWindow.getContentView().findViewById(R.id.ysf_lv_bot_list);

                title.setText(R.string.ysf_bot_order_list_title);

                placeholderView.setOnClickListener(this);
                closeView.setOnClickListener(this);
                popupList.setOnItemClickListener(this);

                OrderListAttachment attachment = (OrderListAttachment) message.getAttachment();
                // The placeholder is non-null here because the footer is only visible when it
                // exists. Resetting the cursor means each opening pages again from the first page.
                orderId = attachment.getPlaceholder().getOrderId();
                orderToken = attachment.getPlaceholder().getOrderToken();

                if (popupAdapter == null) {
                    popupAdapter = new OrderListAdapter();
                }
                popupAdapter.replaceItems(attachment.getOrderList());
                popupList.setAdapter(popupAdapter);
                // Pulling up is turned on for load-more; the last page later turns this off with
                // setPullEnabled(false, false).
                popupList.setPullEnabled(false, true);

                refreshLayout.setOnRefreshListener(this);

                // The observer is only needed while the popup can request pages, so it is
                // registered here and removed in onDismiss.
                registerOrderListObserver(true);

                getAdapterCallback().getBotActionHandler().onListShown();
            }
        } else if (v == closeView || v == placeholderView) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onDismiss() {
        ViewUtils.setWindowAlpha(((Activity) context).getWindow(), 1f);
        registerOrderListObserver(false);
        waitingForOrderList = false;
    }

    /**
     * Header rows are disabled in isEnabled, so only OrderItem rows reach here and the cast holds.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        OrderListAttachment.OrderGroup.OrderItem item =
                (OrderListAttachment.OrderGroup.OrderItem) parent.getAdapter().getItem(position);

        // An item with a URL is handed to the configured URL listener; nothing happens if no
        // listener is set.
        if (item.getUrl() != null) {
            UrlClickListener listener = com.qiyukf.unicorn.CustomerServiceSdk.getSettings().urlClickListener;
            if (listener != null) {
                listener.onURLClicked(context, item.getUrl());
            }
        } else {
            if (!canSendAction()) {
                ToastUtils.showShort(R.string.ysf_robot_msg_invalid);
                return;
            }

            // Otherwise the item's label, target and params are packed into a custom bot request
            // message for the current session.
            BotRequestBuilder requestBuilder = new BotRequestBuilder();
            requestBuilder.setLabel(item.getLabel());

            AttachmentBuilder builder = new AttachmentBuilder();
            builder.setTargetId(item.getTarget());
            builder.setParams(item.getParams());
            builder.setLabel(requestBuilder.getLabel());
            requestBuilder.setAttachment(builder);

            IMessage sendMsg = MessageBuilder.createCustomMessageNoContent(message.getSessionId(), com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum.Ysf, requestBuilder);

            getAdapterCallback().getBotActionHandler().sendMessage(sendMsg);
        }

        // Any tap in the popup list, including one that opened a URL, closes the popup. Taps in
        // the inline list leave it alone.
        if (parent == popupList) {
            popupWindow.dismiss();
        }
    }

    /**
     * Flattens the groups into one list in which each group is followed by its goods. For example,
     * group A with two items and group B with one item give the rows [A, a1, a2, B, b1] at
     * positions 0 to 4.
     */
    private static final class OrderListAdapter extends BaseAdapter {

        private List<Object> items = new ArrayList<Object>();

        public final void replaceItems(List<OrderGroup> orderGroupList) {
            items.clear();
            appendItems(orderGroupList);
        }

        /**
         * Appends the rows after the existing ones; the list passed in must not be null.
         */
        public final void appendItems(List<OrderGroup> orderGroupList) {
            for (int i = 0; i < orderGroupList.size(); i++) {
                OrderGroup orderGroup = orderGroupList.get(i);

                items.add(orderGroup);
                items.addAll(orderGroup.getItems());
            }
        }

        @Override
        public final int getViewTypeCount() {
            // Type 0 is a group header and type 1 is a goods row; ListView only recycles a
            // convertView of the same type, which keeps the tag casts in getView valid.
            return 2;
        }

        @Override
        public final int getItemViewType(int position) {
            if (items.get(position) instanceof OrderGroup) {
                return 0;
            }
            return 1;
        }

        @Override
        public final int getCount() {
            return items.size();
        }

        @Override
        public final Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            if (getItemViewType(position) == 0) {
                OrderHeaderViewHolder holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ysf_view_holder_order_list_order_header, null);
                    holder = new OrderHeaderViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (OrderHeaderViewHolder) convertView.getTag();
                }
                // Only the header at position 0 has no top padding and no divider above it.
                holder.bind((OrderGroup) items.get(position), position == 0);
            } else if (getItemViewType(position) == 1) {
                GoodsViewHolder holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ysf_view_holder_order_list_goods, null);
                    holder = new GoodsViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (GoodsViewHolder) convertView.getTag();
                }

                // A goods row is last in its group when the next row is a header. In [A, a1, a2,
                // B, b1], a2 is last in its group, while b1 is flagged as the last row overall
                // instead.
                boolean lastInGroup = false;
                if (position < items.size() - 1 && items.get(position + 1) instanceof OrderGroup) {
                    lastInGroup = true;
                }
                holder.bind((OrderListAttachment.OrderGroup.OrderItem) items.get(position), position == items.size() - 1, lastInGroup);
            }

            return convertView;
        }

        @Override
        public final boolean isEnabled(int position) {
            return items.get(position) instanceof OrderListAttachment.OrderGroup.OrderItem;
        }

        private static final class OrderHeaderViewHolder {
            private TextView shopNameText;
            private TextView stateText;
            private View contentView;
            private View headerDivider;

            public OrderHeaderViewHolder(View v) {
                contentView = v.findViewById(R.id.ysf_order_list_order_header_content);
                headerDivider = v.findViewById(R.id.ysf_order_list_header_divider);
                shopNameText = (TextView) v.findViewById(R.id.ysf_tv_order_shop_name);
                stateText = (TextView) v.findViewById(R.id.ysf_tv_order_state);
            }

            public final void bind(OrderListAttachment.OrderGroup orderGroup, boolean first) {
                shopNameText.setText(orderGroup.getShopName());
                stateText.setText(orderGroup.getState());

                // Headers after the first get 10dp of top padding to separate them from the group
                // above.
                contentView.setPadding(0, first ? 0 : ScreenUtil.dpToPx(10), 0, 0);
                headerDivider.setVisibility(first ? View.GONE : View.VISIBLE);
            }
        }

        private static final class GoodsViewHolder {
            private ImageView imageView;
            private TextView nameText;
            private TextView skuText;
            private TextView priceText;
            private TextView countText;
            private TextView stateText;
            private View divider;

            public GoodsViewHolder(View v) {
                imageView = (ImageView) v.findViewById(R.id.ysf_iv_goods_img);
                nameText = (TextView) v.findViewById(R.id.ysf_tv_goods_name);
                skuText = (TextView) v.findViewById(R.id.ysf_tv_goods_sku);
                priceText = (TextView) v.findViewById(R.id.ysf_tv_goods_price);
                countText = (TextView) v.findViewById(R.id.ysf_tv_goods_count);
                stateText = (TextView) v.findViewById(R.id.ysf_tv_goods_state);
                divider = v.findViewById(R.id.ysf_v_order_list_goods_divider);
            }

            public final void bind(OrderListAttachment.OrderGroup.OrderItem orderItem, boolean last, boolean lastInGroup) {
                int width = ScreenUtil.dpToPx(60);
                // The image is loaded at a 60dp square.
                ImageLoader.load(orderItem.getImageUrl(), imageView, width, width);

                nameText.setText(orderItem.getName());
                skuText.setText(orderItem.getSku());
                priceText.setText(orderItem.getPrice());
                countText.setText(orderItem.getCount());
                stateText.setText(orderItem.getState());

                // The divider is hidden on the final row. It spans the full width under the last
                // goods of a group and is inset 10dp on each side between goods in the same group.
                divider.setVisibility(last ? View.GONE : View.VISIBLE);
                int padding = lastInGroup ? 0 : ScreenUtil.dpToPx(10);
                divider.setPadding(padding, 0, padding, 0);
            }
        }
    }
}
