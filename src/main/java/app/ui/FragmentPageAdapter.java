/*
 * Keeps a position-to-fragment map next to a FragmentStatePagerAdapter. instantiateItem records
 * the fragment the base class returns, whether new or restored, and destroyItem drops the entry
 * before the base class destroys the page. As a result, fragments tracks the pages the pager
 * currently holds.
 */
package app.ui;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public abstract class FragmentPageAdapter extends FragmentStatePagerAdapter {
    public final SparseArray<Fragment> fragments = new SparseArray<>();

    public FragmentPageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);

        return fragment;
    }
}
