package app.bridge2;

import android.util.Log;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.systemchannels.PlatformChannel;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Wraps the platform message handler of a Flutter engine in a proxy.
 * <p>
 * • clipboardHasStrings always returns true; all other calls are delegated.
 */
public final class ClipboardGuard {

    private static final String TAG = "FlutterClipboardGuard";

    /**
     * If the engine has no platform message handler yet, the field is null and the guard is
     * skipped with a warning. Every failure is logged, never thrown.
     */
    public static void install(FlutterEngine engine) {
        try {
            // 1️⃣  Get the original handler.
            PlatformChannel system = engine.getPlatformChannel();

            // The handler is read through the private field named "b". If no such field exists,
            // getDeclaredField throws, and install only logs the failure.
            Field f = PlatformChannel.class.getDeclaredField("b");
            f.setAccessible(true);
            PlatformChannel.PlatformMessageHandler handler = (PlatformChannel.PlatformMessageHandler) f.get
                    (system);
            // The proxy captures this exact handler. A handler set on the channel later replaces
            // the proxy, and the guard no longer applies.
            if (handler == null) {
                Log.w(TAG, "PlatformMessageHandler is null, skip clipboard guard");
                return;
            }
            // 2️⃣  Wrap with dynamic proxy.
            PlatformChannel.PlatformMessageHandler proxy = (PlatformChannel.PlatformMessageHandler) Proxy.newProxyInstance(
                    PlatformChannel.PlatformMessageHandler.class.getClassLoader(),
                    new Class[]{PlatformChannel.PlatformMessageHandler.class},
                    (p, method, args) -> invokeGuarded(handler, p, method, args));
            // 3️⃣  Replace it back.
            system.setPlatformMessageHandler(proxy);
            Log.i(TAG, "Clipboard guard installed");
        } catch (Exception e) {
            Log.e(TAG, "Failed to install clipboard guard", e);
        }
    }

    /* ------------------------------------------------------------------ */
    /*                           Core logic                               */
    /* ------------------------------------------------------------------ */

    private static Object invokeGuarded(PlatformChannel.PlatformMessageHandler handler,
                                        Object proxy,
                                        Method m,
                                        Object[] args) throws Throwable {
        // Method we care about.
        if ("clipboardHasStrings".equals(m.getName())) {
            // Always report that the clipboard has strings.
            return true;
        }
        // All other methods: delegate directly.
        try {
            // Methods named clipboardHasStrings are matched by name alone and answered true
            // without calling the handler. All others reach here with their original arguments.
            return m.invoke(handler, args);
        } catch (InvocationTargetException e) {
            // Unwrap the inner exception so it matches the original behavior.
            Throwable cause = e.getCause();
            // Unchecked causes are rethrown bare, so callers see the same exceptions as without
            // the proxy. A checked cause stays wrapped, and the proxy turns it into
            // UndeclaredThrowableException unless the interface method declares it.
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            if (cause instanceof Error) throw (Error) cause;
            // Checked exception: rethrow the wrapper to stay transparent.
            throw e;
        }
    }

}
