/*
 * Attachment type that adds no fields or methods to BaseAttachment.
 */
package app.message2;

import annotation.AttachmentType;
import message.attachment.BaseAttachment;

@AttachmentType(108)
public class SimpleMessage extends BaseAttachment {

}
