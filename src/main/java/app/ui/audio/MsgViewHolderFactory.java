/*
 * Chooses the view holder class for each message. Text messages and tip or notification messages
 * are matched by message type. All other messages are matched by the class of their attachment,
 * walking up the attachment type hierarchy until a registration is found. Two static maps hold
 * attachment registrations, and at each level the override map is checked before the default map.
 * The static block registers five default attachment holders, and a later registration for the
 * same class replaces the earlier one.
 */
package app.ui.audio;

import java.util.HashMap;


import attachment.Attachment;
import attachment.FileAttachment;
import attachment.ImageAttachment;
import attachment.MessageExtra;
import attachment.NotificationAttachment;
import attachment.VideoAttachment;
import message.api.MessageBuilder;
import callback.MessageCallback;
import callback.MessageCallbackFactory;
import chat.message.ui.TextLinkMessageViewHolder;
import link.LinkChecker;
import model.session.IMessage;

/**
 * 自定义消息布局工厂
 * <p/>
 */
public class MsgViewHolderFactory {
    /**
     * Used by createCallback only when it has been set.
     */
    private static MessageCallbackFactory callbackHolder;

    /**
     * 注册 消息内容（attach） 与 VH 的对应关系
     */
    private static HashMap<Class<? extends Attachment>, Class<? extends MsgViewHolderBase>> holdersByMsgClass
            = new HashMap<Class<? extends Attachment>, Class<? extends MsgViewHolderBase>>();
    private static HashMap<Class<? extends Attachment>, Class<? extends MsgViewHolderBase>> holdersByMsgClassOverride
            = new HashMap<Class<? extends Attachment>, Class<? extends MsgViewHolderBase>>();
    /**
     * 注册 消息类型 与 VH 的对应关系
     */
    private static HashMap<com.qiyukf.nimlib.sdk.msg.constant.MsgTypeEnum, Class<? extends MsgViewHolderBase>> holdersByMsgType
            = new HashMap<com.qiyukf.nimlib.sdk.msg.constant.MsgTypeEnum, Class<? extends MsgViewHolderBase>>();

    static {
        registerHolderWithFlag(ImageAttachment.class, PictureMsgViewHolder.class, false);
        registerHolderWithFlag(MessageExtra.class, AudioMessageViewHolder.class, false);
        registerHolderWithFlag(NotificationAttachment.class, NotificationMsgViewHolder.class, false);
        registerHolderWithFlag(FileAttachment.class, FileMsgViewHolder.class, false);
        registerHolderWithFlag(VideoAttachment.class, VideoMsgViewHolder.class, false);
    }


    /**
     * 获取消息回调
     *
     * @return 回调，没有附件或未设置回调工厂时为 null
     */
    public static MessageCallback createCallback(IMessage message) {
        // Returns null when the message has no attachment or no callback factory is set.
        if (message.getAttachment() != null && callbackHolder != null) {
            return callbackHolder.create(message);
        } else {
            return null;
        }
    }

    // 判断是否有父类型
    private static Class<? extends Attachment> getSuperMsgClass(Class<? extends Attachment> msgClass) {
        // The superclass wins when it is an Attachment type. Otherwise the first directly declared
        // interface that is one is used, and null ends the hierarchy walk.
        Class<?> superClass = msgClass.getSuperclass();
        if (superClass != null && Attachment.class.isAssignableFrom(superClass)) {
            return (Class<? extends Attachment>) superClass;
        }
        // 父类型不是消息内容类型时，尝试获取接口的类型
        for (Class interfaceClass : msgClass.getInterfaces()) {
            if (Attachment.class.isAssignableFrom(interfaceClass)) {
                return interfaceClass;
            }
        }

        return null;
    }

    public static Class<? extends MsgViewHolderBase> getHolderClass(IMessage message) {
        // 文字消息单独处理，其他消息根据类型获取自定义的MsgViewHolder类型
        Class<? extends MsgViewHolderBase> viewHolderClass = null;
        // A link takes priority over any holder registered for text.
        if (message.getMsgType() == com.qiyukf.nimlib.sdk.msg.constant.MsgTypeEnum.text) {
            if (LinkChecker.hasLink(message)) {
                return TextLinkMessageViewHolder.class;
            } else if (holdersByMsgType.get(com.qiyukf.nimlib.sdk.msg.constant.MsgTypeEnum.text) == null) {
                return TextMessageItem.class;
            } else {
                return holdersByMsgType.get(com.qiyukf.nimlib.sdk.msg.constant.MsgTypeEnum.text);
            }
        } else if (message.getMsgType() == com.qiyukf.nimlib.sdk.msg.constant.MsgTypeEnum.tip || message.getMsgType() == com.qiyukf.nimlib.sdk.msg.constant.MsgTypeEnum.notification) {
            if (holdersByMsgType.get(com.qiyukf.nimlib.sdk.msg.constant.MsgTypeEnum.tip) == null) {
                return NotificationMsgViewHolder.class;
            } else {
                return holdersByMsgType.get(com.qiyukf.nimlib.sdk.msg.constant.MsgTypeEnum.tip);
            }
        } else {
            Class<? extends Attachment> msgClazz = null;
            // The attachment is parsed from the ext field on demand and stored on the message, so
            // later calls reuse it.
            if (message.getAttachment() == null) {
                message.setAttachment(MessageBuilder.loadAttachment(message.getExt()));
            }
            if (message.getAttachment() != null) {
                msgClazz = message.getAttachment().getClass();
            }

            // Example: for an unregistered subclass of FileAttachment, the first pass finds
            // nothing, the walk moves up to FileAttachment, and FileMsgViewHolder is returned. At
            // each level an override entry beats a default entry, but a default entry on a
            // subclass beats an override entry on its parent.
            while (viewHolderClass == null && msgClazz != null) {
                viewHolderClass = holdersByMsgClassOverride.get(msgClazz);
                if (viewHolderClass == null) {
                    viewHolderClass = holdersByMsgClass.get(msgClazz);
                }
                if (viewHolderClass == null) {
                    msgClazz = getSuperMsgClass(msgClazz);
                }
            }

            // If there is no attachment, or no registration anywhere up the hierarchy, the result
            // is UnknownMessageItem.
            if (viewHolderClass == null) {
                return UnknownMessageItem.class;
            }

            return viewHolderClass;
        }
    }

    public static int getHolderCount() {
        // Counts the default attachment registrations plus a fixed three; override entries and
        // per-type entries are not counted.
        return holdersByMsgClass.size() + 3;
    }

    @Deprecated
    public static void registerHolder(Class<? extends Attachment> msgClass, Class<? extends MsgViewHolderBase> holder) {

        registerHolderWithFlag(msgClass, holder, false);
    }

    /**
     * 注册消息内容类型与viewHolder的映射关系
     *
     * @param msgClass   消息内容类型
     * @param holder     viewHolder类
     * @param isOverride true 时注册到优先查找的映射中
     */
    public static void registerHolderWithFlag(Class<? extends Attachment> msgClass, Class<? extends MsgViewHolderBase> holder, boolean isOverride) {
        // A second registration for the same class in the same map replaces the first.
        if (isOverride) {
            holdersByMsgClassOverride.put(msgClass, holder);
        } else {
            holdersByMsgClass.put(msgClass, holder);
        }
    }
}
