/*
 * Registers attachment type 11125 with no fields beyond those inherited from BaseAttachment.
 */
package app.message2;

import annotation.AttachmentType;
import message.attachment.BaseAttachment;

@AttachmentType(value = 11125)
public class SilentAttachment extends BaseAttachment {
}
