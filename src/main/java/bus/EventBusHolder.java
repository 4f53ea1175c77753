/*
 * Keeps one process-wide set of subscribers, held weakly so that an object nothing else references
 * drops out even without unregister.
 */
package bus;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The app-wide holder of screens registered for events while they are alive.
 */
public final class EventBusHolder {
    private static final EventBusHolder INSTANCE = new EventBusHolder();

    /**
     * Each add and remove is locked, and registering the same object twice keeps one entry.
     */
    private final Set<Object> subscribers = Collections.synchronizedSet(
            Collections.newSetFromMap(new WeakHashMap<>()));

    private EventBusHolder() {
    }

    public static EventBusHolder getInstance() {
        return INSTANCE;
    }

    public void register(Object subscriber) {
        subscribers.add(subscriber);
    }

    public void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }
}
