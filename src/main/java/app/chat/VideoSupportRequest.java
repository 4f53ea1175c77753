/*
 * Attachment of type 11075 that states, for one session id, whether the user supports video, as an
 * integer flag.
 */
package app.chat;

import message.attachment.BaseAttachment;
import json.JsonField;
import annotation.AttachmentType;

/**
 * 视频支持请求
 */
@AttachmentType(11075)
public class VideoSupportRequest extends BaseAttachment {

    @JsonField("sessionid")
    private long sessionId;

    /**
     * 用户是否支持视频
     */
    @JsonField("userSupportVideo")
    private int userSupportVideo;

    /**
     * 设置视频支持
     *
     * @param userSupportVideo 是否支持视频
     */
    public final void setUserSupportVideo(int userSupportVideo) {
        // Stored as the int given; the class does not limit it to 0 or 1.
        this.userSupportVideo = userSupportVideo;
    }

    /**
     * 设置会话id
     *
     * @param sessionId 会话id
     */
    public final void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }
}
