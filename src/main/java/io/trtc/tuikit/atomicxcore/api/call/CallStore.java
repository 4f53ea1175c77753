/*
 * Abstract entry point for call control: calling a list of users, joining, accepting, rejecting,
 * hanging up, inviting more users, querying and deleting recent calls, and registering
 * CallListener instances. Most operations report through a CompletionHandler, while
 * getObserverState, addListener, removeListener and callExperimentalAPI take none. getShared and
 * Companion.getShared both return the static shared field.
 */
package io.trtc.tuikit.atomicxcore.api.call;

import io.trtc.tuikit.atomicxcore.api.CompletionHandler;
import io.trtc.tuikit.atomicxcore.impl.call.CallStoreImpl;

import java.util.List;

import org.json.JSONException;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class CallStore {
    public static final Companion Companion = new Companion(null);

    /**
     * Resolved once at class initialization from CallStoreImpl.instance. Every caller of
     * getShared gets this same instance.
     */
    public static final CallStore shared = CallStoreImpl.Companion.getInstance();

    /**
     * Delegates to Companion.getShared, so both routes return the same shared field.
     */
    public static final CallStore getShared() {
        return Companion.getShared();
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        public final CallStore getShared() {
            return CallStore.shared;
        }
    }

    public abstract CallState getObserverState();

    /**
     * Both calls and invite declare JSONException, so callers must catch or rethrow it.
     */
    public abstract void calls(List<String> list, CallMediaType callMediaType, CallParams callParams, CompletionHandler completionHandler) throws JSONException;

    public abstract void join(String str, CompletionHandler completionHandler);

    public abstract void accept(CompletionHandler completionHandler);

    public abstract void reject(CompletionHandler completionHandler);

    public abstract void hangup(CompletionHandler completionHandler);

    public abstract void invite(List<String> list, CallParams callParams, CompletionHandler completionHandler) throws JSONException;

    /**
     * Only the string and int arguments plus the handler are passed in; results arrive through the
     * CompletionHandler, since the method returns void.
     */
    public abstract void queryRecentCalls(String str, int i, CompletionHandler completionHandler);

    public abstract void deleteRecentCalls(List<String> list, CompletionHandler completionHandler);

    public abstract void addListener(CallListener callListener);

    public abstract void removeListener(CallListener callListener);

    public abstract void callExperimentalAPI(String str);
}
