package chat.message.ui;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.a_2;
import com.qiyukf.unicorn.widget.flowlayout.TagFlowLayout;

import app.message2.CardMessage;
import app.news.UiStyleConfig;
import app.ui.audio.MsgViewHolderBase;
import app.util.HtmlUtils;
import app.widget.LinkTouchHandler;
import ui.theme.ThemeManager;

/**
 * Builds a card bubble from its ordered items, with one inflated view per item type.
 */
public class CardMessageHolder extends MsgViewHolderBase {
    private CardMessage cardMessage;
    private LinearLayout container;

    @Override
    protected int getContentLayoutRes() {
        return R.layout.ysf_card_message_layout;
    }

    @Override
    protected void findContentViews() {
        this.container = (LinearLayout) findView(R.id.ysf_card_message_parent);
    }

    @Override
    protected void bindContent() {
        this.cardMessage = (CardMessage) this.message.getAttachment();
        // Assumes the container sits in a FrameLayout. Any other parent type makes this cast throw
        // ClassCastException.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.container.getLayoutParams();
        // Reapplied on every bind. getDimension returns pixels, which are truncated to int here.
        layoutParams.width = (int) this.context.getResources().getDimension(R.dimen.ysf_bubble_max_width);
        this.container.setLayoutParams(layoutParams);
        CardMessage cardMessage = this.cardMessage;
        // A null card, a null list or an empty list returns without clearing, so views from an
        // earlier bind remain.
        if (cardMessage != null && cardMessage.getCardItems() != null && !this.cardMessage.getCardItems().isEmpty()) {
            this.container.removeAllViews();
            // Items are laid out in list order, and the index also decides divider placement in
            // addItemView.
            for (int i = 0; i < this.cardMessage.getCardItems().size(); i++) {
                CardMessage.CardOrderItem cardOrderItem = (CardMessage.CardOrderItem) this.cardMessage.getCardItems().get(i);
                // Types are matched exactly and case-sensitively. An unknown or null type adds
                // nothing for that item.
                if ("title".equals(cardOrderItem.getType())) {
                    LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.ysf_card_message_title_layout, (ViewGroup) this.container, false);
                    LinearLayout linearLayout2 = (LinearLayout) linearLayout.findViewById(R.id.ysf_card_title_parent);
                    ImageView imageView = (ImageView) linearLayout.findViewById(R.id.ysf_card_title_iv);
                    TextView textView = (TextView) linearLayout.findViewById(R.id.ysf_card_title_tv);
                    cardOrderItem.getExtra();
                    throw null;
                } else if ("rich".equals(cardOrderItem.getType())) {
                    // With attachToRoot false, the container only supplies layout params, and the
                    // view is added later by addItemView.
                    LinearLayout linearLayout3 = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.ysf_card_message_rich_layout, (ViewGroup) this.container, false);
                    TextView textView2 = (TextView) linearLayout3.findViewById(R.id.ysf_card_rich_tv);
                    // Configured link color, or the default blue when none is set
                    UiStyleConfig uiStyleConfig = a_2.A().uiStyleConfig;
                    int linkColor;
                    // A linkColor of 0 counts as unset, so 0x00000000 (fully transparent) can
                    // never be chosen as the link color.
                    if (uiStyleConfig == null || (linkColor = uiStyleConfig.linkColor) == 0) {
                        linkColor = this.context.getResources().getColor(R.color.ysf_text_link_color_blue);
                    }
                    textView2.setLinkTextColor(linkColor);
                    textView2.setOnTouchListener(LinkTouchHandler.getInstance());
                    // Rich images are capped at the bubble's rich-image max width, in pixels.
                    HtmlUtils.setHtmlText(textView2, cardOrderItem.getContent(), (int) textView2.getResources().getDimension(R.dimen.ysf_bubble_content_rich_image_max_width), this.message.getSessionId());
                    addItemView(linearLayout3, i);
                } else if ("subtitle".equals(cardOrderItem.getType())) {
                    LinearLayout linearLayout4 = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.ysf_card_message_subtitle_layout, (ViewGroup) this.container, false);
                    LinearLayout linearLayout5 = (LinearLayout) linearLayout4.findViewById(R.id.ysf_card_subtitle_parent);
                    ImageView imageView2 = (ImageView) linearLayout4.findViewById(R.id.ysf_card_subtitle_iv);
                    TextView textView3 = (TextView) linearLayout4.findViewById(R.id.ysf_card_subtitle_tv);
                    TextView textView4 = (TextView) linearLayout4.findViewById(R.id.ysf_card_subtitle_sub_tv);
                    cardOrderItem.getExtra();
                    throw null;
                } else if ("image".equals(cardOrderItem.getType())) {
                    LinearLayout linearLayout6 = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.ysf_card_message_image_layout, (ViewGroup) this.container, false);
                    LinearLayout linearLayout7 = (LinearLayout) linearLayout6.findViewById(R.id.ysf_card_image_parent);
                    ImageView imageView3 = (ImageView) linearLayout6.findViewById(R.id.ysf_card_image_iv);
                    cardOrderItem.getExtra();
                    throw null;
                } else if ("flow".equals(cardOrderItem.getType())) {
                    LinearLayout linearLayout8 = (LinearLayout) ((LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.ysf_card_message_linear_layout, (ViewGroup) this.container, false)).findViewById(R.id.ysf_card_flow_item_parent);
                    cardOrderItem.getExtra();
                    throw null;
                } else if ("product".equals(cardOrderItem.getType())) {
                    LinearLayout linearLayout9 = (LinearLayout) ((LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.ysf_card_message_linear_layout, (ViewGroup) this.container, false)).findViewById(R.id.ysf_card_flow_item_parent);
                    cardOrderItem.getExtra();
                    throw null;
                } else if ("order".equals(cardOrderItem.getType())) {
                    LinearLayout linearLayout10 = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.ysf_card_message_order_layout, (ViewGroup) this.container, false);
                    LinearLayout linearLayout11 = (LinearLayout) linearLayout10.findViewById(R.id.ysf_card_message_order_parent);
                    LinearLayout linearLayout12 = (LinearLayout) linearLayout10.findViewById(R.id.ysf_card_message_order_item);
                    TextView textView5 = (TextView) linearLayout10.findViewById(R.id.ysf_card_message_order_item_id);
                    TextView textView6 = (TextView) linearLayout10.findViewById(R.id.ysf_card_message_order_item_time);
                    textView5.setText(cardOrderItem.getOrderId());
                    textView5.setTextColor(Color.parseColor(ThemeManager.getInstance().getUiConfig().getCardStyle().getTextColor()));
                    textView6.setText(cardOrderItem.getOrderTime());
                    textView6.setTextColor(Color.parseColor(ThemeManager.getInstance().getUiConfig().getCardStyle().getTextColor()));
                    cardOrderItem.getExtra();
                    throw null;
                } else if ("button".equals(cardOrderItem.getType())) {
                    LinearLayout linearLayout13 = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.ysf_card_message_button_layout, (ViewGroup) this.container, false);
                    LinearLayout linearLayout14 = (LinearLayout) linearLayout13.findViewById(R.id.ysf_card_message_button_parent);
                    TagFlowLayout tagFlowLayout = (TagFlowLayout) linearLayout13.findViewById(R.id.ysf_card_message_button_flow_layout);
                    cardOrderItem.getExtra();
                    throw null;
                } else if ("link".equals(cardOrderItem.getType())) {
                    LinearLayout linearLayout15 = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.ysf_card_message_link_layout, (ViewGroup) this.container, false);
                    LinearLayout linearLayout16 = (LinearLayout) linearLayout15.findViewById(R.id.ysf_card_link_parent);
                    TextView textView7 = (TextView) linearLayout15.findViewById(R.id.ysf_card_link_tv);
                    cardOrderItem.getExtra();
                    throw null;
                }
            }
        }
    }

    private void addItemView(ViewGroup viewGroup, int i) {
        // Only the last item, where i == size - 1, goes straight into the container. With 3 items,
        // only index 2 does this, and the others take the divider path.
        if (i != this.cardMessage.getCardItems().size() - 1) {
            View findViewById = LayoutInflater.from(this.context).inflate(R.layout.ysf_include_divider, viewGroup, false).findViewById(R.id.ysf_message_include_divider);
            // Without an enabled theme, the divider keeps the color from its layout. The theme
            // color string goes through parseColor, which throws on an unrecognized value.
            if (ThemeManager.getInstance().isThemeEnabled()) {
                findViewById.setBackgroundColor(Color.parseColor(ThemeManager.getInstance().getUiConfig().getCardStyle().getDividerColor()));
            }
            ((CardMessage.CardOrderItem) this.cardMessage.getCardItems().get(i)).getExtra();
            throw null;
        } else {
            this.container.addView(viewGroup);
        }
    }
}
