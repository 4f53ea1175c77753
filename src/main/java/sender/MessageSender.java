package sender;

import core.EventBus;
import model.session.IMessage;
import service.CloudShopService;

/** Hands the holders' messages to the message service, which sends them. */
public final class MessageSender {

    private MessageSender() {
    }

    public static void send(IMessage message) {
        EventBus.getService(CloudShopService.class).sendMessage(message, false);
    }

    /** Whether a message can go out now: the message service is there. */
    public static boolean canSend(boolean showToast) {
        return EventBus.getService(CloudShopService.class) != null;
    }
}
