/*
 * Base for list screens that load through an AsyncLoadTask and show progress in an optional
 * SwipeRefreshLayout. A pull, a silent refresh and a menu reload all end in the subclass's
 * loadData; reload also clears endReached so that paging can resume. The task is held only through
 * a WeakReference. isTaskRunning reads its running flag, and onPause and onDestroy use it to
 * cancel a load still in progress. The instance is retained across configuration changes, so its
 * fields outlive the view.
 */
package app.ui;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tcc.android.torinogranata.R;

import java.lang.ref.WeakReference;

public abstract class BaseListFragment<E> extends Fragment implements SwipeRefreshLayout.OnRefreshListener
{
    public WeakReference<AsyncLoadTask<E>> task;

    public void setRefreshing(boolean value) {
        if (swipeLayout != null) {
            swipeLayout.setRefreshing(value);
        }
    }

    public SwipeRefreshLayout swipeLayout;
    public boolean endReached = false;
    public boolean isLoading = false;

    public abstract void loadData(boolean force);

    public BaseListFragment()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        setRetainInstance(true);
    }

    @Override
    public void onDestroy()
    {
        // mark the lifecycle callback as called
        super.onDestroy();
        if (swipeLayout != null && swipeLayout.isRefreshing())
        {
            swipeLayout.setRefreshing(false);
            swipeLayout.destroyDrawingCache();
            swipeLayout.clearAnimation();
        }

        if (isTaskRunning())
            getTask().cancel(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_reload) {
            reload();
        }
        // It returns false even after a reload, so the menu event still goes through normal
        // processing elsewhere.
        return false;
    }

    public void reload() {
        endReached = false;
        loadData(true);
    }

    @Override
    public void onPause()
    {
        // mark the lifecycle callback as called
        super.onPause();
        if (swipeLayout != null && swipeLayout.isRefreshing())
        {
            swipeLayout.setRefreshing(false);
            swipeLayout.destroyDrawingCache();
            swipeLayout.clearAnimation();

            // Unlike onDestroy, the load is cancelled here only inside the swipe branch.
            if (isTaskRunning())
                getTask().cancel(true);
        }
    }

    public void refreshSilently() {
        loadData(false);
    }

    @Override
    public void onRefresh() {
        refreshSilently();
    }

    public void initSwipeLayout(boolean enablePull) {
        // Without enablePull, or before the view exists, swipeLayout keeps its old value; while it
        // is null, setRefreshing and the lifecycle spinner code do nothing.
        if(enablePull && getView()!=null) {
            swipeLayout = getView().findViewById(R.id.swipe_container);
            if (swipeLayout != null) {
                swipeLayout.setOnRefreshListener(this);
                swipeLayout.setColorSchemeResources(R.color.tmw_background);
                swipeLayout.setEnabled(true);
            }
        }
    }

    /**
     * Synchronized with setTask on this fragment. It returns false when no task was set, when the
     * task has been collected, or when it has finished.
     */
    public synchronized boolean isTaskRunning() {
        return task != null && task.get() != null && task.get().running;
    }

    public AsyncLoadTask<E> getTask() {
        return task != null ? task.get() : null;
    }

    /**
     * Replaces any earlier reference without cancelling that task.
     */
    public synchronized void setTask(AsyncLoadTask<E> task) {
        this.task = new WeakReference<>(task);
    }

}
