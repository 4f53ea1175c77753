/*
 * Runs Runnables on a ThreadPoolExecutor whose queue is ordered by PrioritizedRunnable.compare,
 * wrapping each task with a priority first. The constructor or start creates the pool, and
 * shutdown detaches and stops it. A later start builds a new pool. While no live pool exists,
 * submitted tasks are dropped without error. PoolConfig supplies thread counts and core timeout,
 * and NamedThreadFactory names the threads after the executor.
 */
package app.thread;

import log.Logger;
import task.PrioritizedRunnable;

import java.util.Collection;
import java.util.Comparator;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class PriorityTaskExecutor implements Executor {
    /**
     * Runs the command on the calling thread, with no queue or pool.
     */
    public static final Executor directExecutor = new Executor() {
        @Override
        public final void execute(Runnable command) {
            command.run();
        }
    };
    /**
     * Shared presets: one with 3 core and 5 maximum threads whose core threads time out, and one
     * with a single thread that is kept.
     */
    public static PoolConfig ioPool = new PoolConfig(3, 5, true);
    public static PoolConfig singlePool = new PoolConfig(1, 1, false);
    private final String name;
    private final PoolConfig config;
    private ExecutorService executor;
    /**
     * Both sides are cast, so the queue may hold only PrioritizedRunnable instances; enqueue
     * ensures this by wrapping every command.
     */
    Comparator<Runnable> comparator = (left, right) -> {
        return PrioritizedRunnable.compare((PrioritizedRunnable) left, (PrioritizedRunnable) right);
    };

    public PriorityTaskExecutor(String name, PoolConfig config) {
        this(name, config, true);
    }

    /**
     * With restart false, nothing runs until start is called.
     */
    public PriorityTaskExecutor(String name, PoolConfig config, boolean restart) {
        this.name = name;
        this.config = config;
        if (restart) {
            start();
        }
    }

    private ExecutorService createExecutor(PoolConfig config) {
        // 11 is only the starting capacity and the queue grows without bound. The pool therefore
        // adds threads only up to corePoolSize, and maxPoolSize is never reached.
        PriorityBlockingQueue<Runnable> queue = new PriorityBlockingQueue<>(11, this.comparator);
        // Tasks the pool rejects, such as those arriving during shutdown, are discarded without an
        // exception.
        RejectedExecutionHandler handler = new ThreadPoolExecutor.DiscardPolicy();
        ThreadPoolExecutor executor = new ThreadPoolExecutor(config.corePoolSize, config.maxPoolSize, (long) config.keepAliveMillis, TimeUnit.MILLISECONDS, queue, new NamedThreadFactory(this.name), handler);
        setCoreTimeout(executor, config.allowCoreTimeout);
        return executor;
    }

    private static final void setCoreTimeout(ThreadPoolExecutor executor, boolean isCoreTimeOut) {
        executor.allowCoreThreadTimeOut(isCoreTimeOut);
    }

    private void enqueue(PrioritizedRunnable task) {
        synchronized (this) {
            // Submissions before start or after shutdown return without running the task.
            if (this.executor == null || this.executor.isShutdown()) {
                return;
            }

            this.executor.execute(task);
        }

    }

    public final void start() {
        synchronized (this) {
            // Does nothing while a live pool exists. After shutdown it builds a new pool, so start
            // and shutdown can alternate.
            if (this.executor == null || this.executor.isShutdown()) {
                this.executor = this.createExecutor(this.config);
            }

        }
    }

    public final void executeWithPriority(Runnable command, int priority) {
        PrioritizedRunnable task = new PrioritizedRunnable(command, priority);
        this.enqueue(task);
    }

    @Override
    public final void execute(Runnable command) {
        // Plain execute always uses priority 0.
        PrioritizedRunnable task = new PrioritizedRunnable(command, 0);
        this.enqueue(task);
    }

    public final void shutdown() {
        ExecutorService temp = null;
        // The field is cleared under the lock, but the pool is shut down outside it. Tasks already
        // queued still run, as ExecutorService.shutdown lets them finish.
        synchronized (this) {
            if (this.executor != null) {
                temp = this.executor;
                this.executor = null;
            }

        }

        if (temp != null && !temp.isShutdown()) {
            temp.shutdown();
        }

    }

    public final int queueSize() {
        int qs = 0;
        // Returns 0 when no pool exists. Otherwise the count is also written to the log.
        if (this.executor != null && this.executor instanceof ThreadPoolExecutor) {
            Collection queue = ((ThreadPoolExecutor) this.executor).getQueue();
            qs = queue != null ? queue.size() : 0;
            Logger.log("response queue size = ".concat(String.valueOf(qs)));
        }

        return qs;
    }

    public static final class PoolConfig {
        public int corePoolSize;
        public int maxPoolSize;
        public int keepAliveMillis;
        public boolean allowCoreTimeout;

        public PoolConfig(int core, int max, boolean coreTimeout) {
            this.corePoolSize = core;
            this.maxPoolSize = max;
            // Keep-alive is fixed at 30000 ms for every config. Core threads stop after that idle
            // time only when allowCoreTimeout is set.
            this.keepAliveMillis = 30000;
            this.allowCoreTimeout = coreTimeout;
        }
    }

    static final class NamedThreadFactory implements ThreadFactory {
        /**
         * Starts at 1, so the first thread gets suffix 1.
         */
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final ThreadGroup group;
        private final String namePrefix;

        NamedThreadFactory(String name) {
            SecurityManager manager = System.getSecurityManager();
            // Uses the security manager's thread group when one is installed, otherwise the group
            // of the thread creating the factory.
            this.group = manager != null ? manager.getThreadGroup() : Thread.currentThread().getThreadGroup();
            this.namePrefix = name + "#";
        }

        @Override
        public final Thread newThread(Runnable task) {
            // For name io, threads are named io#1, io#2 and so on. A stack size of 0 lets the VM
            // pick its default.
            Thread thread = new Thread(this.group, task, this.namePrefix + this.threadNumber.getAndIncrement(), 0L);
            // Threads are always made non-daemon at priority 5, whatever the creating thread's
            // settings were.
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }

            if (thread.getPriority() != 5) {
                thread.setPriority(5);
            }

            return thread;
        }
    }
}
