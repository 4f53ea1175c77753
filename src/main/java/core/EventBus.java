package core;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's service lookup: each @NIMService interface has one implementation, registered when
 * the SDK starts (a_2.init) and handed out by getService.
 */
public final class EventBus {

    private static final Map<Class<?>, Object> services = new HashMap<>();

    private EventBus() {
    }

    public static synchronized <T> void register(Class<T> type, T service) {
        services.put(type, service);
    }

    /** The implementation of this service; IllegalStateException when none is registered. */
    public static synchronized <T> T getService(Class<T> type) {
        Object service = services.get(type);
        if (service == null) {
            throw new IllegalStateException("no service " + type.getName());
        }
        return type.cast(service);
    }
}
