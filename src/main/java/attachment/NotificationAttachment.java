package attachment;

import message.attachment.BaseAttachment;

/** The base of the notification attachments ({"id": n, "data": {...}}), shown as tips. */
public abstract class NotificationAttachment extends BaseAttachment {
}
