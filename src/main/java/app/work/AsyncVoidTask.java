package app.work;

import app.ads.bridge.TaskFuture;

/**
 * Base for tasks run only for their side effects; execute yields a future that completes with
 * Void.
 */
public abstract class AsyncVoidTask {

    public AsyncVoidTask(int threadCount) {
    }

    public abstract TaskFuture<Void> execute();
}
