/*
 * Request that turns a session's fields into a data row under integer keys 1 to 7, addressed to
 * service 14, command 1.
 */
package protocol;

import android.text.TextUtils;

import app.request.Request;

import data.DataRow;

import packet.Message2;

import session.SessionInfo;

import util.StringUtil;

public final class SessionMessageBuilder extends Request {
    private SessionInfo session;

    public SessionMessageBuilder(SessionInfo session) {
        this.session = session;
    }

    @Override
    public final Message2 getHandler() {
        // Each call gives the shared session a new random id before building, so calling twice
        // changes it twice.
        session.setId(StringUtil.randomUuid());
        Message2 requestMessage = new Message2();

        DataRow body = new DataRow();
        body.putInt(1, session.getType());
        body.putInt(2, session.getVersion());
        body.putString(3, session.getName());
        // Key 4 is left out when the extra text is null or empty.
        if(!TextUtils.isEmpty(session.getExtra())){
            body.putString(4, session.getExtra());
        }
        body.putLong(5, session.getTime());
        // Enabled maps to 1 or 2, while active maps to 1 or 0.
        body.putInt(6, session.isEnabled()?1:2);
        body.putInt(7, session.isActive()?1:0);
        requestMessage.setBody(body);
        return requestMessage;
    }

    @Override
    public final byte getServiceId() {
        return 14;
    }

    @Override
    public final byte getCommandId() {
        return 1;
    }

    public final SessionInfo getSession() {
        return session;
    }
}
