/*
 * Holds one process-wide executor that keeps no idle core threads and lets idle threads end after
 * 20 seconds.
 */
package com.galvofen.updatehelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MyThreadPoolExecutor {

    /**
     * A SynchronousQueue holds no tasks, so each execute either reuses an idle thread or starts a
     * new one, up to Integer.MAX_VALUE threads.
     */
    private static ExecutorService executors =
            new ThreadPoolExecutor(0, Integer.MAX_VALUE,
                    20L, TimeUnit.SECONDS,
                    new SynchronousQueue<>(), new ThreadPoolExecutor.DiscardOldestPolicy());

    public static void executors(Runnable runnable) {
        executors.execute(runnable);
    }

    public static ExecutorService getExecutors() {
        return executors;
    }

}
