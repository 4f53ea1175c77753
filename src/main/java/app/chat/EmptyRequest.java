package app.chat;

import message.attachment.BaseAttachment;
import annotation.AttachmentType;

/**
 * 空请求
 */
@AttachmentType(700)
public class EmptyRequest extends BaseAttachment {

}
