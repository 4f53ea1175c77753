package app.chat;

import attachment.BaseAttachment;
import protocol.AttachmentType;

/**
 * 无参数请求
 */
@AttachmentType(13001)
public class SimpleRequest extends BaseAttachment {

}
