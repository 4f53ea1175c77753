/*
 * English notification text templates, held as public fields on a subclass of
 * BaseNotificationStrings, with the same field names as the traditional-Chinese set.
 * multipleContactsMessage takes a count through %1$d. The per-message templates take a sender name
 * through %1$s. genericMessage takes no argument.
 */
package app.notification2;

import notification.BaseNotificationStrings;

public final class NotificationStrings extends BaseNotificationStrings {

    /**
     * 多人会话 多条消息
     */
    public String multipleContactsMessage = "%1$d contacts have new messages";
    /**
     * 单人会话 多条消息
     */
    public String newMessageFrom = "%1$s has new messages";
    public String imageMessage = "%1$s sent an image message";
    /**
     * The sender name sits at the end of this phrase rather than the start. Because %1$s is
     * positional, the same single-argument format call still fills it.
     */
    public String voiceMessage = "A voice message was sent from %1$s";
    public String videoMessage = "%1$s sent a video message";
    public String fileMessage = "%1$s sent a file message";
    public String locationMessage = "%1$s shared a location";
    public String notificationMessage = "%1$s: notification message";
    public String callMessage = "%1$s: Audio and Video Call";
    public String reminderMessage = "%1$s: reminder message";
    public String customMessage = "%1$s: custom message";
    public String unsupportedMessage = "%1$s: The content cannot be displayed";
    public  String genericMessage = "You have received a new message";
}
