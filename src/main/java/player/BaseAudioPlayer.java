package player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import request.MessageRequest;

/**
 * Plays one item at a time: startPlay makes it current and, after the delay, hands it to
 * executeTask; listeners hear when it starts and stops. Playing the current item again stops it.
 */
public abstract class BaseAudioPlayer<T> {

    public interface PlayerListener {
        void onStopped(ListItem item);

        void onProgress(ListItem item, long currentPosition);

        void onStarted(ListItem item);
    }

    /** One playing of an item; only the newest task is current, older ones' reports are ignored. */
    public class PlayerTask {
        private final ListItem item;

        public PlayerTask(MessageRequest request, ListItem item) {
            this.item = item;
            task = this;
        }

        public ListItem getItem() {
            return item;
        }

        public int getStreamType() {
            return position;
        }

        public boolean isCurrent() {
            return task == this;
        }

        public void onStarted() {
            for (PlayerListener listener : new ArrayList<>(listeners)) {
                listener.onStarted(item);
            }
        }

        public void onComplete() {
            onFinish();
        }

        public void onFinish() {
            if (!isCurrent()) {
                return;
            }
            notifyPlayed(item);
            finishTask();
        }

        public void onError(String message) {
            onFinish();
        }
    }

    protected final Context context;
    protected final MessageRequest request = new MessageRequest();
    protected ListItem current;
    private PlayerTask task;
    private int position;
    private final List<PlayerListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    protected BaseAudioPlayer(Context context) {
        this.context = context;
    }

    protected abstract void executeTask(ListItem next);

    /**
     * Plays the item on this stream type after the delay; false when it was the item playing,
     * which is stopped instead. install: the item is new to the player (a manual play).
     */
    public boolean startPlay(final ListItem item, int position, boolean install, long delayMillis) {
        boolean same = current != null && current.isSameItem(item);
        if (current != null) {
            notifyPlayed(current);
            finishTask();
        }
        if (same) {
            return false;
        }
        current = item;
        this.position = position;
        handler.postDelayed(() -> {
            if (current == item) {
                executeTask(item);
            }
        }, delayMillis);
        return true;
    }

    public boolean isPlaying() {
        return current != null;
    }

    public int getPosition() {
        return position;
    }

    public void clearCurrent() {
        current = null;
    }

    public void finishTask() {
        request.stop();
        task = null;
        current = null;
    }

    public void notifyPlayed(ListItem item) {
        for (PlayerListener listener : new ArrayList<>(listeners)) {
            listener.onStopped(item);
        }
    }

    public void release() {
        finishTask();
    }

    public void addListener(PlayerListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(PlayerListener listener) {
        listeners.remove(listener);
    }
}
