/*
 * Completion handler for syncInitialData's request that acts on no code.
 */
package app.sync2;

import callback.Callback2;

final class SyncCallback extends Callback2 {
    final boolean flag = false;

    // The result is ignored.
    @Override
    public final void onResult(int code, Object data, Throwable thr) {
    }
}
