/*
 * Stand-in for Prebid Mobile's org.prebid.mobile.PrebidMobile (not served by a registry), under the
 * shrinker's name the code uses: its static settings. a = timeoutMillis, b = a global flag,
 * d = prebidServerAccountId, e = the prebid server host (1 = APPNEXUS), g = the application context.
 */
package i7;

import android.content.Context;

import java.lang.ref.WeakReference;

public class q_2 {
    public static int a;
    public static boolean b;
    public static String d;
    public static int e;
    public static WeakReference<Context> g;
}
