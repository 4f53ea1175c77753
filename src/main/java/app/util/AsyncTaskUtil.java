/*
 * Starts an AsyncTask on its shared thread pool executor, so separate tasks may run concurrently
 * instead of one after another.
 */
package app.util;

import android.os.AsyncTask;

public final class AsyncTaskUtil {
    public static <Params, Progress, Result> void executeParallel(AsyncTask<Params, Progress, Result> asyncTask, Params... paramsArr) {
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, paramsArr);
    }
}
