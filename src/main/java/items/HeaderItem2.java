/*
 * Data for a small header row: only its text, set at creation.
 */
package items;

/**
 * A small header row (common_separator_mini) showing a text in upper case.
 */
public class HeaderItem2 extends ListItem {
    public String text;

    public HeaderItem2(String text) {
        this.text = text;
    }
}
