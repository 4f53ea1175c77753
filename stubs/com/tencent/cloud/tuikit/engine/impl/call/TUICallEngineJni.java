// Stand-in for the call engine's JNI bridge: a number that stands for a Java object on the native side.
package com.tencent.cloud.tuikit.engine.impl.call;

public class TUICallEngineJni {
    public static long getJObjectAddress(Object object) {
        return object == null ? 0 : System.identityHashCode(object);
    }
}
