/*
 * Reads and writes a message's audit outcome, which is kept in its remote extension map under
 * "auditResult" and "trashWords". applyAuditResult is the write side. It finds the target message
 * by the id in a TrashWordsMessage, stores both values, masks the flagged words when the result is
 * 2, and pushes the updated message to CloudShopService. getAuditTip, hasAuditTip and
 * isAuditBlocked are the read side and only consider outgoing messages. A result of 1 gives the
 * prohibited-content tip and counts as blocked; a result of 2 gives the sensitive-word tip only.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import com.qiyukf.unicorn.R;

import app.message2.TrashWordsMessage;
import app.message2.ImageMessage;
import app.chat.QuotedMessage;
import model.session.IMessage;
import ui.theme.ThemeManager;
import im.message.MessageRepository;
import core.EventBus;
import service.CloudShopService;
import util.JsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public final class MessageAudit {

    // 按长度降序排列，长词优先替换
    private static Comparator<String> lengthComparator = (s1, s2) -> s2.length() - s1.length();

    /**
     * Returns one "*" per character, so a count of 3 gives "***", and zero or a negative count
     * gives an empty string.
     */
    private static String stars(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append("*");
        }
        return sb.toString();
    }

    public static String getAuditTip(Context context, IMessage message) {
        if (message.getDirection() != com.qiyukf.nimlib.sdk.msg.constant.MsgDirectionEnum.Out) {
            return null;
        }

        // Only text or image messages, or messages whose attachment is an ImageMessage or
        // QuotedMessage, can carry a tip.
        if (message.getMsgType() != com.qiyukf.nimlib.sdk.msg.constant.MsgTypeEnum.text
                && message.getMsgType() != com.qiyukf.nimlib.sdk.msg.constant.MsgTypeEnum.image
                && !(message.getAttachment() instanceof ImageMessage)
                && !(message.getAttachment() instanceof QuotedMessage)) {
            return null;
        }

        Map<String, Object> remoteExt = message.getRemoteExtension();
        if (remoteExt == null || remoteExt.get("auditResult") == null) {
            return null;
        }

        // The stored value must be an Integer, because this cast unboxes it. The map is read again
        // for the second branch.
        if ((int) remoteExt.get("auditResult") == 1) {
            String tips;
            // Without a context, fixed English text replaces the string resources.
            if (context != null) {
                tips = context.getString(R.string.ysf_message_text_yidun_tips);
            } else {
                tips = "The message contains prohibited information and failed to send";
            }
            return tips;
        } else if ((int) remoteExt.get("auditResult") == 2) {
            String tips;
            if (context != null) {
                tips = context.getString(R.string.ysf_message_text_trash_word);
            } else {
                tips = "Message contains sensitive words";
            }
            return tips;
        }

        // Any other result value, such as 0, gives no tip.
        return null;
    }

    private static String maskSensitiveWords(String content, JSONArray trashWords) {
        if (trashWords == null) {
            return content;
        }

        // Entries that are empty, or for which JsonUtils.getString returns nothing, are skipped,
        // so an array holding only blanks leaves the content untouched.
        List<String> trashWordList = new ArrayList<>(trashWords.length());
        for (int i = 0; i < trashWords.length(); i++) {
            String trashWord = JsonUtils.getString(trashWords, i);
            if (!TextUtils.isEmpty(trashWord)) {
                trashWordList.add(trashWord);
            }
        }

        if (trashWordList.isEmpty()) {
            return content;
        }

        if (TextUtils.isEmpty(content)) {
            return content;
        }

        // Longest first matters: for the words "ab" and "abc" and the content "xabcx", "abc" is
        // replaced first, giving "x***x", and "ab" then finds nothing to match.
        Collections.sort(trashWordList, lengthComparator);

        String safeContent = content;
        for (String trashWord : trashWordList) {
            // 这里按词长逐词替换，先把长命中项中和掉，减少短词二次命中的概率。
            safeContent = safeContent.replace(trashWord, stars(trashWord.length()));
        }
        return safeContent;
    }

    public static void applyAuditResult(TrashWordsMessage trashWordsMessage) {
        if (trashWordsMessage == null || !trashWordsMessage.isValid()) {
            return;
        }

        // When the UI config ignores audit results, nothing is stored or masked.
        if (ThemeManager.getInstance().getUiConfig().ignoreAuditResult()) {
            return;
        }

        IMessage message = MessageRepository.queryMessageById(trashWordsMessage.getParsedMsgId());
        if (message == null) {
            return;
        }

        Map<String, Object> remoteExt = message.getRemoteExtension();
        if (remoteExt == null) {
            // A message with no extension map gets a fresh one, which setRemoteExtension then
            // attaches.
            remoteExt = new HashMap<>();
        }
        remoteExt.put("trashWords", trashWordsMessage.getTrashWords());
        remoteExt.put("auditResult", trashWordsMessage.getAuditResult());
        message.setRemoteExtension(remoteExt);

        // Only result 2 rewrites the stored text. Result 1 keeps the original content and relies
        // on the tip and the blocked state instead.
        if (trashWordsMessage.getAuditResult() == 2) {
            message.setContent(maskSensitiveWords(message.getContent(), trashWordsMessage.getTrashWords()));
        }

        EventBus.getService(CloudShopService.class).updateMessage(message, true);
    }

    public static boolean isAuditBlocked(IMessage message) {
        if (message.getDirection() != com.qiyukf.nimlib.sdk.msg.constant.MsgDirectionEnum.Out) {
            return false;
        }
        // Unlike getAuditTip, this list leaves out QuotedMessage attachments. A quoted message
        // with result 1 therefore shows a tip but is not reported as blocked.
        if (message.getMsgType() != com.qiyukf.nimlib.sdk.msg.constant.MsgTypeEnum.text
                && message.getMsgType() != com.qiyukf.nimlib.sdk.msg.constant.MsgTypeEnum.image
                && !(message.getAttachment() instanceof ImageMessage)) {
            return false;
        }

        Map<String, Object> remoteExt = message.getRemoteExtension();
        return remoteExt != null
                && remoteExt.get("auditResult") != null
                && (int) remoteExt.get("auditResult") == 1;
    }

    public static boolean hasAuditTip(Context context, IMessage message) {
        // True when getAuditTip returns non-empty text, which means an eligible outgoing message
        // with result 1 or 2.
        return !TextUtils.isEmpty(getAuditTip(context, message));
    }
}
