/*
 * Renders a card message as a vertical stack of sections inside one container of bubble width.
 * bindContent walks the attachment's card items in order, inflates a layout chosen by each item's
 * type string and fills it from the item's data. It then hands each section to addItemView, which
 * may append a divider and then adds the section to the container. Pictures go through
 * showPicture, and taps on titles, entries, links and buttons all end in openUrl, which passes the
 * URL to the host's click listener. Items with an unrecognised type produce no view.
 */
package chat.message.ui;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.CustomerServiceSdk;
import com.qiyukf.unicorn.widget.flowlayout.FlowLayout;
import com.qiyukf.unicorn.widget.flowlayout.TagAdapter;
import com.qiyukf.unicorn.widget.flowlayout.TagFlowLayout;

import java.util.List;

import app.image.ImageLoader;
import app.message2.CardMessage;
import app.news.UiStyleConfig;
import app.ui.audio.MsgViewHolderBase;
import app.util.HtmlUtils;
import links.LinkTouchHandler;
import ui.theme.ThemeManager;

public class CardMessageHolder extends MsgViewHolderBase {
    /**
     * Attachment of the message currently bound; addItemView reads it to find the last index and
     * each item's divider flag, so it must be set before any section is added.
     */
    private CardMessage cardMessage;
    /**
     * Root of the content layout; every section is added here in item order, and it is cleared at
     * the start of each bind that has items.
     */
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
        // Width is set to the bubble's max width on every bind, so all cards share one width; the
        // cast requires the container's parent to be a FrameLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.container.getLayoutParams();
        layoutParams.width = (int) this.context.getResources().getDimension(R.dimen.ysf_bubble_max_width);
        this.container.setLayoutParams(layoutParams);
        CardMessage cardMessage = this.cardMessage;
        // A null attachment, a null list or an empty list skips the rebuild entirely; the
        // container is only cleared once there is something to show.
        if (cardMessage != null && cardMessage.getCardItems() != null && !this.cardMessage.getCardItems().isEmpty()) {
            this.container.removeAllViews();
            // Index i goes to addItemView so it can tell the last section from the others: with 3
            // items, only indices 0 and 1 can get a divider.
            for (int i = 0; i < this.cardMessage.getCardItems().size(); i++) {
                CardMessage.CardOrderItem cardOrderItem = (CardMessage.CardOrderItem) this.cardMessage.getCardItems().get(i);
                // The constant is compared first, so a null type falls through every branch and
                // adds nothing.
                if ("title".equals(cardOrderItem.getType())) {
                    // Inflated with attachToRoot false so the section is attached only later, by
                    // addItemView, after its divider is decided.
                    LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.ysf_card_message_title_layout, (ViewGroup) this.container, false);
                    LinearLayout linearLayout2 = (LinearLayout) linearLayout.findViewById(R.id.ysf_card_title_parent);
                    ImageView imageView = (ImageView) linearLayout.findViewById(R.id.ysf_card_title_iv);
                    TextView textView = (TextView) linearLayout.findViewById(R.id.ysf_card_title_tv);
                    // Title, subtitle, image, order and link sections read getExtra() with no null
                    // check, so these types need an extra.
                    CardMessage.CardExtra extra = cardOrderItem.getExtra();
                    showPicture(imageView, extra.getPicture());
                    textView.setText(extra.getTitle());
                    openOnClick(linearLayout2, extra.getUrl());
                    addItemView(linearLayout, i);
                } else if ("rich".equals(cardOrderItem.getType())) {
                    LinearLayout linearLayout3 = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.ysf_card_message_rich_layout, (ViewGroup) this.container, false);
                    TextView textView2 = (TextView) linearLayout3.findViewById(R.id.ysf_card_rich_tv);
                    // Configured link color, or the default blue when none is set
                    UiStyleConfig uiStyleConfig = CustomerServiceSdk.getSettings().uiStyleConfig;
                    int linkColor;
                    // The assignment inside the condition runs only when a config exists; a value
                    // of 0 counts as unset, as 0 is fully transparent black.
                    if (uiStyleConfig == null || (linkColor = uiStyleConfig.linkColor) == 0) {
                        linkColor = this.context.getResources().getColor(R.color.ysf_text_link_color_blue);
                    }
                    textView2.setLinkTextColor(linkColor);
                    textView2.setOnTouchListener(LinkTouchHandler.create());
                    // Embedded images are capped at the rich-image max width, converted to whole
                    // pixels by the int cast.
                    HtmlUtils.setHtmlText(textView2, cardOrderItem.getContent2(), (int) textView2.getResources().getDimension(R.dimen.ysf_bubble_content_rich_image_max_width), this.message.getSessionId());
                    addItemView(linearLayout3, i);
                } else if ("subtitle".equals(cardOrderItem.getType())) {
                    LinearLayout linearLayout4 = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.ysf_card_message_subtitle_layout, (ViewGroup) this.container, false);
                    LinearLayout linearLayout5 = (LinearLayout) linearLayout4.findViewById(R.id.ysf_card_subtitle_parent);
                    ImageView imageView2 = (ImageView) linearLayout4.findViewById(R.id.ysf_card_subtitle_iv);
                    TextView textView3 = (TextView) linearLayout4.findViewById(R.id.ysf_card_subtitle_tv);
                    TextView textView4 = (TextView) linearLayout4.findViewById(R.id.ysf_card_subtitle_sub_tv);
                    CardMessage.CardExtra extra = cardOrderItem.getExtra();
                    showPicture(imageView2, extra.getPicture());
                    textView3.setText(extra.getTitle());
                    textView4.setText(extra.getSubtitle());
                    openOnClick(linearLayout5, extra.getUrl());
                    addItemView(linearLayout4, i);
                } else if ("image".equals(cardOrderItem.getType())) {
                    LinearLayout linearLayout6 = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.ysf_card_message_image_layout, (ViewGroup) this.container, false);
                    LinearLayout linearLayout7 = (LinearLayout) linearLayout6.findViewById(R.id.ysf_card_image_parent);
                    ImageView imageView3 = (ImageView) linearLayout6.findViewById(R.id.ysf_card_image_iv);
                    CardMessage.CardExtra extra = cardOrderItem.getExtra();
                    showPicture(imageView3, extra.getPicture());
                    openOnClick(linearLayout7, extra.getUrl());
                    addItemView(linearLayout6, i);
                } else if ("flow".equals(cardOrderItem.getType())) {
                    // The inner flow-item parent, not the inflated root, becomes the section; flow
                    // and product share this layout and differ only in orientation.
                    LinearLayout linearLayout8 = (LinearLayout) ((LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.ysf_card_message_linear_layout, (ViewGroup) this.container, false)).findViewById(R.id.ysf_card_flow_item_parent);
                    // A flow lays its entries side by side.
                    linearLayout8.setOrientation(LinearLayout.HORIZONTAL);
                    addEntries(linearLayout8, cardOrderItem.getExtra());
                    addItemView(linearLayout8, i);
                } else if ("product".equals(cardOrderItem.getType())) {
                    LinearLayout linearLayout9 = (LinearLayout) ((LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.ysf_card_message_linear_layout, (ViewGroup) this.container, false)).findViewById(R.id.ysf_card_flow_item_parent);
                    // Products are listed one under another.
                    linearLayout9.setOrientation(LinearLayout.VERTICAL);
                    addEntries(linearLayout9, cardOrderItem.getExtra());
                    addItemView(linearLayout9, i);
                } else if ("order".equals(cardOrderItem.getType())) {
                    LinearLayout linearLayout10 = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.ysf_card_message_order_layout, (ViewGroup) this.container, false);
                    LinearLayout linearLayout11 = (LinearLayout) linearLayout10.findViewById(R.id.ysf_card_message_order_parent);
                    LinearLayout linearLayout12 = (LinearLayout) linearLayout10.findViewById(R.id.ysf_card_message_order_item);
                    TextView textView5 = (TextView) linearLayout10.findViewById(R.id.ysf_card_message_order_item_id);
                    TextView textView6 = (TextView) linearLayout10.findViewById(R.id.ysf_card_message_order_item_time);
                    textView5.setText(cardOrderItem.getOrderId());
                    // Color.parseColor throws IllegalArgumentException if the theme's text color
                    // string is not a valid color.
                    textView5.setTextColor(Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getTextColor()));
                    textView6.setText(cardOrderItem.getOrderTime());
                    textView6.setTextColor(Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getTextColor()));
                    CardMessage.CardExtra extra = cardOrderItem.getExtra();
                    // Entries go into the inner item row, while the tap target for the order URL
                    // is the outer parent.
                    addEntries(linearLayout12, extra);
                    openOnClick(linearLayout11, extra.getUrl());
                    addItemView(linearLayout10, i);
                } else if ("button".equals(cardOrderItem.getType())) {
                    LinearLayout linearLayout13 = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.ysf_card_message_button_layout, (ViewGroup) this.container, false);
                    LinearLayout linearLayout14 = (LinearLayout) linearLayout13.findViewById(R.id.ysf_card_message_button_parent);
                    TagFlowLayout tagFlowLayout = (TagFlowLayout) linearLayout13.findViewById(R.id.ysf_card_message_button_flow_layout);
                    // The same list backs both the adapter and the click handler, so a tag's
                    // position indexes straight into it.
                    final List<CardMessage.CardLink> buttons = cardOrderItem.getExtra().getList();
                    tagFlowLayout.setAdapter(new TagAdapter<CardMessage.CardLink>(buttons) {
                        @Override
                        public View getView(FlowLayout parent, int position, CardMessage.CardLink button) {
                            View view = LayoutInflater.from(context).inflate(R.layout.ysf_message_card_float_send_button_item, parent, false);
                            ((TextView) view.findViewById(R.id.ysf_card_float_send_button_tv)).setText(button.getTitle());
                            return view;
                        }
                    });
                    tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                        @Override
                        public boolean onTagClick(View view, int position, FlowLayout parent) {
                            openUrl(buttons.get(position).getUrl());
                            // Returning true marks the tag click as handled.
                            return true;
                        }
                    });
                    addItemView(linearLayout13, i);
                } else if ("link".equals(cardOrderItem.getType())) {
                    LinearLayout linearLayout15 = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.ysf_card_message_link_layout, (ViewGroup) this.container, false);
                    LinearLayout linearLayout16 = (LinearLayout) linearLayout15.findViewById(R.id.ysf_card_link_parent);
                    TextView textView7 = (TextView) linearLayout15.findViewById(R.id.ysf_card_link_tv);
                    CardMessage.CardExtra extra = cardOrderItem.getExtra();
                    textView7.setText(extra.getTitle());
                    openOnClick(linearLayout16, extra.getUrl());
                    addItemView(linearLayout15, i);
                }
            }
        }
    }

    /**
     * Finishes a section: each item except the last whose extra has its line flag set gets a
     * divider inside the section itself, and then the section joins the container. In a 4-item
     * card, index 3 never gets a divider, even with its flag set.
     */
    private void addItemView(ViewGroup viewGroup, int i) {
        if (i != this.cardMessage.getCardItems().size() - 1) {
            // The divider is inflated unattached and pulled out by id; it is added only if the
            // line flag below is true.
            View findViewById = LayoutInflater.from(this.context).inflate(R.layout.ysf_include_divider, viewGroup, false).findViewById(R.id.ysf_message_include_divider);
            // The theme's divider color applies only while theming is on; otherwise the layout's
            // own color stays.
            if (ThemeManager.getInstance().isThemeEnabled()) {
                findViewById.setBackgroundColor(Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getDividerColor()));
            }
            // This reads getExtra() for every item but the last, rich items included, so those
            // extras must be non-null as well.
            if (((CardMessage.CardOrderItem) this.cardMessage.getCardItems().get(i)).getExtra().hasLine()) {
                viewGroup.addView(findViewById);
            }
        }
        this.container.addView(viewGroup);
    }

    /** One view per entry (its picture and title); a tap opens the entry's link. */
    private void addEntries(LinearLayout parent, CardMessage.CardExtra extra) {
        // An empty list adds nothing; each entry gets its own view with picture, title and tap
        // target.
        for (CardMessage.CardLink entry : extra.getList()) {
            View view = LayoutInflater.from(this.context).inflate(R.layout.ysf_card_message_entry_item, parent, false);
            showPicture((ImageView) view.findViewById(R.id.ysf_card_entry_iv), entry.getPicture());
            ((TextView) view.findViewById(R.id.ysf_card_entry_tv)).setText(entry.getTitle());
            openOnClick(view, entry.getUrl());
            parent.addView(view);
        }
    }

    private static void showPicture(ImageView imageView, String url) {
        // A null or empty URL hides the image so its space collapses; section views are inflated
        // fresh on each bind, so the hidden state never carries over to another message.
        if (TextUtils.isEmpty(url)) {
            imageView.setVisibility(View.GONE);
        } else {
            ImageLoader.load(url, imageView);
        }
    }

    private void openOnClick(View view, final String url) {
        // With no URL no listener is set, so a tap on the view does nothing.
        if (!TextUtils.isEmpty(url)) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUrl(url);
                }
            });
        }
    }

    /** Hands the link to the host's url listener; nothing happens without one. */
    private void openUrl(String url) {
        // The listener is read from the SDK settings at click time, so one set after binding still
        // receives the URL.
        if (CustomerServiceSdk.getSettings().urlClickListener != null) {
            CustomerServiceSdk.getSettings().urlClickListener.onURLClicked(this.context, url);
        }
    }
}
