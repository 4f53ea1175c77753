/*
 * Shows one bot card as a chat message and, through its footer action, a bottom popup with the
 * action's detail groups. onBindContent draws the card through a BotListHolder.CardHolder wrapped
 * around the message's card layout, and shows the footer only when the card group has an action.
 * Tapping the footer checks canSendAction and passes the action and this holder to PopupHelper.
 * showPopup dims the chat, builds the popup and fills it through CardDetailBuilder; onDismiss
 * undims it.
 */
package app.bot.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qiyukf.unicorn.R;

import java.util.List;

import app.util.ToastUtils;
import app.util.ViewUtils;
import app.worksheet.BotCardDetailMessage;
import app.worksheet.BotCardMessage;
import app.worksheet.CardDetailGroup;

public class CardDetailHolder extends RobotMessageHolder implements View.OnClickListener, PopupWindow.OnDismissListener  {

    /**
     * Attachment bound last; the footer click reads its card group's action.
     */
    private BotCardDetailMessage bot;

    private View footerView;

    private TextView footerText;

    private PopupWindow popupWindow;

    private View closeView;

    private View cancelView;

    private BotListHolder.CardHolder cardHolder;

    /**
     * Relies on cardHolder having been created in findContentViews.
     */
    @Override
    protected final void onBindContent() {
        BotCardDetailMessage bot = (BotCardDetailMessage) message.getAttachment();
        this.bot = bot;
        cardHolder.bindCard(bot.getCardGroup());
        if (this.bot.getCardGroup().getAction() != null) {
            footerView.setVisibility(View.VISIBLE);
            footerText.setText(this.bot.getCardGroup().getAction().getLabel());
            footerText.setOnClickListener(this);
        } else {
            footerView.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.ysf_message_item_card_detail;
    }

    @Override
    protected void findContentViews() {
        LinearLayout cardLayout = (LinearLayout) findView(R.id.ysf_holder_card_layout);
        footerView = findView(R.id.ysf_bot_footer_layout);
        footerText = (TextView) findView(R.id.ysf_bot_footer_text);
        // Reuses the list card rendering with the divider flag on; this one holder redraws the
        // card on every bind.
        cardHolder = new BotListHolder.CardHolder(cardLayout, true);
    }

    /**
     * Cancel and close views are null until showPopup runs, so before that only the footer branch
     * can match.
     */
    @Override
    public void onClick(View v) {
        if (v == footerText) {
            if (!canSendAction()) {
                ToastUtils.showShort(R.string.ysf_robot_msg_invalid);
                return;
            }
            PopupHelper.show(bot.getCardGroup().getAction(), this);
        } else if (v == cancelView || v == closeView) {
            popupWindow.dismiss();
        }
    }

    /** Shows the card's details (the action's groups) in a popup from the bottom, the chat dimmed under it. */
    final void showPopup(BotCardMessage.CardAction action) {
        // A new popup and content view are built on every call, so nothing carries over from an
        // earlier popup; its height follows the content.
        popupWindow = new PopupWindow(context);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(LayoutInflater.from(context).inflate(R.layout.ysf_popup_window_card_detail, null));
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(this);
        popupWindow.setAnimationStyle(R.style.ysf_dialog_window_animation_style);
        View content = ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        popupWindow.showAtLocation(content, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Dims the chat window to 0.3 alpha; onDismiss restores 1.0.
        ViewUtils.setWindowAlpha(((Activity) context).getWindow(), 0.3f);

        View popup = popupWindow.getContentView();
        ((TextView) popup.findViewById(R.id.ysf_card_detail_title)).setText(action.getLabel());
        closeView = popup.findViewById(R.id.ysf_card_detail_close);
        cancelView = popup.findViewById(R.id.ysf_card_detail_cancel);
        closeView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        // The action's details, not the card shown in chat, fill the popup body.
        new CardDetailBuilder((LinearLayout) popup.findViewById(R.id.ysf_card_detail_container)).buildGroups(action.getDetails());
    }

    @Override
    public void onDismiss() {
        ViewUtils.setWindowAlpha(((Activity) context).getWindow(), 1.0F);
    }

    /**
     * Turns a list of groups of rows into views under one container: each outer list becomes a
     * group block, each CardDetailGroup one row of items.
     */
    public static final class CardDetailBuilder {

        private LinearLayout container;

        public CardDetailBuilder(LinearLayout container) {
            this.container = container;
        }

        /**
         * Example: [[a, b], [c]] gives a first block with rows a and b, a divider after a only and
         * a space after the block, then a second block with row c, no divider and no space.
         */
        public final void buildGroups(List<List<CardDetailGroup>> groups) {
            for (int i = 0; i < groups.size(); i++) {
                List<CardDetailGroup> group = groups.get(i);
                LinearLayout groupLayout = (LinearLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.ysf_popup_window_card_detail_group, container, false);
                LinearLayout innerGroupLayout = (LinearLayout) groupLayout.findViewById(R.id.ysf_card_detail_group);
                View spaceLayout = groupLayout.findViewById(R.id.ysf_card_detail_space);
                for (int j = 0; j < group.size(); j++) {
                    CardDetailGroup cardGroup = group.get(j);
                    LinearLayout detailItem = (LinearLayout) LayoutInflater.from(groupLayout.getContext()).inflate(R.layout.ysf_popup_window_card_detail_item, groupLayout, false);
                    LinearLayout itemLayout = (LinearLayout) detailItem.findViewById(R.id.ysf_card_detail_item);
                    View itemDividerView = detailItem.findViewById(R.id.ysf_card_detail_divider);
                    BotCardMessage.CardItem[] items = cardGroup.getItems();
                    // 每行固定两项
                    for (int k = 0; k < 2; k++) {
                        BaseViewHolder.addItemView(items[k], itemLayout, 2, false);
                    }
                    if (j == group.size() - 1) {
                        itemDividerView.setVisibility(View.GONE);
                    }
                    innerGroupLayout.addView(detailItem);
                }
                if (i == groups.size() - 1) {
                    spaceLayout.setVisibility(View.GONE);
                }
                container.addView(groupLayout);
            }
        }

    }

}
