package app.radio;

import items.ListItem;

/**
 * Data item mapping a track
 */
public class PlaylistTrack extends ListItem {
    /**
     * Trimmed track URL; the loader resets it to null after each track.
     */
    public String url;
}
