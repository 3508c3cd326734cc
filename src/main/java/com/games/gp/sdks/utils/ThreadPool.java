package com.games.gp.sdks.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One shared pool for SDK background work. Cached, because tasks block on latches and on each
 * other; daemon threads, so a waiting task never keeps the process alive.
 */
public class ThreadPool {
    private static final AtomicInteger COUNT = new AtomicInteger();
    private static final ExecutorService POOL = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "gp-pool-" + COUNT.incrementAndGet());
            t.setDaemon(true);
            return t;
        }
    });

    public static ExecutorService getThreadPool() {
        return POOL;
    }
}
