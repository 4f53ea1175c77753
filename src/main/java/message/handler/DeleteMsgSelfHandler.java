/*
 * Applies server-side deletions of the user's own messages to local storage and moves the stored
 * delete-sync time forward. handleResponse dispatches on the event type. Timestamp events store
 * the time and complete. A single detail notify deletes one message, item lists go through
 * handleDeleteList, and message lists are converted and saved. Each deletion record is rebuilt
 * into a minimal message by toMessage, then removed from the repository along with its files and
 * announced through NetworkHub.
 */
package message.handler;

import com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import app.protocol.message.MessageDetailNotify;
import app.protocol.message.MessageListResponse;
import app.protocol.message.TimestampNotify;
import app.protocol.message.TimestampSync;
import app.response.SyncItemListResponse;
import core.AppState;
import event.Event;
import handler.EventHandler;
import hub.NetworkHub;
import im.message.MessageHelper;
import im.message.MessageImpl;
import im.message.MessageRepository;
import im.message.RecentContactImpl;
import log.Logger;
import message.api.MessageBuilder;
import model.session.SessionRecord;
import data.DataRow;
import util.CollectionUtils;

public final class DeleteMsgSelfHandler extends EventHandler {

    /**
     * Orders records by update time, with null ranked below any non-null record, so a null never
     * wins the maximum search below.
     */
    private static int compareByTime(SessionRecord l1, SessionRecord l2) {
        if (l1 == null && l2 == null)
            return 0;
        if (l1 == null)
            return -1;
        if (l2 == null)
            return 1;
        return Long.compare(l1.getUpdateTime(), l2.getUpdateTime());
    }

    private void handleDeleteList(SyncItemListResponse rsp) {
        List<DataRow> array = rsp.getItems();
        List<SessionRecord> sessions = CollectionUtils.convertFiltered(array,
                true, SessionRecord::new);
        Comparator<SessionRecord> comparator = (l1, l2) -> {
            return compareByTime(l1, l2);
        };
        boolean hasMaxi = false;
        int maxi = -1;
        SessionRecord maxg = null;
        // Linear scan for the latest record. maxi moves only on a strictly later time, so ties
        // keep the earliest index; for times 5, 9, 9 the index is 1.
        if (!CollectionUtils.isEmpty(sessions)) {
            hasMaxi = true;
            maxi = 0;
            Iterator<SessionRecord> iterator = sessions.iterator();
            maxg = iterator.next();
            int index = 1;
            for (; iterator.hasNext(); ++index) {
                SessionRecord t2 = iterator.next();
                if (comparator.compare(maxg, t2) < 0) {
                    maxi = index;
                    maxg = t2;
                }
            }
        }
        // Only the latest update time is stored as the delete-sync time, and only when the list
        // produced at least one record.
        if (hasMaxi && maxi >= 0 && maxi < sessions.size()) {
            SessionRecord last = sessions.get(maxi);
            SessionRecord sessionRecord = last;
            if (sessionRecord != null) {
                AppState.setDeleteSyncTime(sessionRecord.getUpdateTime());
            }
        }
        // Deletion walks the raw rows rather than the converted list, and each row is rebuilt and
        // handled on its own.
        for (DataRow data : array) {
            SessionRecord deletion = new SessionRecord(data);
            deleteLocalMsgAndNotify(deletion);
        }
    }

    private void deleteLocalMsgAndNotify(SessionRecord deletion) {
        MessageImpl message = toMessage(deletion);
        // A record missing the peer, session type or text yields no message, and listeners still
        // get a null deletion notification.
        if (message == null) {
            Logger.logTagged("DeleteMsgSelfResponseHandler", "deleteLocalMsgAndNotify with empty message");
            NetworkHub.notifyMessageDeleted(null);
            return;
        }
        // The repository row and the attached files are removed before listeners are told.
        MessageRepository.deleteMessage(message);
        MessageHelper.deleteFiles(message);

        NetworkHub.notifyMessageDeleted(message);
    }

    private MessageImpl toMessage(SessionRecord record) {
        if (record == null) {
            return null;
        }
        String sessionId = record.getPeerAccount();
        SessionTypeEnum sessionType = record.getSessionType();
        // The record's text field carries the message uuid and its to-account becomes the sender;
        // peer, type and uuid are all required.
        String uuid = record.getText();
        if (sessionId == null || sessionType == null || uuid == null) {
            return null;
        }
        MessageImpl message = (MessageImpl) MessageBuilder.createMessageAt(sessionId, sessionType, record.getCreateTime());
        message.setUuid(uuid);
        message.setFromAccount(record.getToAccount());
        // The sender-name field holds the server time as a decimal string. If parsing fails, the
        // message keeps its default server time and is still returned.
        try {
            long serverTime = Long.parseLong(record.getSenderName());
            message.setServerTime(serverTime);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return message;
    }

    @Override
    public final void handleResponse(Event evt) {
        if (!evt.isSuccess()) {
            EventHandler.complete(evt, null);
            return;
        }

        // TimestampSync is tested before TimestampNotify. Both branches store the timestamp and
        // complete with it.
        if (evt instanceof TimestampSync) {
            TimestampNotify rsp = (TimestampSync) evt;
            long lstime = rsp.getTimestamp();
            AppState.setDeleteSyncTime(lstime);
            EventHandler.complete(rsp, lstime);
        } else if (evt instanceof MessageListResponse) {
            List<DataRow> array = ((MessageListResponse) evt).getMessages();
            // A null or empty list notifies an empty message list and leaves the sync time
            // unchanged.
            if (CollectionUtils.isEmpty(array)) {
                NetworkHub.notifyMessages(new ArrayList<MessageImpl>(0));
                return;
            }
            List<SessionRecord> messages = CollectionUtils.convert(array, SessionRecord::new);
            SessionRecord m0 = messages.get(0);
            // The sync time comes from the first record, not from the latest one.
            AppState.setDeleteSyncTime(m0.getUpdateTime());

            List<MessageImpl> r0 = null;
            if (CollectionUtils.isEmpty(messages)) {
                r0 = new ArrayList<MessageImpl>(0);
            } else {
                SessionRecord m00 = messages.get(0);
                RecentContactImpl rc = MessageRepository.getRecentContact(m00.getPeerAccount(),
                        m00.getSessionType());
                // Messages are converted and saved only when the first record's session has a
                // recent contact; otherwise listeners get an empty list.
                if (rc == null) {
                    r0 = new ArrayList<MessageImpl>(0);
                } else {
                    r0 = CollectionUtils.convert(messages, this::toMessage);
                    MessageHelper.saveMessages(r0, false);
                }
            }
            NetworkHub.notifyMessages(r0);
        } else if (evt instanceof TimestampNotify) {
            TimestampNotify rsp = (TimestampNotify) evt;
            long lstime = rsp.getTimestamp();
            AppState.setDeleteSyncTime(lstime);
            EventHandler.complete(rsp, lstime);
        } else if (evt instanceof MessageDetailNotify) {
            MessageDetailNotify rsp = (MessageDetailNotify) evt;
            SessionRecord deletion = new SessionRecord(rsp.getMessage());
            AppState.setDeleteSyncTime(deletion.getUpdateTime());

            deleteLocalMsgAndNotify(deletion);
        } else if (evt instanceof SyncItemListResponse) {
            SyncItemListResponse rsp = (SyncItemListResponse) evt;
            handleDeleteList(rsp);
        }
    }
}
