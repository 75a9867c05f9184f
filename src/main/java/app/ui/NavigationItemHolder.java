package app.ui;

import android.view.Gravity;
import android.view.MenuItem;

import com.google.android.material.navigation.NavigationView;

/**
 * Keeps the drawer item the user picked and closes the drawer; DrawerToggleListener opens its
 * screen once the drawer is closed.
 */
public class NavigationItemHolder implements NavigationView.OnNavigationItemSelectedListener {

    public final BaseActivity activity;

    public NavigationItemHolder(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        activity.selectedMenuItemId = item.getItemId();
        activity.drawerLayout.closeDrawer(Gravity.START);
        return true;
    }

}
