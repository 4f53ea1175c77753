/*
 * Takes the id from the hash of the message's ext, or from the message's own hash when ext is
 * null; ext values with equal hashes share a notification.
 */
package app.notification;

import android.content.Context;

import im.message.MessageImpl;

/**
 * One notification per message.
 */
final class ExpandStyle extends NotifyStyleHandler {

    ExpandStyle(Context context) {
        super(context);
    }

    @Override
    protected int notifyId(MessageImpl message) {
        return message.getExt() == null ? message.hashCode() : message.getExt().hashCode();
    }
}
