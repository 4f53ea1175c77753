/*
 * A shared, stateless one-argument function object that tests a weak reference's referent;
 * INSTANCE lets callers reuse one object.
 */
package io.trtc.tuikit.atomicxcore.impl.common;

import java.lang.ref.WeakReference;

/**
 * Returns true if the referenced object has been garbage collected.
 */
public final class ClearedReferenceFilter extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public static final ClearedReferenceFilter INSTANCE = new ClearedReferenceFilter();

    @Override
    public final Object invoke(Object current) {
        // An argument that is not a WeakReference throws ClassCastException, and a null argument
        // throws NullPointerException.
        return ((WeakReference) current).get() == null;
    }

    public ClearedReferenceFilter() {
        // Arity 1 matches Function1.
        super(1);
    }
}
