package push;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import push.mix.MixPushManager;
import push.mix.NimMessageChecker;
import push.mix.PushNameTable;
import token.MixPushToken;

/**
 * Hands what the vendors' push callbacks report to the mix push manager.
 */
public final class PushDispatcher {

    private PushDispatcher() {
    }

    /**
     * A token of a push type: when it becomes the current token, the current token is committed.
     */
    public static void handleToken(int type, String token) {
        if (MixPushManager.updateToken(new MixPushToken(type, PushNameTable.lookupName(type), token))) {
            MixPushManager.onToken(MixPushManager.getCurrentToken());
        }
    }

    /**
     * A click on a NIM push opens the push activity with the payload's entries, less the NIM keys;
     * a click on another push is not the SDK's.
     */
    public static void handleNotificationClick(Context context, Map<?, ?> payload, Set<String> nimKeys) {
        Map<String, String> extras = new HashMap<>();
        if (payload != null) {
            for (Map.Entry<?, ?> entry : payload.entrySet()) {
                extras.put(String.valueOf(entry.getKey()), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
            }
        }
        if (!NimMessageChecker.isNimMessage(extras)) {
            return;
        }
        extras.keySet().removeAll(nimKeys);
        MixPushManager.startPushActivity(context, extras);
    }
}
