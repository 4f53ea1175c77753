/*
 * Attachment type 163 with no fields beyond those of BaseAttachment.
 */
package app.message2;

import annotation.AttachmentType;
import message.attachment.BaseAttachment;

@AttachmentType(value = 163)
public class EmptyResult extends BaseAttachment {}
