/*
 * Holds a canvas together with a list of seat configurations, and compares, hashes and prints
 * itself from those two fields.
 */
package io.trtc.tuikit.atomicxcore.impl.live;

import kotlin.jvm.internal.Intrinsics;
import io.trtc.tuikit.atomicxcore.api.live.LiveCanvas;

import java.util.List;

public final class SeatLayout {
    public final LiveCanvas canvas;
    public final List seatList;

    /**
     * Initialize SeatLayout
     *
     * @param canvas Canvas configuration
     * @param seatList Seat configuration list
     */
    public SeatLayout(LiveCanvas canvas, List seatList) {
        // Both arguments must be non-null or construction throws, which lets hashCode call methods
        // on them without checks.
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        Intrinsics.checkNotNullParameter(seatList, "seatList");
        this.canvas = canvas;
        this.seatList = seatList;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof SeatLayout)) return false;
        SeatLayout otherSeatLayout = (SeatLayout) other;
        // Two layouts are equal only when both fields are equal by equals, so two distinct lists
        // holding equal seats in the same order compare equal.
        if (!Intrinsics.areEqual(canvas, otherSeatLayout.canvas)) return false;
        if (!Intrinsics.areEqual(seatList, otherSeatLayout.seatList)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        int result = canvas.hashCode();
        // Combines the two field hashes as 31 × canvas hash + seatList hash, using the same fields
        // that equals compares.
        result = 31 * result + seatList.hashCode();
        return result;
    }

    @Override
    public final String toString() {
        return "SeatLayout(canvas=" + canvas + ", seatList=" + seatList + ")";
    }
}
