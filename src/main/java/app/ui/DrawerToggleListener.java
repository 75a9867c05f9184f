/*
 * Drawer toggle that links the toolbar button to the drawer and, once the drawer has finished
 * closing, starts the screen for the menu item recorded in the activity's selectedMenuItemId.
 * Because the navigation waits for the close, the new screen starts only after the drawer is fully
 * shut. Each item opens either an app activity or a view of a URL taken from string resources, and
 * then the selection is reset.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.tcc.android.common.media.ListGalleriesActivity;
import com.tcc.android.common.preferences.TCCPreferencesActivity;
import com.tcc.android.common.premium.PremiumActivity;
import com.tcc.android.common.radio.RadioActivity;
import com.tcc.android.common.subscriptions.SubscriptionsActivity;
import com.tcc.android.common.tccdb.TorneiActivity;
import com.tcc.android.torinogranata.R;

public class DrawerToggleListener extends ActionBarDrawerToggle {

    /**
     * Activity whose menu item selection and options menu this toggle acts on; it can differ from
     * the host activity passed to the superclass.
     */
    public final BaseActivity activity;

    public DrawerToggleListener(BaseActivity activity, Activity hostActivity, DrawerLayout drawerLayout, Toolbar toolbar,
            int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(hostActivity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.activity = activity;
    }

    // Drawer opened
    @Override
    public void onDrawerOpened(View v) {
        super.onDrawerOpened(v);

        // Asks the activity to rebuild its options menu for the new drawer state.
        activity.invalidateOptionsMenu();
    }

    // Drawer closed: open the screen for the menu item selected while it was open
    @Override
    public void onDrawerClosed(View v) {
        super.onDrawerClosed(v);

        activity.invalidateOptionsMenu();

        Intent i;

        // Ids with no matching case, such as -1 when nothing was picked, start nothing.
        switch (activity.selectedMenuItemId) {
            case R.id.menu_notif:
                i = new Intent(activity, SubscriptionsActivity.class);
                activity.startActivity(i);
                break;
            case R.id.menu_media:
                i = new Intent(activity, ListGalleriesActivity.class);
                activity.startActivity(i);
                break;
            case R.id.menu_editorial:
                // Opens the URL in an app that handles ACTION_VIEW for it.
                i = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.url_editorial_board)));
                activity.startActivity(i);
                break;
            case R.id.menu_radio:
                i = new Intent(activity, RadioActivity.class);
                activity.startActivity(i);
                break;
            case R.id.menu_premium:
                i = new Intent(activity, PremiumActivity.class);
                activity.startActivity(i);
                break;
            case R.id.menu_help:
                i = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.url_help)));
                activity.startActivity(i);
                break;
            case R.id.menu_gdpr:
                i = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.url_privacy)));
                activity.startActivity(i);
                break;
            case R.id.menu_fixtures:
                i = new Intent(activity, TorneiActivity.class);
                activity.startActivity(i);
                break;
            case R.id.menu_settings:
                i = new Intent(activity, TCCPreferencesActivity.class);
                activity.startActivity(i);
                break;
        }

        // Reset so that a later close without a new pick, such as a swipe, does not open the same
        // screen again.
        activity.selectedMenuItemId = -1;
    }
}
