package app.ui;

import com.google.android.material.navigation.NavigationView;

/**
 * Holds the owning activity and declares no methods of its own.
 */
public class NavigationItemHolder implements NavigationView.a_2 {

    public final BaseActivity activity;

    public NavigationItemHolder(BaseActivity activity) {
        this.activity = activity;
    }

}
