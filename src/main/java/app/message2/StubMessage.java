/*
 * Attachment with no data. Its methods return fixed values: isSupported is always false and the
 * default rate is always zero.
 */
package app.message2;

import annotation.AttachmentType;
import message.attachment.BaseAttachment;

@AttachmentType(value = 57)
public class StubMessage extends BaseAttachment {

    public final boolean isSupported() {
        return false;
    }

    public final float getDefaultRate() {
        return 0;
    }

}
