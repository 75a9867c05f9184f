/*
 * Fetches a radio schedule document from a URL built from stage, type and day, and turns it into
 * RadioProgramme objects through an android.sax listener tree. parse registers listeners on the
 * children of tmw/palinsesto/programma and on tmw/playlist/track, then feeds the inherited
 * openStream() through Xml.parse. The child listeners write into one shared programme and two
 * shared Dates. When a programma ends, its listener marks the on-air programme if saveToFile is
 * set, appends a copy and resets the shared fields. Track URLs are collected in a StringBuilder
 * and, with saveToFile on, written to playlist.txt under the activity's storage directory when the
 * playlist ends.
 */
package app.radio;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.text.Html;
import android.util.Xml;

import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.ui.AppUtils;
import app.ui.RemoteResource;
import app.ui.UrlTask;

/**
 * Loads the radio schedule
 */
public class RadioScheduleLoader extends RemoteResource {

    /**
     * It is used only for getActivity when the playlist is saved; parse hands its list back as a
     * return value.
     */
    public final UrlTask<List<RadioProgramme>> callback;
    /**
     * Turns on both the on-air marking of programmes and the writing of playlist.txt. When false,
     * every programme stays unselected and nothing is written.
     */
    public boolean saveToFile = false;
    /**
     * Reference time for the on-air test, taken when the loader is created rather than when parse
     * runs. Being public, it can be changed before parse.
     */
    public Date now = new Date();

    /**
     * Instantiates the loader
     *
     * @param callback   callback interface implementation
     * @param stage      subdomain of the schedule host
     * @param type       value of the "type" query parameter
     * @param day        day of the week, 1 (Monday) to 7 (Sunday), sent as the "g" query parameter
     * @param saveToFile whether to mark the programme on air and save the playlist to a file
     */
    public RadioScheduleLoader(UrlTask<List<RadioProgramme>> callback, String stage, String type, String day, boolean saveToFile) {
        // The three arguments are inserted as given, without URL encoding, so they must already be
        // valid in a host name and query string.
        super(String.format("https://%s.radio.api.example/?type=%s&g=%s", stage, type, day), 0);
        this.callback = callback;
        this.saveToFile = saveToFile;
    }

    /**
     * Parses the retrieved XML and builds a list of radio programmes
     *
     * @return the data
     */
    public List<RadioProgramme> parse() {
        final List<RadioProgramme> programmes = new ArrayList<>();
        // Anonymous listeners can only capture final locals, so this single instance is filled,
        // copied and reset at each programma end rather than replaced.
        final RadioProgramme programme = new RadioProgramme();
        final PlaylistTrack track = new PlaylistTrack();
        // Track URLs for the whole playlist, separated by newlines.
        final StringBuilder path = new StringBuilder();

        final Date start = new Date();
        final Date end = new Date();
        // Start and end keep today's date, so the on-air test compares hour and minute on the
        // current day. They are never reset between programmes, so a programma without ora_inizio
        // or ora_fine reuses the previous one's time.
        start.setSeconds(0);
        end.setSeconds(0);

        RootElement root = new RootElement("tmw");
        Element schedule = root.getChild("palinsesto");
        Element programmeRoot = schedule.getChild("programma");

        // do the playlist
        Element playlist = root.getChild("playlist");

        playlist.getChild("track").getChild("url").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String s) {
                track.url = s.trim();
            }
        });

        playlist.getChild("track").getChild("type").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String s) {
                // the track type is not used
            }
        });

        playlist.getChild("track").setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                // The newline goes only between entries, so two tracks give two lines with no
                // trailing newline. A track without a url element appends the text null, because
                // url was cleared to null.
                if (path.length() > 0) {
                    path.append("\n");
                }
                path.append(track.url);
                track.url = null;
            }
        });

        playlist.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                // The file is written once, at the playlist end, and replaces any earlier
                // playlist.txt. With no callback or no activity, nothing is written.
                if (saveToFile) {
                    if ((null != callback) && (null != callback.getActivity())) {
                        FragmentActivity activity = callback.getActivity();
                        String content = path.toString();
                        try {
                            File root = AppUtils.getStorageDir(activity);
                            File file = new File(root + "/playlist.txt");
                            FileOutputStream f = new FileOutputStream(file);
                            OutputStreamWriter out = new OutputStreamWriter(f);
                            out.write(content);
                            out.close();
                        } catch (Exception e) {
                            // write failures are ignored
                        }
                    }
                }
            }
        });

        // do the schedule
        programmeRoot.getChild("idalbum").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String s) {
                programme.programmeId = s.trim();
            }
        });
        programmeRoot.getChild("nome").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String programmeName) {
                programme.title = programmeName.trim();
            }
        });
        programmeRoot.getChild("descrizione_breve").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String s) {
                programme.description = s.trim();
            }
        });
        programmeRoot.getChild("descrizione").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String html) {
                programme.longDescription = html.trim();
                // The trimmed markup is also kept raw in longDescription, next to the styled form.
                programme.styledDescription = Html.fromHtml(html.trim());
            }
        });
        programmeRoot.getChild("ora_inizio").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String time) {
                // Only the first five characters are used, taken before trimming: "14:30:00" sets
                // 14 hours and 30 minutes. Shorter text throws, and parse rethrows that as a
                // RuntimeException.
                String[] parts = time.substring(0, 5).split(":");
                start.setHours(Integer.valueOf(parts[0]));
                start.setMinutes(Integer.valueOf(parts[1]));
                programme.startTime = time.substring(0, 5).trim();
            }
        });
        programmeRoot.getChild("ora_fine").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String time) {
                String[] parts = time.substring(0, 5).split(":");
                end.setHours(Integer.valueOf(parts[0]));
                end.setMinutes(Integer.valueOf(parts[1]));
                programme.endTime = time.substring(0, 5).trim();
            }
        });
        programmeRoot.getChild("flag_replica").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String flag) {
                // Only the exact untrimmed text 1 sets replica.
                programme.replica = flag.equals("1");
            }
        });
        programmeRoot.getChild("podcast").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String count) {
                // Text that fails the check yields 0 rather than an error; parseInt runs on the
                // untrimmed text.
                if (AppUtils.isNumeric(count)) {
                    programme.podcastCount = Integer.parseInt(count);
                } else {
                    programme.podcastCount = 0;
                }
            }
        });
        programmeRoot.getChild("thumb1").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String url) {
                programme.thumbUrl = url.trim();
            }
        });

        programmeRoot.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                if (saveToFile) {
                    // Both comparisons are strict, so a programme starting at 14:00 is not
                    // selected when now is exactly 14:00:00.000. Without saveToFile, selected
                    // stays false from the reset.
                    // An end before the start falls on the next day, as for 23:00-01:00.
                    if ((now.after(start)) && (now.before(end) || end.before(start))) {
                        programme.selected = true;
                    } else {
                        programme.selected = false;
                    }
                }
                // Copying field by field keeps list entries independent of the shared instance,
                // which the reset below clears.
                RadioProgramme copy = new RadioProgramme();
                copy.programmeId = programme.programmeId;
                copy.title = programme.title;
                copy.description = programme.description;
                copy.longDescription = programme.longDescription;
                copy.styledDescription = programme.styledDescription;
                copy.startTime = programme.startTime;
                copy.endTime = programme.endTime;
                copy.thumbUrl = programme.thumbUrl;
                copy.podcastCount = programme.podcastCount;
                copy.selected = programme.selected;
                copy.replica = programme.replica;
                programmes.add(copy);

                // the same instance is reused for the next programme
                programme.programmeId = null;
                // Without this reset, a programma missing a child element would inherit the
                // previous one's value.
                programme.title = null;
                programme.description = null;
                programme.longDescription = null;
                programme.styledDescription = null;
                programme.startTime = null;
                programme.endTime = null;
                programme.thumbUrl = null;
                programme.podcastCount = 0;
                programme.selected = false;
                programme.replica = false;
            }
        });

        try {
            // Listeners run during this call in document order. Any exception, whether from the
            // stream or from a listener, discards the partial list and is rethrown unchecked.
            Xml.parse(openStream(), Xml.Encoding.UTF_8, root.getContentHandler());
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }

        return programmes;
    }

}
