/*
 * Plain result holder: LiveLoader.load fills both fields and returns it.
 */
package app.live;

import model.MatchDetails;

/**
 * What LiveLoader gives LiveFragment: the live match, and whether it is still being played.
 */
public class MatchData {
    public MatchDetails matchDetails;
    public boolean isLive;
}
