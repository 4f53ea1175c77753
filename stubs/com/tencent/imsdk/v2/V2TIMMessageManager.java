// Stand-in for the IM SDK's V2TIMMessageManager: receive options and clearing a conversation in the in-memory IM
// service (IMService), and messages: sent, kept, read, revoked, reacted to, pinned and searched (IMMessages).
package com.tencent.imsdk.v2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Keeps messages, receive options, reactions, extensions, pins and read receipts in process memory
 * (IMService and IMMessages), guarded by a lock on IMService.class, where the IM SDK works through
 * its cloud service. Every callback here runs synchronously on the calling thread before the
 * method returns, and some run while that lock is still held. The SDK instead delivers results
 * asynchronously.
 */
public class V2TIMMessageManager {
    static final V2TIMMessageManager INSTANCE = new V2TIMMessageManager();

    protected V2TIMMessageManager() {
    }

    private static IMService.Conversation conversation(String conversationID, V2TIMCallback callback) {
        if (V2TIMManager.loginUser == null) {
            callback.onError(IMService.ERR_NOT_LOGGED_IN, "not logged in");
            return null;
        }
        IMService.Conversation c = IMService.conversationsOf(V2TIMManager.loginUser).get(conversationID);
        if (c == null) {
            callback.onError(IMService.ERR_INVALID_PARAMETERS, "conversation not found: " + conversationID);
        }
        return c;
    }

    /**
     * In this stub the call fails when the logged-in user has no c2c conversation with a listed
     * user, and it stops at that user, so options already set for earlier users stay set. The SDK
     * sets the option per user ID without needing an existing conversation.
     */
    public void setC2CReceiveMessageOpt(List<String> userIDList, int opt, V2TIMCallback callback) {
        synchronized (IMService.class) {
            for (String userID : userIDList) {
                IMService.Conversation c = conversation("c2c_" + userID, callback);
                if (c == null) {
                    return;
                }
                c.recvOpt = opt;
            }
        }
        callback.onSuccess();
    }

    public void setGroupReceiveMessageOpt(String groupID, int opt, V2TIMCallback callback) {
        synchronized (IMService.class) {
            IMService.Conversation c = conversation("group_" + groupID, callback);
            if (c == null) {
                return;
            }
            c.recvOpt = opt;
        }
        callback.onSuccess();
    }

    public void clearC2CHistoryMessage(String userID, V2TIMCallback callback) {
        clear("c2c_" + userID, callback);
    }

    public void clearGroupHistoryMessage(String groupID, V2TIMCallback callback) {
        clear("group_" + groupID, callback);
    }

    private void clear(String conversationID, V2TIMCallback callback) {
        synchronized (IMService.class) {
            IMService.Conversation c = conversation(conversationID, callback);
            if (c == null) {
                return;
            }
            c.unreadCount = 0;
            for (IMMessages.Stored s : IMMessages.messages.values()) {
                if (conversationID.equals(IMMessages.conversationID(s, V2TIMManager.loginUser))) {
                    s.deletedFor.add(V2TIMManager.loginUser);
                }
            }
        }
        callback.onSuccess();
    }

    // Messages: created here, kept by the in-memory service (IMMessages) once sent, answered for the logged-in user.

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        IMMessages.listeners.add(listener);
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        IMMessages.listeners.remove(listener);
    }

    private static V2TIMMessage created(int elemType) {
        V2TIMMessage message = new V2TIMMessage();
        message.msgID = UUID.randomUUID().toString();
        message.timestamp = IMService.now();
        message.elemType = elemType;
        message.sender = V2TIMManager.loginUser;
        message.isSelf = true;
        return message;
    }

    public V2TIMMessage createTextMessage(String text) {
        V2TIMMessage message = created(V2TIMMessage.V2TIM_ELEM_TYPE_TEXT);
        message.textElem = new V2TIMTextElem();
        message.textElem.text = text;
        return message;
    }

    public V2TIMMessage createCustomMessage(byte[] data, String description, byte[] extension) {
        V2TIMMessage message = created(V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM);
        message.customElem = new V2TIMCustomElem();
        message.customElem.data = data;
        message.customElem.description = description;
        message.customElem.extension = extension;
        return message;
    }

    public V2TIMMessage createFaceMessage(int index, byte[] data) {
        V2TIMMessage message = created(V2TIMMessage.V2TIM_ELEM_TYPE_FACE);
        message.faceElem = new V2TIMFaceElem();
        message.faceElem.index = index;
        message.faceElem.data = data;
        return message;
    }

    public V2TIMMessage createImageMessage(String imagePath) {
        V2TIMMessage message = created(V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE);
        message.imageElem = new V2TIMImageElem();
        message.imageElem.path = imagePath;
        return message;
    }

    public V2TIMMessage createSoundMessage(String soundPath, int duration) {
        V2TIMMessage message = created(V2TIMMessage.V2TIM_ELEM_TYPE_SOUND);
        message.soundElem = new V2TIMSoundElem();
        message.soundElem.path = soundPath;
        message.soundElem.duration = duration;
        return message;
    }

    public V2TIMMessage createVideoMessage(String videoFilePath, String type, int duration, String snapshotPath) {
        V2TIMMessage message = created(V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO);
        message.videoElem = new V2TIMVideoElem();
        message.videoElem.videoPath = videoFilePath;
        message.videoElem.videoType = type;
        message.videoElem.duration = duration;
        message.videoElem.snapshotPath = snapshotPath;
        return message;
    }

    public V2TIMMessage createFileMessage(String filePath, String fileName) {
        V2TIMMessage message = created(V2TIMMessage.V2TIM_ELEM_TYPE_FILE);
        message.fileElem = new V2TIMFileElem();
        message.fileElem.path = filePath;
        message.fileElem.fileName = fileName;
        return message;
    }

    public V2TIMMessage createMergerMessage(List<V2TIMMessage> messageList, String title, List<String> abstractList, String compatibleText) {
        if (messageList == null || messageList.isEmpty() || title == null) {
            return null;
        }
        V2TIMMessage message = created(V2TIMMessage.V2TIM_ELEM_TYPE_MERGER);
        message.mergerElem = new V2TIMMergerElem();
        message.mergerElem.title = title;
        message.mergerElem.abstractList = abstractList;
        message.mergerElem.compatibleText = compatibleText;
        message.mergerElem.messages.addAll(messageList);
        return message;
    }

    public V2TIMMessage createForwardMessage(V2TIMMessage source) {
        if (source == null || source.status != V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC) {
            return null;
        }
        V2TIMMessage message = created(source.elemType);
        message.textElem = source.textElem;
        message.customElem = source.customElem;
        message.imageElem = source.imageElem;
        message.soundElem = source.soundElem;
        message.videoElem = source.videoElem;
        message.fileElem = source.fileElem;
        message.faceElem = source.faceElem;
        message.mergerElem = source.mergerElem;
        return message;
    }

    /** Uploads the message's files to the service, then keeps the message for the receiver (a user or a group). */
    public String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority, boolean onlineUserOnly,
                              Object offlinePushInfo, V2TIMSendCallback<V2TIMMessage> callback) {
        IMMessages.Stored stored = new IMMessages.Stored();
        synchronized (IMService.class) {
            String self = V2TIMManager.loginUser;
            if (self == null) {
                callback.onError(IMService.ERR_NOT_LOGGED_IN, "not logged in");
                return null;
            }
            boolean toGroup = groupID != null && !groupID.isEmpty();
            if (message == null || toGroup == (receiver != null && !receiver.isEmpty())) {
                callback.onError(IMService.ERR_INVALID_PARAMETERS, "a message and one receiver or group are required");
                return null;
            }
            if (toGroup) {
                IMService.Group group = IMService.groups.get(groupID);
                if (group == null) {
                    callback.onError(IMService.ERR_GROUP_NOT_FOUND, "group not found: " + groupID);
                    return null;
                }
                IMService.Member member = group.members.get(self);
                if (member == null) {
                    callback.onError(IMService.ERR_NOT_MEMBER, "not a group member");
                    return null;
                }
                if ((group.allMuted && member.role == IMService.ROLE_MEMBER) || member.muteUntil > IMService.now()) {
                    callback.onError(IMService.ERR_PERMISSION_DENIED, "muted in this group");
                    return null;
                }
            } else if (!IMService.users.containsKey(receiver)) {
                callback.onError(IMService.ERR_USER_NOT_FOUND, "user not found: " + receiver);
                return null;
            } else if (IMService.blacklistOf(receiver).contains(self)) {
                callback.onError(IMService.ERR_IN_PEER_BLACKLIST, "in the receiver's blacklist");
                return null;
            }
            String error = upload(message);
            if (error != null) {
                message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
                callback.onError(IMService.ERR_INVALID_PARAMETERS, error);
                return null;
            }
            message.sender = self;
            message.groupID = toGroup ? groupID : null;
            message.userID = toGroup ? null : receiver;
            message.seq = ++IMMessages.seq;
            message.timestamp = IMService.now();
            message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
            stored.message = message;
            stored.receiver = toGroup ? null : receiver;
            stored.localCustomData = message.localCustomData;
            IMMessages.messages.put(message.msgID, stored);
            List<String> receivers = new ArrayList<>();
            if (toGroup) {
                receivers.addAll(IMService.groups.get(groupID).members.keySet());
                receivers.remove(self);
            } else {
                receivers.add(receiver);
            }
            IMService.touchConversation(self, IMMessages.conversationID(stored, self), message.groupID,
                    toGroup ? null : receiver);
            for (String user : receivers) {
                IMService.touchConversation(user, IMMessages.conversationID(stored, user), message.groupID,
                        toGroup ? null : self).unreadCount++;
            }
            if (receivers.contains(V2TIMManager.loginUser)) {
                V2TIMMessage view = IMMessages.view(stored, V2TIMManager.loginUser);
                IMMessages.notifyListeners(l -> l.onRecvNewMessage(view));
            }
        }
        // Progress is reported only once, as 100, and only for element types from image to file.
        // The SDK reports upload progress repeatedly while a file is sent.
        if (message.elemType >= V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE && message.elemType <= V2TIMMessage.V2TIM_ELEM_TYPE_FILE) {
            callback.onProgress(100);
        }
        callback.onSuccess(message);
        return message.msgID;
    }

    /** Keeps the files a media message names on the service; the error when one can't be read. */
    private static String upload(V2TIMMessage m) {
        if (m.imageElem != null && m.imageElem.imageList.isEmpty()) {
            String uuid = IMMessages.keep(m.imageElem.path);
            if (uuid == null) {
                return "image not found: " + m.imageElem.path;
            }
            int size = (int) new File(m.imageElem.path).length();
            for (int type : new int[]{V2TIMImageElem.V2TIM_IMAGE_TYPE_ORIGIN, V2TIMImageElem.V2TIM_IMAGE_TYPE_LARGE,
                    V2TIMImageElem.V2TIM_IMAGE_TYPE_THUMB}) {
                V2TIMImageElem.V2TIMImage image = new V2TIMImageElem.V2TIMImage();
                image.type = type;
                image.uuid = uuid;
                image.size = size;
                // Each URL is a file: URI of the locally kept copy. All three image types share
                // that one copy and the source file's size, whereas the SDK provides separate
                // origin, large and thumbnail images.
                image.url = IMMessages.storedFile(uuid).toURI().toString();
                m.imageElem.imageList.add(image);
            }
        }
        if (m.soundElem != null && m.soundElem.uuid == null) {
            m.soundElem.uuid = IMMessages.keep(m.soundElem.path);
            if (m.soundElem.uuid == null) {
                return "audio not found: " + m.soundElem.path;
            }
            m.soundElem.dataSize = (int) new File(m.soundElem.path).length();
            m.soundElem.url = IMMessages.storedFile(m.soundElem.uuid).toURI().toString();
        }
        if (m.videoElem != null && m.videoElem.videoUUID == null) {
            m.videoElem.videoUUID = IMMessages.keep(m.videoElem.videoPath);
            m.videoElem.snapshotUUID = IMMessages.keep(m.videoElem.snapshotPath);
            if (m.videoElem.videoUUID == null || m.videoElem.snapshotUUID == null) {
                return "video or snapshot not found: " + m.videoElem.videoPath;
            }
            m.videoElem.videoSize = (int) new File(m.videoElem.videoPath).length();
            m.videoElem.videoUrl = IMMessages.storedFile(m.videoElem.videoUUID).toURI().toString();
            m.videoElem.snapshotUrl = IMMessages.storedFile(m.videoElem.snapshotUUID).toURI().toString();
        }
        if (m.fileElem != null && m.fileElem.uuid == null) {
            m.fileElem.uuid = IMMessages.keep(m.fileElem.path);
            if (m.fileElem.uuid == null) {
                return "file not found: " + m.fileElem.path;
            }
            m.fileElem.fileSize = (int) new File(m.fileElem.path).length();
            m.fileElem.url = IMMessages.storedFile(m.fileElem.uuid).toURI().toString();
        }
        return null;
    }

    /** A page of a conversation's history from the anchor (lastMsg, lastMsgSeq or getTimeBegin); older pages newest first. */
    public void getHistoryMessageList(V2TIMMessageListGetOption option, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        List<IMMessages.Stored> page = new ArrayList<>();
        synchronized (IMService.class) {
            String self = V2TIMManager.loginUser;
            if (self == null) {
                callback.onError(IMService.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            String conversationID = option.groupID != null ? "group_" + option.groupID : "c2c_" + option.userID;
            boolean older = option.getType == V2TIMMessageListGetOption.V2TIM_GET_CLOUD_OLDER_MSG
                    || option.getType == V2TIMMessageListGetOption.V2TIM_GET_LOCAL_OLDER_MSG;
            long anchor = -1;
            if (option.lastMsg != null && option.lastMsg.msgID != null) {
                IMMessages.Stored last = IMMessages.messages.get(option.lastMsg.msgID);
                anchor = last != null ? last.message.seq : -1;
            } else if (option.lastMsgSeq > 0) {
                anchor = older ? option.lastMsgSeq + 1 : option.lastMsgSeq - 1;
            }
            List<IMMessages.Stored> all = new ArrayList<>();
            for (IMMessages.Stored s : IMMessages.messages.values()) {
                V2TIMMessage m = s.message;
                if (!IMMessages.visible(s, self) || !conversationID.equals(IMMessages.conversationID(s, self))) {
                    continue;
                }
                if (option.messageTypeList != null && !option.messageTypeList.isEmpty()
                        && !option.messageTypeList.contains(m.elemType)) {
                    continue;
                }
                if (option.messageSeqList != null && !option.messageSeqList.isEmpty()) {
                    if (option.messageSeqList.contains(m.seq)) {
                        all.add(s);
                    }
                    continue;
                }
                if (anchor >= 0 && (older ? m.seq >= anchor : m.seq <= anchor)) {
                    continue;
                }
                if (anchor < 0 && option.getTimeBegin > 0) {
                    long from = older ? option.getTimeBegin - option.getTimePeriod : option.getTimeBegin;
                    long to = older ? option.getTimeBegin : option.getTimeBegin + option.getTimePeriod;
                    if (m.timestamp > to && (older || option.getTimePeriod > 0) || m.timestamp < from && (!older || option.getTimePeriod > 0)) {
                        continue;
                    }
                }
                all.add(s);
            }
            if (older) {
                java.util.Collections.reverse(all);
            }
            int count = option.count > 0 ? option.count : all.size();
            page.addAll(all.subList(0, Math.min(count, all.size())));
            callback.onSuccess(IMMessages.views(page, self));
        }
    }

    public void findMessages(List<String> messageIDList, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        synchronized (IMService.class) {
            String self = V2TIMManager.loginUser;
            List<IMMessages.Stored> found = new ArrayList<>();
            for (String msgID : messageIDList) {
                IMMessages.Stored s = IMMessages.messages.get(msgID);
                if (s != null && self != null && IMMessages.visible(s, self)) {
                    found.add(s);
                }
            }
            callback.onSuccess(self == null ? new ArrayList<>() : IMMessages.views(found, self));
        }
    }

    /** Runs action on the stored form of each message the logged-in user sees; fails on the first it doesn't. */
    private interface StoredAction {
        void run(IMMessages.Stored stored, String self);
    }

    private static boolean each(List<V2TIMMessage> messages, StoredAction action, V2TIMCallback callback) {
        synchronized (IMService.class) {
            String self = V2TIMManager.loginUser;
            if (self == null) {
                callback.onError(IMService.ERR_NOT_LOGGED_IN, "not logged in");
                return false;
            }
            List<IMMessages.Stored> stored = new ArrayList<>();
            for (V2TIMMessage message : messages) {
                IMMessages.Stored s = IMMessages.find(message, self);
                if (s == null) {
                    callback.onError(IMMessages.ERR_MESSAGE_NOT_FOUND, "message not found");
                    return false;
                }
                stored.add(s);
            }
            for (IMMessages.Stored s : stored) {
                action.run(s, self);
            }
            return true;
        }
    }

    private static void each(List<V2TIMMessage> messages, StoredAction action, Runnable onSuccess, V2TIMCallback callback) {
        if (each(messages, action, callback)) {
            onSuccess.run();
        }
    }

    private static V2TIMCallback failTo(V2TIMValueCallback<?> callback) {
        return new V2TIMCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String desc) {
                callback.onError(code, desc);
            }
        };
    }

    public void deleteMessages(List<V2TIMMessage> messages, V2TIMCallback callback) {
        each(messages, (s, self) -> s.deletedFor.add(self), callback::onSuccess, callback);
    }

    public void revokeMessage(V2TIMMessage message, V2TIMCallback callback) {
        synchronized (IMService.class) {
            String self = V2TIMManager.loginUser;
            IMMessages.Stored s = self == null ? null : IMMessages.find(message, self);
            if (s == null) {
                callback.onError(self == null ? IMService.ERR_NOT_LOGGED_IN : IMMessages.ERR_MESSAGE_NOT_FOUND, "message not found");
                return;
            }
            if (!self.equals(s.message.sender)) {
                callback.onError(IMMessages.ERR_REVOKE_DENIED, "only the sender can revoke a message");
                return;
            }
            // Only the sender may revoke here, with no time limit, and no listener is told. The
            // SDK applies a revoke time limit and reports revokes to the other side through
            // onRecvMessageRevoked.
            s.message.status = V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED;
            s.message.revokerInfo = IMService.user(self);
        }
        callback.onSuccess();
    }

    public void pinGroupMessage(String groupID, V2TIMMessage message, boolean isPinned, V2TIMCallback callback) {
        V2TIMMessage[] pinned = new V2TIMMessage[1];
        boolean ok = each(java.util.Collections.singletonList(message), (s, self) -> {
            s.pinned = isPinned;
            pinned[0] = IMMessages.view(s, self);
        }, callback);
        if (!ok) {
            return;
        }
        if (!groupID.equals(pinned[0].groupID)) {
            callback.onError(IMService.ERR_INVALID_PARAMETERS, "the message is not in group " + groupID);
            return;
        }
        callback.onSuccess();
        V2TIMGroupMemberInfo opUser = IMService.plainMember(V2TIMManager.loginUser);
        IMMessages.notifyListeners(l -> l.onGroupMessagePinned(groupID, pinned[0], isPinned, opUser));
    }

    public void getPinnedGroupMessageList(String groupID, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        synchronized (IMService.class) {
            String self = V2TIMManager.loginUser;
            IMService.Group group = IMService.groups.get(groupID);
            if (group == null || self == null || !group.members.containsKey(self)) {
                callback.onError(group == null ? IMService.ERR_GROUP_NOT_FOUND : IMService.ERR_NOT_MEMBER, "not a member of group " + groupID);
                return;
            }
            List<IMMessages.Stored> pinned = new ArrayList<>();
            for (IMMessages.Stored s : IMMessages.messages.values()) {
                if (s.pinned && groupID.equals(s.message.groupID) && IMMessages.visible(s, self)) {
                    pinned.add(s);
                }
            }
            callback.onSuccess(IMMessages.views(pinned, self));
        }
    }

    private void react(V2TIMMessage message, String reactionID, boolean add, V2TIMCallback callback) {
        V2TIMMessageReactionChangeInfo change = new V2TIMMessageReactionChangeInfo();
        boolean ok = each(java.util.Collections.singletonList(message), (s, self) -> {
            Set<String> users = s.reactions.computeIfAbsent(reactionID, k -> new java.util.LinkedHashSet<>());
            if (add) {
                users.add(self);
            } else {
                users.remove(self);
            }
            change.messageID = s.message.msgID;
            change.reactionList.add(IMMessages.reaction(reactionID, users, self, 10));
            if (users.isEmpty()) {
                s.reactions.remove(reactionID);
            }
        }, callback);
        if (ok) {
            callback.onSuccess();
            IMMessages.notifyListeners(l -> l.onRecvMessageReactionsChanged(java.util.Collections.singletonList(change)));
        }
    }

    public void addMessageReaction(V2TIMMessage message, String reactionID, V2TIMCallback callback) {
        react(message, reactionID, true, callback);
    }

    public void removeMessageReaction(V2TIMMessage message, String reactionID, V2TIMCallback callback) {
        react(message, reactionID, false, callback);
    }

    public void getMessageReactions(List<V2TIMMessage> messages, int maxUserCountPerReaction,
                                    V2TIMValueCallback<List<V2TIMMessageReactionResult>> callback) {
        List<V2TIMMessageReactionResult> results = new ArrayList<>();
        synchronized (IMService.class) {
            String self = V2TIMManager.loginUser;
            if (self == null) {
                callback.onError(IMService.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            // One result per message; a message the user doesn't see gets an error code of its own.
            for (V2TIMMessage message : messages) {
                IMMessages.Stored s = IMMessages.find(message, self);
                V2TIMMessageReactionResult result = new V2TIMMessageReactionResult();
                result.messageID = message.msgID;
                if (s == null) {
                    result.resultCode = IMMessages.ERR_MESSAGE_NOT_FOUND;
                    result.resultInfo = "message not found";
                } else {
                    for (Map.Entry<String, Set<String>> e : s.reactions.entrySet()) {
                        result.reactionList.add(IMMessages.reaction(e.getKey(), e.getValue(), self, maxUserCountPerReaction));
                    }
                }
                results.add(result);
            }
        }
        callback.onSuccess(results);
    }

    public void getAllUserListOfMessageReaction(V2TIMMessage message, String reactionID, int nextSeq, int count,
                                                V2TIMValueCallback<V2TIMMessageReactionUserResult> callback) {
        V2TIMMessageReactionUserResult result = new V2TIMMessageReactionUserResult();
        each(java.util.Collections.singletonList(message), (s, self) -> {
            List<String> users = new ArrayList<>(s.reactions.getOrDefault(reactionID, java.util.Collections.emptySet()));
            int end = Math.min(users.size(), nextSeq + count);
            result.userInfoList = IMMessages.users(users.subList(Math.min(nextSeq, end), end), count);
            result.nextSeq = end;
            result.isFinished = end >= users.size();
        }, () -> callback.onSuccess(result), failTo(callback));
    }

    public void setMessageExtensions(V2TIMMessage message, List<V2TIMMessageExtension> extensions,
                                     V2TIMValueCallback<List<V2TIMMessageExtensionResult>> callback) {
        List<V2TIMMessageExtensionResult> results = new ArrayList<>();
        List<V2TIMMessageExtension> all = new ArrayList<>();
        String[] msgID = new String[1];
        boolean ok = each(java.util.Collections.singletonList(message), (s, self) -> {
            if (!s.message.supportMessageExtension) {
                return;
            }
            msgID[0] = s.message.msgID;
            for (V2TIMMessageExtension extension : extensions) {
                V2TIMMessageExtensionResult result = new V2TIMMessageExtensionResult();
                result.extension = extension;
                if (extension.extensionKey == null || extension.extensionKey.isEmpty()) {
                    result.resultCode = IMService.ERR_INVALID_PARAMETERS;
                    result.resultInfo = "extensionKey is empty";
                } else {
                    s.extensions.put(extension.extensionKey, extension.extensionValue);
                }
                results.add(result);
            }
            all.addAll(extensionsOf(s));
        }, failTo(callback));
        if (!ok) {
            return;
        }
        if (msgID[0] == null) {
            callback.onError(IMMessages.ERR_EXTENSION_NOT_ENABLED, "the message was not sent with extensions enabled");
            return;
        }
        callback.onSuccess(results);
        IMMessages.notifyListeners(l -> l.onRecvMessageExtensionsChanged(msgID[0], all));
    }

    private static List<V2TIMMessageExtension> extensionsOf(IMMessages.Stored s) {
        List<V2TIMMessageExtension> list = new ArrayList<>();
        for (Map.Entry<String, String> e : s.extensions.entrySet()) {
            V2TIMMessageExtension extension = new V2TIMMessageExtension();
            extension.extensionKey = e.getKey();
            extension.extensionValue = e.getValue();
            list.add(extension);
        }
        return list;
    }

    public void getMessageExtensions(V2TIMMessage message, V2TIMValueCallback<List<V2TIMMessageExtension>> callback) {
        List<V2TIMMessageExtension> list = new ArrayList<>();
        each(java.util.Collections.singletonList(message), (s, self) -> list.addAll(extensionsOf(s)),
                () -> callback.onSuccess(list), failTo(callback));
    }

    public void deleteMessageExtensions(V2TIMMessage message, List<String> keys,
                                        V2TIMValueCallback<List<V2TIMMessageExtensionResult>> callback) {
        List<V2TIMMessageExtensionResult> results = new ArrayList<>();
        List<String> deleted = new ArrayList<>();
        String[] msgID = new String[1];
        boolean ok = each(java.util.Collections.singletonList(message), (s, self) -> {
            msgID[0] = s.message.msgID;
            for (String key : keys == null ? new ArrayList<>(s.extensions.keySet()) : keys) {
                V2TIMMessageExtensionResult result = new V2TIMMessageExtensionResult();
                result.extension = new V2TIMMessageExtension();
                result.extension.extensionKey = key;
                if (s.extensions.containsKey(key)) {
                    s.extensions.remove(key);
                    deleted.add(key);
                }
                results.add(result);
            }
        }, failTo(callback));
        if (ok) {
            callback.onSuccess(results);
            IMMessages.notifyListeners(l -> l.onRecvMessageExtensionsDeleted(msgID[0], deleted));
        }
    }

    public void sendMessageReadReceipts(List<V2TIMMessage> messages, V2TIMCallback callback) {
        each(messages, (s, self) -> {
            if (s.message.needReadReceipt && !self.equals(s.message.sender)) {
                s.readBy.add(self);
            }
        }, callback::onSuccess, callback);
    }

    private static V2TIMMessageReceipt receipt(IMMessages.Stored s) {
        V2TIMMessageReceipt receipt = new V2TIMMessageReceipt();
        receipt.msgID = s.message.msgID;
        receipt.groupID = s.message.groupID;
        receipt.userID = s.receiver;
        receipt.isPeerRead = s.receiver != null && s.readBy.contains(s.receiver);
        receipt.readCount = s.readBy.size();
        IMService.Group group = s.message.groupID == null ? null : IMService.groups.get(s.message.groupID);
        receipt.unreadCount = group == null ? 0 : Math.max(0, group.members.size() - 1 - s.readBy.size());
        return receipt;
    }

    public void getMessageReadReceipts(List<V2TIMMessage> messages, V2TIMValueCallback<List<V2TIMMessageReceipt>> callback) {
        List<V2TIMMessageReceipt> receipts = new ArrayList<>();
        each(messages, (s, self) -> receipts.add(receipt(s)), () -> callback.onSuccess(receipts), failTo(callback));
    }

    /** filter 0: members who read the group message, 1: members who didn't; nextSeq is the index to continue from. */
    public void getGroupMessageReadMemberList(V2TIMMessage message, int filter, long nextSeq, int count,
                                              V2TIMValueCallback<V2TIMGroupMessageReadMemberList> callback) {
        V2TIMGroupMessageReadMemberList result = new V2TIMGroupMessageReadMemberList();
        boolean[] group = new boolean[1];
        boolean ok = each(java.util.Collections.singletonList(message), (s, self) -> {
            IMService.Group g = s.message.groupID == null ? null : IMService.groups.get(s.message.groupID);
            if (g == null) {
                return;
            }
            group[0] = true;
            List<String> users = new ArrayList<>();
            for (String userID : g.members.keySet()) {
                if (!userID.equals(s.message.sender) && s.readBy.contains(userID) == (filter == 0)) {
                    users.add(userID);
                }
            }
            int start = (int) Math.min(nextSeq, users.size());
            int end = Math.min(users.size(), start + count);
            result.memberInfoList = IMService.plainMembers(users.subList(start, end));
            result.nextSeq = end;
            result.isFinished = end >= users.size();
        }, failTo(callback));
        if (!ok) {
            return;
        }
        if (!group[0]) {
            callback.onError(IMService.ERR_INVALID_PARAMETERS, "not a group message");
            return;
        }
        callback.onSuccess(result);
    }

    public void translateText(List<String> sourceTextList, String sourceLanguage, String targetLanguage,
                              V2TIMValueCallback<HashMap<String, String>> callback) {
        // Always fails with ERR_SERVICE_UNAVAILABLE and ignores its arguments. The SDK sends the
        // texts to its translation service and returns the translations.
        callback.onError(IMMessages.ERR_SERVICE_UNAVAILABLE, "no translation service on this machine");
    }

    /**
     * Searches the text of the messages the logged-in user sees. Without a conversationID, a page holds
     * conversations (totalCount counts them); within one, a page holds its messages (totalCount counts those).
     */
    public void searchLocalMessages(V2TIMMessageSearchParam param, V2TIMValueCallback<V2TIMMessageSearchResult> callback) {
        synchronized (IMService.class) {
            String self = V2TIMManager.loginUser;
            if (self == null) {
                callback.onError(IMService.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            if (param.keywordList == null || param.keywordList.isEmpty()) {
                callback.onError(IMService.ERR_INVALID_PARAMETERS, "keywordList is empty");
                return;
            }
            boolean all = param.keywordListMatchType == 1;
            Map<String, List<IMMessages.Stored>> byConversation = new LinkedHashMap<>();
            List<IMMessages.Stored> list = new ArrayList<>(IMMessages.messages.values());
            java.util.Collections.reverse(list);
            for (IMMessages.Stored s : list) {
                V2TIMMessage m = s.message;
                String conversationID = IMMessages.conversationID(s, self);
                if (!IMMessages.visible(s, self) || m.status == V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED
                        || (param.conversationID != null && !param.conversationID.equals(conversationID))
                        || (param.senderUserIDList != null && !param.senderUserIDList.isEmpty() && !param.senderUserIDList.contains(m.sender))
                        || (param.messageTypeList != null && !param.messageTypeList.isEmpty() && !param.messageTypeList.contains(m.elemType))
                        || (param.searchTimePosition > 0 && m.timestamp > param.searchTimePosition)
                        || (param.searchTimePeriod > 0 && m.timestamp < (param.searchTimePosition > 0 ? param.searchTimePosition : IMService.now()) - param.searchTimePeriod)
                        || !IMMessages.matches(IMMessages.searchableText(m), param.keywordList, all)) {
                    continue;
                }
                byConversation.computeIfAbsent(conversationID, k -> new ArrayList<>()).add(s);
            }
            V2TIMMessageSearchResult result = new V2TIMMessageSearchResult();
            int size = param.pageSize > 0 ? param.pageSize : 100;
            int from = param.pageIndex * size;
            if (param.conversationID != null) {
                List<IMMessages.Stored> found = byConversation.getOrDefault(param.conversationID, new ArrayList<>());
                result.totalCount = found.size();
                if (from < found.size()) {
                    V2TIMMessageSearchResultItem item = new V2TIMMessageSearchResultItem();
                    item.conversationID = param.conversationID;
                    item.messageList = IMMessages.views(found.subList(from, Math.min(found.size(), from + size)), self);
                    item.messageCount = item.messageList.size();
                    result.messageSearchResultItems.add(item);
                }
            } else {
                List<String> ids = new ArrayList<>(byConversation.keySet());
                result.totalCount = ids.size();
                for (String id : ids.subList(Math.min(from, ids.size()), Math.min(ids.size(), from + size))) {
                    V2TIMMessageSearchResultItem item = new V2TIMMessageSearchResultItem();
                    item.conversationID = id;
                    item.messageList = IMMessages.views(byConversation.get(id), self);
                    item.messageCount = item.messageList.size();
                    result.messageSearchResultItems.add(item);
                }
            }
            callback.onSuccess(result);
        }
    }
}
