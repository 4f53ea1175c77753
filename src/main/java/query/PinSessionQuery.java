package query;

import model.session.SessionHeader;

/** Removes the pins of a message's session (23/17): a pin row without ext; a PinClearEvent answers. */
public final class PinSessionQuery extends PinAddQuery {

    public PinSessionQuery(SessionHeader session) {
        super(session, null);
    }

    @Override
    public byte getCommandId() {
        return 17;
    }

    public SessionHeader getSession() {
        return getTarget();
    }
}
