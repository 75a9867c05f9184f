/*
 * Mutable state of one live coverage, filled by the live loaders. copy makes a separate snapshot
 * and reset clears every field so the same object can be reused.
 */
package model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A live coverage of a match (multilive/live): its id opens LiveActivity.
 */
public class EventInfo {
    public String id;
    /** Live fields (multi-live feed and LiveLoader). */
    public String url;
    public boolean isLive;
    public Date modifiedDate;
    public String status;
    public String time;
    public String keyEvent;
    public String minute;
    public String stoppage;
    public List<LiveStat> stats = new ArrayList<>();

    public EventInfo copy() {
        EventInfo copy = new EventInfo();
        copy.id = id;
        copy.url = url;
        copy.isLive = isLive;
        copy.modifiedDate = modifiedDate;
        copy.status = status;
        copy.time = time;
        copy.keyEvent = keyEvent;
        copy.minute = minute;
        copy.stoppage = stoppage;
        // Copied into a new list, so adding to or removing from the copy's list leaves this one
        // unchanged. The LiveStat objects themselves are shared.
        copy.stats = new ArrayList<>(stats);
        return copy;
    }

    public void reset() {
        id = null;
        url = null;
        isLive = false;
        modifiedDate = null;
        status = null;
        time = null;
        keyEvent = null;
        minute = null;
        stoppage = null;
        // A new list rather than clear(), so any list handed out earlier keeps its entries.
        stats = new ArrayList<>();
    }
}
