/*
 * Holds the data of attachment type 34: notice text, a click link and an int click switch, a
 * session id, and two lists of nested JsonConvertible settings for entrances and actions. Every
 * mapped field is read-only. popupEnabled has no JSON key and is the only state a caller can
 * change here.
 */
package app.message2;

import java.util.List;

import annotation.AttachmentType;
import model.JsonConvertible;
import json.JsonField;
import message.attachment.BaseAttachment;

/**
 * 公告消息
 */
@AttachmentType(value = 34)
public class NoticeAttachment extends BaseAttachment {
    /**
     * 公告内容
     */
    @JsonField(value = "notice")
    private String notice;
    /**
     * 公告点击链接
     */
    @JsonField(value = "noticeClickHref")
    private String noticeClickHref;
    /**
     * 公告点击开关
     */
    @JsonField(value = "noticeClickSwitch")
    private int noticeClickSwitch;
    /**
     * 入口设置
     */
    @JsonField(value = "entranceSetting")
    private List<EntranceSetting> entranceSettings;
    /**
     * 动作设置
     */
    @JsonField(value = "actionSetting")
    private List<ActionSetting> actionSettings;
    /**
     * Mapped from the lower-case key sessionid.
     */
    @JsonField(value = "sessionid")
    private long sessionId;

    /**
     * 允许显示通知
     */
    private boolean popupEnabled = true;

    public final String getNotice() {
        return notice;
    }

    public final String getNoticeClickHref() {
        return noticeClickHref;
    }

    /**
     * Returned as the raw int; this class does not decide which values enable clicking.
     */
    public final int getNoticeClickSwitch() {
        return noticeClickSwitch;
    }

    public final boolean isPopupEnabled() {
        return popupEnabled;
    }

    public final void setPopupEnabled(boolean popupEnabled) {
        this.popupEnabled = popupEnabled;
    }

    public final long getSessionId() {
        return sessionId;
    }

    /**
     * Returns the field itself, so the result is null when no list was assigned, and changes a
     * caller makes to it alter this attachment's list.
     */
    public final List<EntranceSetting> getEntranceSettings() {
        return entranceSettings;
    }

    public final List<ActionSetting> getActionSettings() {
        return actionSettings;
    }

    public final DefaultSetting getDefaultSetting() {
        return null;
    }

    /**
     * One action entry with four string fields; action and data are stored as text and not
     * interpreted in this class.
     */
    public static final class ActionSetting implements JsonConvertible {
        /**
         * 动作
         */
        @JsonField(value = "action")
        private String action;
        /**
         * 小图标
         */
        @JsonField(value = "imgUrl")
        private String imgUrl;
        /**
         * 文案
         */
        @JsonField(value = "label")
        private String label;
        /**
         * 数据参数
         */
        @JsonField(value = "data")
        private String data;

        public final String getAction() {
            return action;
        }

        public final String getImgUrl() {
            return imgUrl;
        }

        public final String getLabel() {
            return label;
        }

        public final String getData() {
            return data;
        }
    }

    /**
     * Same shape as ActionSetting without the icon URL.
     */
    public static final class EntranceSetting implements JsonConvertible {
        /**
         * 动作
         */
        @JsonField(value = "action")
        private String action;
        /**
         * 文案
         */
        @JsonField(value = "label")
        private String label;
        /**
         * 数据参数
         */
        @JsonField(value = "data")
        private String data;

        public final String getAction() {
            return action;
        }

        public final String getLabel() {
            return label;
        }

        public final String getData() {
            return data;
        }

        /**
         * Returns the same data field as getData, so the two getters always agree.
         */
        public final String getPayload() {
            return data;
        }
    }

    public static final class DefaultSetting implements JsonConvertible {
    }
}
