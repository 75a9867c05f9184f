/*
 * Pairs a group table's rows with its legend and penalty data; that data starts null.
 */
package model;

import java.util.ArrayList;
import java.util.List;

/**
 * A group's table: its rows and its legend and penalties.
 */
public class StandingsInfo {
    public StandingsData data;
    public List<StandingRow> rows = new ArrayList<>();
}
