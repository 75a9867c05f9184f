/*
 * Contract for a feed source: URL, callback setter and asynchronous title.
 */
package app.feed;

import com.google.android.gms.tasks.Task;

public interface FeedSource {
    String getUrl();
    void setCallback(FeedCallback callback);
    Task<String> getTitle();

    interface FeedCallback {
    }
}
