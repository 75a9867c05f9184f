/*
 * Presents audio media as a grid that grows in pages as the user scrolls. The view sets up a
 * GridLayoutManager with an EndlessScrollListener. On first creation, onActivityCreated installs
 * an empty MediaAdapter and calls reload. Each page is fetched by a MediaLoadTask keyed by an item
 * offset: offset 0 replaces the adapter with a fresh one, and later offsets append to it.
 * currentPage records the last offset that loaded, and loadNextPage asks for the offset 20 beyond
 * it.
 */
package app.media;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import items.ListItem;
import app.ui.AsyncLoadTask;
import app.ui.BaseListFragment;
import app.ui.PagedListFragment;

import com.tcc.android.common.TCCApplication;
import com.tcc.android.torinogranata.R;

import java.util.ArrayList;

/**
 * Paged list of audio media items.
 */

public class MediaFragment extends PagedListFragment<ArrayList<ListItem>> {
  public RecyclerView recyclerView;
  public MediaAdapter adapter;
  /**
   * Holds an item offset, not a page number. As pages load it goes 0, 20, 40.
   */
  public int currentPage = 0;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
    View rootView = inflater.inflate(R.layout.default_list_fragment, container, false /* attachToParent */);

    // One column in portrait, two in landscape
    int orientation = getResources().getConfiguration().orientation;
    int columns = 2;
    // Any orientation other than landscape, including an undefined one, gets a single column.
    if (orientation != Configuration.ORIENTATION_LANDSCAPE) columns = 1;

    GridLayoutManager layoutManager =
            new GridLayoutManager(getActivity(), columns);

    recyclerView = rootView.findViewById(R.id.recycler_view);
    recyclerView.setItemAnimator(null);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager));
    return rootView;
  }

  @Override
  public void onActivityCreated(Bundle savedInstance) {
    super.onActivityCreated(savedInstance);
    initSwipeLayout(true);
    // A non-null adapter means the fragment instance survived. The adapter is then re-attached
    // instead of reloading.
    if (adapter == null) {
      this.adapter = new MediaAdapter();
      recyclerView.setAdapter(adapter);
      reload();
    }
    else recyclerView.setAdapter(adapter);

  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    // Inflate the menu; this adds items to the action bar if it is present.
    inflater.inflate(R.menu.media, menu);
  }

  @Override
  public void loadNextPage() {

    // Skipping while a task runs keeps repeated scroll callbacks from requesting the same offset
    // twice. For example, after offset 20 has loaded, the next request is 40.
    if (!isTaskRunning())
      loadPage(currentPage + 20, false);
  }

  @Override
  public void loadPage(int offset, boolean scrollToTop) {
    // Only one load runs at a time: a pending or running task is cancelled before the new one
    // starts.
    if (getTask() != null)
      getTask().cancel(true);
    MediaLoadTask task = new MediaLoadTask(this, offset, scrollToTop);
    setTask(task);
    task.execute();

  }

  /**
   * Downloads and parses xml data
   */
  public class MediaLoadTask extends AsyncLoadTask<ArrayList<ListItem>> {
    /**
     * Item offset sent as the start parameter; 0 means the first page.
     */
    public final int page;
    /**
     * True for a refresh, which clears the adapter before anything is fetched.
     */
    public final boolean refresh;

    private MediaLoadTask(Fragment fragment, int page, boolean refresh) {
      super(fragment);
      this.page = page;
      this.refresh = refresh;
    }


    @Override
    public void onPreExecute() {
      running = true;
      if (refresh)
        adapter.clearItems();

      // A first-page load that is not a refresh skips this block, so it shows no loading footer.
      if (refresh || page > 0) {

        // disable swipe
        BaseListFragment fragment = (BaseListFragment) getFragment();
        if (fragment != null)
          fragment.setRefreshing(false);

        adapter.setFooter(getResources().getString(R.string.i18n_loading));

      }
    }

    @Override
    public ArrayList<ListItem> doInBackground(String... strings) {
      ArrayList<ListItem> items = null;
      try {
        String categories = getResources().getString(R.string.media_audio_archivio);
        String albums = getResources().getString(R.string.media_audio_albums);
        String tags = getResources().getString(R.string.media_audio_tags);
        // A resource value of "false" switches the service off. The exception leads to a null
        // result, and onPostExecute then shows the error footer.
        if (tags.equals("false"))
          throw new Exception("Service not available");
        // The playlist id is empty, so the built URL carries neither the date ordering nor the ida
        // filter.
        MediaXmlParser mediaParser = new MediaXmlParser(this,
                url,
                "",
                categories,
                albums,
                tags,
                page);

        items = mediaParser.parse();
      } catch (Exception exception) {
        if (getActivity() != null) {
          TCCApplication application = (TCCApplication) getActivity().getApplication();
          application.trackException(exception.getMessage(), false);
        }
      }
      return items;
    }


    @Override
    public void onPostExecute(ArrayList<ListItem> items) {
      super.onPostExecute(items);
      if (!hasFragment()) return;

      // Null items come from any failure in doInBackground, including a cancelled parse.
      if (!hasFragment() || items == null){
        // Display friendly error message that the retrieval of the media items failed
        adapter.updateFooter(getResources().getString(R.string.error_connection));

      } else {
        adapter.removeFooter();
        // The first page replaces the adapter, later pages are appended
        if (adapter == null || page == 0) {
          adapter = new MediaAdapter(items, "media");
          recyclerView.setAdapter(adapter);
          recyclerView.scrollToPosition(0);
        } else {
          adapter.removeFooter();
          // Taking the count after the footer is removed places the new items directly after the
          // existing ones.
          int startPosition = adapter.getItemCount();

          adapter.items.addAll(startPosition, items);
          adapter.notifyItemRangeInserted(startPosition, items.size());
        }

        // An empty first page shows a notice
        if (page == 0 && items.size() == 0)
          adapter.setFooter(getResources().getString(R.string.i18n_empty_result));
        // Only successful loads advance the offset, so a failed page is requested again on the
        // next loadNextPage.
        currentPage = page;
      }
    }
  }

}
