/*
 * Mutable message model that implements IMessage, holding session, sender, timing, status, content
 * and attachment state plus several JSON-backed option groups. Typed objects and their JSON
 * strings are kept in step in pairs: setConfig with setConfigJson for MessageOption,
 * setRemoteExtension(PushConfig) with setExtensionJson for push settings, and setTeamInfo with
 * setTeamInfoJson for the team filter, each setter rewriting the other side. Some setters depend
 * on earlier ones: setTeamInfo acts only once the session type is Team, and setCachedText picks
 * its parser from sessionType and messageType. Read counts and versions prefer ReceiptCache values
 * keyed by uuid over the locally cached ones.
 */
package im.message;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import app.team.ReceiptCache;
import attachment.Attachment;
import core.AppContext;
import core.AppState;
import log.Logger;
import model.session.IMessage;
import model.session.MessageOption;
import model.session.PushConfig;
import model.session.SearchFilter;
import model.session.SessionHeader;
import model.session.UserInfo;

public final class MessageImpl implements IMessage {

    /**
     * Kept fixed so previously serialized instances stay readable; changing it makes Java
     * serialization reject them.
     */
    private static final long serialVersionUID = -1949246189525361810L;

    /**
     * -1 means no local row id. isSameMessageAs treats any id of 0 or less as unset and compares
     * uuids instead.
     */
    private long localId = -1L;

    /**
     * Returned by getExt; isSameMessageAs, describe, toRecord and the ReceiptCache lookups all key
     * on this value.
     */
    private String uuid;
    private String sessionId;

    private com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum sessionType;
    private String fromAccount;
    private long time;
    /**
     * Returned by isFromSelf; written by setServed or markServed.
     */
    private boolean served;
    /**
     * Holds the direction: setDirection writes it and getDirection returns it.
     */
    private com.qiyukf.nimlib.sdk.msg.constant.MsgDirectionEnum attachStatus;
    /**
     * Holds the attach status written by setAttachStatus; getAttachStatus maps null to def.
     */
    private com.qiyukf.nimlib.sdk.msg.constant.AttachStatusEnum priority;
    private boolean pinned = false;

    private int version = 1;

    private int sendStatus;
    private com.qiyukf.nimlib.sdk.msg.constant.MsgStatusEnum deliveryStatus;
    /**
     * Exposed through getServerId and copied into toRecord.
     */
    private long serverTime;

    private String content;
    private UserInfo fileInfo;
    private String thumbPath;
    private String thumbnail;
    private Attachment attachment;
    private Boolean autoDownload = null;
    private boolean saveToDb = true;
    private String previewText;
    /**
     * Backs getLocalExtension and setLocalExtension, which convert through MessageHelper on every
     * call, so each get parses the stored string again.
     */
    private String extJson;
    private SearchFilter teamInfo;
    /**
     * Push settings parsed from extensionJson; separate from remoteExtJson, which backs the Map
     * returned by getRemoteExtension.
     */
    private PushConfig remoteExtension;
    private String pushTitle;
    private String pushContent;
    private String resourceUrl;

    /**
     * Raw type code; getMsgType converts it through MessageHelper.toMsgType, and setCachedText
     * uses it to choose the attachment parser.
     */
    private int messageType;
    /**
     * Once non-null, resolveContent returns it instead of serializing the attachment, unless
     * refresh is requested.
     */
    private String cachedText;

    private MessageOption config;

    /**
     * JSON forms of remoteExtension, config, the remote extension map and teamInfo respectively,
     * kept in step by their paired setters.
     */
    private String extensionJson;
    private String configJson;
    private String remoteExtJson;
    private String teamInfoJson;

    /**
     * Fallbacks used by getReadCount and getCachedVersion when ReceiptCache returns a negative
     * value for the uuid.
     */
    private int cachedReadCount;
    private int cachedVersion;

    private String subtitle;
    private String pushPayload;
    /**
     * Compared against AppState.currentTime by isExpired; left at 0 it reads as expired for any
     * non-negative current time.
     */
    private long expireTime;

    /**
     * Returned by isRevoked and set to true by markRead; nothing in this class sets it back to
     * false.
     */
    private boolean read;

    private boolean encrypted;

    /**
     * Builds a one-line text summary of any IMessage, accepting null and printing getExt as the
     * uuid.
     */
    public static String describe(IMessage message) {
        if (message == null) {
            return "IMMessageImpl{null}";
        } else {
            return "IMMessageImpl{sessionId='" + message.getSessionId() + "', sessionType=" + message.getSessionType() + ", time=" + message.getTime() + ", uuid='" + message.getExt() + "'}";
        }
    }

    /**
     * Replaces the local extension JSON directly; getLocalExtension parses whatever is stored
     * here.
     */
    public final void setExtJson(String str) {
        this.extJson = str;
    }

    public final String getPushTitle() {
        return this.pushTitle;
    }

    public final String getPushContent() {
        return this.pushContent;
    }

    @Override
    public final String getClientMsgId() {
        // Delegates to resolveContent without refresh, so a cached text wins over the attachment's
        // JSON.
        return resolveContent(false);
    }

    @Override
    public final com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum getSessionType() {
        return this.sessionType;
    }

    @Override
    public final long getTime() {
        return this.time;
    }

    @Override
    public final boolean isFromSelf() {
        return this.served;
    }

    @Override
    public final String getFromAccount() {
        return this.fromAccount;
    }

    public final void setPushTitle(String str) {
        this.pushTitle = str;
    }

    @Override
    public final com.qiyukf.nimlib.sdk.msg.constant.MsgTypeEnum getMsgType() {
        return MessageHelper.toMsgType(this.messageType);
    }

    public final boolean isPinned() {
        return this.pinned;
    }

    public final boolean isEncrypted() {
        return this.encrypted;
    }

    public final boolean isSaveToDb() {
        return this.saveToDb;
    }

    public final boolean isAttachmentEmpty() {
        // A missing file info or a client time of 0 or less counts as empty, e.g. clientTime -1
        // returns true.
        return this.fileInfo == null || this.fileInfo.getClientTime() <= 0;
    }

    /**
     * Stores the JSON and rebuilds remoteExtension from the keys k_ye, k_asc and k_as_id; null or
     * empty input sets remoteExtension to null, while JSON without those keys still yields a
     * PushConfig with its default fields.
     */
    public final void setExtensionJson(String extensionJson) {
        PushConfig pushConfig = null;
        this.extensionJson = extensionJson;
        if (!TextUtils.isEmpty(extensionJson)) {
            pushConfig = new PushConfig();
            Map<String, Object> map = MessageHelper.jsonToMap(extensionJson);
            if (map != null && !map.isEmpty()) {
                if (map.containsKey("k_ye")) {
                    // Values must have the types cast here (Boolean here, String below); any other
                    // type throws ClassCastException.
                    pushConfig.enabled = (Boolean) map.get("k_ye");
                }
                if (map.containsKey("k_asc")) {
                    pushConfig.sound = (String) map.get("k_asc");
                }
                if (map.containsKey("k_as_id")) {
                    pushConfig.ringtone = (String) map.get("k_as_id");
                }
            }
        }
        this.remoteExtension = pushConfig;
    }

    public final String getExtensionJson() {
        return this.extensionJson;
    }

    @Override
    public final void setFromAccount(String str) {
        this.fromAccount = str;
    }

    public final void setPreviewText(String previewText) {
        this.previewText = previewText;
    }

    public final boolean isExpired() {
        // Expiry is inclusive: with expireTime 1000 and a current time of 1000 this returns true.
        return AppState.currentTime() >= this.expireTime;
    }

    @Override
    public final Attachment getAttachment() {
        return this.attachment;
    }

    @Override
    public final boolean isRevoked() {
        // Reports the flag that markRead sets.
        return this.read;
    }

    /**
     * Writes only the flags that are false into configJson, so an option with every flag true
     * serializes an empty map; a null option, or a null result from mapToJson, leaves configJson
     * as an empty string.
     */
    public final void setConfig(MessageOption messageOption) {
        this.config = messageOption;
        if (messageOption != null) {
            HashMap hashMap = new HashMap();
            if (!messageOption.enableHistory) {
                hashMap.put(MessageOption.KEY_ENABLE_HISTORY, false);
            }
            if (!messageOption.enableRoaming) {
                hashMap.put(MessageOption.KEY_ENABLE_ROAMING, false);
            }
            if (!messageOption.enableSelfSync) {
                hashMap.put(MessageOption.KEY_ENABLE_SELF_SYNC, false);
            }
            if (!messageOption.enablePush) {
                hashMap.put(MessageOption.KEY_ENABLE_PUSH, false);
            }
            if (!messageOption.enableRoute) {
                hashMap.put(MessageOption.KEY_ENABLE_ROUTE, false);
            }
            if (!messageOption.enablePersist) {
                hashMap.put(MessageOption.KEY_ENABLE_PERSIST, false);
            }
            if (!messageOption.enablePushNick) {
                hashMap.put(MessageOption.KEY_ENABLE_PUSH_NICK, false);
            }
            if (!messageOption.enableUnreadCount) {
                hashMap.put(MessageOption.KEY_ENABLE_UNREAD_COUNT, false);
            }
            String json = MessageHelper.mapToJson(hashMap);
            this.configJson = json != null ? json : "";
            return;
        }
        this.configJson = "";
    }

    @Override
    public final Map<String, Object> getLocalExtension() {
        // Parses extJson on every call; edits to the returned map are not stored unless passed
        // back through setLocalExtension.
        return MessageHelper.jsonToMap(this.extJson);
    }

    @Override
    public final void setLocalExtension(Map<String, Object> map) {
        this.extJson = MessageHelper.mapToJson(map);
    }

    public final String getExtJson() {
        return this.extJson;
    }

    @Override
    public final void setRemoteExtension(Map<String, Object> map) {
        // Overwrites remoteExtJson only; remoteExtension and extensionJson keep their values.
        this.remoteExtJson = MessageHelper.mapToJson(map);
    }

    public final void setRemoteExtJson(String str) {
        this.remoteExtJson = str;
    }

    public final void setThumbPath(String str) {
        this.thumbPath = str;
    }

    @Override
    public final void setStatus(com.qiyukf.nimlib.sdk.msg.constant.MsgStatusEnum status) {
        this.deliveryStatus = status;
    }

    public final void setTeamInfo(SearchFilter searchFilter) {
        // Ignored unless sessionType is already Team, so setSessionType must come first; otherwise
        // teamInfo and teamInfoJson both keep their old values.
        if (this.sessionType == com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum.Team) {
            this.teamInfo = searchFilter;
            if (searchFilter != null) {
                HashMap hashMap = new HashMap();
                hashMap.put("k_p1", searchFilter.isEnabled());
                hashMap.put("k_p2", searchFilter.getKeyword());
                // The account list is nested as its own JSON string under k_p3, which
                // setTeamInfoJson reads back with jsonToList.
                hashMap.put("k_p3", MessageHelper.listToJson(searchFilter.getAccounts()));
                String json = MessageHelper.mapToJson(hashMap);
                this.teamInfoJson = json != null ? json : "";
                return;
            }
            this.teamInfoJson = "";
        }
    }

    @Override
    public final boolean isSameMessageAs(IMessage iMessage) {
        // Falls back to comparing uuids when either local id is 0 or less; e.g. ids -1 and 7
        // compare uuids, ids 7 and 7 return true, and ids 5 and 7 return false without looking at
        // uuids.
        if (iMessage != null) {
            // The argument must be a MessageImpl; any other IMessage makes this cast throw
            // ClassCastException.
            long otherId = ((MessageImpl) iMessage).localId;
            long ownId = this.localId;
            if (ownId <= 0 || otherId <= 0) {
                return TextUtils.equals(this.uuid, iMessage.getExt());
            }
            if (ownId == otherId) {
                return true;
            }
        }
        return false;
    }

    public final void markRead() {
        this.read = true;
    }

    @Override
    public final com.qiyukf.nimlib.sdk.msg.constant.AttachStatusEnum getAttachStatus() {
        com.qiyukf.nimlib.sdk.msg.constant.AttachStatusEnum status = this.priority;
        if (status == null) {
            return com.qiyukf.nimlib.sdk.msg.constant.AttachStatusEnum.def;
        }
        return status;
    }

    @Override
    public final void setDirection(com.qiyukf.nimlib.sdk.msg.constant.MsgDirectionEnum direction) {
        this.attachStatus = direction;
    }

    @Override
    public final void setAttachment(Attachment attachment) {
        this.attachment = attachment;
    }

    /**
     * Inverse of setExtensionJson: writes all three keys it reads, including null sound or
     * ringtone values; a null config sets extensionJson to null.
     */
    public final void setRemoteExtension(PushConfig pushConfig) {
        this.remoteExtension = pushConfig;
        if (pushConfig != null) {
            HashMap hashMap = new HashMap();
            hashMap.put("k_ye", this.remoteExtension.enabled);
            hashMap.put("k_asc", this.remoteExtension.sound);
            hashMap.put("k_as_id", this.remoteExtension.ringtone);
            this.extensionJson = MessageHelper.mapToJson(hashMap);
            return;
        }
        this.extensionJson = null;
    }

    public final String getSubtitle() {
        return this.subtitle;
    }

    public final void setThumbnail(String str) {
        this.thumbnail = str;
    }

    @Override
    public final com.qiyukf.nimlib.sdk.msg.constant.MsgDirectionEnum getDirection() {
        return this.attachStatus;
    }

    public final void setSaveToDb(boolean saveToDb) {
        this.saveToDb = saveToDb;
    }

    public final String getThumbPath() {
        return this.thumbPath;
    }

    public final void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public final long getLocalId() {
        return this.localId;
    }

    public final void setPushPayload(String str) {
        this.pushPayload = str;
    }

    public final int getVersion() {
        return this.version;
    }

    public final void setResourceUrl(String str) {
        this.resourceUrl = str;
    }

    /**
     * With refresh and an attachment, serializes it with toJson(true) and ignores cachedText;
     * otherwise returns cachedText when set, then the attachment's toJson(false), and null if
     * neither exists.
     */
    public final String resolveContent(boolean refresh) {
        if (refresh) {
            Attachment attachment = this.attachment;
            if (attachment != null) {
                return attachment.toJson(true);
            }
        }
        String str = this.cachedText;
        if (str != null) {
            return str;
        }
        Attachment attachment = this.attachment;
        if (attachment == null) {
            return null;
        }
        return attachment.toJson(false);
    }

    @Override
    public final long getServerId() {
        return this.serverTime;
    }

    public final void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public final String getFromNickName() {
        // An empty sender is logged together with the current account and yields a single space
        // rather than null.
        if (TextUtils.isEmpty(this.fromAccount)) {
            Logger.log("IMMessage", " fromAccount is null and account is" + AppContext.getAccount());
            return " ";
        }
        // Name resolution goes to the ConnectionMonitor singleton using the session id, session
        // type and sender.
        return ConnectionMonitor.Holder.instance.getNickName(this.sessionId, this.sessionType, this.fromAccount);
    }

    public final void setLocalId(long localId) {
        this.localId = localId;
    }

    public final SearchFilter getTeamInfo() {
        return this.teamInfo;
    }

    public final void setSessionType(com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum sessionType) {
        this.sessionType = sessionType;
    }

    public final SessionHeader toRecord() {
        // The target comes from MessageTargets applied to this message; the other fields are
        // passed as they stand.
        return new SessionHeader(this.sessionType, this.fromAccount, MessageTargets.targetOf(this), this.time, this.serverTime, this.uuid);
    }

    public final void setUuid(String str) {
        this.uuid = str;
    }

    public final PushConfig getRemoteExtensionConfig() {
        return this.remoteExtension;
    }

    @Override
    public final MessageOption getConfig() {
        return this.config;
    }

    @Override
    public final String getContent() {
        return this.content;
    }

    @Override
    public final String getSessionId() {
        return this.sessionId;
    }

    @Override
    public final com.qiyukf.nimlib.sdk.msg.constant.MsgStatusEnum getStatus() {
        return this.deliveryStatus;
    }

    public final void setFileInfo(UserInfo userInfo) {
        this.fileInfo = userInfo;
    }

    @Override
    public final Map<String, Object> getRemoteExtension() {
        return MessageHelper.jsonToMap(this.remoteExtJson);
    }

    public final int getMessageType() {
        return this.messageType;
    }

    public final String getThumbnail() {
        return this.thumbnail;
    }

    public final void setCachedReadCount(int cachedReadCount) {
        this.cachedReadCount = cachedReadCount;
    }

    public final long getExpireTime() {
        return this.expireTime;
    }

    public final void setTime(long time) {
        this.time = time;
    }

    public final int getSendStatus() {
        return this.sendStatus;
    }

    public final void setSessionId(String str) {
        this.sessionId = str;
    }

    public final int getReadCount() {
        // ReceiptCache wins when it returns 0 or more; a negative result, e.g. -1, falls back to
        // cachedReadCount.
        int count = ReceiptCache.getInstance().getReadCount(this.uuid);
        if (count >= 0) {
            return count;
        }
        return this.cachedReadCount;
    }

    public final void setServed(boolean served) {
        this.served = served;
    }

    public final int getCachedVersion() {
        // Same precedence as getReadCount: a non-negative ReceiptCache version wins over
        // cachedVersion.
        int version = ReceiptCache.getInstance().getCachedVersion(this.uuid);
        if (version >= 0) {
            return version;
        }
        return this.cachedVersion;
    }

    public final void setCachedVersion(int cachedVersion) {
        this.cachedVersion = cachedVersion;
    }

    public final UserInfo getFileInfo() {
        return this.fileInfo;
    }

    public final void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    @Override
    public final String getExt() {
        return this.uuid;
    }

    /**
     * Set sessionType and messageType before calling this, since they choose the parser; null or
     * empty text leaves the attachment unchanged.
     */
    public final void setCachedText(String cachedText) {
        this.cachedText = cachedText;
        if (!TextUtils.isEmpty(cachedText)) {
            // A custom-type message in a Ysf session is parsed with the qiyuCustom type code
            // instead of its own messageType.
            if (this.sessionType == com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum.Ysf && this.messageType == com.qiyukf.nimlib.sdk.msg.constant.MsgTypeEnum.custom.getValue()) {
                this.attachment = MessageManager.getInstance().getStore().parse(com.qiyukf.nimlib.sdk.msg.constant.MsgTypeEnum.qiyuCustom.getValue(), cachedText);
            } else {
                this.attachment = MessageManager.getInstance().getStore().parse(this.messageType, cachedText);
            }
        }
    }

    public final void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public final String getPushPayload() {
        return this.pushPayload;
    }

    /**
     * Package-private counterpart of setServed(true).
     */
    final void markServed() {
        this.served = true;
    }

    public final String getResourceUrl() {
        return this.resourceUrl;
    }

    public final String getPreviewText() {
        return this.previewText;
    }

    @Override
    public final void setContent(String str) {
        this.content = str;
    }

    public final void setVersion(int version) {
        this.version = version;
    }

    public final void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    /**
     * Creates a MessageOption if none exists, then copies only the keys present in the JSON;
     * absent keys keep whatever config already holds.
     */
    public final void setConfigJson(String str) {
        this.configJson = str;
        if (this.config == null) {
            this.config = new MessageOption();
        }
        Map<String, Object> map = MessageHelper.jsonToMap(str);
        if (map != null && !map.isEmpty()) {
            if (map.containsKey(MessageOption.KEY_ENABLE_HISTORY)) {
                // Values must be Boolean; another type throws ClassCastException.
                this.config.enableHistory = (Boolean) map.get(MessageOption.KEY_ENABLE_HISTORY);
            }
            if (map.containsKey(MessageOption.KEY_ENABLE_ROAMING)) {
                this.config.enableRoaming = (Boolean) map.get(MessageOption.KEY_ENABLE_ROAMING);
            }
            if (map.containsKey(MessageOption.KEY_ENABLE_SELF_SYNC)) {
                this.config.enableSelfSync = (Boolean) map.get(MessageOption.KEY_ENABLE_SELF_SYNC);
            }
            if (map.containsKey(MessageOption.KEY_ENABLE_PUSH)) {
                this.config.enablePush = (Boolean) map.get(MessageOption.KEY_ENABLE_PUSH);
            }
            if (map.containsKey(MessageOption.KEY_ENABLE_ROUTE)) {
                this.config.enableRoute = (Boolean) map.get(MessageOption.KEY_ENABLE_ROUTE);
            }
            if (map.containsKey(MessageOption.KEY_ENABLE_PERSIST)) {
                this.config.enablePersist = (Boolean) map.get(MessageOption.KEY_ENABLE_PERSIST);
            }
            if (map.containsKey(MessageOption.KEY_ENABLE_PUSH_NICK)) {
                this.config.enablePushNick = (Boolean) map.get(MessageOption.KEY_ENABLE_PUSH_NICK);
            }
            if (map.containsKey(MessageOption.KEY_ENABLE_UNREAD_COUNT)) {
                this.config.enableUnreadCount = (Boolean) map.get(MessageOption.KEY_ENABLE_UNREAD_COUNT);
            }
        }
    }

    public final void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    @Override
    public final void setAttachStatus(com.qiyukf.nimlib.sdk.msg.constant.AttachStatusEnum attachStatus) {
        this.priority = attachStatus;
    }

    public final String getConfigJson() {
        return this.configJson;
    }

    public final String getRemoteExtJson() {
        return this.remoteExtJson;
    }

    /**
     * Unlike setTeamInfo, this does not check sessionType. A SearchFilter is created only for
     * non-empty input; an existing teamInfo is updated in place, and keys absent from the JSON
     * leave its fields unchanged.
     */
    public final void setTeamInfoJson(String str) {
        this.teamInfoJson = str;
        if (this.teamInfo == null && !TextUtils.isEmpty(str)) {
            this.teamInfo = new SearchFilter();
        }
        Map<String, Object> map = MessageHelper.jsonToMap(str);
        if (map != null && !map.isEmpty()) {
            if (map.containsKey("k_p1")) {
                this.teamInfo.setEnabled((Boolean) map.get("k_p1"));
            }
            if (map.containsKey("k_p2")) {
                this.teamInfo.setKeyword((String) map.get("k_p2"));
            }
            if (map.containsKey("k_p3")) {
                // k_p3 holds a nested JSON string, matching what setTeamInfo writes.
                this.teamInfo.setAccounts(MessageHelper.jsonToList((String) map.get("k_p3")));
            }
        }
    }

    public final void setSubtitle(String str) {
        this.subtitle = str;
    }

    public final String getTeamInfoJson() {
        return this.teamInfoJson;
    }
}
