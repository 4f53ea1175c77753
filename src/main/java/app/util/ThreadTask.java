/*
 * Runs doInBackground on a named worker HandlerThread and then passes its result to onPostExecute
 * on the main thread. Tasks created with the same thread name share that thread, so their
 * background work runs one at a time in posting order.
 */
package app.util;

import android.os.Handler;

public abstract class ThreadTask<Param, Result> {
    private Handler mainHandler = HandlerManager.getMainHandler();
    private Handler workHandler;

    public ThreadTask(String threadName) {
        workHandler = HandlerManager.getInstance().createHandler(threadName);
    }

    public void execute(final Param... paramArr) {
        workHandler.post(new Runnable() {
            @Override
            public final void run() {
                final Result doInBackground = doInBackground(paramArr);
                mainHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        onPostExecute(doInBackground);
                    }
                });
            }
        });
    }

    protected abstract Result doInBackground(Param... paramArr);

    protected void onPostExecute(Result result) {
    }
}
