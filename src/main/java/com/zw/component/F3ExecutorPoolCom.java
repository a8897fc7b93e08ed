/*
 * Runs background tasks on a cached pool of daemon threads, renaming the thread for each task.
 */
package com.zw.component;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.springframework.stereotype.Component;

/**
 * 后台工作线程池(每个任务一个命名的守护线程)
 */
@Component
public class F3ExecutorPoolCom {

    /**
     * The cached pool creates threads on demand and reuses idle ones, so the number of threads has
     * no limit.
     */
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r);
        thread.setDaemon(true);
        return thread;
    });

    public F3ExecutorPoolCom getF3ExecutorPool() {
        return this;
    }

    public void executeRunnable(String name, Runnable task) {
        pool.execute(() -> {
            // Renaming per task is needed because reused threads keep the previous task's name.
            Thread.currentThread().setName(name);
            task.run();
        });
    }
}
