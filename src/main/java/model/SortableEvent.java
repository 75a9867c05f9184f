/*
 * Commentary rows expose a comparable key through sortKey, which is used to order them.
 */
package model;

/**
 * A row of the live commentary that DescendingComparator orders by its key.
 */
public interface SortableEvent {
    Comparable sortKey();
}
