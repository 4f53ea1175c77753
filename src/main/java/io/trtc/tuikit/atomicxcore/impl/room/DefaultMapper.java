/*
 * Key-selector function that maps a RoomUser to its user ID, shared through a single instance.
 */
package io.trtc.tuikit.atomicxcore.impl.room;

import io.trtc.tuikit.atomicxcore.api.room.RoomUser;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class DefaultMapper extends Lambda implements Function1 {
    public static final DefaultMapper instance = new DefaultMapper();

    public DefaultMapper() {
        super(1);
    }

    @Override
    public final Object invoke(Object obj) {
        RoomUser roomUser = (RoomUser) obj;
        return roomUser.getUserID();
    }
}
