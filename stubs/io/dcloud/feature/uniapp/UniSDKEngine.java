// Stand-in: the uni-app runtime (a host program that can't be had here): the registry of native modules that
// the app registers at start.
package io.dcloud.feature.uniapp;

import io.dcloud.feature.uniapp.common.UniModule;

import java.util.HashMap;
import java.util.Map;

public final class UniSDKEngine {
    private static final Map<String, Class<? extends UniModule>> MODULES = new HashMap<>();

    private UniSDKEngine() {
    }

    public static synchronized void registerModule(String name, Class<? extends UniModule> type) {
        MODULES.put(name, type);
    }

    static synchronized Class<? extends UniModule> module(String name) {
        return MODULES.get(name);
    }
}
