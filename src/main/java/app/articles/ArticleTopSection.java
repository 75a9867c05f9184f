/*
 * Notification group whose only type name is "article-top"; copy returns a fresh instance instead
 * of this one.
 */
package app.articles;

import app.notifications.NotificationGroup;

public class ArticleTopSection extends NotificationGroup {

    public final String[] typeNames = new String[]{"article-top"};

    @Override
    public String[] getTypeNames() {
        return typeNames;
    }

    @Override
    public NotificationGroup copy() {
        return new ArticleTopSection();
    }

}
