/*
 * Shows a grid of photo thumbnails for one gallery, fetched in the background and parsed from XML.
 * The fragment is retained, so its item list and ThumbnailAdapter survive view recreation.
 * onCreateView attaches them to the new grid and starts a load only while the list is empty.
 * GalleryLoadTask builds the request URL and hands it to PhotoXmlParser. On completion it copies
 * the results into the shared list and notifies the adapter. A weak reference to the running task
 * lets onPause cancel it.
 */
package app.media;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import items.ListItem;
import app.ui.AsyncLoadTask;
import app.ui.BaseListFragment;

import com.tcc.android.common.TCCApplication;
import com.tcc.android.common.media.GridGalleryGridView;
import com.tcc.android.torinogranata.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class GalleryFragment extends BaseListFragment<ArrayList<ListItem>> {
  /**
   * Backing list handed to the adapter. Loads replace its contents in place, so the adapter keeps
   * seeing the same list object.
   */
  public ArrayList<ListItem> items = new ArrayList<ListItem>();
  public ThumbnailAdapter adapter;
  /**
   * Held weakly so the fragment does not keep a finished task alive. isTaskRunning treats a
   * cleared reference as not running.
   */
  public WeakReference<GalleryLoadTask> loadTask;

  @Override
  public void onCreate(Bundle savedInstance) {
    super.onCreate(savedInstance);
    setHasOptionsMenu(true);
    setRetainInstance(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
    View rootView = inflater.inflate(R.layout.galleries_grid, container, false);
    GridView gridView = (GridGalleryGridView) rootView.findViewById(R.id.gridView);
    if (gridView != null) {
      // Created once per fragment instance. After a view recreation the retained adapter is only
      // attached to the new grid.
      if (adapter == null)
        adapter = new ThumbnailAdapter(getActivity(), R.layout.galleries_grid_item, items);
      gridView.setAdapter(adapter);
      if (items.size() == 0)
        loadData(false);
    }

    return rootView;
  }

  @Override
  public void onPause() {
    super.onPause();
    // Cancelling makes PhotoXmlParser abort at the next closing photo element, since it checks
    // isCancelled there.
    if (isTaskRunning())
      loadTask.get().cancel(true);
  }

  @Override
  public void loadData(boolean showprogress) {
    GalleryLoadTask task = new GalleryLoadTask(this);
    this.loadTask = new WeakReference<GalleryLoadTask>(task);
    task.execute();

  }

  @Override
  public boolean isTaskRunning() {
    // A PENDING task also counts as running. False is returned only when no task is referenced or
    // it has FINISHED.
    return loadTask != null && loadTask.get() != null && !loadTask.get().getStatus().equals(AsyncTask.Status.FINISHED);
  }

  /**
   * Downloads and parses xml data
   */
  public class GalleryLoadTask extends AsyncLoadTask<ArrayList<ListItem>> {
    private GalleryLoadTask(Fragment fragment) {
      super(fragment);
    }


    @Override
    public void onPreExecute() {
      running = true;
    }


    @Override
    public ArrayList<ListItem> doInBackground(String... strings) {
      ArrayList<ListItem> items = null;

      try {
        String accountCode = getResources().getString(R.string.url_code);
        String teamCode = getResources().getString(R.string.team);
        // A blank team code adds no filter. For example, team "Foo Bar" yields "&taga=Foo%20Bar";
        // this filter is the only part whose spaces get encoded.
        String teamFilter = teamCode.trim().length() > 0 ? "&taga=" + teamCode : "";
        // The charset requested here matches the ISO-8859-1 decoding that PhotoXmlParser applies
        // to the response.
        String url = "https://" + accountCode + ".photos.v1.api.example/?charset=iso-8859-1&step=300&type=photo&ida=" +
                ((Article)getArguments().getSerializable("gallery_container")).name +
                teamFilter.replace(" ", "%20");
        PhotoXmlParser photoParser = new PhotoXmlParser(this, url);
        items = new ArrayList<ListItem>(photoParser.parse());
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

      // A null result means the load failed, and the grid keeps whatever it showed before.
      if (!hasFragment() || items == null)
        return;

      GalleryFragment.this.items.clear();
      GalleryFragment.this.items.addAll(items);
      adapter.notifyDataSetChanged();
      // An album with no photos shows the empty text.
      if (getView() != null)
        ((GridView) getView().findViewById(R.id.gridView)).setEmptyView(getView().findViewById(R.id.empty));

    }
  }
}
