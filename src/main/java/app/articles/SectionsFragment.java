/*
 * Shows the section list, read from a cached XML file and refreshed from the network when nothing
 * is loaded yet, when the user asks, or when the cache is older than two hours. `populateSections`
 * flattens the parsed groups into headers and sections, inserts a latest-news entry, marks one row
 * as selected and installs a fresh `SectionAdapter` wired to `HomeActivity`. `LoadSectionsTask`
 * downloads into a `.tmp` file, parses it in the background and renames it over the cache only
 * when groups were found. `onCreateView` must create `sectionList` before `onActivityCreated` sets
 * `cachePath` and calls `loadData`.
 */
package app.articles;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.feed.GroupItem;
import app.feed.Section;
import app.ui.AppUtils;
import app.ui.AsyncLoadTask;
import app.ui.BaseListFragment;
import app.ui.DividerItemDecoration;

import com.tcc.android.common.TCCApplication;
import com.tcc.android.torinogranata.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import items.HeaderItem;
import items.ListItem;

public class SectionsFragment extends BaseListFragment<List<GroupItem>> {

	public RecyclerView sectionList;

	/**
	 * Null until the first successful populate; `loadData` treats null as "not loaded yet".
	 */
	public ArrayList<ListItem> sections;
	public SectionAdapter adapter;
	public String cachePath;
	/**
	 * -1 means no choice has been made yet. The first populate reads it from the "position"
	 * argument, `SectionAdapter` updates it on each tap, and later reloads keep it.
	 */
	public int selectedIndex = -1;

	public final void populateSections(List<GroupItem> groups) {
		sections = new ArrayList<>();
		// Adds the latest-news entry once, after the first group's heading (if that heading is
		// shown) and before that group's sections.
		boolean latestSection = true;
		Section latestSectionItem = new Section();
		latestSectionItem.name = getResources().getString(R.string.i18n_latest_news).trim();
		for (GroupItem group : groups) {
			// Headings that are null or blank produce no header row.
			if (group.heading != null && group.heading.trim().length() > 0)
				sections.add(new HeaderItem(group.heading));
			if (latestSection)
				sections.add(latestSectionItem);
			for (Section section : group.entries)
				sections.add(section);
			latestSection = false;
		}
		// With an empty list nothing is selected. Otherwise the cast requires the item at
		// `selectedIndex` to be a `Section`.
		if (sections.size() > 0) {
			if (selectedIndex == -1)
				selectedIndex = getArguments().getInt("position");
			// The latest-news entry follows the first group's heading.
			if (selectedIndex <= 0 && sections.get(0) instanceof HeaderItem)
				selectedIndex = 1;
			((Section) sections.get(Math.max(0, selectedIndex))).selected = true;
		}

		// Each populate builds a new adapter, which is what `SectionAdapter.onItemClick` later
		// reads through `sectionsFragment.adapter`.
		adapter = new SectionAdapter(getActivity(), sections);
		adapter.listener = (HomeActivity) getActivity();
		sectionList.setAdapter(adapter);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A fragment that already holds an adapter reattaches it to the newly created list without
		// loading again.
		if (adapter == null) {
			if (cachePath == null)
				cachePath = AppUtils.getStorageDir(getActivity()) + "/sections.xml";
			// Gives the list an empty adapter while the data loads, so `onPreExecute` and
			// `onPostExecute` have an adapter to use.
			adapter = new SectionAdapter(getActivity());
			sectionList.setAdapter(adapter);
			loadData(false);
		}
		else {
			sectionList.setAdapter(adapter);
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Points the adapter at the new activity. `onDetach` clears it, so taps then skip all the
		// activity work.
		if (adapter != null)
			adapter.listener = (HomeActivity) context;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.sections, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.default_list_fragment, container, false);
		sectionList = rootView.findViewById(R.id.recycler_view);
		sectionList.setHasFixedSize(true);
		sectionList.setLayoutManager(new LinearLayoutManager(getActivity()));
		if (getActivity() != null)
			sectionList.addItemDecoration(new DividerItemDecoration(getActivity()));
		return rootView;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (adapter != null)
			adapter.listener = null;
	}

	@Override
	public void loadData(boolean userRequested) {
		// Once sections are loaded, only a user request reloads them.
		if (sections != null && !userRequested)
			return;

		// load sections from cache
		File cacheFile = new File(cachePath);
		// The cache is parsed on the calling thread with no task, so this parse cannot be
		// cancelled, and its errors are swallowed, leaving `sections` as it was.
		if (cacheFile.exists()) {
			try {
				populateSections(new SectionsParser(null, new FileInputStream(new File(cachePath))).parse());
			}
			catch (Exception e) {
			}
		}

		// load sections from network
		if (sections == null ||
				userRequested ||
				// check file age > 7200000/2 hours
				(cacheFile.exists() && (new Date().getTime() - cacheFile.lastModified()) > 7200000)) {
			LoadSectionsTask task = new LoadSectionsTask(this, userRequested);
			// Registers the task with the base fragment before it starts.
			setTask(task);
			task.execute(new String[0]);
		}
	}

	public class LoadSectionsTask extends AsyncLoadTask {

		public final boolean userRequested;
		/**
		 * Reads the channel name while the task is being built on the calling thread, so
		 * `doInBackground` does not touch resources.
		 */
		public final String channelName = getResources().getString(R.string.channel);

		public LoadSectionsTask(Fragment fragment, boolean userRequested) {
			super(fragment);
			this.userRequested = userRequested;
		}

		/**
		 * Writes to `cachePath + ".tmp"` and never to the cache itself, copying 4096-byte chunks
		 * until `read` returns -1.
		 */
		public void saveStream(InputStream inputStream) throws IOException {
			File outputFile = new File(cachePath + ".tmp");
			FileOutputStream outputStream = new FileOutputStream(outputFile);
			byte buffer[] = new byte[4096];
			int read;
			while ((read = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, read);
			}
			outputStream.close();
		}

		@Override
		public void onPreExecute() {
			this.running = true;
			// A user refresh empties the list, stops the refresh indicator and shows a loading
			// footer until the result arrives.
			if (userRequested) {
				adapter.clearItems();
				BaseListFragment fragment = (BaseListFragment) getFragment();
				if (fragment != null) fragment.setRefreshing(false);
				adapter.setFooter(getResources().getString(R.string.i18n_loading));
			}
		}

		@Override
		public Object doInBackground(Object[] params) {
			List<GroupItem> groups = null;

			// load and save sections file
			try {
				// The `&c=` query parameter is added only when the channel resource is not blank.
				String channel = "";
				if (channelName.trim().length() > 0)
					channel = "&c="+channelName;
				// Download errors are ignored, and the parse step below uses any `.tmp` file that
				// exists.
				saveStream(AppUtils.openConnection(new URL("https://" + url + ".articles.v1.service.example/?action=section&thumbsize=100&charset=utf-8" + channel)));
			}
			catch (Exception ex) {}

			// parse sections file
			try {
				File tempFile = new File(cachePath + ".tmp");
				if (tempFile.exists()) {
					// Passing this task lets the parser stop when the task is cancelled. The
					// rename happens only when at least one group was parsed, so an empty result
					// leaves the cache unchanged.
					groups = new SectionsParser(this, new FileInputStream(new File(cachePath + ".tmp"))).parse();
					if (groups.size() > 0)
						tempFile.renameTo(new File(cachePath));
				}
			}
			catch (Exception e) {
				// Errors are reported through `TCCApplication.trackException` when an activity is
				// available, and `groups` stays null.
				if (getActivity() != null)
					((TCCApplication) getActivity().getApplication()).trackException(e.getMessage(), false);
			}

			return groups;
		}

		@Override
		public void onPostExecute(Object items) {
			super.onPostExecute((List<GroupItem>) items);
			// Nothing is updated once the fragment has gone.
			if (!hasFragment()) return;
			if (hasFragment() && items != null) {
				adapter.removeFooter();
				populateSections((List<GroupItem>) items);
			}
			else {
				// A null result shows a connection error only for user refreshes; otherwise the
				// list shown before stays in place.
				if (userRequested)
					adapter.updateFooter(getResources().getString(R.string.error_connection));
			}
		}

	}

}
