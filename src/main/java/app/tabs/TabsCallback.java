/*
 * Receives Custom Tabs service callbacks over the ICustomTabsCallback binder interface. Every
 * override has an empty body, so navigation events, messages and relationship validation results
 * arrive and are ignored.
 */
package app.tabs;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.customtabs.ICustomTabsCallback;

public class TabsCallback extends ICustomTabsCallback.Stub {

    public TabsCallback(TabsSession session) {
        new Handler(Looper.getMainLooper());
    }

    public void extraCallback(String callbackName, Bundle args) {
    }

    public void onMessageChannelReady(Bundle extras) {
    }

    public void onNavigationEvent(int navigationEvent, Bundle extras) {
    }

    public void onPostMessage(String message, Bundle extras) {
    }

    public void onRelationshipValidationResult(int relation, Uri requestedOrigin, boolean result, Bundle extras) {
    }
}
