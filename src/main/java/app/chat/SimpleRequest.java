package app.chat;

import message.attachment.BaseAttachment;
import annotation.AttachmentType;

/**
 * 无参数请求
 */
@AttachmentType(13001)
public class SimpleRequest extends BaseAttachment {

}
