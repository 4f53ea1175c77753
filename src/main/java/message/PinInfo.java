/*
 * Holds a pin's data once, through the constructor, and exposes it only through getters;
 * MessagePin.fromRow builds it from row keys 7 to 10.
 */
package message;

import java.io.Serializable;

/** Who pinned a message, with the pin's ext and its create and update times. */
public final class PinInfo implements Serializable {
    /**
     * It must stay Serializable, with serializable fields, because MessagePin, itself
     * Serializable, keeps it as a field.
     */
    private final String operator;
    private final String ext;
    private final long createTime;
    private final long updateTime;

    public PinInfo(String operator, String ext, long createTime, long updateTime) {
        this.operator = operator;
        this.ext = ext;
        this.createTime = createTime;
        this.updateTime = updateTime;
    }

    public String getOperator() {
        return operator;
    }

    public String getExt() {
        return ext;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }
}
