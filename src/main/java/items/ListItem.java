package items;

/**
 * Base type of every row shown by the list adapters.
 */
public abstract class ListItem {
}
