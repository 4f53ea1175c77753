package keeper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import failure.ServiceKeeperException;
import tick.Tick;
import uniqueid.UniqueId;

/**
 * The ticks by the value of their unique ids; one tick a unique id.
 */
public abstract class AbstractKeeper<ServiceUniqueId extends UniqueId, ServiceTick extends Tick> implements Keeper<ServiceUniqueId, ServiceTick> {
    private final Map<String, ServiceTick> ticks = new ConcurrentHashMap<>();

    @Override
    public ServiceTick register(ServiceTick tick) throws ServiceKeeperException {
        ServiceTick kept = ticks.putIfAbsent(tick.getUniqueId().value(), tick);
        if (kept != null && kept != tick) {
            throw new ServiceKeeperException("a tick is already registered as " + tick.getUniqueId().value());
        }
        return tick;
    }

    protected final ServiceTick findTick(String faceUniqueId) {
        return ticks.get(faceUniqueId);
    }

    /** Called as the keeper joins its service; the ticks stay as they are. */
    @Override
    public void attach() {
    }

    /** Called as the keeper leaves its service; the ticks stay as they are. */
    @Override
    public void detach() {
    }
}
