package app.notification;

import android.content.Context;

import java.util.Map;

import im.message.MessageImpl;

/**
 * All sessions share one notification; with more than one, it is titled with the app's name.
 */
final class MultiSessionStyle extends NotifyStyleHandler {

    MultiSessionStyle(Context context) {
        super(context);
    }

    @Override
    protected int notifyId(MessageImpl message) {
        return 0;
    }

    @Override
    String buildTitle(MessageImpl message, int sessionCount, Map<String, MessageImpl> sessionAndMessages, String teamName, boolean titleMode) {
        return sessionAndMessages.size() > 1 ? appName() : super.buildTitle(message, sessionCount, sessionAndMessages, teamName, titleMode);
    }
}
