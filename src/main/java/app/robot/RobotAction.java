package app.robot;

import json.JsonField;
import model.JsonConvertible;

/** The action of a robot button the user tapped: its value (url or target), extra and key. */
public class RobotAction implements JsonConvertible {
    @JsonField("value")
    private String value;
    @JsonField("extra")
    private String extra;
    @JsonField("key")
    private String key;

    public final String getValue() {
        return value;
    }

    public final void setValue(String value) {
        this.value = value;
    }

    public final String getExtra() {
        return extra;
    }

    public final void setExtra(String extra) {
        this.extra = extra;
    }

    public final String getKey() {
        return key;
    }

    public final void setKey(String key) {
        this.key = key;
    }
}
