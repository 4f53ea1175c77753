/*
 * Base for message content providers that fixes push title and push content to null, final so
 * subclasses cannot change them, and leaves subclasses to supply summary and display text.
 */
package message.api;

import model.session.IMessage;

public abstract class BaseMessageContentProvider implements MessageContentProvider {
    @Override
    public final String getPushTitle(String sessionId, IMessage message) {
        return null;
    }

    @Override
    public final String getPushContent(String sessionId, IMessage message) {
        return null;
    }

    public abstract CharSequence getSummaryText(String sessionId, IMessage message);

    public abstract CharSequence getDisplayText(String sessionId, IMessage message);
}
