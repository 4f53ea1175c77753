/*
 * Bridges the IM SDK's conversation lookup to a suspended Kotlin coroutine by resuming it with the
 * returned conversations keyed by conversation ID. Unlike the sibling search callbacks it writes
 * nothing to a store, and an SDK error also resumes the caller normally, with an empty map.
 */
package io.trtc.tuikit.atomicxcore.impl.search;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import kotlin.coroutines.Continuation;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kotlin.collections.MapsKt;

public final class ConversationSearchCallback implements V2TIMValueCallback<List<V2TIMConversation>> {

    public final Continuation continuation;

    public ConversationSearchCallback(Continuation continuation) {
        this.continuation = continuation;
    }

    @Override
    public void onError(int code, String message) {
        // A failed lookup resolves to an empty map instead of an error.
        continuation.resumeWith(MapsKt.emptyMap());
    }

    @Override
    public void onSuccess(List<V2TIMConversation> v2Conversations) {
        Map<String, V2TIMConversation> v2ConvMap;
        if (v2Conversations != null) {
            // Conversations with a null ID all share the empty-string key, and on a key clash the
            // later entry replaces the earlier; the LinkedHashMap keeps first-seen key order, so
            // [A(id1), B(null), C(id1)] yields id1→C then ""→B.
            v2ConvMap = v2Conversations.stream()
                    .collect(Collectors.toMap(
                            v2Conv -> v2Conv.getConversationID() != null ? v2Conv.getConversationID() : "",
                            v2Conv -> v2Conv, (previous, latest) -> latest, LinkedHashMap::new));
        } else {
            // A null list is treated like the error path and resumes with an empty map.
            v2ConvMap = MapsKt.emptyMap();
        }

        continuation.resumeWith(v2ConvMap);
    }
}
