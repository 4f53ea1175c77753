package payload;

import java.util.List;

import app.worksheet.FormRequest;
import json.JsonField;
import message.attachment.BaseAttachment;
import tag.MessageType2;

/** The form the user filled for the robot, row by row (FormRequestHolder). */
@MessageType2("form_request")
public class FormRequestAttachment extends BaseAttachment {
    @JsonField("list")
    private List<FormRequest.FormItem> items;

    public final List<FormRequest.FormItem> getItems() {
        return items;
    }
}
