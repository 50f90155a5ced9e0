/*
 * A singleton with two single-thread executors. Tasks on each run one at a time in submission
 * order, and a slow task on one does not delay the other.
 */
package com.mivivio.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppExecutors {
    private static final AppExecutors INSTANCE = new AppExecutors();

    private final ExecutorService normalIO = newExecutor("normalIO");
    private final ExecutorService adIO = newExecutor("adIO");

    public static AppExecutors getInstance() {
        return INSTANCE;
    }

    private static ExecutorService newExecutor(String name) {
        return Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, name);
            // Daemon threads do not keep the JVM alive at exit.
            t.setDaemon(true);
            return t;
        });
    }

    public ExecutorService normalIO() {
        return normalIO;
    }

    public ExecutorService adIO() {
        return adIO;
    }
}
