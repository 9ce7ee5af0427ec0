/*
 * Runs upload work on a shared fixed-size thread pool held by a lazily created singleton. run
 * submits a task that calls the listener's run with the given PicBean. closePool stops the pool
 * immediately, and the next run creates a new one.
 */
package com.obrolin.protocol.Tool.utils;

import com.obrolin.bean.PicBean;
import com.obrolin.interfaceImp.UploadListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool {
    private String TAG = "ThreadPool";
    private ExecutorService uploadPool;

    private static ThreadPool instance;

    private int poolSize = 1;

    private ThreadPool(int poolSize) {
        uploadPool = Executors.newFixedThreadPool(poolSize);

    }

    /**
     * size only matters on the first call; later calls return the existing instance whatever size
     * they pass.
     */
    public static ThreadPool getInstance(int size) {
        if (instance == null) {
            instance = new ThreadPool(size);
        }

        return instance;
    }

    /**
     * A pool recreated here uses poolSize, which is 1, so after closePool the tasks run one at a
     * time.
     */
    public void run(final PicBean picBean, final UploadListener uploadListener) {
        if (uploadPool == null || uploadPool.isShutdown()) {
            uploadPool = Executors.newFixedThreadPool(poolSize);
        }
        uploadPool.execute(new Runnable() {
            @Override
            public void run() {
                uploadListener.run(picBean);
            }
        });
    }

    public void closePool() {
        if (uploadPool != null) {
            // shutdownNow interrupts running tasks and discards queued ones.
            uploadPool.shutdownNow();
            uploadPool = null;
        }
    }

}
