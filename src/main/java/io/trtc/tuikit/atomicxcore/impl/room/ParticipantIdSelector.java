/*
 * Key-selector function that maps a RoomParticipant to its user ID, shared through a single instance.
 */
package io.trtc.tuikit.atomicxcore.impl.room;

import io.trtc.tuikit.atomicxcore.api.room.RoomParticipant;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ParticipantIdSelector extends Lambda implements Function1 {
    public static final ParticipantIdSelector instance = new ParticipantIdSelector();

    public ParticipantIdSelector() {
        super(1);
    }

    @Override
    public final Object invoke(Object obj) {
        RoomParticipant participant = (RoomParticipant) obj;
        return participant.getUserID();
    }
}
