package support;

import push.mix.MixPushManager;
import token.MixPushToken;

/**
 * Whether a vendor's push channel reaches this app: a push token of a known type is current.
 */
public final class PushChannelChecker {

    private PushChannelChecker() {
    }

    public static boolean isConnected() {
        MixPushToken token = MixPushManager.getCurrentToken();
        return token != null && token.isValid();
    }
}
