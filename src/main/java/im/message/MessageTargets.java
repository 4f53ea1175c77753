package im.message;

import core.AppContext;

/**
 * The account or group a message is addressed to.
 */
final class MessageTargets {

    private MessageTargets() {
    }

    /**
     * The session id, except for a received P2P message, which is addressed to the current
     * account.
     */
    static String targetOf(MessageImpl message) {
        if (message.getSessionType() == com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum.P2P
                && message.getDirection() == com.qiyukf.nimlib.sdk.msg.constant.MsgDirectionEnum.In) {
            return AppContext.getAccount();
        }
        return message.getSessionId();
    }
}
