package com.qiyukf.unicorn;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import attachment.FileAttachment;
import future.AsyncResult;
import im.message.MessageImpl;
import im.message.MessageRepository;
import message.api.MessageBuilder;
import message.api.MessageObserver;
import message.api.MessageService;
import model.session.AttachmentProgress;
import model.session.IMMessage;
import model.session.IMessage;
import model.session.QueryMode;
import model.session.RecentContact;
import model.session.SessionState;
import service.Callback;
import service.Callback2;
import service.CloudShopService;
import service.ListCall;

/**
 * The message services: sent messages (not requests) go into MessageRepository and wait in outbox until the link's
 * ack (MessageSendAckHandler) answers them (until sign-in, sendOutbox, they only wait there); queries and updates work on the store. What only
 * the server can do (upload addresses, downloads, audio to text) fails with 503. As MessageObserver
 * it keeps the observers: what the link pushes (receive, each message the link stores and
 * NetworkHub tells as MESSAGES) reaches those of observe, a changed message those of onMessageChanged.
 */
public final class LocalMessageService implements CloudShopService, MessageService, MessageObserver, hub.NetworkHub.Observer {

    /** The server's answer to what needs it while no link is there. */
    public static final int NO_LINK = 503;

    /** Messages handed to the sender, oldest first, that no link has taken yet. */
    public final List<IMessage> outbox = Collections.synchronizedList(new ArrayList<>());
    private final java.util.Map<IMessage, AsyncResult<Void>> results = new java.util.concurrent.ConcurrentHashMap<>();
    /** Requests of a session (sendRequest): they go out and hear their ack like messages, but are no messages of the chat. */
    private final java.util.Set<IMessage> requests = java.util.concurrent.ConcurrentHashMap.newKeySet();

    private final List<Callback<IMMessage>> pushObservers = new ArrayList<>();
    private final List<Callback<IMessage>> changeObservers = new ArrayList<>();
    private final List<Object> otherObservers = new ArrayList<>();

    /** A call already answered: its callback hears the code and result when set, unless aborted. */
    public static final class Answered<T> implements ListCall<T> {
        private final int code;
        private final T result;
        private boolean aborted;

        public Answered(int code, T result) {
            this.code = code;
            this.result = result;
        }

        @Override
        public void setCallback(Callback2<T> callback) {
            if (!aborted && callback != null) {
                callback.onResult(code, result, null);
            }
        }

        @Override
        public void abort() {
            aborted = true;
        }
    }

    /**
     * Keeps the message in the outbox until the link's ack; while nobody is signed in it only waits there (nothing is
     * stored without an account). The result hears the ack's code on the main thread.
     */
    @Override
    public AsyncResult<Void> sendMessage(IMessage message, boolean resendFlag) {
        message.setStatus(com.qiyukf.nimlib.sdk.msg.constant.MsgStatusEnum.sending);
        AsyncResult<Void> result = new AsyncResult<>();
        results.put(message, result);
        outbox.remove(message);
        outbox.add(message);
        if (core.AppContext.getAccount() != null) {
            send(message);
        }
        return result;
    }

    /** Sends a request as sendMessage does, without storing it among the session's messages. */
    public AsyncResult<Void> sendRequest(IMessage request) {
        requests.add(request);
        return sendMessage(request, false);
    }

    /** Once signed in: what waits in the outbox goes out, from the signed-in account. */
    public void sendOutbox() {
        for (IMessage message : new ArrayList<>(outbox)) {
            if (message.getFromAccount() == null) {
                message.setFromAccount(core.AppContext.getAccount());
            }
            send(message);
        }
    }

    private void send(IMessage message) {
        if (!requests.contains(message)) {
            MessageRepository.saveMessages(Collections.singletonList(message));
            MessageRepository.updateMessage((MessageImpl) message);
        }
        core.ProviderRegistry.getInstance().send(new request.PendingRequest(new hub.SendRequest((MessageImpl) message,
                new hub.SendPayload((code, args) -> {
                    outbox.remove(message);
                    requests.remove(message);
                    AsyncResult<Void> result = results.remove(message);
                    if (result != null) {
                        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> result.complete(code, null));
                    }
                }, message))));
    }

    @Override
    public AsyncResult<Void> sendMessageAsync(IMessage message, boolean resendFlag) {
        return sendMessage(message, resendFlag);
    }

    @Override
    public void notifyMessage(IMessage newMessage, boolean notify) {
        updateMessage(newMessage, notify);
    }

    @Override
    public AsyncResult<Void> queryMessages(IMMessage message) {
        return new AsyncResult<>();
    }

    @Override
    public void updateMessage(IMessage message, boolean b) {
        MessageRepository.updateMessage((MessageImpl) message);
        for (Callback<IMessage> observer : new ArrayList<>(changeObservers)) {
            observer.onEvent(message);
        }
    }

    /** The messages the link stored, and the replies it only tells, each handed to receive on the main thread, where the observers hear it. */
    @Override
    @SuppressWarnings("unchecked")
    public void onEvent(String name, Object data) {
        if (hub.NetworkHub.MESSAGES.equals(name) || hub.NetworkHub.REPLIES.equals(name)) {
            for (MessageImpl stored : (List<MessageImpl>) data) {
                IMMessage pushed = new IMMessage();
                pushed.setSessionId(stored.getSessionId());
                pushed.setSessionType(stored.getSessionType());
                pushed.setFromAccount(stored.getFromAccount());
                pushed.setTime(stored.getTime());
                pushed.setContent(stored.getContent());
                new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> receive(pushed));
            }
        }
    }

    /**
     * What the link hands on when the server pushes a message; a service message's shop is kept as
     * its account's name and portrait, its session and staff as the chat's session info; an
     * evaluation config is kept for the chat's session.
     */
    public void receive(IMMessage message) {
        Object attachment = im.message.MessageManager.getInstance().getStore().parse(com.qiyukf.nimlib.sdk.msg.constant.MsgTypeEnum.custom.getValue(), message.getContent());
        if (attachment instanceof app.message2.ServiceMessage) {
            app.message2.ServiceMessage service = (app.message2.ServiceMessage) attachment;
            CustomerServiceSdk.getUserInfoManager().cacheUserInfo(service.getTextInfo());
            app.userinfo.SessionInfo info = new app.userinfo.SessionInfo();
            info.sessionId = service.getSessionId();
            info.staffType = service.getStaffType();
            CustomerServiceSdk.getSessionManager().setSessionInfo(message.getSessionId(), info);
        } else if (attachment instanceof app.message2.EvaluationConfigMessage) {
            data.EvaluationConfigFactory.saveConfig(message.getSessionId(), ((app.message2.EvaluationConfigMessage) attachment).getEvaluation());
            data.EvaluationConfigFactory.saveRobotConfig(message.getSessionId(), ((app.message2.EvaluationConfigMessage) attachment).getRobotEvaluation());
        }
        for (Callback<IMMessage> observer : new ArrayList<>(pushObservers)) {
            observer.onEvent(message);
        }
    }

    private static <T> void register(List<T> observers, T observer, boolean register) {
        if (register) {
            observers.add(observer);
        } else {
            observers.remove(observer);
        }
    }

    @Override
    public void observe(Callback<IMMessage> callback, boolean register) {
        register(pushObservers, callback, register);
    }

    @Override
    public void onMessageChanged(Callback<IMessage> callback, boolean register) {
        register(changeObservers, callback, register);
    }

    @Override
    public void onRecentSessionListChanged(Callback<List<RecentContact>> callback, boolean register) {
        register(otherObservers, callback, register);
    }

    @Override
    public void onRecentSessionChanged(Callback<RecentContact> callback, boolean register) {
        register(otherObservers, callback, register);
    }

    @Override
    public void onAttachmentStatusChanged(Callback<AttachmentProgress> callback, boolean register) {
        register(otherObservers, callback, register);
    }

    @Override
    public void onSessionStateChanged(Callback<SessionState> callback, boolean register) {
        register(otherObservers, callback, register);
    }

    @Override
    public void onMessagesReceived(Callback<List<IMessage>> callback, boolean register) {
        register(otherObservers, callback, register);
    }

    @Override
    public IMessage createMessage(String sessionId, com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum sessionType) {
        return MessageBuilder.createMessageAt(sessionId, sessionType, System.currentTimeMillis());
    }

    @Override
    public void setSessionPinned(String sessionId, String uid, boolean isPinned) {
    }

    @Override
    public service.Call<String> getUploadUrl(String sessionId, String type, long length) {
        return new Answered<>(NO_LINK, null);
    }

    @Override
    public ListCall<Void> clearSessionHistory(String sessionId, com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum sessionType) {
        clearSessionMessages(sessionId, sessionType);
        return new Answered<>(200, null);
    }

    @Override
    public service.Call<Void> updateMessageStatus(IMessage message, boolean updateContent) {
        updateMessage(message, updateContent);
        return new Answered<>(200, null);
    }

    @Override
    public service.Call<FileAttachment> downloadAttachment(FileAttachment attachment) {
        return new Answered<>(NO_LINK, null);
    }

    @Override
    public void deleteMessage(IMessage message) {
        MessageRepository.deleteMessage(message);
    }

    @Override
    public ListCall<List<IMessage>> queryHistoryMessages(IMessage message, QueryMode order, int length, boolean includeAnchor) {
        return queryMessagesBefore(message, length, includeAnchor);
    }

    /** Up to length messages of the anchor's session before it (and the anchor), oldest first. */
    @Override
    public ListCall<List<IMessage>> queryMessagesBefore(IMessage startMessage, int length, boolean includeAnchor) {
        List<IMessage> session = MessageRepository.queryMessages(startMessage.getSessionId());
        int end = 0;
        while (end < session.size() && !session.get(end).getExt().equals(startMessage.getExt())) {
            end++;
        }
        if (includeAnchor && end < session.size()) {
            end++;
        }
        return new Answered<>(200, new ArrayList<>(session.subList(Math.max(0, end - length), end)));
    }

    @Override
    public List<RecentContact> getRecentSessions() {
        return new ArrayList<>();
    }

    @Override
    public void clearSessionMessages(String sessionId, com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum sessionType) {
        for (IMessage message : MessageRepository.queryMessages(sessionId)) {
            MessageRepository.deleteMessage(message);
        }
    }
}
