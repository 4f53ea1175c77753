package model.session;

import java.io.Serializable;
import java.util.Map;

import attachment.Attachment;

/**
 * Extends Serializable, so every implementation's non-transient fields must be serializable or
 * writing it fails at runtime.
 */
public abstract interface IMessage extends Serializable
{
    public abstract String getClientMsgId();

    public abstract com.qiyukf.nimlib.sdk.msg.constant.h_2 getSessionType();

    public abstract long getTime();

    public abstract boolean isFromSelf();

    public abstract String getFromAccount();

    public abstract com.qiyukf.nimlib.sdk.msg.constant.d_2 getMsgType();

    /**
     * Status, direction, attachment, content, sender and both extensions are writable through this
     * interface, so a message can change after creation.
     */
    public abstract void setFromAccount(String fromAccount);

    public abstract Attachment getAttachment();

    public abstract boolean isRevoked();

    public abstract Map<String, Object> getLocalExtension();

    public abstract void setLocalExtension(Map<String, Object> localExtension);

    public abstract void setRemoteExtension(Map<String, Object> remoteExtension);

    public abstract void setStatus(com.qiyukf.nimlib.sdk.msg.constant.c_2 status);

    public abstract boolean isSameMessageAs(IMessage message);

    public abstract com.qiyukf.nimlib.sdk.msg.constant.a_2 getAttachStatus();

    public abstract void setDirection(com.qiyukf.nimlib.sdk.msg.constant.b_2 direction);

    public abstract void setAttachment(Attachment attachment);

    public abstract com.qiyukf.nimlib.sdk.msg.constant.b_2 getDirection();

    public abstract long getServerId();

    public abstract MessageOption getConfig();

    public abstract String getContent();

    public abstract String getSessionId();

    public abstract com.qiyukf.nimlib.sdk.msg.constant.c_2 getStatus();

    public abstract Map<String, Object> getRemoteExtension();

    public abstract String getExt();

    public abstract void setContent(String content);

    public abstract void setAttachStatus(com.qiyukf.nimlib.sdk.msg.constant.a_2 attachStatus);
}
