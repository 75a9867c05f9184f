/*
 * A line-up player used as a reusable builder: fields are filled for each player, build() takes a
 * snapshot, and reset() readies the instance for the next one.
 */
package model;

import java.util.ArrayList;
import java.util.List;

/**
 * One player of a line-up (giocatore).
 */
public class TeamInfo {
    public String id;
    public String name;
    public String role;
    public String shirtNumber;
    public String thumb;
    public int position;
    /** "1" to "4" pick the shirt-number badge colour. */
    public String colorCode;
    /** Event codes shown beside the player: 1, 2, 4, 8, 16, 128. */
    public List<Integer> icons = new ArrayList<>();

    public void setName(String name) {
        // The name is trimmed, so a null name throws NullPointerException.
        this.name = name.trim();
    }

    public TeamInfo build() {
        TeamInfo copy = new TeamInfo();
        copy.id = id;
        copy.name = name;
        copy.role = role;
        copy.shirtNumber = shirtNumber;
        copy.thumb = thumb;
        copy.position = position;
        copy.colorCode = colorCode;
        // The icons get a new list, so the stored player keeps its codes after reset().
        copy.icons = new ArrayList<>(icons);
        return copy;
    }

    public void reset() {
        id = null;
        name = null;
        role = null;
        shirtNumber = null;
        thumb = null;
        // position is an int, so it returns to 0 rather than null.
        position = 0;
        colorCode = null;
        icons = new ArrayList<>();
    }
}
