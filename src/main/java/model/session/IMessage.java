/*
 * Read and write contract for a chat message: identity through a client message id and a server
 * id, session and direction, sender, message type, status, content, an attachment with its own
 * status, and two extension maps, one local and one remote. Because it extends Serializable,
 * implementations must keep their fields serializable for the message to be stored or passed
 * whole.
 */
package model.session;

import java.io.Serializable;
import java.util.Map;

import attachment.Attachment;

public abstract interface IMessage extends Serializable
{
    public abstract String getClientMsgId();

    public abstract com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum getSessionType();

    public abstract long getTime();

    public abstract boolean isFromSelf();

    public abstract String getFromAccount();

    public abstract com.qiyukf.nimlib.sdk.msg.constant.MsgTypeEnum getMsgType();

    public abstract void setFromAccount(String fromAccount);

    public abstract Attachment getAttachment();

    public abstract boolean isRevoked();

    public abstract Map<String, Object> getLocalExtension();

    public abstract void setLocalExtension(Map<String, Object> localExtension);

    public abstract void setRemoteExtension(Map<String, Object> remoteExtension);

    public abstract void setStatus(com.qiyukf.nimlib.sdk.msg.constant.MsgStatusEnum status);

    /**
     * Compares by message identity rather than object reference; the exact criterion is up to the
     * implementation.
     */
    public abstract boolean isSameMessageAs(IMessage message);

    public abstract com.qiyukf.nimlib.sdk.msg.constant.AttachStatusEnum getAttachStatus();

    public abstract void setDirection(com.qiyukf.nimlib.sdk.msg.constant.MsgDirectionEnum direction);

    public abstract void setAttachment(Attachment attachment);

    public abstract com.qiyukf.nimlib.sdk.msg.constant.MsgDirectionEnum getDirection();

    public abstract long getServerId();

    /**
     * Returns a MessageOption, a different type from the FeatureFlags that IMMessage stores as its
     * config.
     */
    public abstract MessageOption getConfig();

    public abstract String getContent();

    public abstract String getSessionId();

    public abstract com.qiyukf.nimlib.sdk.msg.constant.MsgStatusEnum getStatus();

    public abstract Map<String, Object> getRemoteExtension();

    public abstract String getExt();

    public abstract void setContent(String content);

    public abstract void setAttachStatus(com.qiyukf.nimlib.sdk.msg.constant.AttachStatusEnum attachStatus);
}
