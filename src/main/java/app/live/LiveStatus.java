/*
 * Serializable holder for one live match's state: a live flag, four optional dates and the
 * LiveEntry details, which stay null or false until set. The static dateTimeFormat is not part of
 * the serialized state.
 */
package app.live;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import model.LiveEntry;

public class LiveStatus implements Serializable {
    public static final SimpleDateFormat dateTimeFormat =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    public boolean isLive = false;
    public Date startDate = null;
    public Date endDate = null;
    public Date modifiedDate = null;
    public Date kickoffDate = null;
    public LiveEntry matchDetails = null;
}
