/*
 * Empty attachment subclass, registered under the "custom" message type tag.
 */
package message.attachment;

import tag.MessageType2;

@MessageType2(value = "custom")
public class CustomAttachment extends BaseAttachment {
}
