/*
 * Converts login-state codes to LoginStatus and back, using a value map filled at class load that
 * the static parse reaches through the Companion.
 */
package io.trtc.tuikit.atomicxcore.api.login;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.ranges.RangesKt;

public enum LoginStatus {
    /**
     * The codes are 3 and 1, not 0 and 1, so ordinal() must not stand in for getValue().
     */
    UNLOGIN(3),
    LOGINED(1);

    private static final EnumEntries<LoginStatus> ENTRIES = EnumEntriesKt.enumEntries(values());
    public static final Companion Companion = new Companion(null);

    private final int value;

    LoginStatus(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    public static EnumEntries<LoginStatus> getEntries() {
        return ENTRIES;
    }

    private static final Map<Integer, LoginStatus> valueMap =
            new LinkedHashMap<>(RangesKt.coerceAtLeast(MapsKt.mapCapacity(values().length), 16));

    static {
        // Keys are the codes, 3 and 1; a repeated code would overwrite the earlier entry.
        for (LoginStatus status : values()) {
            valueMap.put(status.value, status);
        }
    }

    public static final LoginStatus parse(int value) {
        return Companion.parse(value);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        public final LoginStatus parse(int value) {
            LoginStatus status = valueMap.get(value);
            // Every code other than 1 gives UNLOGIN, e.g. parse(0) and parse(2) both do.
            return status != null ? status : UNLOGIN;
        }
    }
}
