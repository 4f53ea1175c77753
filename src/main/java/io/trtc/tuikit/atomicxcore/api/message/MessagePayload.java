package io.trtc.tuikit.atomicxcore.api.message;

import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * This is the abstract Parcelable base for payloads. The private no-arg constructor leaves
 * subclasses only the marker constructor.
 */
public abstract class MessagePayload implements Parcelable {

    // Entry point for subclasses; the marker only tells this constructor apart.
    public MessagePayload(DefaultConstructorMarker marker) {
        this();
    }

    private MessagePayload() {
    }
}
