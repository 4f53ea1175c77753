/*
 * Hands out Handlers for named background HandlerThreads, creating and starting one thread per
 * name on first request and reusing it afterwards. It also keeps one lazily created Handler on the
 * main looper. The name-to-thread map is guarded by its own lock, so concurrent first requests for
 * a name start a single thread.
 */
package app.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;

public final class HandlerManager {
    private static HandlerManager instance;
    private static Handler mainHandler;
    private final HashMap<String, HandlerThread> threadMap = new HashMap<>();

    private HandlerManager() {
    }

    public static synchronized HandlerManager getInstance() {
        HandlerManager handlerManager;
        synchronized (HandlerManager.class) {
            if (instance == null) {
                instance = new HandlerManager();
            }
            handlerManager = instance;
        }
        return handlerManager;
    }

    public static Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * Each call returns a new Handler, but handlers for the same name share one thread and so run
     * their messages in sequence.
     */
    public final Handler createHandler(String str) {
        return new Handler(getHandlerThread(str).getLooper());
    }

    // One started HandlerThread per name, created on first use
    private HandlerThread getHandlerThread(String str) {
        HandlerThread handlerThread;
        Object valueOf;
        Object obj = this.threadMap;
        synchronized (obj) {
            handlerThread = this.threadMap.get(str);
            if (handlerThread == null) {
                StringBuilder sb = new StringBuilder("HT-");
                // Null and empty names both produce a thread called HT-Default, yet they are
                // separate map keys, so each gets its own thread.
                if (TextUtils.isEmpty(str)) {
                    valueOf = "Default";
                } else {
                    valueOf = str;
                }
                sb.append(valueOf);
                handlerThread = new HandlerThread(sb.toString());
                handlerThread.start();
                this.threadMap.put(str, handlerThread);
            }
        }
        return handlerThread;
    }
}
