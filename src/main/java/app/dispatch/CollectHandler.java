/*
 * Handles collect events by checking the event's class in turn: add, delete, update and list. Each
 * branch writes to local collect storage and then answers the requester with EventHandler.respond.
 * Invalid events get a null response, and an event of any other class gets no response. Update
 * builds its SQL statement by hand. List saves only when the provider query allows it, and returns
 * the records paired with the event's cursor.
 */
package app.dispatch;

import android.util.Pair;

import events.CollectAddEvent;
import events.CollectDeleteEvent;
import events.CollectListEvent;
import events.CollectUpdateEvent;

import im.message.MessageRecord;
import im.message.MessageRepository;
import im.message.SessionSnapshot;

import java.util.ArrayList;
import java.util.List;

import app.database.AppDatabase;

import query.CollectListQuery;
import query.CollectQuery;

import core.ProviderRegistry;

import handler.EventHandler;
import event.Event;

import database.SqlUtils;

/**
 * 收藏事件处理器
 */
public final class CollectHandler
        extends EventHandler
{

    /**
     * 删除收藏
     */
    private static void removeCollects(CollectDeleteEvent deleteEvent)
    {
        // The ids come from the provider query, not the event. Only the first value of each pair
        // is kept: [(7,3),(9,4)] deletes 7 and 9.
        CollectListQuery collectListQuery = (CollectListQuery) ProviderRegistry.getInstance().query(deleteEvent);
        List<Pair<Long, Long>> collectIdList = collectListQuery.getCollectIds();
        // A null or empty id list skips the delete, but the payload is still sent back below.
        if (collectIdList != null && !collectIdList.isEmpty())
        {
            // 只取每一对中的第一个值
            ArrayList<Long> collectIds = new ArrayList<>(collectIdList.size());
            for (Pair<Long, Long> pair : collectIdList)
            {
                collectIds.add(pair.first);
            }
            MessageRepository.deleteCollects(collectIds);
        }

        // 回调给客户端
        EventHandler.respond(deleteEvent, deleteEvent.getPayload());
    }

    @Override
    public void handle(Event event)
    {
        // 验证
        if (!event.isValid())
        {
            EventHandler.respond(event, null);
            return;
        }

        if (event instanceof CollectAddEvent)
        {
            CollectAddEvent collectAddEvent = (CollectAddEvent) event;

            // 存储
            MessageRecord messageRecord = collectAddEvent.getRecord();
            // saveCollects takes a list, so the single record is wrapped in a one-element list.
            ArrayList<MessageRecord> messageRecords = new ArrayList<>(1);
            messageRecords.add(messageRecord);
            MessageRepository.saveCollects(messageRecords);

            // 回调客户端
            EventHandler.respond(collectAddEvent, messageRecord);
        }
        else if (event instanceof CollectDeleteEvent)
        {
            CollectDeleteEvent deleteEvent = (CollectDeleteEvent) event;
            removeCollects(deleteEvent);
        }
        else if (event instanceof CollectUpdateEvent)
        {
            CollectUpdateEvent updateEvent = (CollectUpdateEvent) event;
            // 存储
            MessageRecord messageRecord = updateEvent.getRecord();
            // A null record runs no SQL, but the response below still sends that null back.
            if (messageRecord != null)
            {
                int messageType = messageRecord.getType();
                // The text fields go through SqlUtils.escape, while the numeric fields are
                // concatenated as they are; every value is written inside quotes.
                String messageData = SqlUtils.escape(messageRecord.getData());
                String messageExt = SqlUtils.escape(messageRecord.getExt());

                String uniqueId = SqlUtils.escape(messageRecord.getUniqueId());
                long createTime = messageRecord.getCreateTime();
                // The send time is stored in the updateTime column.
                long updateTime = messageRecord.getSendTime();
                long messageId = messageRecord.getId();

                String updateSql = "UPDATE collect_info"
                        + " SET "
                        + "type='" + messageType + "', "
                        + "data='" + messageData + "', "
                        + "ext='" + messageExt + "', "
                        + "uniqueId='" + uniqueId + "', "
                        + "createTime='" + createTime + "', "
                        + "updateTime='" + updateTime + "'"
                        + " WHERE id='" + messageId + "'";
                // The row is matched on the record's id, so an id with no matching row changes
                // nothing.
                AppDatabase.getInstance().getDatabase().execSql(updateSql);
            }

            // 回调给客户端
            EventHandler.respond(updateEvent, updateEvent.getRecord());
        }
        else if (event instanceof CollectListEvent)
        {
            CollectListEvent collectListEvent = (CollectListEvent) event;

            // 存储
            ArrayList<MessageRecord> collectRecords = collectListEvent.getRecords();

            CollectQuery collectQuery = (CollectQuery) ProviderRegistry.getInstance().query(collectListEvent);
            // When shouldSave is false the records are only passed back and never stored.
            boolean isSaveTable = collectQuery.shouldSave();
            if (isSaveTable)
            {
                MessageRepository.saveCollects(collectRecords);
            }


            // 回调客户端
            SessionSnapshot collectSnapshot = new SessionSnapshot(collectListEvent.getCursor(), collectRecords);
            // The snapshot pairs the event's cursor with the same record list, whether or not it
            // was saved.
            EventHandler.respond(collectListEvent, collectSnapshot);
        }

    }
}
