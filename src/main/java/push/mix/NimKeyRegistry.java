/*
 * Holds one static key set, seeded with "nim" at class load and handed out by reference.
 */
package push.mix;

import java.util.HashSet;

/**
 * NIM 专属 key 注册表
 */
public final class NimKeyRegistry {

    private static final HashSet<String> NIM_KEYS = new HashSet<>();

    static {
        NIM_KEYS.add("nim");
    }

    public static HashSet<String> getKeys() {
        return NIM_KEYS;
    }
}
