/*
 * Turns BaseListFragment's load calls into page requests. Reload, silent refresh and loadData all
 * fetch page 0, and EndlessScrollListener asks for the next page as the user nears the end of the
 * list. Page numbering and page size are left to subclasses.
 */
package app.ui;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class PagedListFragment<E> extends BaseListFragment<E> {
    public abstract void loadPage(int page, boolean force);
    public abstract void loadNextPage();

    public PagedListFragment() {
    }

    @Override
    public void reload() {
        endReached = false;
        loadPage(0, true);
    }

    @Override
    public void refreshSilently() {
        loadPage(0, false);
    }

    @Override
    public void loadData(boolean force) {
        loadPage(0, force);
    }

    public class EndlessScrollListener extends RecyclerView.OnScrollListener
    {
        public LinearLayoutManager layoutManager;
        public int visibleItemCount;
        public int totalItemCount;
        public int previousTotal = 0;

        public EndlessScrollListener(LinearLayoutManager layoutManager)
        {
            this.layoutManager = layoutManager;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy)
        {
            visibleItemCount = recyclerView.getChildCount();

            totalItemCount = layoutManager.getItemCount();
            int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();

            if (totalItemCount > previousTotal)
                previousTotal = totalItemCount;

            int minPagination = 5;
            // This fires when at most five rows lie past the visible window. For example, 40
            // total, 10 visible and first visible at 26 gives 30 <= 31, so the next page is
            // requested.
            if (totalItemCount - visibleItemCount <= (pastVisibleItems + minPagination))
            {
                // no further pages once the list holds 500 items
                if (totalItemCount < 500)
                {
                    // This is the enclosing fragment's flag. AsyncLoadTask sets it on an empty
                    // page, and reload clears it.
                    if (!endReached) {
                        loadNextPage();
                    }
                }
            }
        }
    }
}
