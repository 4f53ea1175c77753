package app.message2;

import msgtype.AttachmentType;
import attachment.BaseAttachment;

/**
 * Has no fields of its own; only its type value identifies it.
 */
@AttachmentType(value = 10100)
public class PlaceholderAttachment extends BaseAttachment {
}
