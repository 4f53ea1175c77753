/*
 * Holder subclass that passes null to its parent constructor and adds nothing else.
 */
package holder;

import base.Holder;

public final class BaseHolder extends Holder {

    protected BaseHolder(){
        super(null);
    }
}
