/*
 * A keeper that hands its one ServiceBinder to every tick it registers, and adds or removes itself
 * on that binder when attached or detached. register casts the tick to ServiceTick, lets the
 * superclass register it, then binds the binder. getTick looks a tick up by id through findTick.
 */
package app.eltezo;

import com.qiyukf.android.extension.servicekeeper.service.ipc.binder.ServiceBinder;

import failure.ServiceKeeperException;
import keeper.AbstractKeeper;
import tick.Tick;

public abstract class ElteZoClient<ServiceUniqueId extends ElteZoId, ServiceTick extends ElteZoTick> extends AbstractKeeper implements ElteZoContract {
    protected ServiceBinder binder;

    public ElteZoClient(ServiceBinder binder) {
        super();
        this.binder = binder;
    }

    @Override
    public final Tick register(Tick tick) throws ServiceKeeperException {
        // The tick returned by the superclass, not the argument, is the one bound and returned.
        tick = super.register((ServiceTick) tick);
        ((ElteZoTick) tick).bindBinder(binder);
        return tick;
    }

    @Override
    public final ElteZoTick getTick(String faceUniqueId) {
        return (ElteZoTick) super.findTick(faceUniqueId);
    }

    @Override
    public final void attach() {
        super.attach();
        binder.addKeeper(this);
    }

    @Override
    public final void detach() {
        super.detach();
        binder.removeKeeper(this);
    }
}
