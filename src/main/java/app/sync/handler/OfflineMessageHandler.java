/*
 * Works through one UnreadMessageResponse batch in stages that share local maps and lists: rows
 * are deduplicated, mutated and turned into messages, which are split into special and ordinary
 * lists and grouped per session key. Special messages are saved, marked and used for session
 * bookkeeping; ordinary ones only update the status of copies already stored. Per-session ready
 * messages then produce SessionUpdate objects sent in one notification, and only offline batches
 * end with ACK requests built from the deduplicated rows. isOffline and onMessageParsed are the
 * hooks a subclass can change.
 */
package app.sync.handler;

import app.response.UnreadMessageResponse;
import core.AppContext;
import core.ProviderRegistry;
import data.DataRow;
import event.Event;
import handler.EventHandler;
import im.message.MessageFactory;
import im.message.MessageGroups;
import im.message.MessageRepository;
import im.message.SessionUpdate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import log.Logger;
import hub.NetworkHub;
import request.SyncRequest;
import transport.RequestPriority;
import util.ExtUtil;

/**
 * 离线消息与漫游消息同步处理器。
 * <p>
 * 收到服务器推送的离线/漫游消息后，执行以下流水线：
 * <ol>
 *   <li>按字段 11 去重，保留最后一条</li>
 *   <li>构建消息对象，按会话分组</li>
 *   <li>保存消息与会话信息</li>
 *   <li>通知消息与会话更新</li>
 *   <li>离线场景下向服务器发送确认（ACK）</li>
 * </ol>
 * 子类可覆写 {@link #isOffline}、{@link #onMessageParsed} 来区分离线与漫游场景。
 */
public class OfflineMessageHandler extends EventHandler {

    @Override
    public final void handle(Event event) {
        // Unaccepted events stop here, before the cast and before any storage or network call.
        if (!event.isAccepted()) {
            return;
        }
        boolean offline = isOffline(event);
        // The cast is unchecked, so any accepted event routed here that is not an
        // UnreadMessageResponse throws ClassCastException.
        List<DataRow> items = ((UnreadMessageResponse) event).getItems();

        // A null or empty batch returns early, so no ACK is sent for it.
        if (items == null || items.size() == 0) {
            return;
        }

        // 按字段 11 去重，保留最后一条（即最新版本）
        List<DataRow> dataRows = new ArrayList<>();
        Set<String> msgIdSet = new HashSet<>();
        // Walking backwards keeps the last row per key: for rows A(x), B(y), C(x) the loop keeps C
        // then B, and the reverse below restores B, C.
        for (int i = items.size() - 1; i >= 0; i--) {
            DataRow row = items.get(i);
            // Rows whose key-11 string is null all share the null entry in the HashSet, so only
            // the last of them survives.
            if (!msgIdSet.contains(row.getString(11))) {
                msgIdSet.add(row.getString(11));
                dataRows.add(row);
            }
        }
        // 恢复原始顺序（从旧到新）
        Collections.reverse(dataRows);
        // 按会话 key 分组的消息列表
        Map<String, ArrayList<im.message.MessageImpl>> sessionMessages = new HashMap<>();
        // 各会话最后一条非发出消息的字段 6（用于构建会话更新）
        Map<String, String> sessionSummaries = new HashMap<>();
        // 特殊消息（需独立保存）与普通消息
        List<im.message.MessageImpl> specialList = new ArrayList<>();
        List<im.message.MessageImpl> messageList = new ArrayList<>();
        List<DataRow> specialRows = new ArrayList<>();
        for (DataRow row : dataRows) {
            // Key 13 is set to 1 on every row before the hook and factory see it, and these same
            // mutated rows are later passed to sendAck.
            row.setInt(13, 1);
            onMessageParsed(row);
            // The flag is true when the row's key-2 sender differs from the current account;
            // Objects.equals treats two nulls as equal, giving false.
            im.message.MessageImpl message = MessageFactory.createMessage(row, !Objects.equals(row.getString(2), AppContext.getAccount()));
            // Rows the factory rejects are left out of grouping and saving but stay in dataRows,
            // so an offline batch still acknowledges them.
            if (message == null) {
                continue;
            }
            String sessionKey = MessageFactory.getSessionKey(row);
            ArrayList<im.message.MessageImpl> sessionMessageList = sessionMessages.get(sessionKey);
            // Only messages whose ext yields a present key are grouped per session; the rest are
            // still saved or status-checked below but produce no session update.
            if (ExtUtil.isPresent(MessageRepository.extractKey(ExtUtil.parseExt(message.getExt())))) {
                if (sessionMessageList == null) {
                    sessionMessageList = new ArrayList<>();
                    sessionMessages.put(sessionKey, sessionMessageList);
                }
                sessionMessageList.add(message);
            }
            // Each message that is not outgoing overwrites its session's summary, so the last such
            // row in order wins.
            if (message.getDirection() != com.qiyukf.nimlib.sdk.msg.constant.MsgDirectionEnum.Out) {
                sessionSummaries.put(sessionKey, row.getString(6));
            }

            // Every built message lands in exactly one list, and specialRows stays index-aligned
            // with specialList.
            if (MessageFactory.isSpecialExt(message.getExt())) {
                specialList.add(message);
                specialRows.add(row);
            } else {
                messageList.add(message);
            }
        }

        Set<String> specialKeySet = MessageGroups.collectKeys(specialList);
        Set<String> messageKeySet = MessageGroups.collectKeys(messageList);
        boolean hasSpecialKeys = ExtUtil.isNotEmpty(specialKeySet);
        boolean hasMsgKeys = ExtUtil.isNotEmpty(messageKeySet);
        // When keys were collected only the special messages matching them are saved; with no keys
        // the whole special list is saved.
        if (hasSpecialKeys) {
            List<im.message.MessageImpl> filteredSpecialList = MessageGroups.filterBy(specialList, specialKeySet);
            MessageRepository.saveMessages(filteredSpecialList);
        } else {
            MessageRepository.saveMessages(specialList);
        }

        // 更新已存在消息的状态（服务端已确认）
        List<im.message.MessageImpl> statusList = new ArrayList<>(messageList.size());
        // Ordinary messages get the same key filtering before the status pass, or pass through
        // whole when no keys exist.
        statusList.addAll(hasMsgKeys ? MessageGroups.filterBy(messageList, messageKeySet) : messageList);
        for (im.message.MessageImpl message : statusList) {
            // Only messages already stored locally, looked up by ext, are updated; others are left
            // alone in this pass.
            im.message.MessageImpl sessionMessage = (im.message.MessageImpl) MessageRepository.findByExt(message.getExt());
            if (sessionMessage != null) {
                long localId = sessionMessage.getLocalId();
                com.qiyukf.nimlib.sdk.msg.constant.MsgStatusEnum status = com.qiyukf.nimlib.sdk.msg.constant.MsgStatusEnum.success;
                MessageRepository.updateStatus(localId, status.getValue(), message.getTime(), message.getServerId());
                MessageRepository.updateEncrypted(sessionMessage.getLocalId(), message.isEncrypted());
                // The stored object was read before the two updates, so this compares old values:
                // a notice fires only if the old status was not success or the encryption flag
                // changed.
                if (sessionMessage.getStatus() != status || sessionMessage.isEncrypted() != message.isEncrypted()) {
                    NetworkHub.notifyMessageChanged(message);
                }
            }
        }
        // 标记特殊消息已同步
        MessageGroups.markSynced(specialRows);
        // 保存会话信息
        MessageGroups.saveSessionInfo(specialList);
        // 刷新会话归属关系
        MessageGroups.refreshSessions(specialList);

        List<SessionUpdate> sessionUpdateList = new ArrayList<>();
        Iterator<String> sessionIterator = sessionMessages.keySet().iterator();
        while (sessionIterator.hasNext()) {
            String sessionId = sessionIterator.next();
            ArrayList<im.message.MessageImpl> serverMessageList = sessionMessages.get(sessionId);
            // Each session's grouped messages are split against the special keys; ready ones may
            // yield an update and pending ones are cleared.
            MessageGroups.GroupResult groups = MessageGroups.split(serverMessageList, specialKeySet);
            if (groups.hasReady()) {
                ArrayList<im.message.MessageImpl> availableMessages = (ArrayList) groups.ready;
                SessionUpdate sessionUpdate;
                // With roaming enabled, or for an offline batch, the update is built from the
                // messages and the session's summary; otherwise messages are persisted and
                // notified first and the update comes from the last one.
                if (AppContext.getSettings().roamingEnabled) {
                    String summary = sessionSummaries.get(sessionId);
                    sessionUpdate = MessageFactory.buildUpdate(availableMessages, summary, false);
                } else {
                    if (offline) {
                        String summary = sessionSummaries.get(sessionId);
                        sessionUpdate = MessageFactory.buildUpdate(availableMessages, summary, false);
                    } else {
                        MessageFactory.persistMessages(availableMessages);
                        NetworkHub.notifyMessages(availableMessages);
                        // The update is taken from the last ready message in list order.
                        sessionUpdate = MessageGroups.buildSessionUpdate(availableMessages.get(availableMessages.size() - 1));
                    }
                }
                // A null update is dropped instead of being added.
                if (sessionUpdate != null) {
                    sessionUpdateList.add(sessionUpdate);
                }
            }
            if (groups.hasPending()) {
                MessageGroups.clearPending(groups.pending);
            }
        }
        // All collected updates go out in one notification, and none is sent when the list is
        // empty.
        if (!sessionUpdateList.isEmpty()) {
            NetworkHub.notifySessionUpdates(sessionUpdateList);
        }
        if (offline) {
            // The event time is narrowed to int here; sendAck applies it only when it is positive.
            sendAck(dataRows, (int) event.getTime());
        }

        // The logged count is the size of the special list, not the whole batch.
        Logger.info("received " + (offline ? "offline" : "roaming") + " messages, count=" + (specialList.size()));
    }

    /**
     * 向服务器发送离线消息 ACK 确认。
     * 根据字段 0 的类型分别发送两类确认请求。
     */
    protected void sendAck(List<DataRow> dataRows, int offlineTime) {
        // Type 0 rows add their key-12 long to a flat list; type 1 rows keep only the largest
        // key-12 value per key-1 session id, e.g. values 5 then 3 for one session keep 5; other
        // types are ignored.
        List<Long> messageIds = new ArrayList<>(dataRows.size());
        Map<String, Long> sessionTimestamps = new HashMap<>();
        for (DataRow row : dataRows) {
            long timestamp = row.getLong(12);
            int msgType = row.getInt(0);
            if (msgType == 0) {
                messageIds.add(timestamp);
            } else if (msgType == 1) {
                String sessionId = row.getString(1);
                Long storedTime = sessionTimestamps.get(sessionId);
                // A value equal to or below the stored one is skipped, so a later duplicate never
                // replaces the kept maximum.
                if (storedTime != null && storedTime >= timestamp) {
                    continue;
                }
                sessionTimestamps.put(sessionId, timestamp);
            }
        }
        // Each request goes out only when it has ids, so one batch yields zero, one or two
        // requests.
        if (!messageIds.isEmpty()) {
            SyncRequest ack = new SyncRequest();
            ack.setType((byte) 7);
            ack.setSubType((byte) 2);
            ack.setIds(messageIds);
            ProviderRegistry.getInstance().send(ack, RequestPriority.DEFAULT);
        }
        if (!sessionTimestamps.isEmpty()) {
            // Session ids are dropped here; only the per-session maxima are sent, in HashMap
            // iteration order.
            ArrayList<Long> timestamps = new ArrayList<>(sessionTimestamps.values());
            SyncRequest sync = new SyncRequest();
            sync.setType((byte) 8);
            sync.setSubType((byte) 3);
            sync.setIds(timestamps);
            // A time of zero or below leaves the request's time unset.
            if (offlineTime > 0) {
                sync.setTime(offlineTime);
            }
            ProviderRegistry.getInstance().send(sync, RequestPriority.DEFAULT);
        }
    }

    /**
     * 判断当前事件是否为离线消息推送（命令码 4）。
     * 子类可覆写以扩展判断逻辑。
     */
    protected boolean isOffline(Event event) {
        // Command 4 marks an offline batch; any other command is treated as roaming, which skips
        // the ACK and changes the log label.
        return event.getCmd() == 4;
    }

    /**
     * 消息解析前的回调钩子。
     * 子类可覆写以对每条数据执行额外操作。
     */
    protected void onMessageParsed(DataRow row) {
    }
}
