/*
 * Supplies the push title and text for incoming messages. getPushTitle fills the configured title
 * format with the app name. getPushContent picks text by message type: text bodies go out as they
 * are, and media, notifications and tips get localized placeholders. Custom messages in Ysf
 * sessions use their attachment's content instead. getDisplaySummary gives one fixed marker for
 * the same seven standard types and null for others, and getNotificationContent returns null.
 */
package app.notify;

import com.qiyukf.unicorn.R;

import core.AppContext;

import message.api.MessageContentProvider;

import model.session.IMessage;

import message.attachment.BaseAttachment;

public final class MessageNotifier implements MessageContentProvider {

    @Override
    public final String getPushTitle(String appName, IMessage message) {
        // titleFormat is a format string whose first placeholder takes the app name; for example a
        // format "%s message" with appName "Shop" yields "Shop message".
        return String.format(AppContext.getOptions().titleFormat, appName);
    }

    @Override
    public final String getPushContent(String nick, IMessage message) {
        // Without a context no string resource can be loaded, so a fixed English text is returned
        // instead.
        if (AppContext.getContext() == null) {
            return "new message";
        }
        if (message == null || AppContext.getContext() == null) {
            return AppContext.getContext().getString(R.string.ysf_new_message);
        }

        switch (message.getMsgType()) {
            case text:
                return message.getContent();
            case image:
                return AppContext.getContext().getString(R.string.ysf_msg_notify_image);
            case audio:
                return AppContext.getContext().getString(R.string.ysf_msg_notify_audio);
            case video:
                return AppContext.getContext().getString(R.string.ysf_msg_notify_video);
            case file:
                return AppContext.getContext().getString(R.string.ysf_msg_notify_file);
            case notification:
                return AppContext.getContext().getString(R.string.ysf_msg_notify_notification);
            case tip:
                return AppContext.getContext().getString(R.string.ysf_msg_notify_tip);
            default:
                // Only custom-type messages of Ysf sessions reach the attachment path; every other
                // type outside the listed cases falls back to the generic new-message text.
                if (message.getSessionType() == com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum.Ysf &&
                        message.getMsgType() == com.qiyukf.nimlib.sdk.msg.constant.MsgTypeEnum.custom) {

                    // An attachment that is not a BaseAttachment, including a null one, falls back
                    // to the message's own content.
                    return message.getAttachment() instanceof BaseAttachment ?
                            ((BaseAttachment) message.getAttachment()).getContent() : message.getContent();
                }
                return AppContext.getContext().getString(R.string.ysf_new_message);
        }
    }

    @Override
    public final String getNotificationContent(String nick, IMessage message) {
        return null;
    }

    @Override
    public final String getDisplaySummary(IMessage message) {
        switch (message.getMsgType()) {
            case text:
            case image:
            case audio:
            case video:
            case file:
            case notification:
            case tip:
                // The seven standard types listed share one fixed summary; any other type, custom
                // included, gets null.
                return "msg";
            default:
                return null;
        }
    }
}
