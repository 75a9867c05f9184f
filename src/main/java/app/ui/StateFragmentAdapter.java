package app.ui;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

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
    public void a(ViewGroup container, int position, Object object) {
        // Dropped first so getFragmentAt returns null for a destroyed page.
        fragments.remove(position);
        Fragment fragment = (Fragment) object;
        if (d == null)
            d = new BackStackRecord(b);
        BackStackRecord transaction = (BackStackRecord) d;
        // detach the fragment; it must belong to this adapter's FragmentManager
        FragmentManager fragmentManager = fragment.F;
        // A fragment that belongs to another FragmentManager is rejected before any op is queued.
        if (fragmentManager != null && fragmentManager != transaction.p) {
            throw new IllegalStateException("Cannot detach Fragment attached to a different FragmentManager. Fragment "
                    + fragment.toString() + " is already attached to a FragmentManager.");
        }
        transaction.b(new FragmentTransaction.Op(6, fragment));
        if (fragment.equals(e)) {
            e = null;
        }
    }


    public Fragment getFragmentAt(int position) {
        return fragments.get(position);
    }

    @Override
    public java.lang.Object f(ViewGroup container, int position)
    {
        if (d == null)
            d = new BackStackRecord(b);
        // The position doubles as item id, so a tag stays tied to a page only while that position
        // keeps showing it.
        long itemId = (long)position;
        String name = m(container.getId(), itemId);
        FragmentTransaction transaction;
        // A fragment found under this position's tag is reused. Only when none exists is a new one
        // from l added under that tag.
        Fragment fragment = app.common.I(name);
        if (fragment != null)
        {
            transaction = d;
            //noinspection ConstantConditions
            transaction.b(new FragmentTransaction.Op(7, fragment));
        }
        else
        {
            fragment = l(position);
            transaction = d;
            transaction.d(container.getId(), fragment, m(container.getId(), itemId), 1);
        }

        if (fragment != e)
        {
            fragment.n0(false);
            if (c == 1)
            {
                d.f(fragment, androidx.lifecycle.Lifecycle.State.STARTED);
            }
            else
            {
                fragment.r0(false);
            }
        }

        // Replaces any fragment recorded earlier for this position.
        fragments.put(position, fragment);

        return fragment;
    }
}
