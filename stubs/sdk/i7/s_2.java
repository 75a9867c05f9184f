/* Stand-in for Prebid Mobile's main-thread runnable that reads the WebView user agent into i7.t_2.c. */
package i7;

import android.content.Context;
import android.webkit.WebSettings;

public class s_2 implements Runnable {
    private final Context context;

    public s_2(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        t_2.c = WebSettings.getDefaultUserAgent(context);
    }
}
