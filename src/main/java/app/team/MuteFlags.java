package app.team;

/**
 * The bits of a team's mute_mode: its messages muted, or only the owner's and managers' notified.
 */
final class MuteFlags {

    static final long MUTED = 1;
    static final long MANAGER_ONLY = 2;

    private MuteFlags() {
    }

    static boolean isMuted(long flags) {
        return (flags & MUTED) != 0;
    }

    static boolean isManagerOnly(long flags) {
        return (flags & MANAGER_ONLY) != 0;
    }
}
