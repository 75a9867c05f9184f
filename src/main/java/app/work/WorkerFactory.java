/*
 * Builds ListenableWorker instances from a class name by reflection. It loads the class, checks
 * that it is a ListenableWorker subclass, and invokes its constructor that takes a Context and
 * WorkerParameters. Failures in loading or construction are logged under TAG and produce null
 * instead of an exception. The one case that does throw is a worker that reports it has already
 * been used, because WorkManager needs a new instance for every run.
 */
package app.work;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Logger;
import androidx.work.WorkerParameters;

import java.lang.reflect.Constructor;

public abstract class WorkerFactory {

    public static final String TAG = Logger.tagWithPrefix("WorkerFactory");

    /**
     * Returns null when the class cannot be found, is not a ListenableWorker subclass, or has no
     * matching constructor, or when that constructor throws.
     */
    public final ListenableWorker createWorkerFromClassName(Context context, String className, WorkerParameters parameters) {
        Class<? extends ListenableWorker> workerClass = null;
        Constructor<? extends ListenableWorker> constructor;
        try {
            workerClass = Class.forName(className).asSubclass(ListenableWorker.class);
        } catch (Throwable th) {
            Logger.get().error(TAG, "Invalid class: " + className, th);
        }

        ListenableWorker worker = null;
        if (workerClass != null) {
            try {
                // getDeclaredConstructor finds only a constructor declared on this exact class
                // with exactly these two parameter types, in this order.
                constructor = workerClass.getDeclaredConstructor(Context.class, WorkerParameters.class);
                worker = constructor.newInstance(context, parameters);
            } catch (Throwable throwable) {
                Logger.get().error(TAG, "Could not instantiate " + className, throwable);
            }
        }
        // A worker that was already used must not be handed out again
        if (worker == null || !worker.isUsed()) {
            return worker;
        }
        throw new IllegalStateException(String.format("WorkerFactory (%s) returned an instance of a ListenableWorker (%s) which has already been invoked. createWorker() must always return a new instance of a ListenableWorker.", getClass().getName(), className));
    }

}
