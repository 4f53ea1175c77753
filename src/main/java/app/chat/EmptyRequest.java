package app.chat;

import attachment.BaseAttachment;
import protocol.AttachmentType;

/**
 * 空请求
 */
@AttachmentType(700)
public class EmptyRequest extends BaseAttachment {

}
