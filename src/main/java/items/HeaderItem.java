/*
 * Data for a section header row: only its text, set at creation.
 */
package items;

/**
 * Section header row.
 */
public class HeaderItem extends ListItem {
    public String text;

    public HeaderItem(String text) {
        this.text = text;
    }
}
