package attachment;

import json.JsonField;

/**
 * A video message's attachment: the image fields plus the duration in milliseconds.
 */
public class VideoAttachment extends ImageAttachment {

    @JsonField("dur")
    private long duration;

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
