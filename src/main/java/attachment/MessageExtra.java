package attachment;

import json.JsonField;

/**
 * An audio message's attachment: the clip file, its length in milliseconds and, when the clip was
 * turned into text, that text.
 */
public class MessageExtra extends FileAttachment {

    @JsonField("dur")
    private long duration;

    @JsonField("text")
    private String audioText;

    @JsonField("audioToText")
    private boolean audioToText;

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getAudioText() {
        return audioText;
    }

    public boolean isAudioToText() {
        return audioToText;
    }
}
