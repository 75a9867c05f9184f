/*
 * Holds the parsed top scorers in a list that starts empty.
 */
package model;

import java.util.ArrayList;
import java.util.List;

public class ScorersResult {
    public List<Scorer> scorers = new ArrayList<>();
}
