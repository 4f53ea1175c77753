/*
 * Attachment of type 1 that gathers what is sent when a session is requested: source page, title
 * and custom data, group, robot and staff routing, entry level, language, auth token, template ids
 * and the client version. Each field is filled only through its own setter, so anything not set
 * keeps its default: 0 for the numbers, null for the strings and for the boxed entryLevel and
 * parentSessionId. The setters store the values as given and check none of them.
 */
package app.chat;

import message.attachment.BaseAttachment;
import json.JsonField;
import annotation.AttachmentType;

/**
 * 请求会话请求
 */
@AttachmentType(1)
public class SessionStartRequest extends BaseAttachment {

    @JsonField("spkf")
    private int spkfMode;

    @JsonField("phoneModel")
    private String phoneModel;

    @JsonField("fromPage")
    private String fromPage;

    @JsonField("fromTitle")
    private String fromTitle;

    @JsonField("fromCustom")
    private String fromCustom;

    @JsonField("groupid")
    private long groupId;

    @JsonField("qtype")
    private long qType;

    /**
     * Stays 0 until useDefaultVersion sets it to 165; there is no plain setter for it.
     */
    @JsonField("version")
    private int version;

    /**
     * No default value here, unlike ChatSessionRequest, so it stays null until setFromType runs.
     */
    @JsonField("fromType")
    private String fromType;

    @JsonField("bundleid")
    private String bundleId;

    @JsonField("robotShuntSwitch")
    private int robotShuntSwitch;

    @JsonField("level")
    private int level;

    @JsonField("authToken")
    private String authToken;

    @JsonField("robotId")
    private long robotId;

    @JsonField("videoVersion")
    private int videoVersion;

    @JsonField("forceChangeEntrance")
    private int forceChangeEntrance;

    /**
     * Boxed Integer, so it stays null when setEntryLevel is never called, where an int field would
     * hold 0.
     */
    @JsonField("entryLevel")
    private Integer entryLevel;

    /**
     * Boxed Long for the same reason: it stays null unless setParentSessionId is called.
     */
    @JsonField("parentSessionId")
    private Long parentSessionId;


    @JsonField("messageId")
    private long messageId;

    @JsonField("shuntId")
    private long shuntId;

    @JsonField("shortcutTemplateId")
    private long shortcutTemplateId;

    /**
     * Paired with staffType below; both stay 0 unless their setters run.
     */
    @JsonField("staffid")
    private long staffId;

    @JsonField("stafftype")
    private int staffType;

    @JsonField("language")
    private String language;

    /**
     * Held as a String, while shortcutTemplateId is a long.
     */
    @JsonField("welcomeTemplateId")
    private String welcomeTemplateId;

    @JsonField("transferRgType")
    private int transferRgType;

    @JsonField("fromSubType")
    private String fromSubType;

    @JsonField("fromIp")
    private String fromIp;

    @JsonField("entryid")
    private long entryId;


    public final void setRobotId(long robotId) {
        this.robotId = robotId;
    }

    public final void setFromSubType(String fromSubType) {
        this.fromSubType = fromSubType;
    }

    public final void setSpkfMode(int spkfMode) {
        this.spkfMode = spkfMode;
    }

    public final void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public final void setFromIp(String fromIp) {
        this.fromIp = fromIp;
    }

    public final void setVideoVersion(int videoVersion){
        this.videoVersion = videoVersion;
    }

    public final void setShuntId(long shuntId) {
        this.shuntId = shuntId;
    }

    public final void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    /**
     * The only writer of version; before this call the field is 0.
     */
    public final void useDefaultVersion() {
        this.version = 165;
    }

    public final void setShortcutTemplateId(long shortcutTemplateId) {
        this.shortcutTemplateId = shortcutTemplateId;
    }

    public final void setStaffType(int staffType) {
        this.staffType = staffType;
    }

    public final void setWelcomeTemplateId(String welcomeTemplateId) {
        this.welcomeTemplateId = welcomeTemplateId;
    }

    public final void setStaffId(long staffId) {
        this.staffId = staffId;
    }

    public final void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    /**
     * Accepts null, which clears a level that was set before.
     */
    public final void setEntryLevel(Integer entryLevel) {
        this.entryLevel = entryLevel;
    }

    public final void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Accepts null, which leaves parentSessionId unset again.
     */
    public final void setParentSessionId(Long parentSessionId) {
        this.parentSessionId = parentSessionId;
    }

    public final void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public final void setFromPage(String fromPage) {
        this.fromPage = fromPage;
    }

    public final void setRobotShuntSwitch(int robotShuntSwitch) {
        this.robotShuntSwitch = robotShuntSwitch;
    }


    public final void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public final void setFromTitle(String fromTitle) {
        this.fromTitle = fromTitle;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    public final void setEntryId(long entryId) { this.entryId = entryId; }

    public final void setFromCustom(String fromCustom) {
        this.fromCustom = fromCustom;
    }

    public final void setTransferRgType(int transferRgType) {
        this.transferRgType = transferRgType;
    }

    public final void setQType(long qType) {
        this.qType = qType;
    }

    public final void setFromType(String fromType) {
        this.fromType = fromType;
    }

    public final void setForceChangeEntrance(int forceChangeEntrance) {
        this.forceChangeEntrance = forceChangeEntrance;
    }
}
