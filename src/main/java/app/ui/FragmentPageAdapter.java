package app.ui;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * State-saving pager adapter that mirrors live pages in fragments. An entry is removed before the
 * superclass destroys its page and added after the superclass creates it.
 */
public abstract class FragmentPageAdapter extends FragmentStatePagerAdapter {
    public final SparseArray<Fragment> fragments = new SparseArray<>();

    public FragmentPageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public void a(ViewGroup container, int position, Object object) {
        fragments.remove(position);
        super.a(container, position, object);
    }

    @Override
    public java.lang.Object f(ViewGroup container, int position)
    {
        Fragment fragment = (Fragment) super.f(container, position);
        fragments.put(position, fragment);

        return fragment;
    }
}
