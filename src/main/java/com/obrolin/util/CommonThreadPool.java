/*
 * Lazily creates one shared instance that wraps a fixed-size executor and lets callers submit
 * tasks or stop it. The size given to getInstance matters only on the first call. After either
 * shutdown method clears the executor, the next execute builds a new one sized to the processor
 * count.
 */
package com.obrolin.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CommonThreadPool {
    private static CommonThreadPool instance;
    private String TAG = "CommonThreadPool";

    private CommonThreadPool(int poolSize) {
        uploadPool=Executors.newFixedThreadPool(poolSize);
    }

    private int POOL_SIZE = Runtime.getRuntime().availableProcessors();
    private ExecutorService uploadPool=null;

    public static CommonThreadPool getInstance(int poolSize) {
        if (instance == null) {
            instance = new CommonThreadPool(poolSize);
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        if (uploadPool==null ||uploadPool.isShutdown()) {
            uploadPool=Executors.newFixedThreadPool(POOL_SIZE);
        }
        uploadPool.execute(runnable);
    }

    public void shutdown(){
        if (uploadPool!=null) {
            uploadPool.shutdown();
            uploadPool=null;
        }
    }

    public void shutdownNow() {
        if (uploadPool!=null) {
            uploadPool.shutdownNow();
            uploadPool=null;
        }
    }
}
