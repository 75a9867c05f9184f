/*
 * Groups a matchday's number, date, matches and documents. The date starts null and the lists
 * start empty. DATE_FORMAT reads day-only dates in the Italian locale.
 */
package model;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One matchday (giornata) of a group stage: its matches and its documents.
 */
public class Matchday {
    /** The feed's giornata date, e.g. 2025-03-16. */
    public static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.ITALY);

    public int number;
    public Date date;
    public List<Match> matches = new ArrayList<>();
    public List<DocumentItem> documents = new ArrayList<>();
}
