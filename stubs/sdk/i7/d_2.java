/* Stand-in for Prebid Mobile's runnable that runs the advertising-id fetch (i7.c_2.b_2) on its pool. */
package i7;

public class d_2 implements Runnable {
    private final c_2.b_2 task;

    public d_2(c_2.b_2 task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.a();
    }
}
