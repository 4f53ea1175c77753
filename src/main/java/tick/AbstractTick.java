/*
 * Keeps the unique id a tick is built with and returns it as is; getUniqueId is final, so
 * subclasses can't replace it.
 */
package tick;

import uniqueid.UniqueId;

public abstract class AbstractTick<ServiceUniqueId extends UniqueId> implements Tick<ServiceUniqueId> {
    private final ServiceUniqueId faceUniqueId;

    public AbstractTick(ServiceUniqueId faceUniqueId) {
        this.faceUniqueId = faceUniqueId;
    }

    @Override
    public final ServiceUniqueId getUniqueId() {
        return faceUniqueId;
    }
}
