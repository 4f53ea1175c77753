package state;

import stats.FailureRecorder;
import types.IpStackType;

/**
 * Resolve requests freeze after FREEZE_FAILURES failures within FREEZE_WINDOW_MS, until a server request succeeds
 * or the mode changes.
 */
public final class RequestStateManager {
    static final int FREEZE_FAILURES = 3;
    static final long FREEZE_WINDOW_MS = 60_000;
    private static final RequestStateManager instance = new RequestStateManager();

    public static RequestStateManager getInstance() {
        return instance;
    }

    public boolean isFrozen() {
        return FailureRecorder.getInstance().countSince(System.currentTimeMillis() - FREEZE_WINDOW_MS) >= FREEZE_FAILURES;
    }

    public void onServerRequested(IpStackType type) {
        reset();
    }

    public void reset() {
        FailureRecorder.getInstance().clear();
    }
}
