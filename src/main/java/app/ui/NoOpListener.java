package app.ui;

/**
 * The activity argument is not kept, and the class adds no behavior.
 */
public class NoOpListener implements f5.b_2.a_2 {

    public NoOpListener(BaseActivity activity) {
    }

}
