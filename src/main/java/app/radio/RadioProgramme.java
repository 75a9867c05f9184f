/*
 * Data for one programme row: its texts, thumbnail URL, start and end times and podcast count;
 * selected and replica start false and podcastCount starts at zero.
 */
package app.radio;

import items.ListItem;

public class RadioProgramme extends ListItem {
    public String programmeId;
    public String title;
    public String description;
    public CharSequence styledDescription;
    public String longDescription;
    public String thumbUrl;
    public String startTime;
    public String endTime;
    public int    podcastCount = 0;
    public boolean selected;
    public boolean replica;

    public RadioProgramme() {
        selected = false;
        replica  = false;
    }
}
