/*
 * Turns a successful cloud history response into message objects, stores them, and completes the
 * pending request with that list. Rows are deduplicated and run through the request's filter. When
 * the request asks for status sync, each kept message either takes its locally saved status or, if
 * no local status time exists, is queued as new. After completion, new messages later than the
 * request's since point are written back, and the session's recent contact is rebuilt with an
 * unread delta.
 */
package message.handler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.protocol.message.MessageBatchNotify;
import attachment.FileAttachment;
import core.ProviderRegistry;
import event.Event;
import handler.EventHandler;
import hub.NetworkHub;
import im.message.MessageConverter;
import im.message.MessageCounter;
import im.message.MessageHelper;
import im.message.MessageImpl;
import im.message.MessageRepository;
import im.message.RecentContactImpl;
import log.Logger;
import model.session.IMessage;
import model.session.MessageOption;
import model.session.RecentContact;
import data.DataRow;
import query.HistoryRequest;
import session.MessageFilter;
import util.CollectionUtils;

public final class CloudMsgHistoryHandler extends EventHandler {
    @Override
    public final void handleResponse(Event evt) {
        // A failed response completes with a null result and skips all storage.
        if (!evt.isSuccess()) {
            EventHandler.complete(evt, null);
            return;
        }

        // The original HistoryRequest supplies the filter, the status-sync and unread-count flags,
        // and the since point used below.
        HistoryRequest req = (HistoryRequest) ProviderRegistry.getInstance().findRequest(evt);
        MessageBatchNotify msgBatchRsp = (MessageBatchNotify) evt;
        List<DataRow> rows = msgBatchRsp.getMessages();
        final ArrayList<MessageImpl> result = new ArrayList<MessageImpl>(rows.size());
        final ArrayList<MessageImpl> newbees = new ArrayList<MessageImpl>();

        // 过滤服务器返回的重复的消息
        Set<String> set = new HashSet<String>(rows.size());
        for (DataRow data : rows) {
            // Column 11 is looked up in the set of ext values already kept, and a hit skips the
            // row before conversion.
            String msgId = data.getString(11);
            if (set.contains(msgId))
                continue;

            MessageImpl message = MessageConverter.fromDataRow(data, false);

            MessageFilter filter = req.getFilter();
            // Null conversions are dropped, and a message the filter accepts is excluded from the
            // result rather than kept.
            if (message != null && (filter == null || !filter.accept(message))) {
                result.add(message);
                set.add(message.getExt());

                if (!req.isStatusSync()) {
                    continue;
                }
                long cmpSaveTime = MessageRepository.getStatusTime(message.getExt());
                // A zero status time means there is no local status record, so the message is
                // treated as new and keeps the status it came with.
                if (cmpSaveTime == 0) {
                    newbees.add(message);
                    continue;
                }
                // Otherwise the locally stored status replaces the incoming one, and file
                // attachments also take the stored attachment status.
                message.setStatus(com.qiyukf.nimlib.sdk.msg.constant.MsgStatusEnum.statusOfValue(MessageRepository.getStatusValue(message.getExt(), false)));
                if (message.getAttachment() instanceof FileAttachment) {
                    message.setAttachStatus(com.qiyukf.nimlib.sdk.msg.constant.AttachStatusEnum.statusOfValue(MessageRepository.getStatusValue(message.getExt(), true)));
                }
            }
        }
        // Every kept message is inserted before completion, including the ones queued as new.
        MessageConverter.insertMessages(result);

        {
            if(CollectionUtils.isEmpty(result)){
                Logger.logTagged("CloudMsgHistoryResponseHandler", "empty result");
            }else{
                IMessage first = result.get(0);
                IMessage last = result.get(result.size() -1);
                String firstId = first == null? "" : first.getExt();
                String lastId = last == null? "" : last.getExt();
                Logger.logTagged("CloudMsgHistoryResponseHandler", String.format("first msg is %s; last msg is %s", firstId, lastId));
            }
        }

        // Completion happens before the new-message update, so callers get the result without
        // waiting for the unread and session work.
        EventHandler.complete(evt, result);

        if (newbees.size() > 0) {
            // Only new messages that pass filterNewMessages against the request's since value
            // update the session, and the first of them decides the session id and type.
            List<MessageImpl> updates = MessageHelper.filterNewMessages(newbees, req.getSince());
            if (!updates.isEmpty()) {
                MessageImpl last = updates.get(0);
                String sessionId = last.getSessionId();
                com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum sessionType = last.getSessionType();

                int delta = 0;
                RecentContact recentContact = MessageRepository.getRecentContact(sessionId, sessionType);
                // A missing recent contact counts as zero unread. With unread counting on, delta
                // is the recounted unread total minus this value, e.g. 5 after and 2 before gives
                // 3.
                int countBefore = recentContact == null ? 0 : recentContact.getUnreadCount();
                if (req.isCountUnread()) {
                    int countAfter = MessageCounter.countUnread(sessionId, sessionType);
                    delta = countAfter - countBefore;
                } else {
                    // Without unread counting, delta stays 0 and each update gets unread counting
                    // disabled in its config, with a new config created when none exists.
                    for (MessageImpl m : updates) {
                        MessageOption option = m.getConfig();
                        if (option == null) {
                            option = new MessageOption();
                        }
                        option.enableUnreadCount = false;
                        m.setConfig(option);
                    }
                }

                MessageRepository.updateMessages(updates);
                RecentContactImpl session = MessageHelper.buildSessionRecent(last, delta);
                NetworkHub.updateSession(session);
            }
        }
    }
}
