/*
 * Attachment that holds a message id string (msgidClient) and a withdrawal text. The id can only
 * be read, while the text can be replaced through setWithdrawalmsg.
 */
package app.message2;

import annotation.AttachmentType;
import message.attachment.BaseAttachment;
import json.JsonField;

@AttachmentType(value = 28)
public class WithdrawMessage extends BaseAttachment {

    @JsonField(value = "msgidClient")
    private String msgidClient;

    @JsonField(value = "withdrawalmsg")
    private String withdrawalmsg;

    public final String getWithdrawalmsg() {
        return withdrawalmsg;
    }

    public final String getMsgidClient() {
        return msgidClient;
    }

    public final void setWithdrawalmsg(String withdrawalmsg) {
        this.withdrawalmsg = withdrawalmsg;
    }
}
