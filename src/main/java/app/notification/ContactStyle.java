/*
 * Hashes the session type and id into the notification id, so each newer message of a session
 * replaces that session's notification.
 */
package app.notification;

import android.content.Context;

import im.message.MessageImpl;

/**
 * One notification per session.
 */
final class ContactStyle extends NotifyStyleHandler {

    ContactStyle(Context context) {
        super(context);
    }

    @Override
    protected int notifyId(MessageImpl message) {
        return (message.getSessionType() + "|" + message.getSessionId()).hashCode();
    }
}
