/*
 * Shows a paged list of articles. onActivityCreated creates the adapter once and starts the first
 * load, and loadNextPage fetches from start. Each load runs an ArticlesLoadTask that appends rows
 * and advances start. Only one task runs at a time, because loadPage cancels the previous one. The
 * task reads section, channel and the search argument in the background, so they must be set
 * before a load begins. Tapping an article builds parallel lists of ids, sections and paths for
 * the reader.
 */
package app.articles;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tcc.android.common.TCCApplication;
import com.tcc.android.common.articles.ReadArticleActivity;
import com.tcc.android.common.articles.SearchArticleActivity;
import com.tcc.android.torinogranata.R;

import java.util.ArrayList;

import app.feed.ArticleContent;
import app.ui.AsyncLoadTask;
import app.ui.BaseActivity;
import app.ui.BaseListFragment;
import app.ui.BaseViewHolder;
import app.ui.DividerItemDecoration;
import app.ui.PagedListFragment;

import items.ListItem;

/**
 * The news list: the articles of the chosen section and channel, or of the "search" argument,
 * a page at a time from ArticleFetcher's list service. A row opens the reader on the listed ids.
 */
public class ArticlesFragment extends PagedListFragment<ArrayList<ListItem>> implements BaseViewHolder.ItemClickListener {
  public RecyclerView recyclerView;
  public FeedAdapter adapter;

  /**
   * Set by HomeActivity and SectionAdapter before refresh(): the section id ("" for all), the
   * channel, whether this is the latest-news entry, and its title.
   */
  public String section = "";
  public String channel = "";
  public boolean liveEnabled = false;
  public String latestNewsTitle = "";

  /**
   * Offset of the next page: the number of articles loaded so far.
   */
  public int start = 0;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.default_list_fragment, container, false);
    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
    recyclerView = rootView.findViewById(R.id.recycler_view);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
    recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager));
    return rootView;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    initSwipeLayout(true);
    // The adapter outlives the view: only the first creation loads.
    if (adapter == null) {
      adapter = new FeedAdapter();
      adapter.clickListener = this;
      recyclerView.setAdapter(adapter);
      reload();
    } else recyclerView.setAdapter(adapter);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.articles, menu);
    SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
      @Override
      public boolean onQueryTextSubmit(String query) {
        // Submitting hands the query to SearchArticleActivity under the "search" extra, the same
        // key this fragment's task reads from its arguments.
        startActivity(new Intent(getActivity(), SearchArticleActivity.class).putExtra("search", query));
        return true;
      }

      @Override
      public boolean onQueryTextChange(String newText) {
        // Returning false leaves typing to the SearchView's default handling; nothing is searched
        // until the query is submitted.
        return false;
      }
    });
  }

  /**
   * Loads the list again from its first page, e.g. after a new section was set.
   */
  public void refresh() {
    reload();
    // recyclerView is null before onCreateView, so the scroll is skipped then, while reload is
    // still called.
    if (recyclerView != null) recyclerView.scrollToPosition(0);
  }

  @Override
  public void loadNextPage() {
    // One page at a time: scroll events during a load fetch nothing.
    if (!isTaskRunning())
      loadPage(start, false);
  }

  @Override
  public void loadPage(int offset, boolean refresh) {
    // The running task is asked to stop before the new one starts, so an older request does not
    // keep running next to a refresh.
    if (getTask() != null)
      getTask().cancel(true);
    ArticlesLoadTask task = new ArticlesLoadTask(this, offset, refresh);
    setTask(task);
    task.execute();
  }

  /**
   * Opens the reader at the clicked article, with the ids, sections and paths of the whole list,
   * after the activity's interstitial when one is loaded.
   */
  @Override
  public void onItemClick(View view, int position) {
    ListItem item = adapter.getItem(position);
    // Only article rows open the reader; a tap on any other row returns at once.
    if (!(item instanceof ArticleContent)) return;
    ArrayList<String> ids = new ArrayList<>();
    ArrayList<String> sections = new ArrayList<>();
    ArrayList<String> urls = new ArrayList<>();
    int index = 0;
    for (ListItem listItem : adapter.items) {
      if (!(listItem instanceof ArticleContent)) continue;
      ArticleContent article = (ArticleContent) listItem;
      // index counts articles only, so it can differ from the adapter position: for rows [X, A, B,
      // X, C], where X is not an article, tapping C at position 4 gives index 2.
      if (article == item) index = ids.size();
      ids.add(article.slug);
      sections.add(article.category);
      // An article without a url gets an empty path, so the three lists stay the same length and
      // line up by index.
      urls.add(article.url != null ? Uri.parse(article.url).getPath() : "");
    }
    Intent intent = new Intent(getActivity(), ReadArticleActivity.class);
    intent.putExtra("position", index);
    intent.putExtra("canale", channel);
    // The tapped article's full url, not just its path, goes under "adv".
    intent.putExtra("adv", ((ArticleContent) item).url);
    intent.putStringArrayListExtra("ids", ids);
    intent.putStringArrayListExtra("sec", sections);
    intent.putStringArrayListExtra("url", urls);
    BaseActivity activity = (BaseActivity) getActivity();
    // When an interstitial is present, the intent is handed to it instead of being started here.
    if (activity.interstitial != null) activity.interstitial.openIntent(intent);
    else startActivity(intent);
  }

  /**
   * Loads one page of articles from offset page; page 0 replaces the list.
   */
  public class ArticlesLoadTask extends AsyncLoadTask<ArrayList<ListItem>> {
    /**
     * page is an article offset, not a page number; it is passed straight to ArticleFetcher.
     */
    public final int page;
    public final boolean refresh;

    public ArticlesLoadTask(Fragment fragment, int page, boolean refresh) {
      super(fragment);
      this.page = page;
      this.refresh = refresh;
    }

    @Override
    public void onPreExecute() {
      running = true;
      // A refresh empties the list before the request is sent, so old rows disappear while
      // loading.
      if (refresh)
        adapter.clearItems();
      // The loading footer appears on a refresh or a later page; a plain first-page load at offset
      // 0 shows none. The swipe spinner is turned off because the footer takes its place.
      if (refresh || page > 0) {
        BaseListFragment fragment = (BaseListFragment) getFragment();
        if (fragment != null)
          fragment.setRefreshing(false);
        adapter.setFooter(getResources().getString(R.string.i18n_loading));
      }
    }

    @Override
    public ArrayList<ListItem> doInBackground(String... params) {
      ArrayList<ListItem> items = null;
      try {
        // A fragment with no arguments, or with no "search" entry, passes an empty query.
        String query = getArguments() != null ? getArguments().getString("search", "") : "";
        items = new ArrayList<ListItem>(new ArticleFetcher(this, url, channel, section, query, page).loadArticles());
      } catch (Exception exception) {
        // Any failure is reported and null is returned, which onPostExecute turns into the
        // connection error footer.
        if (getActivity() != null)
          ((TCCApplication) getActivity().getApplication()).trackException(exception.getMessage(), false);
      }
      return items;
    }

    @Override
    public void onPostExecute(ArrayList<ListItem> items) {
      super.onPostExecute(items);
      if (!hasFragment()) return;
      // On failure the rows already shown stay and start is unchanged, so the next page request
      // retries the same offset.
      if (items == null) {
        adapter.updateFooter(getResources().getString(R.string.error_connection));
        return;
      }
      adapter.removeFooter();
      // Page 0 is also cleared here, because a load at offset 0 without refresh did not clear in
      // onPreExecute.
      if (page == 0)
        adapter.clearItems();
      // The insert notice starts at the item count taken before the new rows are added.
      int position = adapter.getItemCount();
      adapter.items.addAll(items);
      adapter.notifyItemRangeInserted(position, items.size());
      // Example: offset 20 returning 15 articles sets start to 35 for the next page.
      start = page + items.size();
      // Only an empty first page shows the empty-result footer; an empty later page adds nothing.
      if (page == 0 && items.size() == 0)
        adapter.setFooter(getResources().getString(R.string.i18n_empty_result));
    }
  }
}
