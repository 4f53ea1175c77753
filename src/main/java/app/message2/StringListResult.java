/*
 * Attachment type 11056 carrying a list of strings; the list is null until binding sets it, since
 * it has no initializer.
 */
package app.message2;

import java.util.List;

import annotation.AttachmentType;
import json.JsonField;
import message.attachment.BaseAttachment;

@AttachmentType(value = 11056)
public class StringListResult extends BaseAttachment {

    @JsonField(name = "list")
    private List<String> list;

    public final List<String> getList() {
        return this.list;
    }

}
