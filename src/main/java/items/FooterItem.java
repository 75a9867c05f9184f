/*
 * Data for a list's last row: only its text, set at creation.
 */
package items;

/**
 * Last row of a list, showing a loading or error text.
 */
public class FooterItem extends ListItem {
    public String text;

    public FooterItem(String text) {
        this.text = text;
    }
}
