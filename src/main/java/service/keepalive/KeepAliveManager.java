/*
 * Watches pushes that arrive while the app is in the foreground with the screen on. For each push
 * that the time-window gate lets through, it runs either a wake path or a kill-and-shutdown path.
 * Accepted push ids are queued, and the time of the first accepted push is kept until reset().
 * Five minutes after that time, the kill path is chosen when a queue snapshot holds at least 30
 * ids in non-decreasing order and ClientGrant reports granted. Otherwise the wake path calls
 * ResponseService.b, preceded by ResponseReceiver.a when PushChannelChecker reports no connection,
 * and then resets the gate.
 */
package service.keepalive;

import android.content.Context;

import com.qiyukf.nimlib.service.ResponseReceiver;
import com.qiyukf.nimlib.service.ResponseService;

import java.util.List;
import java.util.concurrent.TimeUnit;

import core.AppContext;
import log.Logger;
import process.ServiceKiller;
import support.BoundedIntQueue;
import support.PushChannelChecker;
import support.ServiceShutdown;
import support.TimeWindowGate;
import trace.Log2;

/**
 * 进程的保活管理
 */
public final class KeepAliveManager {

    /**
     * Passed to TimeWindowGate as the length of its window.
     */
    private static final long CHECK_HOUR_INTERVAL = 2000;
    private static final int MAX_CACHE_LENGTH = 20;
    /**
     * Converted with TimeUnit.MINUTES below, so 5 becomes 300000 ms.
     */
    private static final int CACHE_HOUR_SPAN = 5; // 5分钟
    private static final int MAX_CONTINUOUS_COUNT = 30;

    /**
     * Capacity is max(20, 30) = 30, which equals the minimum snapshot size the kill path needs.
     */
    private BoundedIntQueue<Integer> pendingIds = new BoundedIntQueue<>(Math.max(MAX_CACHE_LENGTH, MAX_CONTINUOUS_COUNT));
    private TimeWindowGate throttle = new TimeWindowGate(CHECK_HOUR_INTERVAL);
    /**
     * A value of 0 means no push has been accepted since construction or the last reset().
     */
    private long firstCheckTime = 0;
    private boolean killRequested = false;

    /**
     * 重置存活管理
     */
    public final void reset() {
        // Clears only the timer and the id queue; the throttle gate keeps its state.
        firstCheckTime = 0;
        BoundedIntQueue<Integer> queue = pendingIds;
        while (queue.size() != 0) {
            queue.removeFirst();
        }
    }

    /**
     * 收到推送后唤起UI进程
     *
     * @param context context
     * @param id      pushMsgId
     */
    public final void awakeUiForPush(Context context, int id) {
        // A background or screen-off push is ignored entirely: nothing is queued and the gate is
        // not consulted.
        if (AppContext.isBackground()) {
            return;
        }

        if (AppContext.isScreenOff()) {
            return;
        }

        // 推送消息间隔足够长时间，才触发检测
        if (throttle.allow()) {

            // Stamped only once. A wake does not clear it, so after five minutes every accepted
            // push re-evaluates the queue until reset().
            if (0 == firstCheckTime) {
                firstCheckTime = System.currentTimeMillis();
            }

            pendingIds.push(id);
            final long TIME_SPAN = TimeUnit.MINUTES.toMillis(CACHE_HOUR_SPAN);
            // Example: if the first push was accepted at time t, a push at t + 299999 ms gives
            // false and one at t + 300000 ms gives true.
            boolean checkOutTime = (System.currentTimeMillis() - firstCheckTime) >= TIME_SPAN;

            boolean killSelf = false;
            if (checkOutTime) {

                List<Integer> list = pendingIds.snapshot();
                // With fewer than 30 queued ids the kill path is never taken, however long the
                // wait.
                if (list.size() >= MAX_CONTINUOUS_COUNT) {
                    killSelf = true;

                    // check whether all messages are in order
                    int lastId = 0;
                    // Ids must be non-decreasing, starting from 0. The sequence 3, 5, 5, 8 passes.
                    // The sequence 3, 5, 4 fails at 4, and a negative first id fails at once.
                    for (int i : list) {
                        if (i >= lastId) {
                            lastId = i;
                        } else {
                            killSelf = false;
                            break;
                        }
                    }

                    // check whether server has been granted
                    if (killSelf) {
                        // Even an ordered queue leads to the kill path only when ClientGrant
                        // reports granted; otherwise the wake path runs.
                        killSelf = com.qiyukf.nimlib.f.ClientGrant.getInstance().isGranted();
                        if (!killSelf) {
                            Logger.warn("unable to kill self, as server is not granted");
                        }
                    }
                }
            }

            if (killSelf) {
                Logger.warn("IPC has broken, push process unable to awake UI, kill self!!!");

                ServiceKiller.kill(context.getApplicationContext());
                ServiceShutdown.shutdown();
            } else {
                Log2.debug("awake UI to bind Push process, pending data... " + id);

                // ResponseReceiver.a runs only when PushChannelChecker reports no connection,
                // while ResponseService.b runs every time on this path.
                if (!PushChannelChecker.isConnected()) {
                    ResponseReceiver.a(context);
                }

                ResponseService.b(context);

                // The gate is reset only here on the wake path; the kill path leaves it as allow()
                // left it.
                throttle.reset();
            }
        }
    }
}
