/*
 * Radio notification settings screen: its subscription type comes from a string resource, and it
 * offers one option, labelled from ENTRIES.
 */
package app.radio;

import com.tcc.android.torinogranata.R;

import app.notifications.NotificationsFragment;

/**
 * Notification options for the radio
 */
public class RadioTypeOption extends NotificationsFragment {
    public static final CharSequence[] ENTRIES = {"Inizio programma"};

    @Override
    public String getSubscriptionType() {
        return getResources().getString(R.string.radio_type);
    }

    @Override
    public CharSequence[] getOptionLabels() {
        return ENTRIES;
    }
}
