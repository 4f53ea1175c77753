/*
 * Routes events by their numeric type. For some types it reports a result back through
 * dispatchResult; for others it forwards messages to NetworkHub.send. Each case casts the event to
 * the request class expected for that type number, so an event whose type and class disagree fails
 * with a ClassCastException. Types not listed fall through the switch and are ignored.
 */
package app.message;

import java.util.ArrayList;
import java.util.List;

import app.base.BaseMessage;
import core.ProviderRegistry;
import event.Event;
import app.factory.SessionMessageFactory;
import handler.EventHandler;
import hub.NetworkHub;
import app.request.ChatMessageRequest;
import app.request.FilterMessageRequest;
import app.request.GiftMessageRequest;
import app.request.MessageRequest;
import app.request.MessageSendRequest;
import app.request.MessageSyncSendRequest;
import app.session.SessionMessage;

public final class MessageDispatcher extends EventHandler
{
    @Override
    public final void handle(Event event)
    {
        switch (event.getType())
        {
            case 1:
                ChatMessageRequest sendRequest = (ChatMessageRequest) event;
                // On success, a SessionMessage is created by the provider registered for this
                // request and filled with the request's content. On failure, the result is
                // dispatched as null.
                if (sendRequest.isSuccess()) {
                    SessionMessage message = ((SessionMessageFactory) ProviderRegistry.getInstance().getProvider(sendRequest)).createMessage();
                    message.setContent(sendRequest.getContent());
                    dispatchResult(sendRequest, message);
                } else {
                    dispatchResult(sendRequest, null);
                }
                break;
            case 2:
                MessageSendRequest serialCallSend = (MessageSendRequest) event;
                List<BaseMessage> msgs = new ArrayList<>(1);
                // The single message is wrapped in a one-element list because NetworkHub.send
                // takes a list.
                msgs.add(new SessionMessage(serialCallSend.getMessage()));
                NetworkHub.send(msgs);
                break;
            case 3:
            case 4:
                MessageSyncSendRequest bulkSend = (MessageSyncSendRequest) event;
                dispatchResult(bulkSend, bulkSend.getResult());
                break;
            case 5:
                EventHandler.dispatchResult((MessageRequest) event, null);
                break;
            case 6:
            case 7:
                GiftMessageRequest giftSend = (GiftMessageRequest) event;
                dispatchResult(giftSend, giftSend.getResult());
                break;
            case 9:
                NetworkHub.send(((FilterMessageRequest) event).getMessages());
                break;
        }
    }
}
