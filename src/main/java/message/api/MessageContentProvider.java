/*
 * Contract for the texts shown for a message: notification content, push title and content, and a
 * display summary; implementations are Serializable.
 */
package message.api;

import java.io.Serializable;

import model.session.IMessage;

public interface MessageContentProvider extends Serializable {
    String getNotificationContent(String sessionId, IMessage message);

    String getPushTitle(String sessionId, IMessage message);

    String getPushContent(String sessionId, IMessage message);

    String getDisplaySummary(IMessage message);
}
