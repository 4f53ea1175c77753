/*
 * Builds two lookup tables once, when the class loads: one from a (service, command) key to the
 * event class that decodes it, filled by reading the protocol annotation on each class in EVENTS,
 * and one from event class to the handler that processes it. ProviderRegistry calls create to
 * instantiate an event for an incoming header and handlerFor to pick its handler; an event class
 * with no handler is answered there with the event itself. Several handler instances serve more
 * than one event class, so any state they keep is shared across those classes.
 */
package core;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.event.ResponseType;
import event.Event;
import event.ProtocolCommand;
import event.ResponseCodes;
import handler.EventHandler;
import header.EventHeader;
import protocol.CommandKey;
import protocol.EventId;
import response.ResponseEvent;

/**
 * Which event class decodes each (service, command), read from the tag on each listed class, and
 * which handler takes each event class.
 */
public final class EventRegistry {
    /**
     * Every listed class must be an Event with a no-argument constructor and carry one of the four
     * annotations keysOf reads; when two classes claim the same key, the one listed later wins
     * because its put overwrites the earlier entry.
     */
    private static final Class<?>[] EVENTS = {
            app.protocol.AccountResponse.class,
            app.protocol.AckResponse.class,
            app.protocol.ConditionalItemResponse.class,
            app.protocol.CountedItemsResponse.class,
            app.protocol.DetailResponse.class,
            app.protocol.EmptyResponse.class,
            app.protocol.FlagResponse.class,
            app.protocol.HeartbeatResponse.class,
            app.protocol.IdListResponse.class,
            app.protocol.ItemArrayResponse.class,
            app.protocol.ItemListResponse.class,
            app.protocol.ItemNamesResponse.class,
            app.protocol.MessageResponse.class,
            app.protocol.NamedTimestampResponse.class,
            app.protocol.ProfileItemResponse.class,
            app.protocol.RecordListResponse.class,
            app.protocol.SettingsResponse.class,
            app.protocol.SingleItemResponse.class,
            app.protocol.StringSetResponse.class,
            app.protocol.StubResponse.class,
            app.protocol.TaggedItemsResponse.class,
            app.protocol.TimedItemsResponse.class,
            app.protocol.TimestampResponse.class,
            app.protocol.message.EmptyAckResponse.class,
            app.protocol.message.EmptyControl.class,
            app.protocol.message.EmptyDeleteResponse.class,
            app.protocol.message.EmptyPingResponse.class,
            app.protocol.message.EmptyReply.class,
            app.protocol.message.MessageBatchNotify.class,
            app.protocol.message.MessageDetailNotify.class,
            app.protocol.message.MessageDetailPush.class,
            app.protocol.message.MessageListPush.class,
            app.protocol.message.MessageListResponse.class,
            app.protocol.message.MessageMetaNotify.class,
            app.protocol.message.MessageSingleResponse.class,
            app.protocol.message.MessageSyncResponse.class,
            app.protocol.message.MessageTimeNotify.class,
            app.protocol.message.OfflineMessageListNotify.class,
            app.protocol.message.OfflineMsgBatchPush.class,
            app.protocol.message.RoamMsgBatchPush.class,
            app.protocol.message.RoamMsgQueryResponse.class,
            app.protocol.message.SessionInfoNotify.class,
            app.protocol.message.SessionInfoResponse.class,
            app.protocol.message.SessionListResponse.class,
            app.protocol.message.SessionMessagesNotify.class,
            app.protocol.message.SessionTarget.class,
            app.protocol.message.SingleMessageAck.class,
            app.protocol.message.SingleMessagePush.class,
            app.protocol.message.TalkNotify.class,
            app.protocol.message.TalkNotifyV2.class,
            app.protocol.message.TimestampNotify.class,
            app.protocol.message.TimestampSync.class,
            app.response.AckListResponse.class,
            app.response.ConversationListResponse.class,
            app.response.CountMapResponse.class,
            app.response.ItemListResponse.class,
            app.response.ListResponse.class,
            app.response.SingleItemResponse.class,
            app.response.SortedItemListResponse.class,
            app.response.SyncItemListResponse.class,
            app.response.UnreadMessageResponse.class,
            app.proto.fields.BlobField.class,
            app.proto.fields.EmptyField.class,
            app.proto.fields.ItemListField.class,
            app.proto.fields.LabelField.class,
            app.proto.fields.LogUploadTypeField.class,
            app.proto.fields.LongField.class,
            app.proto.fields.PayloadField.class,
            app.proto.fields.PlainTextField.class,
            app.proto.fields.StringField.class,
            app.proto.fields.TextAndTimeField.class,
            app.proto.fields.Utf8StringField.class,
            app.response.SettingsResponse.class,
            protocol.ContactChangeMessage.class,
            protocol.ContactRemoveMessage.class,
            protocol.FriendMessage.class,
            protocol.ListPushMessage.class,
            protocol.ListResponse.class,
            protocol.ResponseMessage.class,
            protocol.SessionPushMessage.class,
            protocol.SessionQueryMessage.class,
            protocol.SessionRemovedMessage.class,
            protocol.SyncMessage.class,
            protocol.TeamMessage.class,
            events.ChatDeleteEvent.class,
            events.ChatUpdateEvent.class,
            events.CollectAddEvent.class,
            events.CollectDeleteEvent.class,
            events.CollectListEvent.class,
            events.CollectUpdateEvent.class,
            events.PinAddEvent.class,
            events.PinChangeEvent.class,
            events.PinClearEvent.class,
            events.PinClearNotifyEvent.class,
            events.PinUpdateEvent.class,
            events.SessionDeleteEvent.class,
            events.SessionDeleteNotifyEvent.class,
            events.SessionEvent.class,
    };

    /**
     * A plain HashMap filled only in the static block below and only read afterwards by create.
     */
    private static final Map<CommandKey, Class<?>> EVENT_CLASSES = new HashMap<>();
    /**
     * Concurrent because register is public and can replace a handler while packets are being
     * dispatched. Both maps must be declared above the static block, since static initialisers run
     * in text order and register would otherwise hit a null map.
     */
    private static final Map<Class<?>, EventHandler> HANDLERS = new ConcurrentHashMap<>();

    static {
        // Each key from the annotation maps to this class, so one class may answer several
        // commands.
        for (Class<?> type : EVENTS) {
            for (CommandKey key : keysOf(type)) {
                EVENT_CLASSES.put(key, type);
            }
        }
        // Created up front because each instance is registered for several event classes below:
        // the delete handler for five, the receipt handler for three.
        EventHandler delete = new message.handler.DeleteMsgSelfHandler();
        EventHandler receipt = new message.handler.SendReceiptHandler();
        register(app.protocol.message.MessageBatchNotify.class, new message.handler.CloudMsgHistoryHandler());
        register(app.protocol.message.SingleMessagePush.class, new message.handler.MessageSendAckHandler());
        // Both talk notify versions go to one handler instance.
        EventHandler talk = new message.handler.TalkNotifyHandler();
        register(app.protocol.message.TalkNotify.class, talk);
        register(app.protocol.message.TalkNotifyV2.class, talk);
        register(app.protocol.message.TimestampSync.class, delete);
        register(app.protocol.message.TimestampNotify.class, delete);
        register(app.protocol.message.MessageListResponse.class, delete);
        register(app.protocol.message.MessageDetailNotify.class, delete);
        register(app.response.SyncItemListResponse.class, delete);
        register(app.protocol.message.MessageTimeNotify.class, receipt);
        register(app.protocol.message.MessageMetaNotify.class, receipt);
        register(app.protocol.message.SessionListResponse.class, receipt);
        register(app.response.UnreadMessageResponse.class, new app.sync.handler.OfflineMessageHandler());
        register(app.protocol.RecordListResponse.class, new message.handler.SystemNotifyHandler());
        register(app.response.ConversationListResponse.class, new app.sync.handler.StickTopSyncHandler());
        register(app.response.AckListResponse.class, new app.sync.handler.RoamMsgHasMoreHandler());
        // One roaming handler takes both the sync response and the detail push.
        EventHandler roaming = new message.handler.RoamingSyncHandler();
        register(app.protocol.message.MessageSyncResponse.class, roaming);
        register(app.protocol.message.MessageDetailPush.class, roaming);
        register(app.protocol.message.RoamMsgBatchPush.class, new message.handler.MsgConvertHandler());
        register(app.protocol.message.OfflineMessageListNotify.class, new message.handler.MsgQueryHandler());
        // One local sync handler takes the single ack and the item list response.
        EventHandler records = new message.handler.LocalMessageSyncHandler();
        register(app.protocol.message.SingleMessageAck.class, records);
        register(app.response.ItemListResponse.class, records);
        register(app.response.ListResponse.class, new app.sync.ChatListSync());
        register(protocol.ResponseMessage.class, new app.sync3.ContactListHandler());
        // A single data sync handler serves all eight classes in the list that follows.
        EventHandler dataSync = new app.sync3.DataSyncHandler();
        // The list is typed to Event subclasses, so a class that is not an Event fails to compile
        // here rather than at dispatch.
        for (Class<? extends Event> type : java.util.Arrays.asList(app.response.SettingsResponse.class, protocol.ListPushMessage.class,
                app.response.SingleItemResponse.class, protocol.ContactChangeMessage.class, protocol.ContactRemoveMessage.class,
                protocol.SessionPushMessage.class, protocol.SessionQueryMessage.class, protocol.SessionRemovedMessage.class)) {
            register(type, dataSync);
        }
        // Four classes share this friend update handler.
        EventHandler friendUpdate = new app.sync3.FriendUpdateHandler();
        register(protocol.SyncMessage.class, friendUpdate);
        register(protocol.TeamMessage.class, friendUpdate);
        register(protocol.FriendMessage.class, friendUpdate);
        register(protocol.ListResponse.class, friendUpdate);
        // Seven pin and chat events share one handler, as do the four collect events and the three
        // session events below.
        EventHandler pins = new app.dispatch.ChatMessageHandler();
        for (Class<? extends Event> type : java.util.Arrays.asList(events.PinAddEvent.class, events.PinUpdateEvent.class,
                events.PinClearEvent.class, events.PinChangeEvent.class, events.ChatDeleteEvent.class, events.ChatUpdateEvent.class,
                events.PinClearNotifyEvent.class)) {
            register(type, pins);
        }
        EventHandler collects = new app.dispatch.CollectHandler();
        for (Class<? extends Event> type : java.util.Arrays.asList(events.CollectAddEvent.class, events.CollectDeleteEvent.class,
                events.CollectUpdateEvent.class, events.CollectListEvent.class)) {
            register(type, collects);
        }
        EventHandler sessions = new app.dispatch.SessionHandler();
        register(events.SessionEvent.class, sessions);
        register(events.SessionDeleteEvent.class, sessions);
        register(events.SessionDeleteNotifyEvent.class, sessions);
    }

    /**
     * No instances; everything is static.
     */
    private EventRegistry() {
    }

    /**
     * The tag's service and commands; a "#n" suffix on a command is not part of the key.
     */
    static List<CommandKey> keysOf(Class<?> type) {
        int service;
        String[] commands;
        // Annotations are tried in a fixed order, so a class carrying more than one is keyed by
        // the first found here.
        if (type.isAnnotationPresent(ProtocolCommand.class)) {
            service = type.getAnnotation(ProtocolCommand.class).service();
            commands = type.getAnnotation(ProtocolCommand.class).command();
        } else if (type.isAnnotationPresent(ResponseCodes.class)) {
            service = type.getAnnotation(ResponseCodes.class).kind();
            commands = type.getAnnotation(ResponseCodes.class).codes();
        } else if (type.isAnnotationPresent(ResponseType.class)) {
            service = type.getAnnotation(ResponseType.class).module();
            commands = type.getAnnotation(ResponseType.class).commands();
        } else {
            // Reached for any class lacking the first three; a class without EventId then throws
            // NullPointerException, and inside the static block that stops this class from
            // loading.
            service = type.getAnnotation(EventId.class).group();
            commands = new String[]{type.getAnnotation(EventId.class).id()};
        }
        List<CommandKey> keys = new ArrayList<>(commands.length);
        for (String command : commands) {
            // For service 3 and command "12#2" the key is (3, 12); the service is narrowed to a
            // byte, so 300 becomes 44, and a command such as "200" is outside byte range and makes
            // parseByte throw.
            keys.add(new CommandKey((byte) service, Byte.parseByte(command.split("#")[0])));
        }
        return keys;
    }

    /**
     * A packet with no registered class gives a ResponseEvent, which still answers its request.
     */
    static Event create(EventHeader header) {
        // The class is chosen by the header's service and command only; id and code play no part.
        Class<?> type = EVENT_CLASSES.get(new CommandKey(header.getServiceId(), header.getCommandId()));
        if (type != null) {
            try {
                // A fresh instance per packet, so event objects are never shared between packets.
                return (Event) type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                // A constructor that throws or cannot be reached is logged, and the packet then
                // falls through to a ResponseEvent.
                Log.e("EventRegistry", "cannot create " + type, e);
            }
        }
        // Reached for unknown keys and failed construction alike, so create never returns null.
        return new ResponseEvent();
    }

    static EventHandler handlerFor(Event event) {
        // Matches the exact runtime class, so a subclass of a registered event gets no handler;
        // null means none, which ProviderRegistry answers directly.
        return HANDLERS.get(event.getClass());
    }

    /**
     * The handler that takes every event of this class.
     */
    public static void register(Class<? extends Event> type, EventHandler handler) {
        // Replaces any handler already set for the class; a null handler makes the concurrent map
        // throw NullPointerException.
        HANDLERS.put(type, handler);
    }
}
