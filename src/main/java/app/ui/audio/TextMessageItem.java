/*
 * Renders a text chat bubble. Views are looked up once. Each bind then colours the bubble by
 * direction, builds a styled span from the content, may show an action button taken from the
 * remote extension, and sets the touch state. Colours, text size and backgrounds come first from
 * the SDK ui style config, then from ThemeManager, then from fixed defaults. A Boolean flag in the
 * local extension both disables touch on the body and blocks resending.
 */
package app.ui.audio;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qiyukf.unicorn.R;

import java.util.Map;

import org.json.JSONObject;

import app.news.UiStyleConfig;
import emoji.EmojiSpanFactory;
import util.JsonUtils;
import links.LinkTouchHandler;
import links.SpannableFactory;
import links.UrlOpener;
import session.MessageSender;
import ui.theme.ThemeManager;

/**
 * 文本消息项，提供渲染服务，外部只需要传入用于显示文本的TextView即可
 */
public class TextMessageItem extends MsgViewHolderBase {

    private LinearLayout parentLayout;
    protected ImageView gifView;
    protected ImageView picView;
    private TextView urlLine;
    protected TextView bodyText;
    protected LinkTouchHandler touchListener = null;

    private TextView urlButton;
    private String urlText;
    private int[] bodyPadding;

    @Override
    protected int getContentLayoutRes() {
        return R.layout.ysf_message_item_text;
    }


    @Override
    protected void findContentViews() {
        bodyText = (TextView) findView(R.id.nim_message_item_text_body);
        // The original padding is saved so updateLinkButton can restore it on a recycled view that
        // an earlier bind gave 35px padding.
        bodyPadding = new int[]{bodyText.getPaddingLeft(), bodyText.getPaddingTop(), bodyText.getPaddingRight(), bodyText.getPaddingBottom()};
        urlButton = (TextView) findView(R.id.tv_nim_message_item_url_button);
        parentLayout = (LinearLayout) findView(R.id.ll_nim_message_item_text_parent);
        urlLine = (TextView) findView(R.id.tv_nim_message_item_url_line);
        gifView = (ImageView) findView(R.id.message_item_rich_gif);
        // The touch handler comes from LinkTouchHandler.create() and is kept in a protected field,
        // so subclasses can reach the same instance.
        touchListener = LinkTouchHandler.create();
        bodyText.setOnTouchListener(touchListener);

        picView = (ImageView) findView(R.id.iv_message_item_rich_pic);
        // Text size is applied only here and not in bindContent, so a config change reaches only
        // holders created afterwards; setTextSize(float) takes sp units.
        applyTextSize();
    }

    @Override
    protected int getLeftBackgroundRes() {
        return 0;
    }

    @Override
    protected int getRightBackgroundRes() {
        return 0;
    }

    /**
     * A configured leftTextColor wins only if it is non-zero, so a colour value of 0 counts as
     * unset. Otherwise the theme's incoming colour string is parsed, and without a theme the
     * colour is black.
     */
    private int getBodyTextColor() {
        UiStyleConfig uiConfig = com.qiyukf.unicorn.CustomerServiceSdk.getSettings().uiStyleConfig;
        if (uiConfig != null && uiConfig.leftTextColor != 0) {
            return uiConfig.leftTextColor;
        }
        if (ThemeManager.getInstance().isThemeEnabled()) {
            String theme = ThemeManager.getInstance().getUiConfig().getMessageColors().getIncomingTextColor();
            return Color.parseColor(theme);
        }else {
            return Color.BLACK;
        }
    }

    private int getLinkColor(TextView bodyTextView) {
        UiStyleConfig uiConfig = com.qiyukf.unicorn.CustomerServiceSdk.getSettings().uiStyleConfig;
        if (uiConfig != null) {
            if (isIncoming() && uiConfig.incomingLinkColor != 0) {
                return uiConfig.incomingLinkColor;
            } else if (!isIncoming() && uiConfig.outgoingLinkColor != 0) {
                return uiConfig.outgoingLinkColor;
            }
        }

        // With no configured link colour, the body's current text colour is reused unless its RGB
        // part is zero. For example, 0xFF000000 masks to 0, so black text of any alpha falls back
        // to the blue link colour resource.
        int hrefLinkColor = bodyTextView.getCurrentTextColor();
        if ((0xFFFFFF & hrefLinkColor) == 0) {
            hrefLinkColor = bodyTextView.getResources().getColor(R.color.ysf_text_link_color_blue);
        }
        return hrefLinkColor;
    }

    private int getOtherTextColor() {
        UiStyleConfig uiConfig = com.qiyukf.unicorn.CustomerServiceSdk.getSettings().uiStyleConfig;
        if (uiConfig != null && uiConfig.rightTextColor != 0) {
            return uiConfig.rightTextColor;
        }
        if (ThemeManager.getInstance().isThemeEnabled()) {
            String theme = ThemeManager.getInstance().getUiConfig().getMessageColors().getOutgoingTextColor();
            return Color.parseColor(theme);
        }else {
            return Color.WHITE;
        }
    }

    /**
     * Incoming messages get the left background with the secondary tint; outgoing messages get the
     * right background with the main tint.
     */
    private void applyTheme() {
        if (isIncoming()) {
            parentLayout.setBackgroundResource(getLeftBackground());
            ThemeManager.getInstance().tintBackgroundSecondary(parentLayout);
            bodyText.setTextColor(getBodyTextColor());
        } else {
            parentLayout.setBackgroundResource(getRightBackground());
            ThemeManager.getInstance().tintBackground(parentLayout);
            bodyText.setTextColor(getOtherTextColor());
        }
        // This must run after setTextColor above, because getLinkColor may fall back to the text
        // colour just set.
        bodyText.setLinkTextColor(getLinkColor(bodyText));
    }

    private void applyTextSize() {
        UiStyleConfig uiConfig = com.qiyukf.unicorn.CustomerServiceSdk.getSettings().uiStyleConfig;
        if (uiConfig != null && uiConfig.textSize > 0) {
            ((TextView) findView(R.id.nim_message_item_text_body)).setTextSize(uiConfig.textSize);
        }
    }

    /**
     * Touch is disabled only when the ban tag maps to Boolean true. A missing map, a missing key,
     * a non-Boolean value or false all re-enable it, which a recycled view needs.
     */
    private void updateTouchEnabled() {
        Map<String, Object> localExt = message.getLocalExtension();
        if (localExt != null && localExt.get("text_msg_touch_is_ban_tag") != null) {
            if (localExt.get("text_msg_touch_is_ban_tag") instanceof Boolean) {
                boolean isBanTouch = (Boolean) localExt.get("text_msg_touch_is_ban_tag");
                if (isBanTouch) {
                    bodyText.setEnabled(false);
                    return;
                }
            }
        }
        bodyText.setEnabled(true);
    }

    @Override
    protected void resendMessage() {
        Map<String, Object> localExt = message.getLocalExtension();
        // Resend is skipped under exactly the condition that makes updateTouchEnabled disable the
        // body.
        if (localExt == null || localExt.get("text_msg_touch_is_ban_tag") == null
                || !(localExt.get("text_msg_touch_is_ban_tag") instanceof Boolean)
                || !(Boolean) localExt.get("text_msg_touch_is_ban_tag")) {
            super.resendMessage();
        }
    }

    protected int getLeftBackground() {
        UiStyleConfig uiConfig = com.qiyukf.unicorn.CustomerServiceSdk.getSettings().uiStyleConfig;
        if (uiConfig != null && uiConfig.leftBackgroundRes > 0) {
            return uiConfig.leftBackgroundRes;
        } else {
            return R.drawable.ysf_msg_back_left_selector;
        }
    }

    protected int getRightBackground() {
        UiStyleConfig uiConfig = com.qiyukf.unicorn.CustomerServiceSdk.getSettings().uiStyleConfig;
        if (uiConfig != null && uiConfig.rightBackgroundRes > 0) {
            return uiConfig.rightBackgroundRes;
        } else {
            return R.drawable.ysf_msg_blue_back_rigth_selector;
        }
    }

    protected void renderContent(TextView view) {
        SpannableString spannable = null;
        // Session type 2 builds a sticker span keyed by session id. Otherwise, content detected as
        // emoji text gets an emoji span built with bodyText, and everything else gets a plain text
        // span. The result is passed through SpannableFactory before display.
        if (MessageSender.getSessionType(message) == 2) {
            spannable = EmojiSpanFactory.buildStickerSpan(context, message.getContent(), message.getSessionId());
        } else if (EmojiSpanFactory.isEmojiText(message.getContent())) {
            spannable = EmojiSpanFactory.buildEmojiSpan(context, message.getContent(), bodyText);
        } else {
            spannable = EmojiSpanFactory.buildTextSpan(context, message.getContent());
        }
        view.setText(SpannableFactory.buildSpannable(context, spannable));
    }

    protected void updateLinkButton() {
        // The button appears only when the remote extension holds a JSONObject under "action"; its
        // label and url drive the button.
        if (message.getRemoteExtension() != null && message.getRemoteExtension().get("action") != null && message.getRemoteExtension().get("action") instanceof JSONObject) {
            JSONObject action = (JSONObject) message.getRemoteExtension().get("action");
            urlButton.setVisibility(View.VISIBLE);
            urlLine.setVisibility(View.VISIBLE);
            UiStyleConfig uiConfig = com.qiyukf.unicorn.CustomerServiceSdk.getSettings().uiStyleConfig;
            // This runs after applyTheme, so it replaces the background chosen there even for
            // outgoing bubbles. Without a configured left background, the default left selector is
            // used with 35px padding on the body.
            if (uiConfig != null && uiConfig.leftBackgroundRes > 0) {
                parentLayout.setBackgroundResource(uiConfig.leftBackgroundRes);
            } else {
                bodyText.setPadding(35, 35, 35, 35);
                parentLayout.setBackgroundResource(R.drawable.ysf_msg_back_left_selector);
            }
            // A missing or empty label falls back to the ysf_know_str string.
            if (!TextUtils.isEmpty(JsonUtils.getString(action, "label"))) {
                urlButton.setText(JsonUtils.getString(action, "label"));
            } else {
                urlButton.setText(R.string.ysf_know_str);
            }
            urlText = JsonUtils.getString(action, "url");
            // Without a url the listener is cleared, so the button still shows its label but
            // clicking it does nothing.
            if (!TextUtils.isEmpty(urlText)) {
                urlButton.setOnClickListener(urlClickListener);
            } else {
                urlButton.setOnClickListener(null);
            }
        } else {
            // With no action, the saved padding is restored and the button and url line are
            // hidden, which undoes an earlier bind of this recycled view.
            bodyText.setPadding(bodyPadding[0], bodyPadding[1], bodyPadding[2], bodyPadding[3]);
            urlButton.setVisibility(View.GONE);
            urlLine.setVisibility(View.GONE);
        }
    }

    @Override
    protected void bindContent() {
        // The order matters: updateLinkButton must follow applyTheme so its background wins, and
        // the touch state is set last.
        applyTheme();
        renderContent(bodyText);
        updateLinkButton();
        updateTouchEnabled();
    }

    /**
     * urlText is read at click time, so the listener opens the url stored by this holder's most
     * recent updateLinkButton.
     */
    protected View.OnClickListener urlClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UrlOpener.open(context, urlText, "");
        }
    };
}
