package message;

import com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;

import data.DataRow;
import model.session.SessionHeader;

/** A pinned message: its place in the session and the pin. */
public final class MessagePin implements Serializable {
    private final SessionHeader session;
    private final PinInfo pin;

    public MessagePin(SessionHeader session, PinInfo pin) {
        this.session = session;
        this.pin = pin;
    }

    /**
     * A pin as the link carries it: 1 session type, 2 from, 3 to, 4 time, 5 server time, 6 uuid,
     * 7 operator, 8 ext, 9 create time, 10 update time.
     */
    public static MessagePin fromRow(DataRow row) {
        return new MessagePin(new SessionHeader(SessionTypeEnum.typeOfValue(row.getInt(1)), row.getString(2), row.getString(3),
                row.getLong(4), row.getLong(5), row.getString(6)),
                new PinInfo(row.getString(7), row.getString(8), row.getLong(9), row.getLong(10)));
    }

    public SessionHeader getSession() {
        return session;
    }

    public PinInfo getPin() {
        return pin;
    }
}
