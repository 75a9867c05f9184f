/*
 * Supplies the notifications screen with three fixed option labels and the subscription type
 * "live", by overriding the two hooks the parent fragment reads.
 */
package app.live;

import app.notifications.NotificationsFragment;

public class LiveFilterTabs extends NotificationsFragment {

    public final CharSequence[] optionLabels = {"Inizio partita","Cambio risultato", "Risultato finale"};

    public LiveFilterTabs() { }

    @Override
    public CharSequence[] getOptionLabels() {
        return optionLabels;
    }

    @Override
    public String getSubscriptionType() {
        return "live";
    }

}
