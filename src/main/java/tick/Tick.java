package tick;

import uniqueid.UniqueId;

/**
 * What a keeper keeps, known by its unique id.
 */
public interface Tick<ServiceUniqueId extends UniqueId> {

    ServiceUniqueId getUniqueId();
}
