/*
 * Orders SortableEvent objects by sortKey, largest first, by comparing the second key to the
 * first.
 */
package app.live;

import java.util.Comparator;

import model.SortableEvent;

public class DescendingComparator implements Comparator {
    @Override
    public int compare(Object first, Object second) {
        return ((SortableEvent)second).sortKey().compareTo(((SortableEvent)first).sortKey());
    }
}
