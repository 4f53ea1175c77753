/*
 * Maps a message type and its JSON body to a bound Attachment. The constructor indexes every
 * CUSTOM class by its annotation value. parse picks a class from the message type in one of three
 * ways: a lookup in that index, a position in NOTIFICATIONS, or a fixed class for file, image,
 * video and audio. It then creates the class through its no-argument constructor by reflection and
 * fills it with fromJson. Each failure that parse checks for returns null instead of throwing.
 */
package im.message;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import annotation.AttachmentType;
import attachment.Attachment;
import model.AttachmentBase;
import tag.MessageType2;
import util.JsonUtils;

/**
 * The one registry from attachment type to class. A custom message's JSON names its class by
 * "cmd" (the @AttachmentType number or the @MessageType2 name); a notification's JSON is
 * {"id": n, "data": {...}}, n being the class's index in NOTIFICATIONS; file, image, video and audio
 * messages have their own classes. Android has no class-path scan, so the classes are listed here.
 */
public final class AttachmentParser {

    /**
     * Order here does not affect lookup, since only the annotation value keys each class. If two
     * classes share a value, the later one in the list replaces the earlier in the map.
     */
    private static final Class<?>[] CUSTOM = {
            app.chat.AvailabilityRequest.class,
            app.chat.ChatSessionRequest.class,
            app.chat.CorpSessionInfo.class,
            app.chat.CorpSessionRequest.class,
            app.chat.CustomerMessage.class,
            app.chat.DeviceIdMessage.class,
            app.chat.DeviceIdPayload.class,
            app.chat.DeviceInfoRequest.class,
            app.chat.EmptyRequest.class,
            app.chat.EvaluationDetailRequest.class,
            app.chat.EvaluationRequest.class,
            app.chat.FormMessage.class,
            app.chat.MessageClientIdRequest.class,
            app.chat.MessageSendRequest.class,
            app.chat.MsgStatusMessage.class,
            app.chat.OpenStatusRequest.class,
            app.chat.PushTokenMessage.class,
            app.chat.QuestionReplyRequest.class,
            app.chat.QuestionRequest.class,
            app.chat.QuotedMessage.class,
            app.chat.SessionBindRequest.class,
            app.chat.SessionContentMessage.class,
            app.chat.SessionIdMessage.class,
            app.chat.SessionIdRequest.class,
            app.chat.SessionQuitRequest.class,
            app.chat.SessionStartRequest.class,
            app.chat.SimpleRequest.class,
            app.chat.TemplateDetailRequest.class,
            app.chat.TemplateListRequest.class,
            app.chat.TemplateSessionRequest.class,
            app.chat.TemplateSubmitRequest.class,
            app.chat.VideoSupportRequest.class,
            app.chat.WorksheetQueryRequest.class,
            app.message2.AuditResultMessage.class,
            app.message2.BotListMessage.class,
            app.message2.CardAttachment.class,
            app.message2.CardMessage.class,
            app.message2.ContentMessage.class,
            app.message2.ContentStatusMessage.class,
            app.message2.DataMessage.class,
            app.message2.EmptyResult.class,
            app.message2.EntryPositionAttachment.class,
            app.message2.EvaluationConfigMessage.class,
            app.message2.EvaluationMessage.class,
            app.message2.EvaluationPopupAttachment.class,
            app.message2.EvaluationPromptAttachment.class,
            app.message2.ExtMessage.class,
            app.message2.ImageMessage.class,
            app.message2.MediaMessage.class,
            app.message2.NoticeAttachment.class,
            app.message2.OrderPage.class,
            app.message2.PageRequest.class,
            app.message2.PlaceholderAttachment.class,
            app.message2.PlaceholderMessage.class,
            app.message2.QuestionListMessage.class,
            app.message2.QueueStatus.class,
            app.message2.ResultCode.class,
            app.message2.ResultStatus.class,
            app.message2.RichMessage.class,
            app.message2.RobotAnswer.class,
            app.message2.RobotGenerationAttachment.class,
            app.message2.SendingRateMessage.class,
            app.message2.ServiceMessage.class,
            app.message2.SessionIdMessage.class,
            app.message2.SessionMessageAttachment.class,
            app.message2.ShopSessionStatus.class,
            app.message2.ShortcutAttachment.class,
            app.message2.SilentAttachment.class,
            app.message2.SimpleMessage.class,
            app.message2.SimpleResult.class,
            app.message2.SplitMessage.class,
            app.message2.SplitMessageBody.class,
            app.message2.StringListResult.class,
            app.message2.StubMessage.class,
            app.message2.TaskTimeMessage.class,
            app.message2.TextMessage.class,
            app.message2.TokenResult.class,
            app.message2.TrashWordsMessage.class,
            app.message2.WithdrawMessage.class,
            app.message2.WorkOrderDetail.class,
            app.message2.WorkSheetListMessage.class,
            app.attachment.RobotActionAttachment.class,
            app.worksheet.ActivityMessage.class,
            app.worksheet.AutoWorksheet.class,
            app.worksheet.BotCardDetailMessage.class,
            app.worksheet.BotCardMessage.class,
            app.worksheet.BotNodeMessage.class,
            app.worksheet.LabelAttachment.class,
            app.worksheet.LogisticAttachment.class,
            app.worksheet.MixMessageAttachment.class,
            app.worksheet.OrderListAttachment.class,
            app.worksheet.OrderDetailAttachment.class,
            app.worksheet.RecommendAttachment.class,
            app.worksheet.RobotAnswerMessage.class,
            message.attachment.CustomAttachment.class,
            message.attachment.MixReplyAttachment.class,
            payload.ActionAttachment.class,
            payload.FormRequestAttachment.class,
            request.BotBlockRequest.class,
            request.BotRequestBuilder.class,
            shopcard.ShopCardAttachment.class,
    };

    /**
     * Order matters here: a notification's id is an index into this array, so inserting or
     * reordering entries changes which class an id selects. For example, id 2 picks
     * MultiTargetAttachment.
     */
    private static final Class<?>[] NOTIFICATIONS = {
            session.TextAttachment.class,
            session.ImageAttachment.class,
            session.MultiTargetAttachment.class,
            session.MuteAttachment.class,
            session.ExtraInfoAttachment.class,
    };

    /**
     * Filled once in the constructor and only read after that. Keys are strings because numbered
     * types are stored through String.valueOf.
     */
    private final Map<String, Class<?>> byType = new HashMap<>();

    public AttachmentParser() {
        for (Class<?> type : CUSTOM) {
            // Each CUSTOM class needs one of the two annotations: with neither, named is null and
            // the constructor throws a NullPointerException. When a class has both, the number
            // wins.
            AttachmentType numbered = type.getAnnotation(AttachmentType.class);
            MessageType2 named = type.getAnnotation(MessageType2.class);
            // For example, a class annotated @AttachmentType(14) is stored under the string "14",
            // so it matches only when the lookup string equals "14".
            byType.put(numbered != null ? String.valueOf(numbered.value()) : named.value(), type);
        }
    }

    /**
     * The attachment of a message of this type, bound from its JSON; null when the JSON doesn't
     * parse as an object or names no registered type.
     */
    public Attachment parse(int messageType, String json) {
        // A null result from JsonUtils.parse ends the method here with null.
        JSONObject object = JsonUtils.parse(json);
        if (object == null) {
            return null;
        }
        // The type stays null for any message type not matched below, so such messages get no
        // attachment.
        Class<?> type = null;
        if (messageType == com.qiyukf.nimlib.sdk.msg.constant.MsgTypeEnum.custom.getValue()
                || messageType == com.qiyukf.nimlib.sdk.msg.constant.MsgTypeEnum.qiyuCustom.getValue()) {
            // Both custom kinds share the one lookup, keyed by the JSON's KEY_TYPE field, and a
            // key that is absent or not registered finds nothing.
            type = byType.get(JsonUtils.getString(object, AttachmentBase.KEY_TYPE));
        } else if (messageType == com.qiyukf.nimlib.sdk.msg.constant.MsgTypeEnum.notification.getValue()) {
            // The bounds check turns a negative or too-large id into no class instead of an index
            // error. The attachment then binds from the nested data object, not the outer one.
            int id = JsonUtils.getInt(object, "id");
            type = id >= 0 && id < NOTIFICATIONS.length ? NOTIFICATIONS[id] : null;
            // When getObject yields null, the check below returns null even for a valid id.
            object = JsonUtils.getObject(object, "data");
        } else if (messageType == com.qiyukf.nimlib.sdk.msg.constant.MsgTypeEnum.file.getValue()) {
            // File and the other media types use the whole JSON as the attachment body, with no
            // lookup.
            type = attachment.FileAttachment.class;
        } else if (messageType == com.qiyukf.nimlib.sdk.msg.constant.MsgTypeEnum.image.getValue()) {
            type = attachment.ImageAttachment.class;
        } else if (messageType == com.qiyukf.nimlib.sdk.msg.constant.MsgTypeEnum.video.getValue()) {
            type = attachment.VideoAttachment.class;
        } else if (messageType == com.qiyukf.nimlib.sdk.msg.constant.MsgTypeEnum.audio.getValue()) {
            type = attachment.MessageExtra.class;
        }
        // A class and a body are both required: a class with no body, or a body with no class,
        // gives null.
        if (type == null || object == null) {
            return null;
        }
        try {
            // Each class needs an accessible no-argument constructor. A missing one, or one that
            // throws, ends up in the catch as a ReflectiveOperationException.
            AttachmentBase attachment = (AttachmentBase) type.getDeclaredConstructor().newInstance();
            // fromJson fills the new instance, and any unchecked exception it throws is not caught
            // here but goes to the caller.
            attachment.fromJson(object);
            return attachment;
        } catch (ReflectiveOperationException e) {
            // Reflection failures come back as null, just like an unknown type, so callers cannot
            // tell the two apart.
            return null;
        }
    }
}
