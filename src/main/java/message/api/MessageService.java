/*
 * Service interface for messages: builds empty messages for a session, pins sessions, asks for
 * upload urls, clears or queries history, updates message status, downloads attachments, deletes
 * messages and lists recent sessions. Work that may take time returns a Call or ListCall, while
 * deleteMessage, setSessionPinned and clearSessionMessages return nothing and getRecentSessions
 * returns its list at once.
 */
package message.api;

import com.qiyukf.nimlib.apt.annotation.NIMService;

import java.util.List;

import attachment.FileAttachment;
import model.session.IMessage;
import model.session.QueryMode;
import model.session.RecentContact;
import service.Call;
import service.ListCall;

@NIMService("消息服务")
public interface MessageService {
    String NAME = null;

    IMessage createMessage(String sessionId, com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum sessionType);
    void setSessionPinned(String sessionId, String uid, boolean isPinned);
    Call<String> getUploadUrl(String sessionId, String type, long length);
    ListCall<Void> clearSessionHistory(String sessionId, com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum sessionType);
    Call<Void> updateMessageStatus(IMessage message, boolean updateContent);
    Call<FileAttachment> downloadAttachment(FileAttachment attachment);

    void deleteMessage(IMessage message);
    ListCall<List<IMessage>> queryHistoryMessages(IMessage message, QueryMode order, int length, boolean includeAnchor);
    ListCall<List<IMessage>> queryMessagesBefore(IMessage startMessage, int length, boolean includeAnchor);

    List<RecentContact> getRecentSessions();

    void clearSessionMessages(String sessionId, com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum sessionType);
}
