package app.gate;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The gated feature's state: initialize brings it up once, with the application context; the
 * listeners hear whether it came up (onSuccess) or not (onError, without a context).
 */
final class FeatureGateImpl {

    private static final List<FeatureGate.Listener> listeners = new CopyOnWriteArrayList<>();
    private static volatile boolean running;
    private static volatile Context context;

    private FeatureGateImpl() {
    }

    static void initialize(Context context) {
        if (running || isReady()) {
            return;
        }
        running = true;
        FeatureGateImpl.context = context == null ? null : context.getApplicationContext();
        running = false;
        for (FeatureGate.Listener listener : listeners) {
            if (isReady()) {
                listener.onSuccess();
            } else {
                listener.onError();
            }
        }
    }

    static void addListener(FeatureGate.Listener listener) {
        listeners.add(listener);
    }

    static void removeListener(FeatureGate.Listener listener) {
        listeners.remove(listener);
    }

    static boolean isReady() {
        return context != null;
    }

    /** Whether initialize is bringing the feature up just now. */
    static boolean isRunning() {
        return running;
    }
}
