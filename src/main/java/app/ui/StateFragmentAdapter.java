package app.ui;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Pager adapter that also records the live fragment at each position, so getFragmentAt can reach a
 * page while it is instantiated.
 */
public abstract class StateFragmentAdapter extends FragmentPagerAdapter {
    public final SparseArray<Fragment> fragments = new SparseArray<>();

    public StateFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Dropped first so getFragmentAt returns null for a destroyed page.
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }


    public Fragment getFragmentAt(int position) {
        return fragments.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        // A fragment found under this position's tag is reused; only when none exists is a new
        // one from getItem added under that tag.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);

        // Replaces any fragment recorded earlier for this position.
        fragments.put(position, fragment);

        return fragment;
    }
}
