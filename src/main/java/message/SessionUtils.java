package message;

import com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum;

import core.AppContext;
import model.session.SessionHeader;

/** The session a message belongs to. */
public final class SessionUtils {
    private SessionUtils() {
    }

    /** A one-to-one message's session is the other account; a team message's is the team (its target). */
    public static String getSessionId(SessionHeader header) {
        if (header.getSessionType() == SessionTypeEnum.P2P && !header.getFromAccount().equals(AppContext.getAccount())) {
            return header.getFromAccount();
        }
        return header.getTarget();
    }
}
