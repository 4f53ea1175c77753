/*
 * Handles pin events: it checks validity, switches on the event's type byte, and casts the event
 * to the class that type carries. Some cases first read a query object from ProviderRegistry. Each
 * case then writes the pins to local storage through MessageRepository (or, for a change, raw
 * SQL). Cases 15, 16, 17 and 21 answer the requester through EventHandler.respond, while the
 * paired codes 18/115, 19/116 and 20/117 push the pin to NetworkHub listeners instead. In every
 * case the storage step runs before the callback.
 */
package app.dispatch;

import android.text.TextUtils;

import events.ChatDeleteEvent;
import events.ChatUpdateEvent;
import events.PinAddEvent;
import events.PinChangeEvent;
import events.PinClearEvent;
import events.PinClearNotifyEvent;
import events.PinUpdateEvent;

import java.util.ArrayList;
import java.util.List;

import app.database.AppDatabase;

import message.MessagePin;
import im.message.MessageRepository;
import message.PinChangeResult;
import message.PinInfo;
import message.SessionUtils;

import query.PinAddQuery;
import query.PinChangeQuery;
import query.PinQuery;
import query.PinSessionQuery;

import model.session.SessionHeader;

import hub.NetworkHub;

import core.AppContext;
import core.ProviderRegistry;

import handler.EventHandler;
import event.Event;

/**
 * 聊天信息事件处理器
 */
public final class ChatMessageHandler
        extends EventHandler
{
    /**
     * A type not listed in the switch stores nothing and sends no response.
     */
    @Override
    public void handle(Event event)
    {
        // 1.检测
        boolean isValid = event.isValid();
        // An invalid event is answered with null and returns before any cast, so the caller still
        // gets a reply.
        if (!isValid)
        {
            EventHandler.respond(event, null);
            return;
        }

        // Each case casts the event to a concrete class, so the type byte must match that class or
        // the cast throws ClassCastException.
        byte eventType = event.getEventType();
        switch (eventType)
        {
            // 添加pin
            case 15:
            {
                // 解析
                PinAddEvent addPinEvent = (PinAddEvent) event;
                // The event time goes into the new PinInfo twice, so a fresh pin starts with equal
                // timestamps: time 1000 gives 1000 and 1000. The current account is recorded
                // alongside it.
                long updateTime = addPinEvent.getTime();
                PinAddQuery pinAddQuery = (PinAddQuery) ProviderRegistry.getInstance().query(addPinEvent);
                MessagePin messagePin = new MessagePin(pinAddQuery.getTarget(),
                                                       new PinInfo(AppContext.getAccount(),
                                                                   pinAddQuery.getExt(),
                                                                   updateTime,
                                                                   updateTime));

                // 存储
                List<MessagePin> pinMessages = new ArrayList<>(1);
                // savePins takes a list, so the single pin is wrapped in a one-element list.
                pinMessages.add(messagePin);
                MessageRepository.savePins(pinMessages);

                // 回调客户端
                EventHandler.respond(addPinEvent, updateTime);
            }
            break;

            // 更新pin
            case 16:
            {
                // 解析
                PinUpdateEvent updatePinEvent = (PinUpdateEvent) event;
                long updateTime = updatePinEvent.getTime();

                // The session and ext come from the provider query, not the event. The stored row
                // is keyed by session type plus the id that SessionUtils derives from the header.
                PinQuery messagePinQuery = (PinQuery) ProviderRegistry.getInstance().query(updatePinEvent);
                SessionHeader sessionHeader = messagePinQuery.getSession();
                String pinExt = messagePinQuery.getExt();


                // 存储
                MessageRepository.updatePin(sessionHeader.getSessionType(),
                                            SessionUtils.getSessionId(sessionHeader),
                                            pinExt,
                                            updateTime);

                // 回调客户端
                EventHandler.respond(updatePinEvent, updateTime);
            }
            break;

            // 移除所有pin
            case 17:
            {
                // 解析
                PinClearEvent removeAllPinEvent = (PinClearEvent) event;

                PinSessionQuery pinSessionQuery = (PinSessionQuery) ProviderRegistry.getInstance().query(removeAllPinEvent);
                SessionHeader sessionHeader = pinSessionQuery.getSession();

                // 存储、回调客户端
                MessageRepository.deletePins(sessionHeader.getSessionType(),
                                             SessionUtils.getSessionId(sessionHeader));
                // The clear returns the event's own payload rather than a timestamp.
                EventHandler.respond(removeAllPinEvent, removeAllPinEvent.getPayload());
            }
            break;

            // pin 发生变化
            case 21:
            {
                // 解析
                PinChangeEvent changePinEvent = (PinChangeEvent) event;
                long updateTime = changePinEvent.getTime();
                // When isAddPin is false nothing is written, and the pins are only reported back.
                boolean isAddPin = changePinEvent.isAddPin();
                ArrayList<MessagePin> dbPinMessages = changePinEvent.getPins();

                PinChangeQuery pinUpdateQuery = (PinChangeQuery) ProviderRegistry.getInstance().query(changePinEvent);
                if (isAddPin)
                {
                    String sessionId = pinUpdateQuery.getSessionId();
                    // With a null or empty session id the delete is skipped, and the pins are
                    // saved without first removing that session's existing rows.
                    if (!TextUtils.isEmpty(sessionId))
                    {
                        // 清除该会话的所有 pin 消息
                        String clearSql = String.format(
                                "DELETE FROM msg_pin WHERE session_id='%s'",
                                sessionId.replace("'", "''"));
                        // Single quotes are doubled so the id stays inside the SQL literal: a'b
                        // becomes 'a''b'. The delete must run before savePins; in the reverse
                        // order it would wipe the pins just saved.
                        AppDatabase.getInstance().getDatabase().execSql(clearSql);
                    }

                    // 更新所有pin 消息
                    MessageRepository.savePins(dbPinMessages);
                }
                // 回调客户端
                EventHandler.respond(changePinEvent, new PinChangeResult(updateTime,
                                                                         isAddPin,
                                                                         dbPinMessages));
            }
            break;

            // 存储pin并通知
            case 18:
            // Codes 18 and 115 share this body. They reply to no requester and instead notify
            // NetworkHub with the pin that was saved.
            case 115:
            {
                // 解析参数
                ChatDeleteEvent deleteEvent = (ChatDeleteEvent) event;

                // 本地数据库存储
                MessagePin messagePin = new MessagePin(deleteEvent.getTarget(), deleteEvent.getPin());
                List<MessagePin> pinMessages = new ArrayList<>(1);
                pinMessages.add(messagePin);
                MessageRepository.savePins(pinMessages);

                // 回调客户端
                NetworkHub.onPinAdded(messagePin);
            }
            break;

            // 更新pin并通知
            case 19:
            case 116:
            {
                // 1.解析参数
                ChatUpdateEvent updateEvent = (ChatUpdateEvent) event;

                // 2.本地数据库更新操作
                MessagePin messagePin = new MessagePin(updateEvent.getTarget(), updateEvent.getPin());
                SessionHeader sessionHeader = messagePin.getSession();
                PinInfo pinInfo = messagePin.getPin();
                // If either the session or the pin is null, the update is skipped, but listeners
                // are still notified below.
                if (sessionHeader != null && pinInfo != null)
                {
                    MessageRepository.updatePin(sessionHeader.getSessionType(),
                                                SessionUtils.getSessionId(sessionHeader),
                                                pinInfo.getExt(),
                                                pinInfo.getUpdateTime());
                }

                // 回调客户端
                NetworkHub.onPinUpdated(messagePin);

            }
            break;

            // 移除会话下所有pin并通知
            case 20:
            case 117:
            {
                // 解析参数
                PinClearNotifyEvent clearPinEvent = (PinClearNotifyEvent) event;

                // 本地数据库删除操作
                MessagePin messagePin = new MessagePin(clearPinEvent.getTarget(), clearPinEvent.getPin());
                SessionHeader sessionHeader = messagePin.getSession();
                // A null session skips the delete, yet onPinsCleared is still called with the same
                // pin.
                if (sessionHeader != null)
                {
                    MessageRepository.deletePins(sessionHeader.getSessionType(),
                                                 SessionUtils.getSessionId(sessionHeader));
                }

                // 回调客户端
                NetworkHub.onPinsCleared(messagePin);
            }
            break;
        }
    }
}
