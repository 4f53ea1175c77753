package io.trtc.tuikit.atomicxcore.hybridapi.dispatcher;

import android.util.Log;

import kotlin.Unit;

import io.trtc.tuikit.atomicxcore.hybridapi.bridge.HybridListenerKey;
import io.trtc.tuikit.atomicxcore.hybridapi.json.JsonParserKt;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

/**
 * Base class for all event dispatchers
 *
 * Each Dispatcher is responsible for:
 * 1. Observing internal state changes
 * 2. Manages a collection of active listeners (via HybridListenerKey)
 * 3. Dispatching events to matching listeners
 * 4. Dispatching state snapshots to newly added listeners
 *
 */
public abstract class Dispatcher {
    /**
     * Callback for sending events
     */
    private final Function2<String, String, Unit> eventEmitter;

    /**
     * All active listeners for this dispatcher
     */
    private final Set<HybridListenerKey> keys;

    /**
     * Coroutine scope for observing state changes
     */
    private CoroutineScope _observerScope;

    /**
     * Scope accessor; returns a fresh scope when no observer scope is active
     */
    public final CoroutineScope getObserverScope() {
        // Only the scope stored by addListener is cancelled by removeListener; a scope returned
        // here while none is stored is not kept anywhere.
        return _observerScope != null ? _observerScope :
                CoroutineScopeKt.CoroutineScope(
                        Dispatchers.getMain().plus(SupervisorKt.SupervisorJob(null))
                );
    }

    public final Function2<String, String, Unit> getEventEmitter() {
        return eventEmitter;
    }

    public final Set<HybridListenerKey> getKeys() {
        return keys;
    }

    /**
     * Constructor for subclasses
     *
     * @param eventEmitter Callback for sending events
     */
    @SuppressWarnings("unchecked")
    public Dispatcher(Function2<? super String, ? super String, Unit> eventEmitter) {
        this.eventEmitter = (Function2<String, String, Unit>) eventEmitter;
        // Insertion order makes events reach listeners in the order they were added; keys equal by
        // HybridListenerKey equality collapse into one entry.
        this.keys = new LinkedHashSet<>();
    }

    /**
     * Start observing internal state changes
     *
     * Called automatically when the first listener is added
     */
    public abstract void startObserving();

    /**
     * Stop observing internal state changes
     *
     * Called automatically when the last listener is removed
     */
    public abstract void stopObserving();

    /**
     * Dispatch current state snapshot to a specific listener
     *
     * This is called when a listener is added to immediately sync the current state.
     * Subclasses must implement this to extract and dispatch relevant state fields.
     *
     * @param key The key of the listener to receive the state snapshot
     */
    public abstract void dispatchCurrentState(HybridListenerKey key);

    /**
     * Add a listener to this dispatcher
     *
     * If this is the first listener, starts observing state changes.
     * Immediately dispatches current state to the new listener.
     *
     * @param key The listener key to add
     */
    public final void addListener(HybridListenerKey key) {
        // The scope must exist before startObserving runs, so that observers started there belong
        // to the scope cancelled when the last listener leaves.
        if (keys.isEmpty()) {
            _observerScope = CoroutineScopeKt.CoroutineScope(
                    Dispatchers.getMain().plus(SupervisorKt.SupervisorJob(null))
            );
            startObserving();
        }
        // The key is added before the snapshot so dispatchCurrentState sees it in keys. Adding an
        // equal key again keeps one entry but sends the snapshot again.
        keys.add(key);
        dispatchCurrentState(key);
    }

    /**
     * Remove a listener from this dispatcher
     *
     * If this is the last listener, stops observing state changes.
     *
     * @param key The listener key to remove
     */
    public final void removeListener(HybridListenerKey key) {
        keys.remove(key);
        // Removing an unknown key does nothing. The scope check stops stopObserving from running
        // again once observation has already ended.
        if (keys.isEmpty() && _observerScope != null) {
            // While stopObserving runs, getObserverScope still returns the stored scope.
            stopObserving();
            if (_observerScope != null) {
                CoroutineScopeKt.cancel(_observerScope, null);
            }
            _observerScope = null;
        }
    }

    /**
     * Check if this dispatcher has any active listeners
     *
     * @return true if there are active listeners, false otherwise
     */
    public final boolean hasListeners() {
        return !keys.isEmpty();
    }

    /**
     * Dispatch an event to all matching listeners
     *
     * A listener matches if:
     * - Same event name
     * - Same roomID (room-scoped)
     * - Same listenerID (if specified in key)
     *
     * @param key The listener key specifying target(s)
     * @param params The event parameters
     */
    public final void dispatchEvent(HybridListenerKey key, Map<String, ?> params) {
        // Find all listeners matching this event key, iterating over a copy of the keys
        Set<HybridListenerKey> listenerKeys = (Set<HybridListenerKey>) CollectionsKt.toSet(keys);
        // The loop must not walk keys directly. Changing a LinkedHashSet during iteration, for
        // example from inside the emitter, throws ConcurrentModificationException.
        for (HybridListenerKey listenerKey : listenerKeys) {
            // Match event name
            if (!Objects.equals(listenerKey.getName(), key.getName())) {
                continue;
            }

            // Match roomID
            if (!Objects.equals(listenerKey.getRoomID(), key.getRoomID())) {
                continue;
            }

            // Match listenerID: if event key has listenerID, it must match the listener's listenerID
            if (key.getListenerID() != null && !Objects.equals(listenerKey.getListenerID(), key.getListenerID())) {
                continue;
            }

            // Serialize key and params independently to JSON strings
            try {
                // Name and roomID matched here, and an event key without a listenerID reaches
                // every such listener. The listener's own key is sent, not the event key.
                String keyJson = listenerKey.toJson();
                String paramsJson = JsonParserKt.getSharedGson().toJson(params);

                // Send both strings through the event emitter
                eventEmitter.invoke(keyJson, paramsJson);
            } catch (Exception e) {
                // A failure for one listener is logged and the loop continues with the rest.
                Log.e("Dispatcher", "Error sending event: " + e.getMessage(), e);
            }
        }
    }
}
