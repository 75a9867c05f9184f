package app.feed2;

import a4.i_2;

public interface FeedSource {
    String getUrl();
    void setCallback(FeedCallback callback);
    i_2<String> getTitle();

    /**
     * Declares no methods; implementations receive it through setCallback.
     */
    interface FeedCallback {
    }
}
