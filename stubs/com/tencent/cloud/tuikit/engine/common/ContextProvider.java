// Stand-in: the room engine's ContextProvider; the application context is the running Application.
package com.tencent.cloud.tuikit.engine.common;

import android.content.Context;

public final class ContextProvider {
    private ContextProvider() {
    }

    public static Context getApplicationContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
