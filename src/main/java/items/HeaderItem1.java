/*
 * Data for a news-list header row: only its text, set at creation.
 */
package items;

/**
 * A header row of the news list (FeedAdapter, common_separator_default).
 */
public class HeaderItem1 extends ListItem {
    public String text;

    public HeaderItem1(String text) {
        this.text = text;
    }
}
