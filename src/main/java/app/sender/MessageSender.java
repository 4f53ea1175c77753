package app.sender;

import com.qiyukf.unicorn.CustomerServiceSdk;

import app.message2.CardAttachment;
import app.news.PushMessage;
import core.EventBus;
import message.api.MessageBuilder;
import message.attachment.BaseAttachment;
import model.session.IMessage;
import service.Call;
import service.CloudShopService;
import shopcard.ShopCardAttachment;

/** Hands the chat's messages and requests to the sender (CloudShopService) for the session on screen. */
public final class MessageSender {

    private MessageSender() {
    }

    /** The session of the chat screen (keyed by the app key). */
    public static String getCurrentSessionId() {
        return CustomerServiceSdk.getAppKey();
    }

    public static void send(IMessage message) {
        EventBus.getService(CloudShopService.class).sendMessage(message, false);
    }

    /** Whether a message can go out now: the message service is there. */
    public static boolean canSend(boolean showToast) {
        return EventBus.getService(CloudShopService.class) != null;
    }

    /** Sends a request of the session, kept out of its messages; its call hears the code of the link's ack (on the main thread). */
    public static Call<Void> sendRequest(BaseAttachment request, String sessionId) {
        return ((com.qiyukf.unicorn.LocalMessageService) EventBus.getService(CloudShopService.class)).sendRequest(
                MessageBuilder.createCustomMessage(sessionId, com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum.Ysf, null, request));
    }

    /** Sends the product as a card of the session on screen. */
    public static void sendMessageToCurrentSession(PushMessage product) {
        ShopCardAttachment card = new ShopCardAttachment();
        card.copyFrom(product, false);
        send(MessageBuilder.createCustomMessage(getCurrentSessionId(), com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum.Ysf, null, card));
    }

    /** Sends a card of the session: its params, whether the user sent it, whether its action hides, its action's text and colour, intent and card. */
    public static void sendCustomMessage(String sessionId, String params, int sendByUser, int hideAction, String actionText,
                                         String actionTextColor, String intent, String cardJson) {
        CardAttachment card = new CardAttachment();
        card.setParams(params);
        card.setSendByUser(sendByUser);
        card.setHideAction(hideAction);
        card.setActionText(actionText);
        card.setActionTextColor(actionTextColor);
        card.setIntent(intent);
        card.setCardJson(cardJson);
        send(MessageBuilder.createCustomMessage(sessionId, com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum.Ysf, null, card));
    }
}
