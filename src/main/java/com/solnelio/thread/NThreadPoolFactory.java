/*
 * Builds executors whose threads come from a naming factory, and keeps one global pool sized from
 * the processor count. The global pool is created on first request under the class lock and
 * returned on every later call. Every other method returns a fresh executor, using the naming
 * factory unless the caller supplies one.
 */
package com.solnelio.thread;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class NThreadPoolFactory {

    private final static int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * With four processors the core size is 5 and the maximum is 9.
     */
    private final static int CORE_POOL_SIZE = CPU_COUNT + 1;
    private final static int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    private final static int KEEP_ALIVE = 1;

    /**
     * With this unbounded queue the pool adds threads only up to the core size and later tasks
     * wait here; the maximum size and the one-second keep-alive apply only to threads above the
     * core.
     */
    private static final BlockingQueue<Runnable> sPoolWorkQueue =
            new LinkedBlockingQueue<Runnable>();
    private static ExecutorService sThreadPoolExecutor;

    public synchronized static ExecutorService getGlobalThreadPool() {
        if (sThreadPoolExecutor == null) {
            sThreadPoolExecutor = newThreadPoolExecutor();
        }
        return sThreadPoolExecutor;
    }

    private static ExecutorService newThreadPoolExecutor() {
        // When the pool rejects a task, the oldest queued task is dropped and the new one is
        // retried.
        return new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE,
                TimeUnit.SECONDS, sPoolWorkQueue, new MThreadFactory(),
                new ThreadPoolExecutor.DiscardOldestPolicy());
    }

    public static ExecutorService newFixedThreadPool(int nThreads) {
        return Executors.newFixedThreadPool(nThreads, new MThreadFactory());
    }

    public static ExecutorService newFixedThreadPool(int nThreads, ThreadFactory threadFactory) {
        return Executors.newFixedThreadPool(nThreads, threadFactory);
    }

    public static ExecutorService newSingleThreadExecutor() {
        // Each call without a factory creates a new naming factory, so its threads get the next
        // pool number.
        return Executors.newSingleThreadExecutor(new MThreadFactory());
    }

    public static ExecutorService newSingleThreadExecutor(ThreadFactory threadFactory) {
        return Executors.newSingleThreadExecutor(threadFactory);
    }

    public static ExecutorService newCachedThreadPool() {
        return Executors.newCachedThreadPool(new MThreadFactory());
    }

    public static ExecutorService newCachedThreadPool(ThreadFactory threadFactory) {
        return Executors.newCachedThreadPool(threadFactory);
    }

    public static ScheduledExecutorService newSingleThreadScheduledExecutor() {
        return Executors.newSingleThreadScheduledExecutor(new MThreadFactory());
    }

    public static ScheduledExecutorService newSingleThreadScheduledExecutor(
            ThreadFactory threadFactory) {
        return Executors.newSingleThreadScheduledExecutor(threadFactory);
    }

    public static ScheduledExecutorService newScheduledThreadPool(int corePoolSize) {
        return Executors.newScheduledThreadPool(corePoolSize, new MThreadFactory());
    }

    public static ScheduledExecutorService newScheduledThreadPool(int corePoolSize, ThreadFactory
            threadFactory) {
        return Executors.newScheduledThreadPool(corePoolSize, threadFactory);
    }

    /**
     * Names each thread with a per-factory pool number, a per-factory thread count and a count
     * shared by all factories. A first factory makes pool-1-thread-1-threadTotal-1 and
     * pool-1-thread-2-threadTotal-2, and a second factory then starts at
     * pool-2-thread-1-threadTotal-3.
     */
    static class MThreadFactory implements ThreadFactory {
        private static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);
        private static final AtomicInteger mTotalThreadNumber = new AtomicInteger(1);
        private final AtomicInteger mThreadNumber = new AtomicInteger(1);
        private final ThreadGroup mThreadGroup;
        private final String mNamePrefix;

        MThreadFactory() {
            SecurityManager s = System.getSecurityManager();
            // Threads join the security manager's group when one is installed, otherwise the group
            // of the thread that creates the factory.
            mThreadGroup = (s != null) ? s.getThreadGroup() :
                    Thread.currentThread().getThreadGroup();
            mNamePrefix = "pool-" + POOL_NUMBER.getAndIncrement() + "-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            // A stack size of 0 lets the runtime choose.
            Thread t = new Thread(mThreadGroup, r,
                    mNamePrefix + mThreadNumber.getAndIncrement() + "-threadTotal-" +
                            mTotalThreadNumber.getAndIncrement(),
                    0);
            // New threads inherit daemon status and priority from the creating thread, so both are
            // reset to keep pool threads non-daemon at normal priority.
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            if (t.getPriority() != Thread.NORM_PRIORITY) {
                t.setPriority(Thread.NORM_PRIORITY);
            }
            return t;
        }
    }
}
