/*
 * Stand-in for Google's Tasks API Task (play-services-tasks is not served), under the name the
 * code uses: n() isSuccessful, i() getException, j() getResult, b() addOnCompleteListener.
 */
package a4;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google's Tasks API Task (play-services-tasks is not served), under the name the
 * code uses: n() isSuccessful, i() getException, j() getResult, b() addOnCompleteListener.
 * Completed through its TaskCompletionSource (j_2); listeners run on the completing thread, or
 * at once when the task is already complete.
 */
public class i_2<TResult> {
    private final List<d_2<TResult>> listeners = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    public synchronized boolean n() {
        return complete && exception == null;
    }

    public synchronized Exception i() {
        return exception;
    }

    public synchronized TResult j() {
        if (exception != null) throw new IllegalStateException(exception);
        return result;
    }

    public i_2<TResult> b(d_2<TResult> listener) {
        synchronized (this) {
            if (!complete) {
                listeners.add(listener);
                return this;
            }
        }
        listener.f(this);
        return this;
    }

    void finish(TResult result, Exception exception) {
        List<d_2<TResult>> waiting;
        synchronized (this) {
            if (complete) throw new IllegalStateException("Task is already complete");
            complete = true;
            this.result = result;
            this.exception = exception;
            waiting = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (d_2<TResult> listener : waiting) listener.f(this);
    }
}
