/*
 * Keeper contract that adds lookup of a tick by its string id.
 */
package app.eltezo;

import keeper.Keeper;

public interface ElteZoContract<ServiceUniqueId extends ElteZoId, ServiceTick extends ElteZoTick> extends Keeper<ServiceUniqueId, ServiceTick> {

    ServiceTick getTick(String faceUniqueId);

}
