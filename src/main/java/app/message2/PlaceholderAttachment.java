/*
 * Registers attachment type 10100 with no fields beyond those inherited from BaseAttachment.
 */
package app.message2;

import annotation.AttachmentType;
import message.attachment.BaseAttachment;

@AttachmentType(value = 10100)
public class PlaceholderAttachment extends BaseAttachment {
}
