/*
 * A list item pairing a heading with the sections grouped under it.
 */
package app.feed;

import java.util.ArrayList;
import java.util.List;

import items.ListItem;

public class GroupItem extends ListItem {
    public String heading;
    public List<Section> entries = new ArrayList();

    public GroupItem() {
    }

}
