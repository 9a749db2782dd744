// Stand-in for the maker's common tools: thread pools.
package com.calbedor.commontools.android.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AHExecutors {

    public static ExecutorService newFixedThreadPool(int nThreads) {
        return Executors.newFixedThreadPool(nThreads);
    }
}
