/*
 * Runs a UrlTask for a fragment that it holds only through a WeakReference, so the task does not
 * keep the fragment alive. onPreExecute sets the running flag that BaseListFragment.isTaskRunning
 * reads. If the fragment still exists, onPostExecute stops its refresh spinner and may mark the
 * end of the data; it then clears the flag.
 */
package app.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public abstract class AsyncLoadTask<E> extends UrlTask<E>
{
    public boolean running = false;
    public final WeakReference<Fragment> fragmentRef;
    public AsyncLoadTask(Fragment fragment)
    {
        super(fragment.getActivity());
        fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public FragmentActivity getActivity() {
        return (fragmentRef != null && fragmentRef.get() != null)? fragmentRef.get().getActivity() : null;
    }

    public boolean hasFragment() {
        return (fragmentRef != null && fragmentRef.get() != null && fragmentRef.get().getActivity() != null);
    }

    public Fragment getFragment() {
        return fragmentRef != null? fragmentRef.get() : null;
    }

    @Override
    public void onPostExecute(E result)
    {
        BaseListFragment fragment = (BaseListFragment)getFragment();
        if (fragment != null) {
            fragment.setRefreshing(false);

            // An empty list result, such as [], means no more pages follow. A null result or one
            // that is not a list leaves endReached unchanged.
            if (result instanceof ArrayList && ((ArrayList) result).size() == 0) {
                fragment.endReached = true;
            }
        }
        running = false;
    }

    @Override
    public void onPreExecute()
    {
        running = true;
    }
}
