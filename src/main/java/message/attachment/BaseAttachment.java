/*
 * Abstract common base for the message attachment types; it adds nothing to AttachmentBase.
 */
package message.attachment;

import model.AttachmentBase;

public abstract class BaseAttachment extends AttachmentBase {
}
