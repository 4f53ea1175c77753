/*
 * Carries a service event of a customer service session: staff assignment, session transfer,
 * queueing, video call and evaluation details, each read from its annotated JSON key.
 * parseFromJson only derives two helper objects, a RichTextInfo and a StageInfo, both parsed from
 * the same shop string. getDisplayText picks one line of text from these values in a fixed order
 * of precedence, and getContent wraps that line in square brackets. markVipStaff and the setters
 * let callers adjust the message after parsing, which changes what getDisplayText returns.
 */
package app.message2;

import android.text.TextUtils;

import com.qiyukf.unicorn.R;

import org.json.JSONObject;

import message.attachment.BaseAttachment;
import json.JsonField;
import option.OptionInfo;
import annotation.AttachmentType;
import app.userinfo.BaseInfo2;
import app.userinfo.RichTextInfo;
import app.userinfo.StageInfo;

/**
 * 功能：服务消息
 */
@AttachmentType(value = 2)
public class ServiceMessage extends BaseAttachment {
    @JsonField(name = "sessionid")
    private long sessionId;
    @JsonField(name = "old_sessionid")
    private long oldSessionId;
    @JsonField(name = "code")
    private int code;
    @JsonField(name = "before")
    private int before;
    @JsonField(name = "message")
    private String message;
    @JsonField(name = "exchange")
    private String exchange;
    @JsonField(name = "staffname")
    private String staffName;
    @JsonField(name = "staffid")
    private String staffId;
    @JsonField(name = "realStaffid")
    private long realStaffId;
    @JsonField(name = "iconurl")
    private String iconUrl;
    @JsonField(name = "showNum")
    private int showNum;
    @JsonField(name = "shop")
    private String shop;
    @JsonField(name = "related_session_type")
    private int relatedSessionType;
    @JsonField(name = "sessionStage")
    private int sessionStage;
    @JsonField(name = "sessionTransferMessage")
    private String sessionTransferMessage;
    @JsonField(name = "isPreInquiryForm")
    private boolean preInquiryForm;
    @JsonField(name = "preInquiryFormId")
    private long preInquiryFormId;
    @JsonField(name = "operator_enable")
    private int operatorEnable;
    @JsonField(name = "vipstaffprompt")
    private String vipStaffPrompt;
    @JsonField(name = "groupid")
    private long groupId;
    @JsonField(name = "stafftype")
    private int staffType;
    @JsonField(name = "spkf")
    private String spkfEnabled;
    @JsonField(name = "robotSessionId")
    private long robotSessionId;
    @JsonField(name = "videoRoomName")
    private String videoRoomName;
    @JsonField(name = "videoChannelId")
    private String videoChannelId;
    @JsonField(name = "videoCallQueueNum")
    private int videoCallQueueNum;
    @JsonField(name = "videoCallError")
    private String videoCallError;
    @JsonField(name = "inqueueNotify")
    private String inqueueNotify;
    @JsonField(name = "robotInQueue")
    private int robotInQueue;
    /**
     * Starts false and is set true only through markVipStaff; once set, getDisplayText returns
     * vipStaffPrompt ahead of every other case.
     */
    @JsonField(name = "isvipstaff")
    private boolean isVipStaff = false;
    @JsonField(name = "kfEntryPosition")
    private String kfEntryPosition;
    @JsonField(name = "userName")
    private String userName;

    /**
     * Not bound from JSON; both objects are built from shop in parseFromJson and stay null when
     * shop is empty.
     */
    private RichTextInfo richInfo;
    private StageInfo evaluateInfo;
    @JsonField(name = "leaveType")
    private int leaveType;
    @JsonField(name = "richmessage")
    private String richMessage;
    /**
     * Starts at 1 rather than 0.
     */
    @JsonField(name = "showEvaluationButton")
    private int showEvaluationButton = 1;
    @JsonField(name = "entranceChanged")
    private int entranceChanged;
    @JsonField(name = "urlFilter")
    private int urlFilter;

    @Override
    protected void parseFromJson(JSONObject json) {
        // The same shop string feeds both parsers; with an empty or null shop, neither object is
        // created, and getTextInfo and getEvaluateInfo return null.
        if (!TextUtils.isEmpty(shop)) {
            richInfo = new RichTextInfo();
            richInfo.parse(shop);
            evaluateInfo = new StageInfo();
            evaluateInfo.parse(shop);
        }
    }

    public final long getSessionId() {
        return sessionId;
    }

    public final String getStaffName() {
        return staffName;
    }

    public final void setStaffName(String staffName) {
        this.staffName = staffName;
    }

    public final String getStaffId() {
        return staffId;
    }

    public final void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public final long getRealStaffId() {
        return realStaffId;
    }

    public final String getIconUrl() {
        return iconUrl;
    }

    public final void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public final long getGroupId() {
        return groupId;
    }

    public final void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public final int getCode() {
        return code;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    public final int getBefore() {
        return before;
    }

    /**
     * True only for exactly 1; 0 and any other number read as false.
     */
    public final boolean isShowNum() {
        return showNum == 1;
    }

    public final int getStaffType() {
        return staffType;
    }

    public final void setStaffType(int staffType) {
        this.staffType = staffType;
    }

    public final RichTextInfo getTextInfo() {
        return richInfo;
    }

    public final StageInfo getEvaluateInfo() {
        return evaluateInfo;
    }

    public final boolean isInitialStage() {
        return sessionStage == 1;
    }

    public final boolean isPreInquiryForm() {
        return preInquiryForm;
    }

    public final long getPreInquiryFormId() {
        return preInquiryFormId;
    }

    public final int getOperatorEnable() {
        return operatorEnable;
    }

    /**
     * True only when both conditions hold; for example, code 203 with robotInQueue 0 gives false.
     */
    public final boolean isRobotQueued() {
        return code == 203 && robotInQueue == 1;
    }

    /**
     * Only the exact string "1" enables it; null, empty or any other text such as "true" gives
     * false.
     */
    public final boolean isSpkfEnabled() {
        return !TextUtils.isEmpty(spkfEnabled) && spkfEnabled.equals("1");
    }

    public final long getRobotSessionId() {
        return robotSessionId;
    }

    public final boolean hasVideoChannel() {
        return !TextUtils.isEmpty(videoChannelId);
    }

    public final String getVideoRoomName() {
        return videoRoomName;
    }

    public final int getVideoCallQueueNum() {
        return videoCallQueueNum;
    }

    public final void setVipStaffPrompt(String vipStaffPrompt) {
        this.vipStaffPrompt = vipStaffPrompt;
    }

    public final void markVipStaff() {
        isVipStaff = true;
    }

    public final void setExchange(String exchange) {
        this.exchange = exchange;
    }

    public final String getVideoCallError() {
        return videoCallError;
    }

    public final OptionInfo getOptionInfo() {
        return null;
    }

    public final BaseInfo2 getBaseInfo() {
        return null;
    }

    public final String getInqueueNotify() {
        return inqueueNotify;
    }

    public final String getMessage() {
        return message;
    }

    /**
     * Precedence runs as follows: the VIP prompt first, then a transfer (non-zero oldSessionId),
     * then a related session (relatedSessionType 1), then an assigned staff member (staffType 1),
     * and otherwise the plain message. The transfer and related cases return an empty string when
     * evaluateInfo is null or does not allow their text; for example, oldSessionId 5 with no shop
     * gives "".
     */
    public final CharSequence getDisplayText() {
        if (isVipStaff) {
            return vipStaffPrompt;
        }
        if (oldSessionId != 0) {
            if (evaluateInfo != null && evaluateInfo.showTransferMessage()) {
                return sessionTransferMessage;
            }
        } else if (relatedSessionType == 1) {
            if (evaluateInfo != null && evaluateInfo.showRelatedMessage()) {
                return message;
            }
        } else if (staffType == 1) {
            // With an SDK context, the staff name is formatted into a string resource; without
            // one, the name is joined directly to a fixed English phrase.
            return com.qiyukf.unicorn.CustomerServiceSdk.getContext() != null ? com.qiyukf.unicorn.CustomerServiceSdk.getContext().getString(R.string.ysf_staff_assigned, staffName) : staffName + "at your service";
        } else {
            return message;
        }
        return "";
    }

    public final int getLeaveType() {
        return leaveType;
    }

    public final String getRichMessage() {
        return richMessage;
    }

    public final void setRichMessage(String richMessage) {
        this.richMessage = richMessage;
    }

    public final int getShowEvaluationButton() {
        return showEvaluationButton;
    }

    public final int getEntranceChanged() {
        return entranceChanged;
    }

    public final int getUrlFilter() {
        return urlFilter;
    }

    public final String getUserName() {
        return userName;
    }

    /**
     * Null-safe: a null kfEntryPosition simply gives false.
     */
    public final boolean isFirstShortcut() {
        return "FIRST_SHORTCUT".equals(kfEntryPosition);
    }

    @Override
    public String getContent() {
        // String concatenation turns a null display text into the literal "null", so an unset VIP
        // prompt shows as "[null]".
        return "[" + getDisplayText() + "]";
    }
}
