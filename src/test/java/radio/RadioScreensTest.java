/*
 * Exercises the radio schedule screens under Robolectric. RadioActivity is built and set up, and
 * then the inherited day() helper waits for one day's ProgrammesFragment so that its list, its
 * on-air selection and the playlist file written from the schedule can be checked. A click on a
 * programme row is followed into ProgrammaActivity, whose two pager pages are awaited with page()
 * below before their adapters are read. todayTab(), onAirNow(), playlist(), STREAM and waitFor()
 * all come from RadioBase.
 */
package radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.tcc.android.common.radio.ProgrammaActivity;
import com.tcc.android.common.radio.RadioActivity;
import com.tcc.android.torinogranata.R;

import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.media.Event;
import app.radio.ProgrammesFragment;
import app.radio.RadioArchiveFragment;
import app.radio.RadioProgramme;
import app.radio.RadioRowHolder;

public class RadioScreensTest extends RadioBase {

    @Test
    public void opensOnTodayWithTheProgrammeOnAirHighlightedAndSavesThePlaylist() throws Exception {
        RadioActivity activity = Robolectric.buildActivity(RadioActivity.class).setup().get();
        // The pager must open on today's tab, not on tab 0.
        assertEquals(todayTab(), ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());

        ProgrammesFragment today = day(activity, todayTab());
        assertEquals(4, today.adapter.getItemCount());
        assertEquals(onAirNow(), today.selectedIndex);
        // The selected index is not enough on its own: the bound row at that position must also
        // carry the selected state, because that state is what the user sees.
        RadioRowHolder row = (RadioRowHolder) today.recyclerView.findViewHolderForAdapterPosition(onAirNow());
        assertTrue(row.rowLayout.isSelected());
        // The file holds the stream URLs one per line with no trailing newline. It is compared
        // byte for byte, so an extra separator or a change of order fails the test.
        assertEquals(STREAM + "live1.wav\n" + STREAM + "live2.wav", new String(Files.readAllBytes(playlist().toPath()), "UTF-8"));
    }

    @Test
    public void aDayWithoutProgrammesShowsAnEmptyList() throws Exception {
        RadioActivity activity = Robolectric.buildActivity(RadioActivity.class).setup().get();
        // Sunday: the code has no empty text of its own, so the loading footer just goes
        ProgrammesFragment sunday = day(activity, 6);
        assertEquals(0, sunday.adapter.getItemCount());
    }

    @Test
    public void aProgrammeOpensItsDescriptionAndItsPodcasts() throws Exception {
        RadioActivity activity = Robolectric.buildActivity(RadioActivity.class).setup().get();
        ProgrammesFragment today = day(activity, todayTab());
        // Row 2 of today's list is the programme whose title extra is checked next. The click only
        // queues the intent, which is read back through the shadow.
        today.recyclerView.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProgrammaActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Granata Sera", intent.getStringExtra("title"));

        ProgrammaActivity programme = Robolectric.buildActivity(ProgrammaActivity.class, intent).setup().get();
        ViewPager pager = programme.findViewById(R.id.pager);
        // The programme screen opens on its second page, the podcasts, not on the description.
        assertEquals(1, pager.getCurrentItem());
        RadioArchiveFragment description = page(programme, 0), podcasts = page(programme, 1);
        assertEquals(1, description.adapter.getItemCount());
        assertTrue(((RadioProgramme) description.adapter.getItem(0)).styledDescription.toString().contains("Ospiti in studio"));
        // the header, then the first page of 20 of the programme's 23 podcasts
        assertEquals(21, podcasts.adapter.getItemCount());
        // This is index 1 because item 0 is the header row, so it is the first podcast.
        assertEquals("Puntata 1", ((Event) podcasts.adapter.getItem(1)).location);
    }

    static RadioArchiveFragment page(ProgrammaActivity activity, int position) throws Exception {
        // This is the tag FragmentPagerAdapter gives its pages, built from the pager's view id and
        // the position; for example, position 1 names the podcasts page.
        String tag = "android:switcher:" + R.id.pager + ":" + position;
        // The wait ends only once the fragment exists and its adapter has a RadioProgramme at item
        // 0, which is when both pages are filled. The fragment is then looked up again because the
        // lambda cannot hand it out.
        waitFor(() -> {
            RadioArchiveFragment f = (RadioArchiveFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.adapter != null && f.adapter.getItemCount() > 0 && f.adapter.getItem(0) instanceof RadioProgramme;
        });
        return (RadioArchiveFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
