/*
 * Names WorkManager threads with a prefix chosen once at construction plus a per-factory counter.
 * With the flag set the names are "WM.task-1", "WM.task-2" and so on; without it they are
 * "androidx.work-1" and so on.
 */
package app.work;

import androidx.work.Configuration;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class WorkThreadFactory implements ThreadFactory {

    public final boolean useWmPrefix;
    public final AtomicInteger threadCount;

    public WorkThreadFactory(Configuration configuration, boolean useWorkManagerPrefix) {
        this.useWmPrefix = useWorkManagerPrefix;
        threadCount = new AtomicInteger(0);
    }

    public Thread newThread(Runnable runnable) {
        String prefix;
        if (useWmPrefix) {
            prefix = "WM.task-";
        } else {
            prefix = "androidx.work-";
        }
        // incrementAndGet is atomic, so threads created concurrently get distinct numbers,
        // starting at 1.
        return new Thread(runnable, prefix + threadCount.incrementAndGet());
    }
}
