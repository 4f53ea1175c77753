/*
 * Callback hooks for message events, each taking a callback and a register flag: recent session
 * list and single session changes, message changes, attachment progress, session state changes,
 * received message batches and each pushed IMMessage.
 */
package message.api;

import com.qiyukf.nimlib.apt.annotation.NIMService;

import java.util.List;

import annotation.ServiceObserverMarker;
import model.session.AttachmentProgress;
import model.session.IMMessage;
import model.session.IMessage;
import model.session.RecentContact;
import model.session.SessionState;
import service.Callback;

@ServiceObserverMarker
@NIMService("消息服务观察者")
public interface MessageObserver {
    void onRecentSessionListChanged(Callback<List<RecentContact>> callback, boolean register);
    void onRecentSessionChanged(Callback<RecentContact> callback, boolean register);
    void onMessageChanged(Callback<IMessage> callback, boolean register);
    void onAttachmentStatusChanged(Callback<AttachmentProgress> callback, boolean register);
    void onSessionStateChanged(Callback<SessionState> callback, boolean register);
    /**
     * Received messages come as a list of IMessage, unlike observe below, which gets IMMessage
     * items one at a time.
     */
    void onMessagesReceived(Callback<List<IMessage>> callback, boolean register);

    /** Each message the server pushes, as it comes in. */
    void observe(Callback<IMMessage> callback, boolean register);
}
