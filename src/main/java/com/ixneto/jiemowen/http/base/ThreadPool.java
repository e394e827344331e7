/*
 * A lazily created, process-wide pool of five threads; load queues a task, which waits while all
 * five threads are busy. getInstance is synchronized, so two threads cannot each create a pool.
 */
package com.ixneto.jiemowen.http.base;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求线程池
 */
public class ThreadPool {
    private static ThreadPool instance;
    private ExecutorService service = Executors.newFixedThreadPool(5);

    public static synchronized ThreadPool getInstance() {
        if (instance == null) {
            instance = new ThreadPool();
        }
        return instance;
    }

    public void load(Runnable runnable) {
        service.execute(runnable);
    }
}
