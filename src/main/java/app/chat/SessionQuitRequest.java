package app.chat;

import android.text.TextUtils;

import com.qiyukf.unicorn.R;

import message.attachment.BaseAttachment;
import json.JsonField;
import annotation.AttachmentType;

/**
 * Quit-session request.
 */
@AttachmentType(26)
public class SessionQuitRequest extends BaseAttachment {

    /**
     * 会话id
     */
    @JsonField("sessionid")
    private long sessionId;

    /**
     * 退出的消息
     */
    @JsonField("message")
    private String message;

    /**
     * 类型
     */
    @JsonField("type")
    private int type;

    /**
     * 获取退出会话的消息内容，为空时取默认的退出提示
     *
     * @return 消息内容
     */
    @Override
    public String getContent() {
        // TextUtils.isEmpty treats both null and "" as empty, so either falls through to the
        // defaults below.
        if (!TextUtils.isEmpty(message)) {
            return message;
        }
        // Uses the localized tip only when CustomerServiceSdk.getContext() is non-null. Otherwise it returns the fixed
        // English text below.
        if (com.qiyukf.unicorn.CustomerServiceSdk.getContext() != null) {
            return com.qiyukf.unicorn.CustomerServiceSdk.getContext().getString(R.string.ysf_msg_quit_session_tips);
        }
        return "[already quit session]";
    }

    /**
     * Only sets type to 1. No other type value can be set.
     */
    public final void setQuitType() {
        this.type = 1;
    }

    /**
     * 设置会话id
     *
     * @param sessionId 服务端会话id
     */
    public final void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * 设置退出会话时的消息内容
     *
     * @param message 退出会话时的消息内容
     */
    public final void setMessage(String message) {
        this.message = message;
    }

}
