package session;

import message.attachment.BaseAttachment;

/**
 * Declares no members; all JSON parsing is inherited from BaseAttachment.
 */
public class ImageAttachment extends attachment.NotificationAttachment {
}
