/*
 * Stand-in for Prebid Mobile's org.prebid.mobile.addendum.AdViewUtils, under the shrinker's name:
 * b = recursivelyFindWebViewList; a_2 = PbFindSizeListener (the code calls none of its members).
 */
package j7;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.List;

public class c_2 {

    public static void b(View view, List<WebView> webViews) {
        if (view instanceof WebView) {
            webViews.add((WebView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                b(group.getChildAt(i), webViews);
            }
        }
    }

    /**
     * Empty here; Prebid's PbFindSizeListener declares success and failure callbacks.
     */
    public interface a_2 {
    }
}
