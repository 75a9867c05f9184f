/*
 * Stand-in for Prebid Mobile's org.prebid.mobile.LogUtil, under the shrinker's name and package the
 * code uses (it is not part of AndroidX AppCompat): j = warning, a = debug.
 */
package androidx.appcompat.widget;

import android.util.Log;

public class p_2 {
    private static final String TAG = "PrebidMobile";

    public static void j(String message) {
        Log.w(TAG, message);
    }

    public static void a(String message) {
        Log.d(TAG, message);
    }
}
