package io.trtc.tuikit.atomicxcore.api.message;

import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * This is the abstract Parcelable base for payloads; subclasses call the no-arg constructor.
 */
public abstract class MessagePayload implements Parcelable {

    // Entry point for subclasses; the marker only tells this constructor apart.
    public MessagePayload(DefaultConstructorMarker marker) {
        this();
    }

    protected MessagePayload() {
    }
}
