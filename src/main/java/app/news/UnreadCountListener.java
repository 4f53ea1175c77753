/*
 * Callback that receives the updated unread count as an int.
 */
package app.news;

public interface UnreadCountListener {
    void onUnreadCountChange(int unreadCount);
}
