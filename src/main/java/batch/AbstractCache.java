package batch;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayList;
import java.util.List;

/**
 * Gathers what is submitted and hands it on in one batch (deduplicate) once delayMillis have passed
 * since the first of it, or at once when maxCount items are waiting.
 */
public abstract class AbstractCache<T> {
    private final long delayMillis;
    private final int maxCount;
    private final Handler handler;
    private final List<T> pending = new ArrayList<>();

    protected AbstractCache(long delayMillis, String name, int maxCount) {
        this.delayMillis = delayMillis;
        this.maxCount = maxCount;
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    /** Reduces the batch in place and handles what stays. */
    public abstract void deduplicate(List<T> records);

    public final synchronized void submit(List<T> records) {
        boolean first = pending.isEmpty();
        pending.addAll(records);
        if (pending.size() >= maxCount) {
            handler.removeCallbacksAndMessages(null);
            handler.post(this::flush);
        } else if (first) {
            handler.postDelayed(this::flush, delayMillis);
        }
    }

    public final synchronized void clear() {
        handler.removeCallbacksAndMessages(null);
        pending.clear();
    }

    private void flush() {
        List<T> batch;
        synchronized (this) {
            batch = new ArrayList<>(pending);
            pending.clear();
        }
        if (!batch.isEmpty()) {
            deduplicate(batch);
        }
    }
}
