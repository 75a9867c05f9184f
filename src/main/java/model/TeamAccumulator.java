/*
 * A reusable builder for one side of a match. The setters trim feed text into fields, build()
 * snapshots all five fields into a new object, and reset() clears them for the next match.
 */
package model;

/**
 * One side of a match: the loaders fill it per partita, store build() and reset() it.
 */
public class TeamAccumulator {
    public String id;
    public String name;
    /** The shirt image (thumb1/thumb2 of the feeds). */
    public String shirt;
    public String photo;
    /** Live: the second shield image (scudetto2). */
    public String scudetto2;

    public void setId(String id) {
        // Every setter trims its argument, so a null argument throws NullPointerException.
        this.id = id.trim();
    }

    public void setName(String name) {
        this.name = name.trim();
    }

    public void setThumb(String thumb) {
        // The thumb text is stored in shirt, and setScudetto1 below stores into photo. scudetto2
        // has no setter and is assigned directly.
        this.shirt = thumb.trim();
    }

    /** Live: the shield image (scudetto1). */
    public void setScudetto1(String scudetto) {
        this.photo = scudetto.trim();
    }

    public TeamAccumulator build() {
        TeamAccumulator copy = new TeamAccumulator();
        copy.id = id;
        copy.name = name;
        copy.shirt = shirt;
        copy.photo = photo;
        copy.scudetto2 = scudetto2;
        return copy;
    }

    public void reset() {
        id = null;
        name = null;
        shirt = null;
        photo = null;
        scudetto2 = null;
    }
}
