/*
 * Attachment type with no fields or behaviour beyond those of BaseAttachment.
 */
package app.message2;

import annotation.AttachmentType;
import message.attachment.BaseAttachment;

@AttachmentType(value = 9)
public class PlaceholderMessage extends BaseAttachment {

}
