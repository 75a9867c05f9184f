package app.live;

import java.util.Comparator;

import model.SortableEvent;

public class DescendingComparator implements Comparator {
    @Override
    public int compare(Object obj1, Object obj2) {
        // Arguments are swapped so larger sort keys come first. Elements that are not
        // SortableEvent throw ClassCastException.
        return ((SortableEvent)obj2).sortKey().compareTo(((SortableEvent)obj1).sortKey());
    }
}
