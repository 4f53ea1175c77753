/*
 * Shows a centered notification line without an avatar; its text is the message content, rendered
 * with emoji spans and clickable links, and the line is hidden when the content is empty.
 */
package app.ui.audio;

import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.qiyukf.unicorn.R;

import app.news.UiStyleConfig;
import emoji.EmojiSpanFactory;

/**
 * 通知消息显示ViewHolder
 * <p/>
 */

public class NotificationMsgViewHolder extends MsgViewHolderBase {

    private TextView notificationText;

    @Override
    protected int getContentLayoutRes() {
        return R.layout.ysf_message_item_notification;
    }

    @Override
    protected void findContentViews() {
        // The style config size and color are applied once, at view creation. A size of 0 or less,
        // or a color of 0, leaves the layout defaults in place.
        notificationText = (TextView) rootView.findViewById(R.id.ysf_message_item_notification_label);
        UiStyleConfig styleConfig = com.qiyukf.unicorn.CustomerServiceSdk.getSettings().uiStyleConfig;
        if (styleConfig != null) {
            if (styleConfig.tipsTextSize > 0) {
                notificationText.setTextSize(styleConfig.tipsTextSize);
            }
            if (styleConfig.tipsTextColor != 0) {
                notificationText.setTextColor(styleConfig.tipsTextColor);
            }
        }
    }

    @Override
    protected void bindContent() {
        // Empty or null text hides the label. Subclasses can supply different text by overriding
        // getNotificationText.
        if (TextUtils.isEmpty(getNotificationText())) {
            notificationText.setVisibility(View.GONE);
        } else {
            notificationText.setVisibility(View.VISIBLE);
            renderText(getNotificationText());
        }
    }

    /**
     * 用EmojiSpanFactory显示文本，并让其中的链接可点击
     */
    private void renderText(String text) {
        EmojiSpanFactory.displayText(context, notificationText, text, message.getSessionId());
        // LinkMovementMethod makes the link spans in the label respond to taps.
        notificationText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    protected String getNotificationText() {
        return message.getContent();
    }

    @Override
    protected boolean showAvatar() {
        return false;
    }

    @Override
    protected boolean isCenterLayout() {
        return true;
    }
}
