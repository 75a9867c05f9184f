/*
 * Drives the media screens under Robolectric against the stub server's responses: the albums list
 * with its paging, an album's photo grid, the photo viewer with swipe and share, and the audio and
 * video tabs. Each test builds a real activity, then polls with await until background loads have
 * posted their results. It then asserts on adapters, view holders, started intents and stub hits.
 * Screens are reached in one of two ways: through media(tab), which selects a page of the list
 * screen, or by building an activity directly from an intent such as the one album(id) returns.
 */
package media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.tcc.android.common.TMWGallery;
import com.tcc.android.common.media.GridGalleryActivity;
import com.tcc.android.common.media.ListGalleriesActivity;
import com.tcc.android.common.media.PhotoGalleryActivity;
import com.tcc.android.common.video.VideoActivity;
import com.tcc.android.torinogranata.R;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowVideoView;

import app.media.AlbumsFragment;
import app.media.MediaFragment;
import app.media.VideoFragment;
import app.media.Article;
import app.media.Contact;
import app.media.Event;
import app.media.Video;
import app.viewholders.AlbumItemHolder;
import app.viewholders.TitleItemHolder;
import stubserver.StubServerListener;

/** The media screens against the stub's media data (stubs/data/media). */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {
    /**
     * The test application; the audio and video rows' started activities are read back from its
     * shadow.
     */
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Polls the condition up to 400 times. Each round advances the main looper's clock by 20 ms,
     * running the tasks due, and sleeps 10 ms of real time so worker threads and the stub server
     * can answer. The final call re-checks the condition, so a condition met on the last round
     * still passes and one never met fails with "timed out".
     */
    static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue("timed out", done.call());
    }

    /** The media screen opened at tab. */
    ListGalleriesActivity media(int tab) {
        // setup() takes the activity through create, start, resume and visible, so the pager and
        // its adapter exist before the page is chosen.
        ListGalleriesActivity activity = Robolectric.buildActivity(ListGalleriesActivity.class).setup().get();
        activity.viewPager.setCurrentItem(tab);
        // Idling runs the posted page change so the chosen tab's fragment is created and can be
        // fetched from the adapter.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Builds the intent the grid screen is opened with. It holds an Article whose name carries the
     * album id, passed under the "gallery_container" extra; e.g. album("101") gives name "101" and
     * description "Album 101".
     */
    static Intent album(String id) {
        Article album = new Article();
        album.name = id;
        album.description = "Album " + id;
        return new Intent(RuntimeEnvironment.getApplication(), GridGalleryActivity.class).putExtra("gallery_container", album);
    }

    /**
     * The first page holds 20 albums; scrolling to the bottom asks the stub for the next page,
     * which adds 3 more.
     */
    @Test
    public void albumsListAndScrollingToTheEndLoadsTheNextPage() throws Exception {
        AlbumsFragment albums = (AlbumsFragment) media(0).galleriesPagerAdapter.getFragmentAt(0);
        // Only Article entries are counted, so any other rows the adapter holds do not change the
        // count.
        await(() -> albums.adapter.items.stream().filter(i -> i instanceof Article).count() == 20);
        Article first = (Article) albums.adapter.items.get(0);
        assertEquals("Stadio Olimpico", first.notes);

        // A scroll far beyond the content reaches the end of the list, which is what sets off the
        // next page request.
        albums.recyclerView.scrollBy(0, 100000);
        await(() -> albums.adapter.items.stream().filter(i -> i instanceof Article).count() == 23);
        // The second request uses a page size of 20 starting at offset 20, right after the first
        // page.
        assertTrue(StubServerListener.hits().stream().anyMatch(h -> h.contains("type=album&taga=granata&step=20&start=20")));
        // the page's rows are all announced: the last album is laid out and bound
        albums.recyclerView.scrollToPosition(22);
        // Position 22 is the 23rd item; its holder is only non-null once the scroll has been laid
        // out and the row bound.
        await(() -> albums.recyclerView.findViewHolderForAdapterPosition(22) != null);
        TitleItemHolder last = (TitleItemHolder) albums.recyclerView.findViewHolderForAdapterPosition(22);
        assertEquals("Ultima di campionato", last.titleView.getText().toString());
    }

    /**
     * Album 101 has four photos. Tapping the first starts the viewer at position 0, and the
     * viewer's title shows the 1-based index over the count.
     */
    @Test
    public void albumShowsItsGridAndAPhotoOpensTheViewerThatSwipesToTheNext() throws Exception {
        GridGalleryActivity activity = Robolectric.buildActivity(GridGalleryActivity.class, album("101")).setup().get();
        GridView grid = activity.findViewById(R.id.gridView);
        // Both conditions are needed: the count shows the data arrived, and a child view must
        // exist for performItemClick.
        await(() -> grid.getAdapter().getCount() == 4 && grid.getChildCount() > 0);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // Robolectric does not launch the viewer; its intent is read back and used to build the
        // viewer by hand.
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoGalleryActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(0, viewer.getIntExtra("position", -1));

        PhotoGalleryActivity photos = Robolectric.buildActivity(PhotoGalleryActivity.class, viewer).setup().get();
        await(() -> "1 / 4".equals(String.valueOf(photos.getSupportActionBar().getTitle())));
        assertEquals("Ingresso in campo", ((TextView) photos.findViewById(R.id.description)).getText().toString());
        TMWGallery gallery = photos.findViewById(R.id.gallery2);
        // The fling goes from x 200 to x 20 with a negative horizontal velocity, a right-to-left
        // swipe that moves to the next photo, so the title turns from "1 / 4" into "2 / 4".
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 100, 0);
        MotionEvent up = MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 20, 100, 0);
        gallery.onFling(down, up, -3000, 0);
        // the fling re-posts itself without delay: run it task by task while the clock moves
        for (int i = 0; i < 1000 && !"2 / 4".equals(String.valueOf(photos.getSupportActionBar().getTitle())); i++) {
            // One task per step, with the clock moved 5 ms each time, lets the fling advance; at
            // most 1000 steps, 5 s of virtual time.
            shadowOf(Looper.getMainLooper()).runOneTask();
            ShadowSystemClock.advanceBy(Duration.ofMillis(5));
        }
        assertEquals("2 / 4", String.valueOf(photos.getSupportActionBar().getTitle()));
    }

    /**
     * A single photo is passed as a one-item "photos" list. Sharing writes its bitmap to
     * share/share.jpeg in the files directory and offers the file through a chooser.
     */
    @Test
    public void shareWritesTheJpegAndSendsIt() throws Exception {
        Contact photo = new Contact();
        photo.name = "5001";
        photo.address = "https://tg.photos.v1.api.example/img/photo1.png";
        ArrayList<Contact> list = new ArrayList<>();
        list.add(photo);
        Intent intent = new Intent(app, PhotoGalleryActivity.class).putExtra("photos", list);
        PhotoGalleryActivity activity = Robolectric.buildActivity(PhotoGalleryActivity.class, intent).setup().get();
        TMWGallery gallery = activity.findViewById(R.id.gallery2);
        // Share is pressed only once the selected item's image is a BitmapDrawable, i.e. the photo
        // has loaded and there is a bitmap to write.
        await(() -> gallery.getSelectedView() != null
                && ((ImageView) gallery.getSelectedView().findViewById(R.id.galleryItemImage)).getDrawable() instanceof BitmapDrawable);

        shadowOf(activity).clickMenuItem(R.id.menu_share);
        File file = new File(activity.getFilesDir(), "share/share.jpeg");
        assertTrue(file.length() > 0);
        // The started activity is the chooser; the actual send intent is wrapped in its
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content Uri whose authority is the app's file provider, not a plain file
        // path.
        assertEquals("com.tcc.android.torinogranata.fileprovider", uri.getAuthority());
    }

    /**
     * Tab 1 lists two Event items from the stub; tapping a row hands its URL, typed as audio, to a
     * viewing app.
     */
    @Test
    public void audioTabListsAudioAndARowOpensItsUrl() throws Exception {
        MediaFragment audio = (MediaFragment) media(1).galleriesPagerAdapter.getFragmentAt(1);
        // The holder at position 0 must also exist, since the asserts below read its bound text.
        await(() -> audio.adapter.items.stream().filter(i -> i instanceof Event).count() == 2
                && audio.recyclerView.findViewHolderForAdapterPosition(0) != null);
        AlbumItemHolder row = (AlbumItemHolder) audio.recyclerView.findViewHolderForAdapterPosition(0);
        // the date parsed into Event.date shows with the duration
        assertTrue(row.dataView.getText().toString().endsWith(" (1h 30m)"));
        // an item without a date shows the duration alone
        assertEquals(" (45m)", ((AlbumItemHolder) audio.recyclerView.findViewHolderForAdapterPosition(1)).dataView.getText().toString());
        row.itemView.performClick();
        // The intent is recorded on the application's shadow, which is where it is read from.
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("audio/*", play.getType());
        assertEquals("https://tg.media.v1.api.example/audio/701.mp3", play.getDataString());
    }

    /**
     * Tab 2 lists two Video items. Tapping one opens the player screen, which is then built from
     * that same intent.
     */
    @Test
    public void videoTabListsVideosAndARowPlaysIt() throws Exception {
        VideoFragment videos = (VideoFragment) media(2).galleriesPagerAdapter.getFragmentAt(2);
        await(() -> videos.adapter.items.stream().filter(i -> i instanceof Video).count() == 2
                && videos.recyclerView.findViewHolderForAdapterPosition(0) != null);
        videos.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), open.getComponent().getClassName());

        VideoActivity player = Robolectric.buildActivity(VideoActivity.class, open).setup().get();
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.video_view));
        // The shadow records the URI given to the VideoView and that start() was requested, so no
        // real playback takes place.
        assertEquals("https://media-video.videohost.example/water1/801.mp4", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals("https://m.example.com/video/801", ((TextView) player.findViewById(R.id.description)).getText().toString());
    }

    /**
     * Album 102 has no photos in the stub, so the grid shows its empty view with the empty-result
     * text.
     */
    @Test
    public void albumWithoutPhotosShowsTheEmptyText() throws Exception {
        GridGalleryActivity activity = Robolectric.buildActivity(GridGalleryActivity.class, album("102")).setup().get();
        GridView grid = activity.findViewById(R.id.gridView);
        // The empty view is awaited rather than read at once, since the grid is filled after a
        // background load.
        await(() -> grid.getEmptyView() != null);
        assertEquals(View.VISIBLE, grid.getEmptyView().getVisibility());
        assertEquals(app.getString(R.string.i18n_empty_result), ((TextView) grid.getEmptyView()).getText().toString());
    }
}
