// Stand-in for the maker's net library: a queue of worker threads that run the servants' requests.
package com.calbedor.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class AHRequestQueue {
    private static final AtomicInteger PENDING = new AtomicInteger();
    private static AHRequestQueue sDefault;
    private final ExecutorService mExecutor;

    /** serial true: one request at a time; false: requests run side by side. */
    public AHRequestQueue(boolean serial) {
        ThreadFactory factory = new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "AHRequestQueue");
                t.setDaemon(true);
                return t;
            }
        };
        mExecutor = serial ? Executors.newSingleThreadExecutor(factory) : Executors.newCachedThreadPool(factory);
    }

    public static synchronized AHRequestQueue getDefault() {
        if (sDefault == null) {
            sDefault = new AHRequestQueue(false);
        }
        return sDefault;
    }

    public void add(Runnable request) {
        mExecutor.execute(request);
    }

    /** Requests started whose last callback has not yet run on the main thread (for hosts and tests). */
    public static int getPendingCount() {
        return PENDING.get();
    }

    public static void changePending(int delta) {
        PENDING.addAndGet(delta);
    }
}
