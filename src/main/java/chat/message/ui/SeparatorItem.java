/*
 * Shows a centered separator line in the chat, with no avatar, using the
 * ysf_message_item_separator layout. Its text comes from a SessionQuitRequest attachment's
 * content; any other attachment type leaves the text view unchanged.
 */
package chat.message.ui;

import android.widget.TextView;

import com.qiyukf.unicorn.R;

import app.chat.SessionQuitRequest;
import app.ui.audio.MsgViewHolderBase;
import attachment.Attachment;

public class SeparatorItem extends MsgViewHolderBase {

    private TextView separatorText;

    @Override
    protected void bindContent() {
        Attachment attachment = message.getAttachment();
        if (attachment instanceof SessionQuitRequest) {
            final SessionQuitRequest quitRequest = (SessionQuitRequest) attachment;
            separatorText.setText(quitRequest.getContent());
        }
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.ysf_message_item_separator;
    }

    @Override
    protected void findContentViews() {
        // findContentViews must run before bindContent, which writes into this view.
        separatorText = (TextView) findView(R.id.ysf_message_item_separator_text);
    }

    @Override
    protected boolean isCenterLayout() {
        return true;
    }

    @Override
    protected boolean showAvatar() {
        return false;
    }
}
