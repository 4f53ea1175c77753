/*
 * Base for a tick that keeps the ServiceBinder given to it through bindBinder and uses it to
 * complete IPC packs. Subclasses call checkPack, which returns false until a binder has been bound
 * and accepts a null pack.
 */
package app.eltezo;

import com.qiyukf.android.extension.servicekeeper.service.ipc.binder.ServiceBinder;
import com.qiyukf.android.extension.servicekeeper.service.ipc.pack.IpcPack;
import com.qiyukf.android.extension.servicekeeper.service.ipc.pack.IpcParams;

import tick.AbstractTick;

public abstract class AbstractElteZoClient<ServiceUniqueId extends ElteZoId> extends AbstractTick<ServiceUniqueId> implements ElteZoTick<ServiceUniqueId> {
    protected ServiceBinder binder;

    public AbstractElteZoClient(ServiceUniqueId faceUniqueId) {
        super(faceUniqueId);
    }

    @Override
    public final void bindBinder(ServiceBinder binder) {
        this.binder = binder;
    }

    /**
     * 对参数pack 进行校验，并补全其中缺失的 binder
     *
     * @param pack pack
     * @return binder 为空时返回 false，否则返回 true
     */
    protected final boolean checkPack(IpcPack pack) {
        if (binder == null) {
            return false;
        }

        if (pack == null) {
            return true;
        }

        // Only a missing remote binder is filled in; one already set on the params is kept.
        IpcParams IPCParams = pack.getParams();
        if (IPCParams.getRemoteBinder() == null) {
            IPCParams.setRemoteBinder(binder.getRemoteBinder());
        }
        return true;
    }
}
