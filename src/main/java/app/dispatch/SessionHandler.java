/*
 * Handles session events by switching on the event's type byte. Each case saves, updates or
 * deletes the session through MessageRepository, then passes the event's time to updateMaxId so
 * that AppState's max id can only move forward. Codes 12 to 14 answer the requester with
 * EventHandler.respond, while 112 to 114 do the same storage and then notify NetworkHub listeners.
 * Invalid events get a null response, and unknown types get none.
 */
package app.dispatch;

import events.SessionDeleteEvent;
import events.SessionDeleteNotifyEvent;
import events.SessionEvent;

import im.message.SessionInfo;
import im.message.MessageRepository;

import query.SessionQuery;

import core.AppState;
import core.ProviderRegistry;

import handler.EventHandler;
import event.Event;

import hub.NetworkHub;

/**
 * 会话事件处理器
 */
public final class SessionHandler
        extends EventHandler
{

    /**
     * 如有必要则更新 MaxId
     */
    private static void updateMaxId(long id)
    {
        // Only a larger value replaces the stored one. With max 500, an id of 400 leaves 500,
        // while 600 sets 600; an equal value is ignored.
        if (id > AppState.getMaxId())
        {
            AppState.setMaxId(id);
        }
    }

    @Override
    public void handle(Event event)
    {
        // 1.检测
        boolean isValid = event.isValid();
        if (!isValid)
        {
            EventHandler.respond(event, null);
            return;
        }

        byte eventType = event.getEventType();
        switch (eventType)
        {
            // 新建会话事件
            case 12:
            {
                // 解析事件
                SessionEvent addSessionEvent = (SessionEvent) event;
                SessionInfo sessionInfo = addSessionEvent.getSession();

                // 存储
                MessageRepository.saveSession(sessionInfo);
                // The session's update time is what advances the max id, here and in every other
                // case.
                updateMaxId(sessionInfo.getUpdateTime());

                // 回调客户端
                EventHandler.respond(addSessionEvent, sessionInfo);
            }
            break;

            // 删除会话事件
            case 13:
            {
                // 解析事件
                SessionDeleteEvent deleteSessionEvent = (SessionDeleteEvent) event;
                long updateTime = deleteSessionEvent.getTime();

                // 存储
                SessionQuery sessionQueryInfo = (SessionQuery) ProviderRegistry.getInstance().query(deleteSessionEvent);
                // The session id comes from the provider query, while the max id uses the event's
                // own time.
                MessageRepository.deleteSession(sessionQueryInfo.getSessionId());
                updateMaxId(updateTime);

                // 回调客户端
                EventHandler.respond(deleteSessionEvent, null);
            }
            break;

            // 更新会话
            case 14:
            {
                // 解析
                SessionEvent updateSessionEvent = (SessionEvent) event;
                // Only the id, type, ext and update time are written; the rest of the session is
                // not passed to the repository.
                SessionInfo sessionInfo = updateSessionEvent.getSession();

                // 存储
                MessageRepository.updateSession(sessionInfo.getSessionId(),
                                                sessionInfo.getSessionType(),
                                                sessionInfo.getExt(),
                                                sessionInfo.getUpdateTime());
                updateMaxId(sessionInfo.getUpdateTime());

                // 回调客户端
                EventHandler.respond(updateSessionEvent, sessionInfo);
            }
            break;

            // 新建会话并通知
            case 112:
            {
                // 解析
                SessionInfo sessionInfo = ((SessionEvent) event).getSession();

                // 存储
                MessageRepository.saveSession(sessionInfo);
                updateMaxId(sessionInfo.getUpdateTime());

                // 回调客户端
                NetworkHub.onSessionAdded(sessionInfo);
            }
            break;

            // 删除会话并通知
            case 113:
            {
                // 解析事件
                SessionDeleteNotifyEvent deleteSessionEvent = (SessionDeleteNotifyEvent) event;
                long updateTime = deleteSessionEvent.getTime();
                // Unlike case 13, the session comes straight from the event, with no provider
                // query.
                SessionInfo sessionInfo = deleteSessionEvent.getSession();

                // 存储
                MessageRepository.deleteSession(sessionInfo.getSessionId());
                updateMaxId(updateTime);

                // 回调客户端
                NetworkHub.onSessionDeleted(sessionInfo);
            }
            break;

            // 更新会话并通知
            case 114:
            {
                // 解析
                SessionInfo sessionInfo = ((SessionEvent) event).getSession();

                // 存储
                MessageRepository.updateSession(sessionInfo.getSessionId(),
                                                sessionInfo.getSessionType(),
                                                sessionInfo.getExt(),
                                                sessionInfo.getUpdateTime());
                updateMaxId(sessionInfo.getUpdateTime());

                // 回调客户端
                NetworkHub.onSessionUpdated(sessionInfo);
            }
            break;

            // Other types are ignored with no storage and no response.
            default:
                break;
        }
    }

}
