package query;

import model.session.SessionHeader;

/** Updates a pinned message's ext (23/16): a pin row, as PinAddQuery writes it; a PinUpdateEvent answers. */
public final class PinQuery extends PinAddQuery {

    public PinQuery(SessionHeader session, String ext) {
        super(session, ext);
    }

    @Override
    public byte getCommandId() {
        return 16;
    }

    public SessionHeader getSession() {
        return getTarget();
    }
}
