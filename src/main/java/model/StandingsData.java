/*
 * Holds a table's legend entries and penalty notes, both lists starting empty, plus one legend
 * colour and description.
 */
package model;

import java.util.ArrayList;
import java.util.List;

/**
 * The legend and the penalties of a table.
 */
public class StandingsData {
    public List<LegendEntry> legend = new ArrayList<>();
    public List<PenaltyItem> penalties = new ArrayList<>();
    public String legendColor;
    public String legendDescription;
}
