// Stand-in for the cloud IM service's message store: every message sent on this machine, kept in memory with its
// receipts, reactions, extensions and pins, and the files of media messages kept in a temporary folder.
package com.tencent.imsdk.v2;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Messages, receipts, reactions, extensions and pins are held only in this process's memory, and
 * media files are copied into a local temporary folder, so none of it outlasts the process, unlike
 * the IM service, which keeps messages and files on its servers across sessions and devices.
 */
final class IMMessages {
    static final int ERR_MESSAGE_NOT_FOUND = 6008;
    static final int ERR_SERVICE_UNAVAILABLE = 6013;
    static final int ERR_IO = 6022;
    static final int ERR_REVOKE_DENIED = 20016;
    static final int ERR_EXTENSION_NOT_ENABLED = 23001;

    static final class Stored {
        V2TIMMessage message;
        String receiver;
        String localCustomData;
        boolean pinned;
        final Set<String> deletedFor = new LinkedHashSet<>();
        final Set<String> readBy = new LinkedHashSet<>();
        final Map<String, Set<String>> reactions = new LinkedHashMap<>();
        final Map<String, String> extensions = new LinkedHashMap<>();
    }

    static final Map<String, Stored> messages = new LinkedHashMap<>();
    static final List<V2TIMAdvancedMsgListener> listeners = new CopyOnWriteArrayList<>();
    static long seq;
    private static File folder;

    private IMMessages() {
    }

    /** Keeps a copy of the file at path on the "service"; returns its uuid, or null when there is no such file. */
    static String keep(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try {
            if (folder == null) {
                folder = Files.createTempDirectory("im-files").toFile();
            }
            String uuid = UUID.randomUUID().toString();
            Files.copy(new File(path).toPath(), new File(folder, uuid).toPath(), StandardCopyOption.REPLACE_EXISTING);
            return uuid;
        } catch (IOException e) {
            return null;
        }
    }

    static File storedFile(String uuid) {
        return folder == null ? null : new File(folder, uuid);
    }

    static String conversationID(Stored s, String viewer) {
        V2TIMMessage m = s.message;
        if (m.groupID != null) {
            return "group_" + m.groupID;
        }
        return "c2c_" + (viewer.equals(m.sender) ? s.receiver : m.sender);
    }

    static boolean visible(Stored s, String viewer) {
        if (s.deletedFor.contains(viewer)) {
            return false;
        }
        V2TIMMessage m = s.message;
        if (m.groupID != null) {
            IMService.Group group = IMService.groups.get(m.groupID);
            return group != null && group.members.containsKey(viewer);
        }
        return viewer.equals(m.sender) || viewer.equals(s.receiver);
    }

    static Stored find(V2TIMMessage message, String viewer) {
        Stored s = message == null || message.msgID == null ? null : messages.get(message.msgID);
        return s != null && visible(s, viewer) ? s : null;
    }

    /** The message as viewer sees it: the peer in userID, isSelf, and its current state. */
    static V2TIMMessage view(Stored s, String viewer) {
        V2TIMMessage m = s.message;
        V2TIMMessage v = new V2TIMMessage();
        v.msgID = m.msgID;
        v.sender = m.sender;
        V2TIMUserFullInfo sender = IMService.user(m.sender);
        v.nickName = sender.getNickName();
        v.faceUrl = sender.getFaceUrl();
        v.groupID = m.groupID;
        v.userID = m.groupID != null ? null : viewer.equals(m.sender) ? s.receiver : m.sender;
        v.isSelf = viewer.equals(m.sender);
        v.timestamp = m.timestamp;
        v.seq = m.seq;
        v.status = m.status;
        v.elemType = m.elemType;
        v.textElem = m.textElem;
        v.customElem = m.customElem;
        v.imageElem = m.imageElem;
        v.soundElem = m.soundElem;
        v.videoElem = m.videoElem;
        v.fileElem = m.fileElem;
        v.faceElem = m.faceElem;
        v.mergerElem = m.mergerElem;
        v.cloudCustomData = m.cloudCustomData;
        v.needReadReceipt = m.needReadReceipt;
        v.supportMessageExtension = m.supportMessageExtension;
        v.revokerInfo = m.revokerInfo;
        v.revokeReason = m.revokeReason;
        v.localCustomData = viewer.equals(V2TIMManager.loginUser) ? s.localCustomData : null;
        return v;
    }

    static List<V2TIMMessage> views(List<Stored> list, String viewer) {
        List<V2TIMMessage> result = new ArrayList<>();
        for (Stored s : list) {
            result.add(view(s, viewer));
        }
        return result;
    }

    static List<V2TIMUserFullInfo> users(Iterable<String> userIDs, int max) {
        List<V2TIMUserFullInfo> result = new ArrayList<>();
        for (String userID : userIDs) {
            if (result.size() == max) {
                break;
            }
            result.add(IMService.user(userID));
        }
        return result;
    }

    static V2TIMMessageReaction reaction(String reactionID, Set<String> users, String viewer, int maxUsers) {
        V2TIMMessageReaction reaction = new V2TIMMessageReaction();
        reaction.reactionID = reactionID;
        reaction.totalUserCount = users.size();
        reaction.reactedByMyself = users.contains(viewer);
        reaction.partialUserList = users(users, maxUsers);
        return reaction;
    }

    /** The text a local search looks at: text, a custom message's description, a file's name, a merged title. */
    static String searchableText(V2TIMMessage m) {
        switch (m.elemType) {
            case V2TIMMessage.V2TIM_ELEM_TYPE_TEXT:
                return m.textElem.text;
            case V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM:
                return m.customElem.description;
            case V2TIMMessage.V2TIM_ELEM_TYPE_FILE:
                return m.fileElem.fileName;
            case V2TIMMessage.V2TIM_ELEM_TYPE_MERGER:
                return m.mergerElem.title;
            default:
                return null;
        }
    }

    static boolean matches(String text, List<String> keywords, boolean all) {
        if (text == null) {
            return false;
        }
        String lower = text.toLowerCase();
        for (String keyword : keywords) {
            boolean found = lower.contains(keyword.toLowerCase());
            if (found != all) {
                return found;
            }
        }
        return all;
    }

    static void notifyListeners(java.util.function.Consumer<V2TIMAdvancedMsgListener> event) {
        for (V2TIMAdvancedMsgListener listener : listeners) {
            event.accept(listener);
        }
    }
}
