/*
 * Carries an engine error code and its text; the message is code, " : ", text, for example "5 :
 * busy".
 */
package io.trtc.tuikit.atomicxcore.impl.room;

public final class RoomException extends Exception {
    public final int errorCode;
    public final String errorMessage;

    public RoomException(int i, String str) {
        super(i + " : " + str);
        this.errorCode = i;
        this.errorMessage = str;
    }
}
