package token;

import android.content.Context;
import android.text.TextUtils;

import core.AppContext;

/**
 * A vendor push token: its push type, the push's certificate name and the token. SessionInfoPacket
 * sends it as key (the name), value (the token) and id (the type).
 */
public final class MixPushToken {
    private final int type;
    private final String key;
    private final String value;

    /** The empty token: type 0, no token. */
    public MixPushToken() {
        this(0, null, null);
    }

    public MixPushToken(int type, String key, String value) {
        this.type = type;
        this.key = key;
        this.value = value;
    }

    public final int getType() {
        return type;
    }

    public final String getKey() {
        return key;
    }

    public final String getValue() {
        return value;
    }

    public final String getId() {
        return String.valueOf(type);
    }

    public final boolean isEmpty() {
        return TextUtils.isEmpty(value);
    }

    /** A token of a known push type. */
    public final boolean isValid() {
        return type != 0 && !isEmpty();
    }

    /** Keeps the token the server accepted; null clears it. */
    public static void save(MixPushToken token) {
        Context context = AppContext.getContext();
        if (context == null) {
            return;
        }
        context.getSharedPreferences("mix_push_token", Context.MODE_PRIVATE).edit()
                .putInt("type", token == null ? 0 : token.type)
                .putString("key", token == null ? null : token.key)
                .putString("value", token == null ? null : token.value)
                .apply();
    }

    @Override
    public final String toString() {
        return "MixPushToken{type=" + type + ", key=" + key + ", value=" + value + "}";
    }
}
