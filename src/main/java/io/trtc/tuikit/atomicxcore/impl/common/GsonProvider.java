package io.trtc.tuikit.atomicxcore.impl.common;

import com.google.gson.Gson;

/**
 * The one Gson of the store library, for the engine's JSON API.
 */
public final class GsonProvider {
    public static final Gson gson = new Gson();

    private GsonProvider() {
    }

    public static Gson getGson() {
        return gson;
    }
}
