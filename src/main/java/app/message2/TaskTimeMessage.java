/*
 * Read-only attachment that pairs a task id with start and end times stored as longs. No check
 * orders the two times.
 */
package app.message2;

import annotation.AttachmentType;
import message.attachment.BaseAttachment;
import json.JsonField;

@AttachmentType(value = 4001)
public class TaskTimeMessage extends BaseAttachment {

    @JsonField(value = "taskId")
    private String taskId;

    @JsonField(value = "startTime")
    private long startTime;

    @JsonField(value = "endTime")
    private long endTime;


    public final String getTaskId() {
        return taskId;
    }

    public final long getStartTime() {
        return startTime;
    }

    public final long getEndTime() {
        return endTime;
    }
}
