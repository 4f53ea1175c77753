/*
 * Tick that accepts a ServiceBinder; ElteZoClient.register calls bindBinder on each tick it
 * registers.
 */
package app.eltezo;

import com.qiyukf.android.extension.servicekeeper.service.ipc.binder.ServiceBinder;

import tick.Tick;
import uniqueid.UniqueId;

public interface ElteZoTick<ServiceUniqueId extends UniqueId> extends Tick<ServiceUniqueId> {

    void bindBinder(ServiceBinder serviceBinder);

}
