package message.ui;

import android.content.Context;
import android.view.View;

import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.widget.MessagePopupMenu;

import java.util.ArrayList;
import java.util.List;

import app.chat.QuotedMessage;
import app.util.ToastUtils;
import attachment.MessageExtra;
import attachment.TextSource;
import core.EventBus;
import device.DeviceUtils;
import model.session.IMessage;
import service.CloudShopService;

/**
 * The long-press menu of the chat's messages: which actions a message offers, and the popup whose
 * choices MessageMenuItemListener carries out on the host screen and its adapter.
 */
public final class MessageActions {

    /** The screen the menu acts on: its context and the list that shows the messages. */
    static final class Host {
        final Context context;
        final MessageAdapter presenter;

        Host(Context context, MessageAdapter presenter) {
            this.context = context;
            this.presenter = presenter;
        }
    }

    /** One shown menu. */
    static final class MessageMenu {
        final MessageActions actions;

        MessageMenu(MessageActions actions) {
            this.actions = actions;
        }

        void resendMessage(IMessage message) {
            actions.adapter.getActionListener().onMessageResend(message);
        }
    }

    final Host host;
    final MessageAdapter adapter;

    public MessageActions(Context context, MessageAdapter adapter) {
        this.host = new Host(context, adapter);
        this.adapter = adapter;
    }

    /**
     * Shows the menu under the message: resend (failed), copy (text), earphone/speaker and to-text
     * (audio; to-text also for quotes), recall (own sent message), delete (all).
     */
    public void showMenu(View anchor, IMessage message) {
        String resend = host.context.getString(R.string.ysf_resend);
        String copy = host.context.getString(R.string.ysf_copy);
        String earphone = host.context.getString(DeviceUtils.isEarphoneMode()
                ? R.string.ysf_audio_play_by_speaker : R.string.ysf_audio_play_by_earphone);
        String play = host.context.getString(R.string.ysf_audio_to_text);
        String delete = host.context.getString(R.string.ysf_delete);
        String recall = host.context.getString(R.string.ysf_recall);

        List<String> labels = new ArrayList<>();
        if (message.getStatus() == com.qiyukf.nimlib.sdk.msg.constant.MsgStatusEnum.fail) {
            labels.add(resend);
        }
        if (message.getMsgType() == com.qiyukf.nimlib.sdk.msg.constant.MsgTypeEnum.text || message.getAttachment() instanceof TextSource) {
            labels.add(copy);
        }
        if (message.getAttachment() instanceof MessageExtra) {
            labels.add(earphone);
        }
        if (message.getAttachment() instanceof MessageExtra || message.getAttachment() instanceof QuotedMessage) {
            labels.add(play);
        }
        if (message.getDirection() == com.qiyukf.nimlib.sdk.msg.constant.MsgDirectionEnum.Out
                && message.getStatus() == com.qiyukf.nimlib.sdk.msg.constant.MsgStatusEnum.success) {
            labels.add(recall);
        }
        labels.add(delete);

        MessagePopupMenu popup = new MessagePopupMenu(host.context, labels);
        popup.setListener(new MessageMenuItemListener(new MessageMenu(this), labels, resend, message, copy,
                earphone, play, delete, recall, null, popup));
        popup.show(anchor);
    }

    /** The position of the message with this uuid in the list, or -1. */
    int indexOfMessage(String uuid) {
        List<IMessage> items = adapter.getItems();
        for (int i = 0; i < items.size(); i++) {
            if (uuid.equals(items.get(i).getExt())) {
                return i;
            }
        }
        return -1;
    }

    void showToast(int resId) {
        ToastUtils.showShort(resId);
    }

    /** Marks the message recalled in the store and the list (the link tells the other side). */
    void recallMessage(IMessage message) {
        message.setStatus(com.qiyukf.nimlib.sdk.msg.constant.MsgStatusEnum.recall);
        EventBus.getService(CloudShopService.class).updateMessage(message, true);
        adapter.notifyDataSetChanged();
    }
}
