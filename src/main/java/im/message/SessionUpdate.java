package im.message;

/**
 * A session after a batch of synced messages: its newest message, the summary shown for it, and
 * how many of the batch are unread.
 */
public final class SessionUpdate {
    public final MessageImpl lastMessage;
    public final String summary;
    public final int unreadCount;

    public SessionUpdate(MessageImpl lastMessage, String summary, int unreadCount) {
        this.lastMessage = lastMessage;
        this.summary = summary;
        this.unreadCount = unreadCount;
    }
}
