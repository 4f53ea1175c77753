package im.message;

import java.util.List;

import hub.NetworkHub;
import model.session.Tagged;

/**
 * Receipt events: received receipts, and the time up to which a sent receipt read a session.
 */
public final class MessageEvents {
    public static final String RECEIPTS_SAVED = "receiptsSaved";
    public static final String RECEIPT_SENT = "receiptSent";

    private MessageEvents() {
    }

    public static final class Dispatcher {
        public static final Dispatcher instance = new Dispatcher();

        public void dispatch(List<ReceiptRecord> receipts) {
            NetworkHub.post(RECEIPTS_SAVED, receipts);
        }

        public void publish(Tagged receipt) {
            NetworkHub.post(RECEIPT_SENT, receipt);
        }
    }
}
