/*
 * Static factories for outgoing chat messages. Every builder except createMessageAt starts from
 * createBaseMessage, which sets a fresh random uuid, the current account as sender, direction Out,
 * status sending, the session type and the current time. The builder then sets the message type
 * and either text content or an attachment filled in from a File. The short overloads pass the
 * scene "nim_default_im" to their *WithSession form, which writes it onto the attachment. Video
 * messages also put a thumbnail into ThumbnailCache when none exists yet, and loadAttachment reads
 * an already stored message instead of building one.
 */
package message.api;

import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import java.io.File;

import attachment.Attachment;
import attachment.FileAttachment;
import attachment.ImageAttachment;
import attachment.VideoAttachment;
import core.AppContext;
import im.message.MessageImpl;
import media.ThumbnailCache;
import model.session.IMessage;
import model.session.MessageOption;
import util.ImageUtils;
import util.StringUtil;
import util.TimeUtils;

public class MessageBuilder {
    public static IMessage createCustomMessage(String sessionId, com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum sessionType, String content, Attachment attachment) {
        // Same as the callback form but with no MessageOption, so the message config ends up null
        // and the scene is the default one.
        return createCustomMessageWithCallback(sessionId, sessionType, content, attachment, null);
    }

    public static IMessage createCustomMessageWithCallback(String sessionId, com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum sessionType,
                         String content, Attachment attachment, MessageOption callback) {
        return createCustomMessageWithSession(sessionId, sessionType, content, attachment, callback, "nim_default_im");
    }

    public static IMessage createCustomMessageWithSession(String sessionId, com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum sessionType,
                                                   String content, Attachment attachment, MessageOption callback, String session) {
        MessageImpl imMessage = createBaseMessage(sessionId, sessionType);
        imMessage.setMessageType(com.qiyukf.nimlib.sdk.msg.constant.MsgTypeEnum.custom.getValue());
        imMessage.setContent(content);
        // Only a FileAttachment receives the scene; a null attachment or one of another type is
        // attached as given, without a scene.
        if (attachment != null && (attachment instanceof FileAttachment)) {
            final FileAttachment fileAttachment = (FileAttachment) attachment;
            fileAttachment.setScene(session);
        }
        imMessage.setAttachment(attachment);
        // The option is stored as the message config as is; the shorter overloads pass null here.
        imMessage.setConfig(callback);
        return imMessage;
    }

    public static IMessage createCustomMessageNoContent(String sessionId, com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum sessionType,
                                                        Attachment attachment) {
        // Content is null here, so the message carries only the attachment.
        return createCustomMessageWithCallback(sessionId, sessionType, null, attachment, null);
    }

    /**
     * Unlike the other builders this skips createBaseMessage: the result has just session id,
     * session type and the given time, with no uuid, sender, direction, status or message type
     * set.
     */
    public static IMessage createMessageAt(String sessionId, com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum sessionType, long time) {
        final MessageImpl imMessage = new MessageImpl();

        imMessage.setSessionId(sessionId);
        imMessage.setSessionType(sessionType);
        imMessage.setTime(time);

        return imMessage;
    }

    public static IMessage createFileMessage(String sessionId, com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum sessionType, File file, String displayName) {
        return createFileMessageWithSession(sessionId, sessionType, file, displayName, "nim_default_im");
    }

    /**
     * A customer-service file message for the file at url, to be fetched into path (a file link in a
     * message's text, app.span.FileDownloadSpan); its extension comes from fileName.
     */
    public static IMessage createFileMessage(String sessionId, String displayName, String fileName, String url, String path, long size) {
        // The File only carries the path: size and extension read from it are replaced below by
        // the given size and by fileName's extension, so the file at path need not exist yet
        // (File.length() is 0 for a missing file). Session type is always Ysf here.
        IMessage message = createFileMessage(sessionId, com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum.Ysf, new File(path), displayName);
        // The cast holds because createFileMessageWithSession always attaches a FileAttachment.
        FileAttachment fileAttachment = (FileAttachment) message.getAttachment();
        fileAttachment.setUrl(url);
        fileAttachment.setSize(size);
        fileAttachment.setExtension(StringUtil.getExtension(fileName));
        return message;
    }

    public static IMessage createFileMessageWithSession(String sessionId, com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum sessionType, File file, String displayName, String session) {
        final MessageImpl imMessage = createBaseMessage(sessionId, sessionType);

        imMessage.setMessageType(com.qiyukf.nimlib.sdk.msg.constant.MsgTypeEnum.file.getValue());
        final FileAttachment fileAttachment = new FileAttachment();

        fileAttachment.setPath(file.getPath());
        // Size is the file's current length in bytes, 0 if it does not exist; the extension comes
        // from the file's own name, not from displayName.
        fileAttachment.setSize(file.length());
        fileAttachment.setDisplayName(displayName);
        fileAttachment.setExtension(StringUtil.getExtension(file.getName()));
        fileAttachment.setScene(session);
        imMessage.setAttachment(fileAttachment);

        return imMessage;
    }

    public static IMessage createImageMessage(String sessionId, com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum sessionType, File file, String displayName) {
        return createImageMessageWithSession(sessionId, sessionType, file, displayName, "nim_default_im");
    }

    public static IMessage createImageMessageWithSession(String sessionId, com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum sessionType, File file, String displayName, String session) {
        final MessageImpl imMessage = createBaseMessage(sessionId, sessionType);

        imMessage.setMessageType(com.qiyukf.nimlib.sdk.msg.constant.MsgTypeEnum.image.getValue());
        final ImageAttachment imageAttachment = new ImageAttachment();

        imageAttachment.setPath(file.getPath());
        imageAttachment.setSize(file.length());
        // Index 0 of the returned pair is used as width and index 1 as height.
        final int[] wh = ImageUtils.getImageSize(file);
        imageAttachment.setWidth(wh[0]);
        imageAttachment.setHeight(wh[1]);
        imageAttachment.setDisplayName(displayName);
        imageAttachment.setExtension(StringUtil.getExtension(file.getName()));
        imageAttachment.setScene(session);
        imMessage.setAttachment(imageAttachment);

        return imMessage;
    }

    /** The attachment of the stored message with this uuid, or null. */
    public static Attachment loadAttachment(String uuid) {
        IMessage message = im.message.MessageRepository.queryMessageById(uuid);
        // Null when no stored message has this uuid.
        return message == null ? null : message.getAttachment();
    }

    public static IMessage createTextMessage(String sessionId, com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum sessionType, String content) {
        final MessageImpl imMessage = createBaseMessage(sessionId, sessionType);

        imMessage.setMessageType(com.qiyukf.nimlib.sdk.msg.constant.MsgTypeEnum.text.getValue());
        imMessage.setContent(content);

        return imMessage;
    }

    public static IMessage createVideoMessage(String sessionId, com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum sessionType,
                                             File file, long duration, int width, int height, String displayName) {
        return createVideoMessageWithSession(sessionId, sessionType, file, duration, width, height, displayName, "nim_default_im");
    }

    public static IMessage createVideoMessageWithSession(String sessionId, com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum sessionType,
                         File file, long duration, int width, int height, String displayName, String sessionFrom) {
        final MessageImpl imMessage = createBaseMessage(sessionId, sessionType);

        imMessage.setMessageType(com.qiyukf.nimlib.sdk.msg.constant.MsgTypeEnum.video.getValue());

        final VideoAttachment videoAttachment = new VideoAttachment();

        videoAttachment.setPath(file.getPath());
        videoAttachment.setSize(file.length());
        // Duration, width and height are taken from the caller as given; nothing here reads them
        // from the video file.
        videoAttachment.setDuration(duration);
        videoAttachment.setWidth(width);
        videoAttachment.setHeight(height);
        videoAttachment.setDisplayName(displayName);
        videoAttachment.setExtension(StringUtil.getExtension(file.getName()));
        videoAttachment.setScene(sessionFrom);
        imMessage.setAttachment(videoAttachment);

        // 预览图
        final String path = file.getPath();
        String thumbPath = videoAttachment.getThumbPath();
        // A thumbnail is made only when the cache has nothing at the attachment's thumb path, so a
        // repeat build reuses the existing one; Android's ThumbnailUtils grabs a MINI_KIND frame
        // from the video synchronously on the calling thread.
        if (!ThumbnailCache.exists(thumbPath)) {
            ThumbnailCache.save(ThumbnailUtils.createVideoThumbnail(path,
                    MediaStore.Images.Thumbnails.MINI_KIND), thumbPath);
        }

        return imMessage;
    }

    private static MessageImpl createBaseMessage(String sessionId, com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum sessionType) {
        final MessageImpl imMessage = new MessageImpl();

        // A new random uuid on every call, so two messages built from the same arguments are still
        // distinct.
        imMessage.setUuid(StringUtil.randomUuid());
        imMessage.setSessionId(sessionId);
        // Sender is whatever account AppContext holds at build time.
        imMessage.setFromAccount(AppContext.getAccount());
        imMessage.setDirection(com.qiyukf.nimlib.sdk.msg.constant.MsgDirectionEnum.Out);
        imMessage.setStatus(com.qiyukf.nimlib.sdk.msg.constant.MsgStatusEnum.sending);
        imMessage.setSessionType(sessionType);
        imMessage.setTime(TimeUtils.currentTimeMillis());

        return imMessage;
    }
}
