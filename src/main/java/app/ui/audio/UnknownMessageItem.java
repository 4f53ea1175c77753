/*
 * Inflates the unknown-message layout and leaves view lookup and binding empty, so nothing in the
 * bubble changes per message.
 */
package app.ui.audio;

import com.qiyukf.unicorn.R;

/**
 * 未知类型的消息项
 */
public class UnknownMessageItem extends MsgViewHolderBase {

    @Override
    protected void bindContent() {

    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.ysf_message_item_unknown;
    }

    @Override
    protected void findContentViews() {
    }
}
