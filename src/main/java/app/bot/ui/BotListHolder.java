/*
 * Shows a bot list card message: a title, a list of card groups and an optional footer action,
 * plus a popup that shows the same cards and can fetch one more batch. onBindContent fills the
 * in-chat list through one CardAdapter; tapping a card or the footer first checks canSendAction,
 * then passes the action and this holder to PopupHelper. showPopup builds a second CardAdapter,
 * stores the action's appKey and groupId, and registers messageListener. onLoadMore sends a
 * request with those ids and sets loading on success, and messageListener appends the next
 * incoming card message while loading is set. onDismiss unregisters the listener, clears loading
 * and undims the screen.
 */
package app.bot.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.widget.pulltorefresh.PullToRefreshLayout;
import com.qiyukf.unicorn.widget.pulltorefresh.PullableListView;

import java.util.ArrayList;
import java.util.List;

import message.api.MessageObserver;
import attachment.Attachment;
import bot.BotRequestAttachment;
import bot.BotTemplateAttachment;
import core.EventBus;
import im.message.MessageManager;
import service.Callback;
import service.Callback2;
import app.sender.MessageSender;
import model.session.IMMessage;
import app.util.ScreenUtil;
import app.util.ToastUtils;
import app.util.ViewUtils;
import app.worksheet.BotCardMessage;

/**
 * 列表卡片类型
 */
public class BotListHolder extends RobotMessageHolder implements View.OnClickListener,  AdapterView.OnItemClickListener, PopupWindow.OnDismissListener,
        PullToRefreshLayout.OnRefreshListener {

    /**
     * Attachment bound last; showPopup reads its title and card groups, and the footer click reads
     * its footer action.
     */
    private BotCardMessage bot;

    private TextView titleView;

    private ListView botListView;

    private PullableListView listView;

    /**
     * Copied from the action in showPopup and sent by onLoadMore, so a load-more request uses the
     * ids of the popup opened most recently.
     */
    private String appKey;

    private String groupId;

    /**
     * The popup's views are assigned each time showPopup runs and replaced on the next call.
     */
    private PullToRefreshLayout refreshLayout;

    private PopupWindow popupWindow;

    private View footerView;

    private TextView footerText;

    /**
     * True from a successful load-more send until a card message arrives, a send fails or the
     * popup is dismissed; messageListener ignores every message while it is false.
     */
    private boolean loading;

    private View closeView;

    private View cancelView;

    /**
     * Backs both lists with its own list of card groups; the constructor flag is handed to every
     * CardHolder it creates.
     */
    private static final class CardAdapter extends BaseAdapter {

        private List<BotCardMessage.CardGroup> cards = new ArrayList<>();

        private boolean showDivider;

        public CardAdapter(boolean showDivider) {
            this.showDivider = showDivider;
        }

        /**
         * Clears and refills the adapter's own ArrayList, so later addCards calls never change the
         * attachment's list.
         */
        public final void setCards(List<BotCardMessage.CardGroup> c) {
            cards.clear();
            addCards(c);
        }

        public final BotCardMessage.CardGroup getCard(int pos) {
            return cards.get(pos);
        }

        /**
         * Appends without notifying the list; the caller must call notifyDataSetChanged
         * afterwards, as messageListener does.
         */
        public final void addCards(List<BotCardMessage.CardGroup> c) {
            cards.addAll(c);
        }

        @Override
        public final int getCount() {
            return cards.size();
        }

        @Override
        public final Object getItem(int position) {
            return getCard(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        /**
         * When the list passes back a recycled view, its CardHolder is taken from the view's tag;
         * a new view is inflated only when none is given.
         */
        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            CardHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ysf_view_holder_card, parent, false);
                holder = new CardHolder(convertView, showDivider);
                convertView.setTag(holder);
            } else {
                holder = (CardHolder) convertView.getTag();
            }
            holder.bindCard(cards.get(position));
            // The divider shows under every card but the last: with 3 cards, positions 0 and 1
            // show it and position 2 hides it.
            holder.setDividerVisible(position < cards.size() - 1);
            return convertView;
        }

    }

    /**
     * Renders one card group into a container view; CardDetailHolder reuses it to draw a single
     * card.
     */
    static final class CardHolder {

        private boolean showDivider;

        private LinearLayout cardContainer;

        private View dividerView;

        CardHolder(View view, boolean showDivider) {
            this.showDivider = showDivider;
            cardContainer = (LinearLayout) view.findViewById(R.id.ysf_holder_card_container);
            dividerView = view.findViewById(R.id.ysf_holder_card_divider);
        }

        final void setDividerVisible(boolean hasNext) {
            dividerView.setVisibility(hasNext ? View.VISIBLE : View.GONE);
        }

        /**
         * Clears the container first because a recycled holder still holds the rows of its
         * previous card; each row of items becomes one inflated row layout, and each item is added
         * with that row's item count and the divider flag.
         */
        final void bindCard(BotCardMessage.CardGroup group) {
            cardContainer.removeAllViews();
            for (List<BotCardMessage.CardItem> list : group.getRows()) {
                LinearLayout layout = (LinearLayout) LayoutInflater.from(cardContainer.getContext()).inflate(R.layout.ysf_message_item_card_layout, cardContainer, false);
                for (BotCardMessage.CardItem cardItem : list) {
                    BaseViewHolder.addItemView(cardItem, layout, list.size(), showDivider);
                }
                cardContainer.addView(layout);
            }
        }

    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.ysf_message_item_bot_list;
    }

    /**
     * Uses the adapter created in findContentViews, so views must be found before any bind.
     */
    @Override
    protected final void onBindContent() {
        BotCardMessage bot = (BotCardMessage) message.getAttachment();
        this.bot = bot;
        titleView.setText(bot.getTitle());
        adapter.setCards(this.bot.getCardGroups());
        botListView.setAdapter(adapter);
        botListView.setOnItemClickListener(this);
        if (this.bot.getFooter() != null) {
            footerView.setVisibility(View.VISIBLE);
            footerText.setText(this.bot.getFooter().getLabel());
            footerText.setOnClickListener(this);
        } else {
            footerView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void findContentViews() {
        titleView = (TextView) findView(R.id.ysf_tv_bot_list_title);
        botListView = (ListView) findView(R.id.ysf_lv_bot_list);
        footerView = findView(R.id.ysf_bot_footer_layout);
        footerText = (TextView) findView(R.id.ysf_bot_footer_text);
        // The in-chat adapter passes true as the divider flag; the popup adapter made in showPopup
        // passes false.
        adapter = new CardAdapter(true);
    }

    private CardAdapter adapter;

    /**
     * Adds or removes messageListener with the message observer service: true in showPopup, false
     * in onDismiss, so it listens only while a popup is open.
     */
    private void registerListener(boolean register) {
        EventBus.getService(MessageObserver.class).observe(messageListener, register);
    }

    /**
     * A running session id of 0 ends the load at once with a toast. Otherwise a card_layout
     * template request with the stored appKey and groupId goes out on the message's session; a 200
     * result only marks loading, the cards arriving later through messageListener, while any other
     * code clears loading and ends the load.
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // 没有会话时不能加载更多
        if (com.qiyukf.unicorn.CustomerServiceSdk.getSessionManager().getRunningSessionId(message.getSessionId()) == 0L) {
            refreshLayout.finishLoadMore(1);
            ToastUtils.showShort(R.string.ysf_bot_load_more_disabled);
        } else {
            BotRequestAttachment request = new BotRequestAttachment();
            request.setAppKey(appKey);
            request.setGroupId(groupId);
            request.setTemplateId("card_layout");
            MessageSender.sendRequest(request, message.getSessionId()).setCallback(new Callback2() {

                @Override
                public final void onResult(int code, Object result, Throwable exception) {
                    if (code == 200) {
                        loading = true;
                    } else {
                        loading = false;
                        refreshLayout.finishLoadMore(1);
                    }
                }

            });
        }
    }

    /**
     * Only load-more is used; pull-down refresh has no effect.
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // do nothing.
    }

    /**
     * Cancel and close views exist only after showPopup; both dismiss the popup, which then runs
     * onDismiss.
     */
    @Override
    public void onClick(View v) {
        if (v == footerText) {
            if (!canSendAction()) {
                ToastUtils.showShort(R.string.ysf_robot_msg_invalid);
                return;
            }
            PopupHelper.show(bot.getFooter(), this);
        } else if (v == cancelView || v == closeView) {
            popupWindow.dismiss();
        }
    }

    /**
     * Opens the whole list in a popup (as BotOrderListViewHolder does), when the chat screen
     * allows it; more cards of the action's appKey and groupId come by loading more.
     */
    final void showPopup(BotCardMessage.CardAction action) {
        // If the handler refuses, nothing changes: the ids, popup and listener stay as they were.
        if (!getAdapterCallback().getBotActionHandler().canShowList()) {
            return;
        }
        appKey = action.getAppKey();
        groupId = action.getGroupId();
        popupWindow = new PopupWindow(context);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 80% of the screen height, e.g. a 2000 px screen gives a 1600 px popup.
        popupWindow.setHeight((int) (ScreenUtil.getScreenHeight() * 0.8));
        popupWindow.setContentView(LayoutInflater.from(context).inflate(R.layout.ysf_popup_window_bot_list, null));
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(this);
        popupWindow.setAnimationStyle(R.style.ysf_dialog_window_animation_style);
        // Anchored at the bottom centre of the activity's content view; the casts require context
        // to be an Activity.
        View content = ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        popupWindow.showAtLocation(content, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Dims the rest of the window to 0.3 alpha; onDismiss restores 1.0.
        ViewUtils.setWindowAlpha(((Activity) context).getWindow(), 0.3f);

        View popup = popupWindow.getContentView();
        ((TextView) popup.findViewById(R.id.ysf_bot_list_title)).setText(bot.getTitle());
        cancelView = popup.findViewById(R.id.ysf_bot_list_placeholder);
        closeView = popup.findViewById(R.id.ysf_bot_list_close);
        refreshLayout = popup.findViewById(R.id.ysf_ptr_layout_bot_list);
        listView = popup.findViewById(R.id.ysf_lv_bot_list);
        cancelView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        // Starts from the message's own groups without the divider flag; loaded batches are
        // appended to this adapter.
        popupAdapter = new CardAdapter(false);
        popupAdapter.setCards(bot.getCardGroups());
        listView.setAdapter(popupAdapter);
        listView.setOnItemClickListener(this);
        // Only the second flag is on here; once a batch arrives messageListener turns both off, so
        // each opened popup loads at most one extra batch.
        listView.setPullEnabled(false, true);
        refreshLayout.setOnRefreshListener(this);
        // Registered after the views are set because messageListener writes to popupAdapter,
        // listView and refreshLayout.
        registerListener(true);
        getAdapterCallback().getBotActionHandler().onListShown();
    }

    private CardAdapter popupAdapter;

    @Override
    public void onDismiss() {
        // Undoes the dimming and listener registration of showPopup and drops any pending load, so
        // a reply arriving later is ignored.
        ViewUtils.setWindowAlpha(((Activity) context).getWindow(), 1.0F);
        registerListener(false);
        loading = false;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both lists use CardAdapter, so the cast holds for in-chat and popup taps alike; the
        // action is read before the canSendAction check.
        BotCardMessage.CardAction action = ((CardAdapter) parent.getAdapter()).getCard(position).getAction();
        if (!canSendAction()) {
            ToastUtils.showShort(R.string.ysf_robot_msg_invalid);
            return;
        }
        PopupHelper.show(action, this);
        // A card tapped in the popup closes it.
        if (parent == listView) {
            popupWindow.dismiss();
        }
    }

    /**
     * Acts only while loading and only on Ysf session messages whose content parses as a custom
     * BotTemplateAttachment holding a BotCardMessage; its card groups are appended to the popup
     * list. Clearing loading first keeps it to one batch per request.
     */
    private Callback<IMMessage> messageListener = new Callback<IMMessage>() {
        @Override
        public final void onEvent(IMMessage imMessage) {
            if (loading && imMessage.getSessionType() == com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum.Ysf) {
                Attachment attachment = MessageManager.getInstance().getStore().parse(com.qiyukf.nimlib.sdk.msg.constant.MsgTypeEnum.custom.getValue(), imMessage.getContent());
                if (attachment != null && attachment instanceof BotTemplateAttachment) {
                    BotTemplateAttachment ma = ((BotTemplateAttachment) attachment);
                    if (ma.getTemplate() instanceof BotCardMessage) {
                        loading = false;
                        popupAdapter.addCards(((BotCardMessage) ma.getTemplate()).getCardGroups());
                        popupAdapter.notifyDataSetChanged();
                        // Turns off further pulls before the load indicator is ended.
                        listView.setPullEnabled(false, false);
                        refreshLayout.finishLoadMore(2);
                    }
                }
            }
        }
    };

}
