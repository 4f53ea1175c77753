package keeper;

import failure.ServiceKeeperException;
import tick.Tick;
import uniqueid.UniqueId;

/**
 * Keeps ticks by their unique ids while attached to its service.
 */
public interface Keeper<ServiceUniqueId extends UniqueId, ServiceTick extends Tick> {

    ServiceTick register(ServiceTick tick) throws ServiceKeeperException;

    void attach();

    void detach();
}
