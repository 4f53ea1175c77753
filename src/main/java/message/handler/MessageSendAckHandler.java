/*
 * Processes the server's acknowledgement of an outgoing message. It finds the original send
 * request, updates the stored message, the last-message entry and the session, then notifies
 * listeners and dispatches the send callback with the response code. On success, the pushed row
 * supplies the server message id, server time, warning text and tip text; on failure these stay
 * zero or null. Requests are kept in a concurrent map for a configured timeout, so a later ack
 * with the same header id can still find its request when the registry no longer returns it.
 */
package message.handler;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.database.AppDatabase;
import app.protocol.message.SingleMessagePush;
import app.request.Request;
import app.team.TeamMemberManager;
import app.thread.HandlerManager;
import config.TimeoutConfig;
import core.AppContext;
import core.AppState;
import core.ProviderRegistry;
import database.SqlUtils;
import event.Event;
import handler.EventHandler;
import hub.NetworkHub;
import hub.SendPayload;
import im.message.MessageHelper;
import im.message.MessageImpl;
import im.message.MessageManager;
import im.message.MessageRepository;
import im.message.RecentContactImpl;
import log.Logger;
import model.session.GroupInfo2;
import model.session.QueryParams;
import data.DataRow;
import status.MessageStatusNotifier;

/**
 * 处理消息发送回执
 */
public class MessageSendAckHandler extends EventHandler {

    /**
     * Bound to the constructing thread's looper, or to the default handler if no looper can be
     * prepared.
     */
    private final Handler handler;
    /**
     * Requests keyed by header id. A one-shot scheduled task removes each entry after
     * timeoutMillis.
     */
    private Map<Short,Request> pendingCallbacks = new ConcurrentHashMap<>();

    public MessageSendAckHandler() {
        // A thread without a looper gets one prepared, so that a Handler can be built on it.
        Looper looper = Looper.myLooper();
        if (looper == null){
            Looper.prepare();
            looper = Looper.myLooper();
        }
        if (looper != null) {
            handler = new Handler(looper);
        } else {
            handler = HandlerManager.getInstance().defaultHandler();
            String msg = "myLooper stays null after prepare";
            Logger.log(msg);
        }
    }

    private void removePendingCallback(short reqId) {
        pendingCallbacks.remove(reqId);
    }

    @Override
    public final void handleResponse(Event event) {
        SingleMessagePush push = (SingleMessagePush) event;
        DataRow data = push.getMessage();

        // The zero and null defaults stay in place on failure, and lstmid becomes the last ack
        // time only on success.
        long lstmid = 0;
        long stime = 0;
        String sysWarningInfo = null;
        String tipText = null;

        if (event.isSuccess()) {
            lstmid = data.getLong(7);
            stime = data.getLong(12);
            sysWarningInfo = data.getString(40);
            tipText = data.getString(45);
            AppState.setLastAckTime(lstmid);
        }

        com.qiyukf.nimlib.sdk.msg.constant.MsgStatusEnum status = event.isSuccess() ? com.qiyukf.nimlib.sdk.msg.constant.MsgStatusEnum.success : com.qiyukf.nimlib.sdk.msg.constant.MsgStatusEnum.fail;
        int svalue = status.getValue();
        TimeoutConfig timeoutConfig = AppContext.getInstance().timeoutConfig;
        long timeoutMS = timeoutConfig == null ? 0 : timeoutConfig.timeoutMillis;

        Request uiProc = ProviderRegistry.getInstance().findRequest(event);
        short reqId = event.getHeader().getId();
        // Caching needs both a found request and a positive timeout. A missing timeout config
        // means zero, so nothing is cached.
        if (uiProc != null && timeoutMS > 0) {
            pendingCallbacks.put(reqId, uiProc);
            MessageSendAckHandler self = this;
            // Each cached request gets its own single-thread scheduler. Calling shutdown still
            // lets the already scheduled removal run.
            ScheduledExecutorService timeoutExecutor = Executors.newSingleThreadScheduledExecutor();
            timeoutExecutor.schedule(() -> self.removePendingCallback(reqId), timeoutMS,
                    TimeUnit.MILLISECONDS);
            timeoutExecutor.shutdown();
        }

        MessageImpl msgexist = null;
        SendPayload sendProc = null;
        if (uiProc != null && uiProc.getPayload() instanceof SendPayload) {
            sendProc = (SendPayload) uiProc.getPayload();
            // The message being sent is the first argument of the send payload.
            msgexist = (MessageImpl) sendProc.getArgs()[0];
        } else {
            // 回退到仍在等待缓存中的请求
            uiProc = pendingCallbacks.get(reqId);
            if (uiProc != null && uiProc.getPayload() instanceof SendPayload) {
                sendProc = (SendPayload) uiProc.getPayload();
                msgexist = (MessageImpl) sendProc.getArgs()[0];
            }
        }
        if (msgexist != null) {
            String msgSessionId = msgexist.getSessionId();
            String msgExt = msgexist.getExt();
            SessionTypeEnum sType = msgexist.getSessionType();

            // Only a successful ack writes status, server id and time to storage and touches the
            // session.
            if (status != com.qiyukf.nimlib.sdk.msg.constant.MsgStatusEnum.fail) {
                MessageRepository.updateStatus(msgexist.getLocalId(), svalue, lstmid, stime);

                RecentContactImpl recentContact = MessageRepository.getRecentContact(msgSessionId, sType);
                MessageImpl lastmsg = MessageRepository.getLastMessage(msgSessionId, sType.getValue());
                // When this message is the session's last one, the helper updates it. Otherwise
                // the last-message table row is updated directly, and its time is set only when
                // lstmid is positive.
                if (lastmsg != null && !TextUtils.isEmpty(msgExt) && msgExt.equals(lastmsg.getExt())) {
                    MessageHelper.updateMessageStatus(msgexist, com.qiyukf.nimlib.sdk.msg.constant.MsgStatusEnum.statusOfValue(svalue), lstmid);
                } else {
                    String updSQL;
                    String msgId = SqlUtils.escape(String.valueOf(msgexist.getExt()));
                    if (lstmid <= 0) {
                        updSQL = String.format("UPDATE lstmsg set msgstatus='%s' where messageId='%s'", svalue, msgId);
                    } else {
                        updSQL = String.format("UPDATE lstmsg set msgstatus='%s',time='%s' where messageId='%s'", svalue, lstmid, msgId);
                    }
                    AppDatabase.getInstance().getDb().execSql(updSQL);
                }
                // 更新消息历史记录的回调扩展字段
                String updSqlSub = "UPDATE msghistory set callbackext='" + SqlUtils.escape(String.valueOf(sysWarningInfo)) + "' where messageid='" + msgexist.getLocalId() + "'";
                AppDatabase.getInstance().getDb().execSql(updSqlSub);

                 // 会话内最后一条消息变更 or 新会话创建，更新会话记录
                if (recentContact == null || lstmid > recentContact.getLastMsgTime()) {
                    recentContact = MessageRepository.getRecentContact(msgSessionId, sType);
                    if (recentContact != null) {
                        com.qiyukf.nimlib.sdk.msg.constant.MsgStatusEnum msgStatus = recentContact.getMsgStatus();
                        if (msgStatus == com.qiyukf.nimlib.sdk.msg.constant.MsgStatusEnum.fail) {
                            boolean blocked = MessageManager.getInstance().isBlocked(recentContact.getContactId());
                            if (blocked) {
                                // 标记为发送中
                                recentContact.setMsgStatus(com.qiyukf.nimlib.sdk.msg.constant.MsgStatusEnum.sending);
                            }
                        }
                        NetworkHub.updateSession(recentContact);
                    }
                }

                // A successful ack clears the encrypted flag both in storage and on the object.
                if(event.isSuccess() && msgexist.isEncrypted()){
                    MessageRepository.updateServed(msgexist.getLocalId(), false);
                    msgexist.setEncrypted(false);
                }
            } else {
                short code = event.getCode();
                // Failure code 7101 marks the message as encrypted in storage and in memory; other
                // failure codes change nothing stored.
                if(code == 7101){
                    MessageRepository.updateServed(msgexist.getLocalId(), true);
                    msgexist.setEncrypted(true);
                }
            }

            // The in-memory message takes the new status, server time, warning and tip, but its
            // time changes only for a positive server id.
            msgexist.setStatus(status);
            if (lstmid > 0)
                msgexist.setTime(lstmid);
            msgexist.setServerTime(stime);
            msgexist.setSubtitle(sysWarningInfo);
            msgexist.setPreviewText(tipText);

            NetworkHub.updateMessage(msgexist);
            // The ext id is unblocked after the update is published.
            MessageManager.getInstance().unblock(msgexist.getExt());

            if (event.isSuccess()) {
                // Field 112, when present and non-negative, is sent as the team member count for
                // this message to both the member manager and listeners.
                if (data != null && data.contains(112)) {
                    int memberCnt = data.getInt(112);
                    if (memberCnt >= 0) {
                        QueryParams params = new QueryParams(msgexist.getSessionId(), msgexist.getExt(), 0, memberCnt);
                        List<GroupInfo2> data2 = new ArrayList<GroupInfo2>(1);
                        data2.add(new GroupInfo2(params));

                        TeamMemberManager.getInstance().updateMembers(data2);
                        NetworkHub.pushGroupInfos(data2);
                    }
                }
            }
        }

        short msgCode = event.getCode();
        // Status listeners are called even when no message was found, in which case they receive a
        // null message.
        MessageStatusNotifier.getInstance().notifyStatus(msgexist, msgCode);

        if (sendProc != null) {
            short rspCode = event.getCode();
            StringBuilder sb = new StringBuilder();
            // Any code other than 200 is logged as a failure together with the code.
            if (rspCode != 200) {
                sb.append("send message failed: ");
                sb.append("[");
                sb.append("response code = ");
                sb.append(rspCode);
                sb.append("] ");
            } else {
                sb.append("send message ack: ");
            }
            sb.append("[");
            sb.append(msgexist.getSessionType());// 会话类型
            sb.append(" ");
            sb.append(msgexist.getSessionId());// 会话id
            sb.append(" ");
            sb.append(msgexist.getExt());// 消息id
            sb.append(" ");
            sb.append(msgexist.getSubtitle());
            sb.append("]");

            Logger.log(sb.toString());
            // The send callback receives the raw response code.
            sendProc.withCode(msgCode).dispatch();
        }
    }
}
