/*
 * Marker for unique ids whose type parameter is a Keeper; it adds no members.
 */
package app.eltezo;

import keeper.Keeper;
import uniqueid.UniqueId;

public interface ElteZoId<ElteZo extends Keeper> extends UniqueId<ElteZo> {
}
