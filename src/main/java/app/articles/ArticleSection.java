/*
 * Notification options screen offering a single option label and the subscription type "article"
 * to its base fragment.
 */
package app.articles;

import app.notifications.NotificationsFragment;

public class ArticleSection extends NotificationsFragment {

    public static final CharSequence titles[] = {"Notizie principali"};

    @Override
    public CharSequence[] getOptionLabels() {
        return titles;
    }

    @Override
    public String getSubscriptionType() {
        return "article";
    }

}
