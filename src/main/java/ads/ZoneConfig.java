/*
 * Holds one ad zone's settings in public fields and turns the position string into a page-to-index
 * map once, in the constructor. Changing the position field later does not update priorities.
 */
package ads;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One zone of the banner configuration: its networks in order, the backup network, the refresh
 * interval (frequency_cap, in seconds), the size and the list position per page.
 */
public class ZoneConfig {
    public String code;
    public int refreshSeconds;
    public String size;
    public String position;
    public AdConfig backupProvider;
    public List<AdConfig> networks = new ArrayList<>();
    public Map<String, Integer> priorities = new HashMap<>();

    public ZoneConfig(String code, int frequencyCap, String size, String position, AdConfig backup) {
        this.code = code;
        this.refreshSeconds = frequencyCap;
        this.size = size;
        this.position = position;
        this.backupProvider = backup;
        // position holds "page|index" pairs separated by commas, e.g. "read|3,live|1"; entries
        // without exactly one pipe or with a non-numeric index are skipped.
        if (position != null) {
            for (String entry : position.split(",")) {
                String[] split = entry.split("\\|");
                if (split.length == 2) {
                    try {
                        // Keys and values are trimmed, and a repeated page keeps its last index: "
                        // read | 3,read|5" gives read=5.
                        priorities.put(split[0].trim(), Integer.parseInt(split[1].trim()));
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
        }
    }
}
