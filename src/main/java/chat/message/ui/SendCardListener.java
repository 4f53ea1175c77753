/*
 * Click handler that resends the bound shop card as a new custom message in the holder's session.
 * It first checks that sending is currently possible.
 */
package chat.message.ui;

import android.view.View;

import com.qiyukf.unicorn.R;

import message.api.MessageBuilder;
import shopcard.ShopCardAttachment;
import app.sender.MessageSender;
import app.util.ToastUtils;

final class SendCardListener implements View.OnClickListener {

    final ProductMessageViewHolder holder;

    SendCardListener(ProductMessageViewHolder owner) {
        super();
        holder = owner;
    }

    @Override
    public final void onClick(View v) {
        if (!MessageSender.canSend(false)) {
            ToastUtils.showLong(R.string.ysf_send_card_error);
            return;
        }

        // Only the clone is altered, so the bound card keeps its own send button and text. A null
        // clone sends nothing.
        ShopCardAttachment attachment = holder.message2.clone();
        if (attachment != null) {
            // 复制出的卡片不再显示发送按钮
            attachment.setSendByUser(0);
            attachment.setAuto(0);
            attachment.setActionText("");
            MessageSender.send(MessageBuilder.createCustomMessageNoContent(holder.message.getSessionId(), com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum.Ysf, attachment));
        }
    }
}
