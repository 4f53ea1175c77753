package transport;

import callback.Callback2;
import message.attachment.BaseAttachment;
import service.Call;

/** Sends a request of the customer-service session through the chat's sender (app.sender.MessageSender). */
public final class MessageSender {

    /** Where a request goes: the session. */
    public static final class Options {
        final String sessionId;

        Options(String sessionId) {
            this.sessionId = sessionId;
        }
    }

    /** A request handed to the sender; enqueue hears its outcome. */
    public static final class Pending {
        private final Call<Void> call;

        Pending(Call<Void> call) {
            this.call = call;
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        public void enqueue(Callback2 callback) {
            call.setCallback((service.Callback2) callback);
        }
    }

    private MessageSender() {
    }

    /** The session on screen. */
    public static Options defaultOptions() {
        return new Options(app.sender.MessageSender.getCurrentSessionId());
    }

    public static Pending send(BaseAttachment request, Options options) {
        return new Pending(app.sender.MessageSender.sendRequest(request, options.sessionId));
    }
}
