/*
 * Supplies Android Handlers. Static helpers build handlers on the main looper. The singleton
 * builds handlers bound to named background HandlerThreads, which it keeps in a map. Each named
 * thread is started once and reused until its looper is gone, and is then replaced.
 */
package app.thread;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;

public final class HandlerManager {
    private static Handler sharedHandler;
    private static HandlerManager instance;
    private final HashMap<String, HandlerThread> threads = new HashMap<>();

    private HandlerManager() {
    }

    /**
     * With a null context it falls back to the process main looper. A new Handler is built on each
     * call.
     */
    public static Handler obtainHandler(Context context) {
        if (sharedHandler == null) {
            return context != null ?
                    new Handler(context.getMainLooper()) :
                    new Handler(Looper.getMainLooper());
        } else {
            return sharedHandler;
        }
    }

    public static Handler newMainHandler(Context context) {
        return new Handler(context.getMainLooper());
    }

    /**
     * The map lock keeps two callers from starting two threads for the same name.
     */
    private HandlerThread threadFor(String name) {
        synchronized (threads) {
            HandlerThread thread = threads.get(name);
            // getLooper returns null once the thread has ended, so such an entry is dropped and
            // rebuilt.
            if (thread != null && thread.getLooper() == null) {
                threads.remove(name);
                thread = null;
            }
            if (thread == null) {
                // A null or empty name yields a thread called NIM-HT-DEFAULT, but the map key
                // stays the name as given.
                thread = new HandlerThread("NIM-HT-" + (TextUtils.isEmpty(name) ? "DEFAULT" : name));
                thread.start();
                threads.put(name, thread);
            }
            return thread;
        }
    }

    public static synchronized HandlerManager getInstance() {
        if (instance == null) {
            instance = new HandlerManager();
        }

        return instance;
    }

    public final Handler defaultHandler() {
        return handlerFor("DEFAULT");
    }

    public final Handler handlerFor(String name) {
        // Each call wraps the shared thread's looper in a new Handler, and the thread itself is
        // reused.
        return new Handler(threadFor(name).getLooper());
    }


    public final Handler miscHandler() {
        return handlerFor("MISC");
    }
}
