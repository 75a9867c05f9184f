/*
 * Stand-in for the ValueCallback that Prebid Mobile's AdViewUtils gives evaluateJavascript, under
 * the shrinker's name: it would look for the creative's size in the HTML; the stand-in keeps
 * its arguments and finds nothing.
 */
package j7;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.ArrayList;

public class b_2 implements ValueCallback<String> {
    final WebView webView;
    final int index;
    final ArrayList<WebView> webViews;
    final c_2.a_2 listener;

    public b_2(WebView webView, int index, ArrayList<WebView> webViews, c_2.a_2 listener) {
        this.webView = webView;
        this.index = index;
        this.webViews = webViews;
        this.listener = listener;
    }

    @Override
    public void onReceiveValue(String html) {
    }
}
