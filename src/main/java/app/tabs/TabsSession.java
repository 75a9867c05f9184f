/*
 * Pairs a Custom Tabs service binder with the component name of its service. Both are fixed at
 * construction.
 */
package app.tabs;

import android.content.ComponentName;
import android.support.customtabs.ICustomTabsService;

public class TabsSession {

    public final ComponentName componentName;
    public final ICustomTabsService service;

    public TabsSession(ICustomTabsService customTabsService, ComponentName componentName) {
        this.service = customTabsService;
        this.componentName = componentName;
    }
}
