/*
 * A tournament round with its id, name, qualified flag and group stages; the group list starts
 * empty.
 */
package model;

import java.util.ArrayList;
import java.util.List;

/**
 * One round of a tournament (gruppo), holding its group stages.
 */
public class Round {
    public String id;
    public String name;
    public boolean qualified;
    public List<GroupStage> groups = new ArrayList<>();
}
