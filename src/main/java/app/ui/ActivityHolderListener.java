package app.ui;

/**
 * Holds the owning activity and declares no methods of its own.
 */
public class ActivityHolderListener implements f5.b_2.b_3 {

    public final BaseActivity activity;

    public ActivityHolderListener(BaseActivity activity) {
        this.activity = activity;
    }

}
