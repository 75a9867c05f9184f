package app.options;

import a3.j_2;

import androidx.annotation.RecentlyNonNull;

import java.util.Arrays;

/**
 * Options instance in which no value is set.
 */
public final class EmptyOptions implements y2.a_2.d_2 {
    /**
     * Shared instance; the class holds no fields, so every caller can use this one.
     */
    @RecentlyNonNull
    public static final EmptyOptions INSTANCE = new EmptyOptions();

    @Override
    public final boolean equals(final Object obj) {
        return obj == (Object)this || (obj instanceof EmptyOptions && j_2.a(null, null) && j_2.a(null, null) && j_2.a(null, null) && j_2.a(null, null) && j_2.a(null, null));
    }

    @Override
    public final int hashCode() {
        // The array is fixed, so every instance returns the same hash.
        return Arrays.hashCode(new Object[] { Boolean.FALSE, Boolean.FALSE, null, Boolean.FALSE, Boolean.FALSE, null, null, null, null });
    }
}
