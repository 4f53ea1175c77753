// Stand-in: the renamed Flutter MethodChannel holder; d_2 is the method result type (MethodChannel.Result).
package io.flutter.plugin.common;

public final class k_2 {
    private k_2() {
    }

    public interface d_2 {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }
}
