package kd.bos.threads;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the host platform's thread pools: runs each task once on a pool thread, which has
 * its own database connection; idle threads end after a second.
 */
public class ThreadPools {
    private static final ExecutorService POOL = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 1L, TimeUnit.SECONDS, new SynchronousQueue<>());

    public static void executeOnce(String name, Runnable task) {
        POOL.execute(task);
    }

    /** Takes no more tasks and waits until those handed in have ended: the launcher's call ends with this. */
    public static void awaitAll() throws InterruptedException {
        POOL.shutdown();
        POOL.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
    }
}
