/*
 * Shows a paged, endlessly scrolling list of videos in a grid with two columns in landscape and
 * one in portrait. Each load cancels the previous VideoLoadTask and starts a new one. The task
 * fetches a page through VideoListLoader in the background, then on the main thread either appends
 * to the adapter or replaces it. page records the offset of the last successful load, and the next
 * page is requested 20 items further on.
 */
package app.media;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tcc.android.common.TCCApplication;
import com.tcc.android.torinogranata.R;

import java.util.ArrayList;

import app.ui.AsyncLoadTask;
import app.ui.BaseListFragment;
import app.ui.PagedListFragment;

import items.ListItem;

public class VideoFragment extends PagedListFragment<ArrayList<ListItem>> {

	public RecyclerView recyclerView;
	public VideoAdapter adapter;
	/**
	 * Offset of the last batch that arrived, e.g. 0, then 20, then 40; a failed load leaves it
	 * unchanged so the next scroll retries the same offset.
	 */
	public int page = 0;

	@Override
	public void loadNextPage() {
		// Skipping while a task runs stops repeated scroll events from starting overlapping loads.
		if (!isTaskRunning()) {
			loadPage(page + 20, false);
		}
	}

	@Override
	public void loadPage(int offset, boolean clean) {
		if (getTask() != null) {
			// Only one load runs at a time; a cancelled album parser stops at its next album
			// element.
			getTask().cancel(true);
		}

		VideoLoadTask task = new VideoLoadTask(this, offset, clean);
		setTask(task);
		task.execute();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initSwipeLayout(true);
		// The adapter field outlives view recreation, so a recreated view reuses the loaded items
		// and only the first creation triggers a reload.
		if (adapter == null) {
			adapter = new VideoAdapter();
			recyclerView.setAdapter(adapter);
			reload();
		} else {
			recyclerView.setAdapter(adapter);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.media, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.default_list_fragment, container, false);

		int orientation = getResources().getConfiguration().orientation;
		int columns = (orientation == Configuration.ORIENTATION_LANDSCAPE) ? 2 : 1;
		
		GridLayoutManager llm = new GridLayoutManager(getActivity(), columns);
		recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
		// Animations are off, so bulk inserts appear at once.
		recyclerView.setItemAnimator(null);
		recyclerView.setLayoutManager(llm);
		recyclerView.addOnScrollListener(new EndlessScrollListener(llm));

		return view;
	}

	public class VideoLoadTask extends AsyncLoadTask<ArrayList<ListItem>> {

		/**
		 * This is the offset passed to the loader, not a page number.
		 */
		public final int page;
		public final boolean clean;

		public VideoLoadTask(Fragment fragment, int page, boolean clean) {
			super(fragment);
			this.page = page;
			this.clean = clean;
		}

		@Override
		public ArrayList<ListItem> doInBackground(String... params) {
			ArrayList<ListItem> result = null;
			try {
				String url = getResources().getString(R.string.media_archivi);

				// recupero l'archivio dei video
				String archive = getResources().getString(R.string.video);

				// testo se è false
				if (archive.equals("false")) {
					// A resource value of "false" disables videos; the catch below turns this into
					// a null result.
					throw new Exception("Service not available");
				}
				VideoListLoader loader = new VideoListLoader(this, this.url, url, archive, page);
				result = loader.load();
			} catch (Exception e) {
				// Failures are reported only when an activity is attached. The null result then
				// makes onPostExecute show the connection-error footer.
				TCCApplication app;
				if (getActivity() != null) {
					app = (TCCApplication) getActivity().getApplication();
					app.trackException(e.getMessage(), false);
				}
			}
			return result;
		}

		@Override
		public void onPostExecute(@Nullable ArrayList<ListItem> result) {
			super.onPostExecute(result);
			// If the fragment is gone, nothing is touched.
			if (!hasFragment()) return;
			// If the result is null, only the footer is updated.
			if (hasFragment() && result != null) {

				// remove prev footer
				adapter.removeFooter();

				// get the adapter, use it
				if (adapter != null && page != 0) {

					// rimuovo il footer precedente per rimpiazzarlo
					// nel caso in cui stiamo inserendo nuove query
					adapter.removeFooter();
					// The count is read after the footer is removed, so new items go where the
					// footer was.
					int count = adapter.getItemCount();
					adapter.items.addAll(count, result);
					adapter.notifyItemRangeInserted(count, result.size());
				} else {
					// A first page replaces the adapter entirely and scrolls back to the top.
					adapter = new VideoAdapter(result);
					recyclerView.setAdapter(adapter);
					recyclerView.scrollToPosition(0);
				}

				// show the empty results status in the case of no results
				if (page == 0 && result.size() == 0) {
					adapter.setFooter(getResources().getString(R.string.i18n_empty_result));
				}

				// The offset is stored only after a successful load.
				VideoFragment.this.page = page;
			} else {
				adapter.updateFooter(getResources().getString(R.string.error_connection));
			}
		}

		@Override
		public void onPreExecute() {
			this.running = true;
			if (clean) {
				// A clean load empties the list at once, before any data arrives.
				adapter.clearItems();
			}
			// disattivo il refresh e mostro il footer di caricamento
			if (clean || page > 0) {
				// Pull-to-refresh is stopped and a loading footer shown only for clean loads or
				// later pages.
				BaseListFragment<?> fragment = (BaseListFragment<?>) this.getFragment();
				if (fragment != null) {
					fragment.setRefreshing(false);
				}
				adapter.setFooter(getResources().getString(R.string.i18n_loading));
			}
		}

	}
}
