/*
 * A plain data row with public fields and no behaviour, filled field by field after the empty
 * constructor.
 */
package app.feed;

import items.ListItem;

/**
 * One entry of the sections list (SectionsParser): what the news tab loads when it is chosen.
 */
public class Section extends ListItem {
    public String name;
    public String sectionId;
    public String teamId;
    public String tournaments;
    public String channel;
    public String url;
    public String thumb;
    public boolean selected;

    public Section() {
    }
}
