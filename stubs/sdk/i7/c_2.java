/*
 * Stand-in for Prebid Mobile's advertising-id helper (not served by a registry), under the
 * shrinker's name the code uses: c = the state of its one-off fetch (0 not started, 2 done,
 * 4 running), b_2 = the fetch task, which reads the id from the Mobile Ads stand-in.
 */
package i7;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class c_2 {
    public static volatile int c;
    public static volatile String a;

    public static class b_2 {
        private final Context context;

        public b_2(Context context, Object listener) {
            this.context = context;
        }

        public void a() {
            c = 4;
            try {
                a = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
            } catch (Exception e) {
                a = null;
            }
            c = 2;
        }
    }
}
