/*
 * Read-only attachment that reports, for one session id, a switch state as an int and a sending
 * rate as a float. Neither value is converted or range-checked.
 */
package app.message2;

import annotation.AttachmentType;
import message.attachment.BaseAttachment;
import json.JsonField;

@AttachmentType(value = 23)
public class SendingRateMessage extends BaseAttachment {

    @JsonField(value = "sessionid")
    private long sessionId;

    @JsonField(value = "switch")
    private int switchState;

    @JsonField(value = "sendingRate")
    private float sendingRate;


    public final long getSessionId() {
        return sessionId;
    }

    public final int getSwitchState() {
        return switchState;
    }

    public final float getSendingRate() {
        return sendingRate;
    }
}
