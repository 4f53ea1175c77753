/*
 * Flattens a message into a map from integer tags to values, then encodes the map into one string
 * with PayloadCodec.encodeMap. Most optional text fields are added only when non-empty, and
 * booleans are written as 1 or 0. Groups of tags are added only when their source object exists.
 * Only tags 0, 1, 2, 4, 7, 8, 11, 12, 28, 39 and 106 are written every time; every other tag may
 * be missing.
 */
package app.push.message;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import core.AppContext;

import im.message.MessageHelper;
import im.message.MessageImpl;
import message.PayloadCodec;

import model.session.IMessage;
import model.session.MessageOption;
import model.session.PushConfig;
import model.session.SearchFilter;
import model.session.UserInfo;

import client.ClientInfo;

/**
 * Builds the payload string of a message.
 */
public final class MessagePayloadBuilder {

    public static String buildPayload(IMessage message) {
        // Only MessageImpl is accepted; any other IMessage implementation fails here with
        // ClassCastException.
        MessageImpl msg = (MessageImpl) message;

        Map<Integer, Object> map = new HashMap();
        map.put(0, msg.getSessionType().getValue());
        map.put(1, msg.getSessionId());
        map.put(2, msg.getFromAccount());
        map.put(4, msg.getVersion());

        // Tag 5 is set only when the session id equals the current account.
        if (msg.getSessionId().equals(AppContext.getAccount())) {
            map.put(5,  ClientInfo.getSelfSessionTag());
        }

        String fromNickName = msg.getFromNickName();
        // TextUtils.isEmpty is true for both null and "", so either one leaves the tag out.
        if (!TextUtils.isEmpty(fromNickName)) {
            map.put(6, fromNickName);
        }

        map.put(7, msg.getTime());
        map.put(8, msg.getMsgType().getValue());

        String content = msg.getContent();
        if (!TextUtils.isEmpty(content)) {
            map.put(9, content);
        }

        // Tag 10 holds the result of resolveContent(true), kept apart from the raw content in tag
        // 9.
        String resolvedContent = msg.resolveContent(true);
        if (!TextUtils.isEmpty(resolvedContent)) {
            map.put(10, resolvedContent);
        }

        map.put(11, msg.getExt());
        map.put(12, msg.getServerId());

        String pushConent = msg.getPushContent();
        if (!TextUtils.isEmpty(pushConent)) {
            map.put(15, pushConent);
        }

        // Tag 16 holds the push title.
        String pushPayload = msg.getPushTitle();
        if (!TextUtils.isEmpty(pushPayload)) {
            map.put(16, pushPayload);
        }

        String thumbUrl = msg.getThumbnail();
        if (!TextUtils.isEmpty(thumbUrl)) {
            map.put(17, thumbUrl);
        }

        SearchFilter searchFilter = msg.getTeamInfo();
        if (searchFilter != null) {
            List<String> ids = searchFilter.getAccounts();
            // A null account list is written as a fixed marker string instead of a JSON list. Tags
            // 18, 19 and 20 always appear together.
            String accounts = (ids == null ? "#%@all@%#" : MessageHelper.listToJson(ids));

            map.put(18, accounts);
            map.put(19, searchFilter.getKeyword());
            map.put(20, searchFilter.isEnabled() ? 1 : 0);
        }

        PushConfig pushExt = msg.getRemoteExtensionConfig();
        if (pushExt != null) {
            if (!TextUtils.isEmpty(pushExt.sound)) {
                // Tag 21 is a flag of 1 that only appears together with the sound in tag 22.
                map.put(21, 1);
                map.put(22, pushExt.sound);
            }
            if (!TextUtils.isEmpty(pushExt.ringtone)) {
                map.put(23, pushExt.ringtone);
            }
            // Tag 25 is written whenever the push config exists, even when it has no sound or
            // ringtone.
            map.put(25, pushExt.enabled ? 1 : 0);
        }

        map.put(106, msg.isEncrypted() ? 1 : 0);

        // Tags 107, 109 and 110 appear together or not at all.
        MessageOption config = msg.getConfig();
        if (config != null) {
            map.put(107, config.enableRoaming ? 1 : 0);
            map.put(109, config.enableHistory ? 1 : 0);
            map.put(110, config.enableSelfSync ? 1 : 0);
        }

        map.put(28, msg.isSaveToDb() ? 1 : 0);

        UserInfo fileInfo = msg.getFileInfo();
        // Tags 29 to 38 are filled from the user info only when the attachment is not empty, so
        // fileInfo is read only on that path.
        if (!msg.isAttachmentEmpty()) {
            map.put(29, fileInfo.getName());
            map.put(30, fileInfo.getAvatar());
            map.put(31, fileInfo.getCreateTime());
            map.put(32, fileInfo.getUpdateTime());
            map.put(33, fileInfo.getSign());
            map.put(34, fileInfo.getEmail());
            map.put(35, fileInfo.getBirthday());
            map.put(36, fileInfo.getServerTime());
            map.put(37, fileInfo.getClientTime());
            map.put(38, fileInfo.getGender());
        }
        map.put(39, msg.isPinned() ? 1 : 0);

        String subTitle = msg.getSubtitle();
        if (!TextUtils.isEmpty(subTitle)) {
            map.put(40, subTitle);
        }

        int sendState = msg.getSendStatus();
        // A send state of zero or less is left out.
        if (sendState > 0) {
            map.put(41, sendState);
        }

        // Tag 42 holds the push payload; the next two tags hold the thumbnail path and the
        // resource URL.
        String fileExt = msg.getPushPayload();
        if (!TextUtils.isEmpty(fileExt)) {
            map.put(42, fileExt);
        }

        String fileUrl = msg.getThumbPath();
        if (!TextUtils.isEmpty(fileUrl)) {
            map.put(43, fileUrl);
        }

        String path = msg.getResourceUrl();
        if (!TextUtils.isEmpty(path)) {
            map.put(44, path);
        }

        String previewText = msg.getPreviewText();
        if (!TextUtils.isEmpty(previewText)) {
            map.put(45, previewText);
        }
        return PayloadCodec.encodeMap(map);
    }
}
